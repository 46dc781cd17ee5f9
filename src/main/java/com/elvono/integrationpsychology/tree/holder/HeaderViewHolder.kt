/*
 * A group row holder for thoughtbot's expandable list. GroupViewHolder handles the tap that
 * expands the group, and setGenreTitle puts the group's title in list_item_genre_name.
 */
package com.elvono.integrationpsychology.tree.holder

import android.view.View
import android.widget.TextView
import com.elvono.integrationpsychology.R
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder

class HeaderViewHolder(itemView: View) : GroupViewHolder(itemView) {
    fun setGenreTitle(group: ExpandableGroup<*>) {
        itemView.findViewById<TextView>(R.id.list_item_genre_name).text = group.title
    }
}
