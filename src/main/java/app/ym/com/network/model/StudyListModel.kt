package app.ym.com.network.model

import java.util.ArrayList

/**
 * @desc 学习列表实体类
 */
class StudyListModel(
    val id: String,
    val typeName: String,
    val list: ArrayList<LearningListModel>
)
