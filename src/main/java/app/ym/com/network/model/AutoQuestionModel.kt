/*
 * Groups screening question items under a title and a portionId.
 */
package app.ym.com.network.model

import java.util.ArrayList

class AutoQuestionModel(val title: String,
                        val portionId: String,
                        val screeningQuestion: ArrayList<AutoQuestionContentModel>):ItemSelectBean(false)
