/*
 * Fetches product info, creates Alipay and WeChat Pay orders, and queries their results,
 * publishing each successful payload to its own LiveData for observers. Every call builds a
 * request client from context, sends Account.token, and publishes data only when the response code
 * equals the string "200". The second block given to launch is empty for the product and order
 * calls, while the two result queries show a toast there.
 */
package com.elvono.integrationpsychology.viewmodel

import android.app.Application
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import app.ym.com.network.model.AliPayModel
import app.ym.com.network.model.ProductModel
import app.ym.com.network.model.WXPayModel
import app.ym.com.network.request.HttpRequest
import com.elvono.integrationpsychology.Account

/**
 * 版本信息
 * 支付请求
 * 支付结果查询
 *
 * */

class PayViewModel(context: Application) : BaseModel(context) {

    /**
     * Each LiveData is created lazily on first access; a non-"200" response leaves its previous
     * value untouched, so observers get no new emission.
     */
    val verResult: MutableLiveData<ProductModel> by lazy { MutableLiveData<ProductModel>() }
    val aliResult: MutableLiveData<AliPayModel> by lazy { MutableLiveData<AliPayModel>() }
    val wxResult: MutableLiveData<WXPayModel> by lazy { MutableLiveData<WXPayModel>() }
    /**
     * The two result fields carry the query's data string as returned, not a parsed model.
     */
    val wxPayResult: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    val aliPayResult: MutableLiveData<String> by lazy { MutableLiveData<String>() }

    fun verResult() {
        // A new client is built from context on every call rather than kept in a field.
        launch(
            {
                val requestModel = HttpRequest.RetrofitClient(context).request
                val value = requestModel.getProduct(Account.token)
                if (value.code == "200") {
                    verResult.value = value.data
                }
            }, {})
    }

    fun aliPay(pid: String) {
        launch(
            {
                val requestModel = HttpRequest.RetrofitClient(context).request
                // pid is forwarded as given, with whatever token Account holds at call time.
                val value = requestModel.getAliPay(Account.token, pid)
                if (value.code == "200") {
                    aliResult.value = value.data
                }
            }, {}
        )
    }

    fun wxPay(pid: String) {
        launch(
            {
                val requestModel = HttpRequest.RetrofitClient(context).request
                val value = requestModel.getWXPay(Account.token, pid)
                if (value.code == "200") {
                    wxResult.value = value.data
                }
            }, {}
        )
    }

    /* 微信支付查询结果 */
    fun wxResult(orderId: String) {
        launch(
            {
                val requestModel = HttpRequest.RetrofitClient(context).request
                val value = requestModel.getWXPayResult(Account.token, orderId)
                if (value.code == "200") {
                    wxPayResult.value = value.data

                } else {
                    // A non-"200" answer shows the server's msg as a short toast instead of
                    // updating wxPayResult.
                    Toast.makeText(context, value.msg, Toast.LENGTH_SHORT).show()
                }
            }, {
                // This fixed message is separate from the server-msg toast above.
                Toast.makeText(context, "查询结果失败", Toast.LENGTH_SHORT).show()
            }
        )

    }

    /* 支付宝查询结果 */
    fun aliResult(orderId: String) {
        launch(
            {
                val requestModel = HttpRequest.RetrofitClient(context).request
                val value = requestModel.getAliPayResult(Account.token, orderId)
                if (value.code == "200") {
                    aliPayResult.value = value.data

                } else {
                    // Same split as the WeChat query: server msg on a non-"200" code, fixed text
                    // in the second block.
                    Toast.makeText(context, value.msg, Toast.LENGTH_SHORT).show()
                }
            }, {
                Toast.makeText(context, "查询结果失败", Toast.LENGTH_SHORT).show()
            }
        )

    }
}
