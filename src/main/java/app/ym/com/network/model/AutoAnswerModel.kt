/*
 * One scored answer choice, passing false to ItemSelectBean.
 */
package app.ym.com.network.model

class AutoAnswerModel(val id: String,
                      val score: String,
                      val choiceText: String,
                      val choiceId: String) : ItemSelectBean(false)
