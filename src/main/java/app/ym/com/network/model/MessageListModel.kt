package app.ym.com.network.model

/**
 * @desc 消息列表数据实体类
 */
class MessageListModel(
    val id: String,
    val msgType: String,
    val msgContext: String,
    val createTime: String,
    val userId: String,
    val msgTypeId: String,
    val typeId: String,
    val sendUserId: String
)
