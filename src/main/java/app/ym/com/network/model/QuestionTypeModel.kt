package app.ym.com.network.model

/**
 * @desc  可自测症状类型实体类
 */
class QuestionTypeModel(
    val id: String,//症状id
    val typeId: String,//症状分类id
    val typeName: String,//症状分类名称
    val symptoms: String//症状名称
) : ItemSelectBean(false)
