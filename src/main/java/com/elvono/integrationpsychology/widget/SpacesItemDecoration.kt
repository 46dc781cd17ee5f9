package com.elvono.integrationpsychology.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Leaves space pixels under each row; the space is set through SpacesItemDecoration(Int).
 */
class SpacesItemDecoration : RecyclerView.ItemDecoration() {
    private var space = 0

    fun SpacesItemDecoration(space: Int) {
        this.space = space
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = space
    }
}
