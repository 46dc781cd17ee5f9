/*
 * Lists ListByIdModel items by title and reports a tapped item through an optional
 * RecyclerCallback. StudyGroupListRecycler uses it for each group's nested list and passes a
 * callback that opens the item's detail route.
 */
package com.elvono.integrationpsychology.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ym.com.network.model.ListByIdModel
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.callback.RecyclerCallback

class StudyListRecycler(private val context: Context, private val data: List<ListByIdModel>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var p = 0
    /**
     * Handed to each holder when it binds, so setting it later only reaches rows bound afterwards.
     */
    private var recyclerCallback: RecyclerCallback<ListByIdModel>? = null
    fun setRecyclerCallback(callback: RecyclerCallback<ListByIdModel>) {
        this.recyclerCallback = callback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_study_list, parent, false)
        return ItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Zero for an empty list; StudyGroupListRecycler passes in at most three items.
        return if (data.isNotEmpty()) data.size else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ItemViewHolder).setData(context, data[position], recyclerCallback)
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setData(
            context: Context,
            conversation: ListByIdModel,
            recyclerCallback: RecyclerCallback<ListByIdModel>?
        ) {
            itemView.findViewById<TextView>(R.id.title).text = conversation.title
            // The whole row layout takes the tap and reports the model bound to this holder.
            itemView.findViewById<RelativeLayout>(R.id.item_lay).setOnClickListener {
                recyclerCallback?.onItemClick(conversation)
            }
        }
    }


}
