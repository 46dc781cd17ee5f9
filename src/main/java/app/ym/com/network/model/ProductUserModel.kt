package app.ym.com.network.model

/**
 * @desc  用户信息
 */
class ProductUserModel(
    val userName: String,
    val vipDays: String
)
