/*
 * One saved collection entry with its type, title and creation time.
 */
package app.ym.com.network.model

class CollModel(val id: String,
                 val  title: String,
                 val type: String,
                 val  typeId: String,
                 val  creatTime: String):ItemSelectBean(false)
