/*
 * A login prompt that any code can raise without a context. @JvmStatic lets Java call
 * LoginDialog.showDialog() directly.
 */
package com.elvono.integrationpsychology.widget

import androidx.appcompat.app.AlertDialog
import com.alibaba.android.arouter.launcher.ARouter
import com.elvono.integrationpsychology.MyApplication

/**
 * Asks, over the activity in front, for a login; 确定 opens the login screen.
 */
object LoginDialog {
    @JvmStatic
    fun showDialog() {
        // Shows nothing while no activity exists.
        val act = MyApplication.app_activity ?: return
        // 确定 routes to /base/path/login in the "base" group and starts it from act. 取消 only closes
        // the dialog.
        AlertDialog.Builder(act)
            .setTitle("请先登录")
            .setPositiveButton("确定") { _, _ ->
                ARouter.getInstance().build("/base/path/login").navigation(act)
            }
            .setNegativeButton("取消", null)
            .show()
    }
}
