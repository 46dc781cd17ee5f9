/*
 * Handles sign-in for this screen in three ways: typed credentials, QQ and WeChat. Typed login
 * swaps a phone or an account fragment into one container. For QQ, the SDK result reaches the
 * shared BaseUiListener, which stores the token and openid and passes the openid to the
 * LoginViewModel. A success from the model closes the screen; a failure fetches the QQ profile and
 * posts it through mHandler to a bind-phone route. The codes 333 and 1234, given when routing to
 * registration and to binding, are matched again in onActivityResult.
 */
package com.elvono.integrationpsychology.act

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.elvono.integrationpsychology.Account
import com.elvono.integrationpsychology.MyApplication
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.fragment.AccountLoginFragment
import com.elvono.integrationpsychology.fragment.PhoneLoginFragment
import com.elvono.integrationpsychology.interceptor.LoginNavigationCallbackImpl
import com.elvono.integrationpsychology.utils.Util
import com.elvono.integrationpsychology.viewmodel.LoginViewModel
import com.tencent.connect.UserInfo
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import org.json.JSONObject

class LoginActivity : BaseActivity() {
    /**
     * The same id is used both to create the WeChat API object and to register it, so the two
     * calls must agree.
     */
    private val APP_ID = "YOUR_WX_APP_ID"
    /**
     * Lazy, so the ViewModel is first requested from onCreate, after the activity exists.
     */
    private val model: LoginViewModel by lazy { ViewModelProvider(this)[LoginViewModel::class.java] }

    /**
     * These instances are reused on every tab switch, and setAccount writes into both whichever is
     * shown.
     */
    val phoneFragment = PhoneLoginFragment()
    val accountFragment = AccountLoginFragment()
    /**
     * One listener serves both mTencent.login and Tencent.onActivityResultData, so either path
     * ends in the same onComplete.
     */
    private val loginListener = BaseUiListener()
    private lateinit var mTencent: Tencent
    private var api: IWXAPI? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        // Must run before any QQ click, since onClickLogin and the listener read this lateinit
        // field.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this, "com.elvono.integrationpsychology.fileprovider")

        // Any value on wxResult closes the screen. Any value on wxFailResult leads, through
        // updateUserInfo, to the bind-phone route.
        model.wxResult.observe(this) {
            finish()
        }
        model.wxFailResult.observe(this) {
            updateUserInfo()
        }

