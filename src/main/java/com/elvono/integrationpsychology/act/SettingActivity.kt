/*
 * Shows the settings menu, which opens the push, password and phone-binding screens through
 * ARouter with LoginNavigationCallbackImpl as the callback. The back icon calls
 * MyApplication.toMain instead of finish. Logging out goes through a confirmation dialog.
 */
package com.elvono.integrationpsychology.act

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.elvono.integrationpsychology.Account
import com.elvono.integrationpsychology.MyApplication
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.interceptor.LoginNavigationCallbackImpl

class SettingActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        findViewById<ImageView>(R.id.break_btn).setOnClickListener {
            MyApplication.toMain()
        }
        findViewById<TextView>(R.id.message_push).setOnClickListener {
            // Starts from MyApplication.app_activity, while the password route below starts from
            // this activity.
            ARouter.getInstance().build("/base/path/SettingPushAct").navigation(MyApplication.app_activity,LoginNavigationCallbackImpl())
        }
        findViewById<TextView>(R.id.modify_password).setOnClickListener {
            ARouter.getInstance().build("/base/path/forgetPassword").navigation(this,LoginNavigationCallbackImpl())
        }
        findViewById<TextView>(R.id.modify_phone).setOnClickListener {
            // Launched with request code 1. This class does not override onActivityResult.
            ARouter.getInstance().build("/base/path/BindPhone").navigation(MyApplication.app_activity,1,LoginNavigationCallbackImpl())
        }
        findViewById<TextView>(R.id.logout_btn).setOnClickListener {
            // The block passed to showDialog calls Account.logout and then closes this screen.
            showDialog("确定要退出么？"){
                Account.logout()
                finish()
            }
        }
    }
}
