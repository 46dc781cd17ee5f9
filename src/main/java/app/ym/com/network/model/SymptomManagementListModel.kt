package app.ym.com.network.model

/**
 * @desc  症状自测结果实体类内症状管理实体类
 */
class SymptomManagementListModel(
    val id: String,
    val title: String,
    val details: String,
    val userId: String,
    val redSketch: String,
    val yellowSketch: String
)
