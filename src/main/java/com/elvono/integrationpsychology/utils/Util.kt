/*
 * Small UI helpers. The last dialog from showResultDialog is kept in a field so that dismissDialog
 * can close it later.
 */
package com.elvono.integrationpsychology.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.Bitmap
import android.widget.Toast
import java.io.ByteArrayOutputStream

object Util {
    /**
     * Holds one dialog at a time. A second showResultDialog replaces the reference without closing
     * the first.
     */
    private var dialog: AlertDialog? = null

    /**
     * PNG bytes of the bitmap, e.g. a WeChat share thumbnail; needRecycle frees the bitmap after.
     */
    fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
        val output = ByteArrayOutputStream()
        // PNG is lossless, so the quality of 100 has no effect.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
        if (needRecycle) {
            // Runs after compress, so the bytes are already in output. The caller must not use bmp
            // after a recycle.
            bmp.recycle()
        }
        return output.toByteArray()
    }

    fun showResultDialog(context: Context, msg: String, title: String) {
        // show() builds and displays the dialog in one call. 知道了 only closes it.
        dialog = AlertDialog.Builder(context).setTitle(title).setMessage(msg)
            .setNegativeButton("知道了", null).show()
    }

    fun toastMessage(activity: Activity, message: String) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Closes the dialog showResultDialog opened, if any.
     */
    fun dismissDialog() {
        dialog?.dismiss()
        dialog = null
    }
}
