package app.ym.com.network.model

/**
 * @desc 根据id查询知识类型列表 返回值
 */
class ListByIdModel(
    val id: String,
    val title: String,
    val content: String,
    val parentId: String,
    val tabName: String,
    val tabId: String
)
