/*
 * One stored screening result, tied to a user and a result type.
 */
package app.ym.com.network.model

/**
 * A plain class rather than a data class, so equality compares references, not field values.
 */
class AutoQuestionResultModel(val id: String,
                              val result: String,
                              val userId: String,
                              val typeId: String,
                              val typeName: String,
                              val name: String,
                              val createTime: String)
