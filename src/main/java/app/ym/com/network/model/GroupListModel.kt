/*
 * Holds a group's id and name as two read-only strings.
 */
package app.ym.com.network.model

class GroupListModel(
    val id: String,
    val groupName: String
)
