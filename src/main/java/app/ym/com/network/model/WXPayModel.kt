/*
 * Carries the WeChat payment order fields that getWXPay returns, each as a string.
 */
package app.ym.com.network.model

class WXPayModel(
        val appid:String,
        val orderId:String,
        val noncestr:String,
        val partnerid:String,
        val prepayid:String,
        val sign:String,
        val timestamp:String

)
