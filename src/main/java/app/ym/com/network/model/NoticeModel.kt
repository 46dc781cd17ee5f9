package app.ym.com.network.model

/**
 * @desc  首页通知模型
 * @param notice 标题
 */
class NoticeModel(
    val num: String,
    val notice: String
)
