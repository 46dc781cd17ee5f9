/*
 * Status bar styling for activities.
 */
package com.elvono.integrationpsychology.utils

import android.app.Activity
import android.graphics.Color
import android.view.View

object StatusBarUtil {
    /**
     * White status bar with dark icons.
     */
    fun StatusBarLightMode(activity: Activity) {
        activity.window.statusBarColor = Color.WHITE
        // Replaces all system UI flags with this one, clearing fullscreen or layout flags set
        // earlier. Dark icons need API 23.
        activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }
}
