/*
 * Shows a list of GroupListModel entries as rows of group names and reports the tapped entry
 * through an optional RecyclerCallback. The adapter stores the callback and hands it to each
 * ItemViewHolder when a row binds, so it should be set before the rows are bound.
 */
package com.elvono.integrationpsychology.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.ym.com.network.model.GroupListModel
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.callback.RecyclerCallback

class SelectTagListRecycler(
    private val context: Context,
    private val data: List<GroupListModel>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var p = 0
    /**
     * Stays null until setRecyclerCallback runs; while it is null, taps on rows bound in that time
     * do nothing.
     */
    private var recyclerCallback: RecyclerCallback<GroupListModel>? = null
    fun setRecyclerCallback(callback: RecyclerCallback<GroupListModel>) {
        this.recyclerCallback = callback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_message_list, parent, false)
        return ItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        // An empty list gives zero rows, so onBindViewHolder is not called to index into it.
        return if (data.isNotEmpty()) data.size else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ItemViewHolder).setData(context, data[position], recyclerCallback)
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setData(
            context: Context,
            conversation: GroupListModel,
            recyclerCallback: RecyclerCallback<GroupListModel>?
        ) {
            itemView.findViewById<TextView>(R.id.message_type).text = conversation.groupName
            // The listener captures this row's model, so a tap reports the entry most recently
            // bound to this recycled view.
            itemView.findViewById<ConstraintLayout>(R.id.item_lay)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        recyclerCallback?.onItemClick(conversation)
                    }

                })
        }
    }


}
