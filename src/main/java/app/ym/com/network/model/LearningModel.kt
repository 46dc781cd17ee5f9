package app.ym.com.network.model

/**
 * @desc 学习实体类
 */
class LearningModel(
    val id: String,
    val title: String,
    val typeId: String,
    val context: String,
    val pid: String
)
