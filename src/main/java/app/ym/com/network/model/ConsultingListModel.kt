/*
 * One consultation topic with its user, solve status and symptom type.
 */
package app.ym.com.network.model

class ConsultingListModel(val id: String,
                          val topic: String,
                          val userId: String,
                          val solve: String,
                          val symptomTypeId: String)
