/*
 * One consultation entry, carrying a consultingId alongside its own id.
 */
package app.ym.com.network.model

/**
 * All fields are immutable strings, and createTime is kept as text rather than a parsed time
 * value.
 */
class ConsultingResultModel(val id: String,
                            val describe: String,
                            val userId: String,
                            val topic: String,
                            val consultingId: String,val createTime: String)
