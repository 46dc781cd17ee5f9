/*
 * Describes one screening question with its type, portion and check values. Its answer choices are
 * held as a list of AutoAnswerModel.
 */
package app.ym.com.network.model

import java.util.ArrayList

/**
 * The portionId here matches the field of the same name on AutoQuestionModel.
 */
class AutoQuestionContentModel(val id: String,
                               val questionId: String,
                               val questionName: String,
                               val typeId: String,
                               val check: String,
                               val option: String,
                               val portionId: String,
                               val answersList: ArrayList<AutoAnswerModel>):ItemSelectBean(false)
