/*
 * Converts dp to pixels using the screen density.
 */
package com.elvono.integrationpsychology.utils

import android.content.Context

object DUtil {
    fun dp2px(context: Context, dpValue: Float): Int {
        // Adding 0.5 rounds halves up: 3 dp at density 1.5 is 4.5, which gives 5.
        return (dpValue * context.resources.displayMetrics.density + 0.5f).toInt()
    }
}
