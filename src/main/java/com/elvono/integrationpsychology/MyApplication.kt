/*
 * Sets up the process at start: it keeps the application in context, tracks the front activity in
 * app_activity through lifecycle callbacks, and initialises ARouter. The companion holds this
 * shared state, which isLogin, toMain and LoginDialog read.
 */
package com.elvono.integrationpsychology

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter

class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Set first, so code running from here on can read context. Reading it before onCreate
        // throws UninitializedPropertyAccessException.
        context = this
        // The activity last created or resumed is the one in front.
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                app_activity = activity
            }

            override fun onActivityResumed(activity: Activity) {
                app_activity = activity
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
        // Initialised in Application.onCreate, so it runs before any activity can navigate or
        // autowire.
        ARouter.init(this)
    }

    companion object {
        lateinit var context: Context

        /**
         * The activity in front, which navigation and dialogs start from.
         */
        var app_activity: Activity? = null

        /**
         * Any non-empty token counts as logged in, and an empty string counts as logged out.
         */
        fun isLogin() = Account.token.isNotEmpty()

        /**
         * Back to MainActivity, closing the screens above it.
         */
        fun toMain() {
            // Does nothing while no activity exists. With CLEAR_TOP and SINGLE_TOP, an existing
            // MainActivity is kept and receives onNewIntent instead of being recreated.
            app_activity?.startActivity(
                Intent(app_activity, MainActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            )
        }
    }
}
