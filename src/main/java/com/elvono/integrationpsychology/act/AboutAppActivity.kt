/*
 * Shows the about screen: the back arrow returns to the main screen through MyApplication.toMain,
 * and each text row opens an ARouter route. Three rows open the h5Activity route with a page under
 * HttpConfig.BASE_URL and a title. The other two open the callUs and versionPager routes. Every
 * navigation passes a new LoginNavigationCallbackImpl.
 */
package com.elvono.integrationpsychology.act

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import app.ym.com.network.HttpConfig

import com.alibaba.android.arouter.launcher.ARouter
import com.elvono.integrationpsychology.MyApplication
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.interceptor.LoginNavigationCallbackImpl

class AboutAppActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)

        findViewById<ImageView>(R.id.break_btn).setOnClickListener {
            MyApplication.toMain()
        }

        // Each row's target comes from its route and URL, not from its view id: message_push opens
        // index4.html.
        findViewById<TextView>(R.id.message_push).setOnClickListener {
            // The page name is joined straight onto BASE_URL, so BASE_URL must end with a path
            // separator for the page to resolve.
            ARouter.getInstance().build("/base/path/h5Activity")
                .withString("url", HttpConfig.BASE_URL + "index4.html")
                .withString("title", "使用说明").navigation(this, LoginNavigationCallbackImpl())
        }
        findViewById<TextView>(R.id.modify_password).setOnClickListener {
            ARouter.getInstance().build("/base/path/h5Activity")
                .withString("url", HttpConfig.BASE_URL + "agreement.html")
                .withString("title", "用户协议及隐私政策")
                .navigation(this, LoginNavigationCallbackImpl())
        }
        // The row with id modify_phone opens index3.html.
        findViewById<TextView>(R.id.modify_phone).setOnClickListener {
            // this@AboutAppActivity names the same activity as the plain this in the other
            // listeners, because these click lambdas have no receiver.
            ARouter.getInstance().build("/base/path/h5Activity")
                .withString("url", HttpConfig.BASE_URL + "index3.html")
                .withString("title", "参考资料")
                .navigation(this@AboutAppActivity, LoginNavigationCallbackImpl())
        }
        // The callUs route is built with no extras, unlike the h5Activity rows.
        findViewById<TextView>(R.id.agreement).setOnClickListener {
            ARouter.getInstance().build("/base/path/callUs").navigation(
                this, LoginNavigationCallbackImpl()
            )
        }

        findViewById<TextView>(R.id.dev).setOnClickListener {
            ARouter.getInstance().build("/base/path/versionPager").navigation(
                this,
                LoginNavigationCallbackImpl()
            )
        }
    }
}
