/*
 * Reports a WeChat payment result and closes itself. The SDK handle is made in onStart and reused
 * by onNewIntent to route each intent to onResp. onResume queues a message that finishes the
 * screen after five seconds. A failed payment sets failed and shows a dialog instead, so success
 * is left to the timer.
 */
package com.elvono.integrationpsychology.wxapi

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.act.BaseActivity
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXPayEntryActivity : BaseActivity(),IWXAPIEventHandler {

    private var api: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wx_pay)
    }

    override fun onStart() {
        super.onStart()
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID)
        // onStart runs before onResume, so onResp's removal happens before the five-second message
        // is queued.
        api!!.handleIntent(intent,this)

    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        api!!.handleIntent(intent,this)
    }

    // A failure keeps the screen under its dialog, whose button closes it.
    private var failed = false

    private val handle : Handler = Handler(Handler.Callback {
        // Message 1 is the only one sent; returning true marks every message handled.
        if(it.what == 1 && !failed){
            finish()
        }
        return@Callback true
    })

    override fun onResp(resp: BaseResp) {
        // Drops a pending close so a response arriving while resumed cannot finish the screen
        // under the dialog.
        handle.removeMessages(1)

        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // 支付失败
            if (resp.errCode != 0) {
                failed = true
                val dialog = AlertDialog.Builder(this)
                dialog.setTitle(R.string.pay_faild).setMessage(
                    getString(
                        R.string.pay_result_callback_msg,
                        resp.errStr.toString()
                    )
                ).setPositiveButton(R.string.ok) { dialog, _ ->
                        dialog.dismiss()
                        finish()
                    }.show()
            }
        } else {
            // Responses other than payment close the screen at once.
            finish()
        }

    }

    override fun onResume() {
        super.onResume()
        handle.sendEmptyMessageDelayed(1,5000)
    }

    override fun onReq(p0: BaseReq?) {

    }
}
