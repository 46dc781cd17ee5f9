package app.ym.com.network.model

import java.util.ArrayList

/**
 * @desc  症状自测结果实体类
 */
class ResultModel(
    val symptomManagementList: ArrayList<SymptomManagementListModel>,
    val symptomResultList: ArrayList<SymptomResultListModel>
)
