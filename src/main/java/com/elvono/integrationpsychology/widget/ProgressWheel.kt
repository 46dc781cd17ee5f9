/*
 * A custom view that draws one arc. setProgress stores the angle and invalidates, and onDraw
 * paints it with a single stroke paint.
 */
package com.elvono.integrationpsychology.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.elvono.integrationpsychology.R

/**
 * A ring whose arc, drawn clockwise from the top, sweeps progress degrees (0 to 360).
 */
class ProgressWheel(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private var progress = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        // 8 dp in pixels.
        strokeWidth = 8 * resources.displayMetrics.density
        color = resources.getColor(R.color.main_text_color)
    }

    /**
     * PlayerActivity passes the playback position as an angle each second.
     */
    fun setProgress(amount: Int) {
        // Not clamped: 360 or more draws the whole ring.
        progress = amount
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // Insetting by half the stroke keeps the ring inside the view. At density 2 the stroke is
        // 16 px, so the oval is inset 8 px on every side.
        val half = paint.strokeWidth / 2
        // 0 degrees is three o'clock, so -90 starts at the top. useCenter false draws no wedge
        // lines.
        canvas.drawArc(half, half, width - half, height - half, -90f, progress.toFloat(), false, paint)
    }
}
