/*
 * Links an answer to its question by id and text, passing false to ItemSelectBean.
 */
package app.ym.com.network.model

class AnswerModel(val id: String,
                  val answerId: String,
                  val answer: String,
                  val questionId: String,
                  val question: String) : ItemSelectBean(false)
