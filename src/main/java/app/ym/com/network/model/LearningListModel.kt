package app.ym.com.network.model

import java.util.ArrayList

/**
 * @desc 一级学习列表内容话数据
 */
class LearningListModel(
    val id: String,
    val title: String,
    val context: String,
    val content: String,
    val typeId: String,
    val state: String,
    val pids: ArrayList<LearningModel>
)
