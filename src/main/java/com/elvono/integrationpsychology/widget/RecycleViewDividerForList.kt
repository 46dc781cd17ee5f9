/*
 * An item decoration that only reserves space. It paints nothing, so the gap shows the
 * RecyclerView's background.
 */
package com.elvono.integrationpsychology.widget

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Leaves a gap of dividerHeight pixels under each row; under the last row only when withLast.
 */
class RecycleViewDividerForList(
    context: Context?,
    private val dividerHeight: Int,
    private val withLast: Boolean
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // With 5 items and withLast false, positions 0 to 3 get the gap and position 4 gets none.
        // A view being removed reports -1, which gets the gap.
        if (withLast || parent.getChildAdapterPosition(view) < state.itemCount - 1) {
            outRect.bottom = dividerHeight
        }
    }
}
