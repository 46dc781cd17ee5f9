/*
 * Holds the WeChat profile that getWXUserInfo decodes directly, without HttpResponse, including
 * errcode and errmsg.
 */
package app.ym.com.network.model

class WXUserInfoModel(
        val openid:String,
        val nickname:String,
        val sex:String,
        val province:String,
        val city:String,
        val country:String,
        val headimgurl:String,
        val unionid:String,
        val errcode:String,
        val errmsg:String
)