        initViews()
        // The account form is the one shown first.
        showAccount()
        regToWx()
    }

    private fun regToWx() {
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        // If this never ran, api stays null and wxLogin sends nothing.
        api?.registerApp(APP_ID);
    }

    override fun onRestart() {
        super.onRestart()
        //返回页面的时候登录成功直接销毁页面
        if (Account.userInfoModel != null && Account.token.isNotEmpty()) {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        //返回页面的时候登录成功直接销毁页面
        if (Account.userInfoModel != null && Account.token.isNotEmpty()) {
            finish()
        }
    }

    /**
     * 登录微信获取Code
     */
    private fun wxLogin() {
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo" //固定写“snsapi_userinfo”
        req.state = "wechat_sdk_integrationpsychology_test" //不重要，是个自定义参数，后续会原样返回的
        api?.sendReq(req)
    }


    private fun initViews() {
        findViewById<TextView>(R.id.phone_login).setOnClickListener { showPhone() }
        findViewById<TextView>(R.id.account_login).setOnClickListener { showAccount() }
        findViewById<TextView>(R.id.register).setOnClickListener {
            // Code 333 is matched in onActivityResult, which reads "phone" and "account" from the
            // returned intent.
            ARouter.getInstance().build("/base/path/registerAct")
                    .navigation(MyApplication.app_activity, 333)
        }

        findViewById<ImageView>(R.id.wx_login).setOnClickListener {
            wxLogin()
        }

        findViewById<ImageView>(R.id.qq_login).setOnClickListener {
            onClickLogin()
        }
    }

    private fun showPhone() {
        // showPhone and showAccount mirror each other: each hides the link for the form it shows
        // and shows the link for the other one.
        findViewById<TextView>(R.id.phone_login).visibility = View.GONE
        findViewById<TextView>(R.id.account_login).visibility = View.VISIBLE
        val fragTransaction = supportFragmentManager.beginTransaction()
        fragTransaction.replace(R.id.login_input_lay, phoneFragment)
        fragTransaction.commit()
    }

    private fun showAccount() {
        findViewById<TextView>(R.id.phone_login).visibility = View.VISIBLE
        findViewById<TextView>(R.id.account_login).visibility = View.GONE
        val fragTransaction = supportFragmentManager.beginTransaction()
        fragTransaction.replace(R.id.login_input_lay, accountFragment)
        fragTransaction.commit()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        //qq登录
        if (requestCode == 11101 || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener)
        }
        super.onActivityResult(requestCode, resultCode, data)

        //手机号注册过来的
        if (requestCode == 333 && resultCode == Activity.RESULT_OK && data != null) {
            val phone = data.getStringExtra("phone")
            val account = data.getStringExtra("account")
            setAccount(phone, account)
        }

        //qq登录绑定手机号后返回
        if (requestCode == 1234 && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    private fun setAccount(phone: String, account: String) {
        phoneFragment.setPhone(phone)
        accountFragment.setAccount(account)
    }

    private fun onClickLogin() {
        /**
         * 调用mTencent.login跳转到QQ登录界面，scope传"all"以访问用户所有信息
         */
        mTencent.login(this, "all", loginListener, true);
    }

    /**
     * 自定义监听器实现IUiListener接口后，需要实现的3个方法
     * onComplete完成 onError错误 onCancel取消
     */
    inner class BaseUiListener : IUiListener {
        override fun onComplete(response: Any) {
            // The cast throws if the SDK hands back anything other than a JSONObject. An empty
            // object stops here with a dialog.
            val jb: JSONObject = response as JSONObject
            if (jb.length() == 0) {
                Util.showResultDialog(this@LoginActivity, "返回为空", "登录失败")
                return
            }
            doComplete(jb)
        }

        /**
         * 保存openid和token后用qq的openId登录
         */
        protected fun doComplete(values: JSONObject) {
            // The token and openid must be stored first, so that mTencent.openId on the next line
            // is the value from this login.
            initOpenidAndToken(values)
            val map = mutableMapOf<String, String>()
            map["qqOpenId"] = mTencent.openId
            // The result comes back through the wxResult or wxFailResult observers set in
            // onCreate.
            model.wxLogin(map)
        }

        override fun onError(e: UiError) {
            Util.toastMessage(this@LoginActivity, "onError: " + e.errorDetail);
            Util.dismissDialog();
        }

        override fun onCancel() {
            Util.toastMessage(this@LoginActivity, "onCancel: ");
            Util.dismissDialog();
        }
    }

    /**
     * 扩展API接口，获取用户的nickname等
     */
    private fun updateUserInfo() {
        // The session is valid only after initOpenidAndToken has stored a token.
        if (mTencent != null && mTencent.isSessionValid()) {
            val listener = object : IUiListener {
                override fun onError(e: UiError) {
                }

                override fun onComplete(response: Any) {
                    val msg = Message()
                    msg.obj = response
                    msg.what = 0
                    // The message goes through mHandler, so handleMessage runs on the looper of
                    // the thread that built the activity.
                    mHandler.sendMessage(msg)
                }

                override fun onCancel() {
                }
            }
            val info = UserInfo(this, mTencent.qqToken)
            info.getUserInfo(listener)
        }
    }

    /**
     * 保存tencent的openid和token
     */
    fun initOpenidAndToken(jsonObject: JSONObject) {
        try {
            // If any key is missing, getString throws and the catch drops it, so nothing is
            // stored. All three values must also be non-empty before they are set.
            var token = jsonObject.getString("access_token")
            val expires = jsonObject.getString("expires_in")
            val openId = jsonObject.getString("openid")
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires)
                mTencent.setOpenId(openId)
            }
        } catch (e: Exception) {
        }
    }

    var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // The only message sent here is what = 0, from updateUserInfo. Its obj is the QQ
            // profile JSON.
            if (msg.what == 0) {

                val jsob = msg.obj as JSONObject
                // The nickname, figureurl_qq and the stored openid are passed on. Request code
                // 1234 makes onActivityResult close this screen after a successful bind.
                ARouter.getInstance().build("/base/path/wxBindPhone")
                        .withString("loginType", "qq")
                        .withString("name", jsob["nickname"].toString())
                        .withString("avatarAddress", jsob["figureurl_qq"].toString())
                        .withString("openId", mTencent.openId)
                        .navigation(this@LoginActivity, 1234, LoginNavigationCallbackImpl())
            }
        }
    }
}
