/*
 * Shows a product's price for the current user and pays for it through WeChat or Alipay, closing
 * once the view model reports completion. Orders from the view model go to the matching payment
 * SDK. Alipay results come back from a worker thread through mHandler, while WeChat payments are
 * rechecked in onResume using the stored order id and channel.
 */
package com.elvono.integrationpsychology.act

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.ym.com.network.model.GoodsModel
import app.ym.com.network.model.WXPayModel
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alipay.sdk.app.PayTask
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.viewmodel.PayViewModel
import com.elvono.integrationpsychology.wxapi.PayResult
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

@Route(path = ARouterPath.payActivity)
class PayActivity : BaseActivity() {

    /**
     * Compared with each product's productType; null or no match leaves vipPro null, so the pay
     * button does nothing.
     */
    @Autowired
    @JvmField
    var type:String? = ""

    private val model: PayViewModel by lazy { ViewModelProviders.of(this).get(
        PayViewModel::class.java) }

    /**
     * Set by whichever order arrived last, so onResume rechecks only WeChat orders.
     */
    private var isWX = false
    private var orderID = ""
    private var api: IWXAPI? = null
    private var vipPro:GoodsModel? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_info)
        // The order id and channel are stored before the payment screen opens, for the handler and
        // onResume to use.
        model.aliResult.observe(this,  Observer {
            isWX = false
            orderID = it.orderId
            payZFB(it.orderString)
        })
        model.wxResult.observe(this, Observer {
            isWX = true
            orderID = it.orderId
            payWX(it)
        })


        // Both completion results end the screen after a toast.
        model.aliPayResult.observe(this, Observer {
            Toast.makeText(this@PayActivity,"支付完成",Toast.LENGTH_SHORT).show()
            finish()
        })
        model.wxPayResult.observe(this, Observer {
            Toast.makeText(this@PayActivity,"支付完成",Toast.LENGTH_SHORT).show()
            finish()
        })

        // checkedRadioButtonId is -1 when nothing is checked, so neither branch runs.
        findViewById<TextView>(R.id.now_to_login).setOnClickListener {

            val type  = findViewById<RadioGroup>(R.id.pay_type_radio).checkedRadioButtonId
            if (type ==  findViewById<RadioButton>(R.id.type_wx).id){
                vipPro?.run {
                    model.wxPay(this.id)
                }
            }else if (type ==  findViewById<RadioButton>(R.id.type_zfb).id){
                vipPro?.run {
                    model.aliPay(this.id)
                }
            }
        }
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID")



        // If several products match, the last one wins, e.g. priceAfter 30 shows "￥30".
        model.verResult.observe(this, Observer { ver ->
            findViewById<TextView>(R.id.name).run { text = ver.user.userName }
            findViewById<TextView>(R.id.email).run { text = ver.user.vipDays }
            ver.goods.forEach {
                if (it.productType == type){
                    vipPro = it
                    findViewById<TextView>(R.id.money).run { text = "￥"+it.priceAfter }
                }
            }

        })
        model.verResult()

    }

    /**
     * Runs when returning from WeChat; on the first resume orderID is still empty, so nothing is
     * sent.
     */
    override fun onResume() {
        super.onResume()
        if (isWX && orderID.length > 0) {
            model.wxResult(orderID)
        }
    }

    private fun payWX(data: WXPayModel) {
        val payReq = PayReq()
        payReq.appId = data.appid
        payReq.partnerId = data.partnerid
        payReq.prepayId = data.prepayid
        // Only the package value is fixed; the other fields are copied from data as received.
        payReq.packageValue = "Sign=WXPay"
        payReq.nonceStr = data.noncestr
        payReq.timeStamp = data.timestamp
        payReq.sign = data.sign
        api?.sendReq(payReq)
    }

    /**
     * payV2 blocks until the Alipay flow returns, so it runs on a new thread and posts its result
     * map to mHandler; an exception is only printed and nothing is posted.
     */
    private fun payZFB(orderInfo: String) {
        val payRunnable = Runnable {
            try {

                val payTask = PayTask(this)
                val result = payTask.payV2(orderInfo, true)

                val msg = Message()
                msg.what = SDK_PAY_FLAG
                msg.obj = result
                mHandler.sendMessage(msg)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        val payThread = Thread(payRunnable)
        payThread.start()
    }

    private val SDK_PAY_FLAG = 1
    /**
     * Uses the looper of the thread that constructs the activity, so results from the payment
     * thread are handled there.
     */
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg?.what) {
                SDK_PAY_FLAG -> {
                    val payResult = PayResult(msg.obj as Map<String, String>)
                    val resultInfo: String = payResult.getResult()
                    val resultStatus = payResult.getResultStatus()
                    // Status "9000" reports the stored order to the model; any other status shows
                    // a failure dialog quoting it and keeps the screen open.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        model.aliResult(this@PayActivity.orderID)
                    } else {
                        AlertDialog.Builder(this@PayActivity)
                            .setTitle(R.string.pay_faild)
                            .setMessage(getString(R.string.pay_result_callback_msg_zfb, resultStatus))
                            .show()
                    }
                }
            }
        }
    }

    private fun showAlert(ctx: Context, info: String) {
        showAlert(ctx, info, null)
    }

    /**
     * The confirm button only closes the dialog; onDismiss, when not null, runs after it closes.
     */
    private fun showAlert(ctx: Context, info: String, onDismiss: DialogInterface.OnDismissListener?) {
        AlertDialog.Builder(ctx)
            .setMessage(info)
            .setPositiveButton(R.string.confirm, null)
            .setOnDismissListener(onDismiss)
            .show()
    }
}
