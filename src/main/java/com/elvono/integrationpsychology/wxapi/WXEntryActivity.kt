/*
 * Receives WeChat login callbacks and turns an authorization code into a bind-phone navigation.
 * onCreate passes the launching intent to the SDK, which calls onResp; a successful SendAuth
 * response sends the code to WXViewModel.getAccess. The activity then waits on the model's
 * LiveData and closes on whichever result arrives.
 */
package com.elvono.integrationpsychology.wxapi

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.elvono.integrationpsychology.act.BaseActivity
import com.elvono.integrationpsychology.interceptor.LoginNavigationCallbackImpl
import com.elvono.integrationpsychology.viewmodel.WXViewModel
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXEntryActivity : BaseActivity(), IWXAPIEventHandler {

    private val model: WXViewModel by lazy {
        ViewModelProvider(this)[WXViewModel::class.java]
    }

    private val APP_ID = "YOUR_WX_APP_ID";

    private val secret = "YOUR_WX_APP_SECRET"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // handleIntent dispatches the intent to onReq or onResp on this activity.
        WXAPIFactory.createWXAPI(this, APP_ID).handleIntent(intent, this)

        model.wxResult.observe(this, Observer {
            finish()
        })

        model.wxErrorResult.observe(this, Observer {
            finish()
        })

        // User info opens the bind-phone route with nickname, avatar address and openId, passing
        // request code 1234 and LoginNavigationCallbackImpl; this screen then finishes.
        model.infoResult.observe(this, {
            ARouter.getInstance().build("/base/path/wxBindPhone")
                    .withString("loginType","wx")
                    .withString("name", it.nickname)
                    .withString("avatarAddress", it.headimgurl)
                    .withString("openId", it.openid)
                    .navigation(this,
                            1234, LoginNavigationCallbackImpl())
            finish()
        })


    }

    override fun onReq(req: BaseReq?) {

    }

    override fun onResp(resp: BaseResp?) {
            // Only login responses are handled; other response types leave the activity open.
            if (resp is SendAuth.Resp) {
                if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                    var params = HashMap<String, String>()
                    params["appid"] = APP_ID
                    params["secret"] = secret
                    params["code"] = resp.code
                    // These four fields form the code-exchange request handed to the view model.
                    params["grant_type"] = "authorization_code"
                    model.getAccess(params)

                } else {
                   finish()
                }
            }
    }
}
