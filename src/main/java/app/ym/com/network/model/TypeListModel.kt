package app.ym.com.network.model

/**
 * @desc 下拉类型模型
 */
class TypeListModel(
    val id: String,
    val typeName: String
) {}
