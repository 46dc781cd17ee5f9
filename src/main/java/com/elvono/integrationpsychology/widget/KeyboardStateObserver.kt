/*
 * Hooks a global layout listener onto the activity's content view. After each layout it compares
 * the visible frame with the root height and reports only changes of shown to the listener set
 * later.
 */
package com.elvono.integrationpsychology.widget

import android.app.Activity
import android.graphics.Rect
import android.view.View

/**
 * Tells when the soft keyboard opens or closes, judged by how much of the window's content it
 * covers after each layout.
 */
class KeyboardStateObserver(activity: Activity) {
    private val content: View = activity.findViewById(android.R.id.content)
    private var listener: OnKeyboardVisibilityListener? = null
    /**
     * Starts false, so a keyboard already open at creation is reported as shown on the first
     * layout.
     */
    private var shown = false

    init {
        content.viewTreeObserver.addOnGlobalLayoutListener {
            val r = Rect()
            content.getWindowVisibleDisplayFrame(r)
            // Counted as shown when more than a quarter of the screen height is covered.
            val now = content.rootView.height - r.bottom > content.rootView.height / 4
            // Only changes fire, so repeated layouts with the keyboard open call onKeyboardShow
            // once.
            if (now != shown) {
                shown = now
                // Before setKeyboardVisibilityListener, changes still update shown but reach no
                // one.
                if (now) listener?.onKeyboardShow() else listener?.onKeyboardHide()
            }
        }
    }

    fun setKeyboardVisibilityListener(listener: OnKeyboardVisibilityListener) {
        this.listener = listener
    }

    interface OnKeyboardVisibilityListener {
        fun onKeyboardShow()
        fun onKeyboardHide()
    }

    companion object {
        fun getKeyboardStateObserver(activity: Activity) = KeyboardStateObserver(activity)
    }
}
