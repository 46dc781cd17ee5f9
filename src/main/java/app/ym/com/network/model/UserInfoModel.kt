/*
 * Holds one user's account, VIP and count fields as strings; login, detail and WeChat sign-in
 * calls return it.
 */
package app.ym.com.network.model

class UserInfoModel(
    val id: String, var name: String, var telphone: String, var email: String, val sex: String,
    val vip: String, val createVipTime: String, val vipDays: String
    ,val userName:String,val token:String,val avatarAddress:String,val myCollectionCount:String,val myMessageCount:String,val myPostCount:String
)
