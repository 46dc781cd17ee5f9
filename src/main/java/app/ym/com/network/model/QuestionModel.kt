package app.ym.com.network.model

import java.util.ArrayList

/**
 * @desc  症状自测问题信息实体类
 */
class QuestionModel(
    val id: String,//问题id
    val question: String,//问题名称
    val symptomTypeId: String,//类目id
    val multipleSelect: String,//是否存在多选
    val symptoms: String,//问题分数
    val questionType: String,//发问类型
    val answer: ArrayList<AnswerModel>//预设答案组
) : ItemSelectBean(false)
