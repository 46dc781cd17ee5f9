/*
 * A child row holder for the expandable list. setArtistName fills the label, and click wires the
 * row's tap to a RecyclerCallback.
 */
package com.elvono.integrationpsychology.tree.holder

import android.view.View
import android.widget.TextView
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.callback.RecyclerCallback
import com.elvono.integrationpsychology.tree.model.Artist
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder

class ItemViewHolder(itemView: View) : ChildViewHolder(itemView) {
    fun setArtistName(name: String) {
        itemView.findViewById<TextView>(R.id.list_item_artist_name).text = name
    }

    /**
     * A tap on the row hands artist to callback, which may be null.
     */
    fun click(artist: Artist, callback: RecyclerCallback<Artist>?) {
        // Replaces any earlier listener, so a recycled holder bound to another artist reports the
        // new one.
        itemView.setOnClickListener { callback?.onItemClick(artist) }
    }
}
