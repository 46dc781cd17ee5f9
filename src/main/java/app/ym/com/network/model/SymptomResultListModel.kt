package app.ym.com.network.model

/**
 * @desc  症状自测结果实体类内症状结果实体类
 */
class SymptomResultListModel(
    val id: String,
    val result: String,
    val time: String,
    val userId: String,
    val typeId: String,
    val state: String,
    val typeName: String
)
