/*
 * Binds a list of MessageListModel messages into cards that show a type label and the message
 * text, and reports taps through a RecyclerCallback. Each row uses the same layout, and
 * ItemViewHolder.setData sets the text, a line limit chosen by the message type id, and the click
 * handler for that row.
 */
package com.elvono.integrationpsychology.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import app.ym.com.network.model.MessageListModel

import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.callback.RecyclerCallback

/**
 * 会话列表适配器
 */
class MyMessageListRecycler(private val context: Context, private val data: List<MessageListModel>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Stays null until setRecyclerCallback runs, and taps are ignored until then.
     */
    private var recyclerCallback: RecyclerCallback<MessageListModel>? = null

    var p = 0

    /**
     * A bound row keeps the callback it was given, so set this before binding.
     */
    fun setRecyclerCallback(callback: RecyclerCallback<MessageListModel>) {
        this.recyclerCallback = callback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_message_my, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ItemViewHolder).setData(context, data[position], recyclerCallback)
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Both branches set maxLines because a recycled view keeps the limit from its previous
         * message.
         */
        fun setData(context: Context, conversation: MessageListModel, recyclerCallback: RecyclerCallback<MessageListModel>?) {
            // A msgTypeId of "1" or "2" caps the text at 3 lines, and any other id, including
            // null, allows 5.
            when(conversation.msgTypeId) {
                "1", "2" -> {
                    //设置最大限制行数
                    itemView.findViewById<TextView>(R.id.message_content)
                            .maxLines = 3
                }
                else -> {
                    //设置最大限制行数
                    itemView.findViewById<TextView>(R.id.message_content)
                            .maxLines = 5
                }
            }
            itemView.findViewById<TextView>(R.id.message_type).text = conversation.msgType
            // The label background is reset on every bind, so each row gets the same style.
            itemView.findViewById<TextView>(R.id.message_type).setBackgroundResource(R.drawable.button_single_bg)
            itemView.findViewById<TextView>(R.id.message_content).text = conversation.msgContext

            // The listener passes this row's model, and it is replaced whenever the view is
            // rebound.
            itemView.findViewById<CardView>(R.id.item_lay).setOnClickListener { recyclerCallback?.onItemClick(conversation) }
        }
    }

    /**
     * Gives the size of the list, or 0 when it is empty.
     */
    override fun getItemCount(): Int {
        return if (data.isNotEmpty()) data.size else 0
    }
}
