/*
 * Shows a fixed developer line and this app's version name, read from the package manager; the
 * back button closes the screen.
 */
package com.elvono.integrationpsychology.act

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.elvono.integrationpsychology.R

class VersionActivity:BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_version)

        findViewById<ImageView>(R.id.break_btn).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.version_str).text = "开发者：示例软件工作室\n版本：${getVersionName(this)}"
    }

    private fun getVersionName(context: Context): String? {
        val packageManager = context.packageManager
        var versionName: String? = null
        try {
            // Looks up this app's own package with no extra flags. versionName may be null, and
            // the method also returns null when the lookup fails.
            val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            versionName = packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return versionName
    }
}
