/*
 * Shows consultation entries, with a solved-status label and the topic on each row, and passes a
 * tapped entry to the callback set through setRecyclerCallback. onBindViewHolder hands the model
 * at the row's position to the holder. The holder fills the two texts and attaches a click
 * listener that captures that model.
 */
package com.elvono.integrationpsychology.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.ym.com.network.model.ConsultingListModel
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.callback.RecyclerCallback

class MessageListRecycler (private val context: Context, private val data: MutableList<ConsultingListModel>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Stays null until setRecyclerCallback is called; until then, taps do nothing.
     */
    private var recyclerCallback: RecyclerCallback<ConsultingListModel> ?= null

    var p = 0

    fun setRecyclerCallback(callback:RecyclerCallback<ConsultingListModel>){
        this.recyclerCallback = callback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.item_message_list, parent, false)
        return ItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        return if (data.isNotEmpty()) data.size else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ItemViewHolder).setData(context, data[position],recyclerCallback)
    }

    /**
     * Nested rather than inner because it gets everything it needs as arguments and reads no
     * adapter state.
     */
    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setData(context: Context, conversation: ConsultingListModel,recyclerCallback: RecyclerCallback<ConsultingListModel> ?) {
            // Only "1" shows the resolved label; "0", any other value and null all show the
            // unresolved label.
            itemView.findViewById<TextView>(R.id.message_type).text = when(conversation.solve){
                "0"-> "未解决"
                "1"->"已解决"
                else ->"未解决"
            }
            itemView.findViewById<TextView>(R.id.message_content).text = conversation.topic
            // The listener captures the model from this bind, so a recycled row reports the entry
            // it now shows.
            itemView.findViewById<ConstraintLayout>(R.id.item_lay).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    recyclerCallback?.onItemClick(conversation)
                }
            })
        }
    }

}
