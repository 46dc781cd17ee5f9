package app.ym.com.network.model

/**
 * @desc 帖子列表页实体类
 */
class InvitationListModel(
    val id: String,
    val userId: String,
    val userName: String,
    val userAvatarAddress: String?,
    val imgFileAddress: String,
    val createTime: String,
    val groupId: String,
    val postContext: String,
    val title: String,
    val top: String = "0"
)
