/*
 * Base for the app's activities. onCreate runs ARouter injection, so the @JvmField fields of a
 * subclass hold its intent extras once super.onCreate returns. It then locks portrait and applies
 * a light status bar. getResources is overridden to force the default configuration, and
 * showDialog offers a confirm prompt.
 */
package com.elvono.integrationpsychology.act

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.elvono.integrationpsychology.utils.StatusBarUtil

open class BaseActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Subclasses must call super.onCreate before they read injected fields.
        ARouter.getInstance().inject(this)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT  //竖屏
        StatusBarUtil.StatusBarLightMode(this)
    }

    override fun getResources(): Resources {
        val resources = super.getResources()
        val configuration =
            Configuration().apply { // 禁止系统修改字体大小, fontScale = 1 为文字大小默认值
                setToDefaults()
            }
        // This runs on every getResources call, and setToDefaults resets every configuration
        // field, not only the font scale.
        resources.updateConfiguration(configuration, resources.displayMetrics)
        return resources
    }

    /**
     * task runs only when the positive button is pressed. Because the dialog cannot be cancelled,
     * back or an outside tap does nothing, and only a button closes it.
     */
    fun showDialog(title: String, task: () -> Unit) {
        AlertDialog.Builder(this)
            .setTitle(title)
            .setCancelable(false)
            .setPositiveButton("确定") { dialog, _ ->
                task()
                // The dialog is dismissed after task returns, so it stays open while task runs.
                dialog.dismiss()
            }
            .setNegativeButton("取消") { dialog, _ ->
                dialog.dismiss()
            }
            .create().show()
    }

}
