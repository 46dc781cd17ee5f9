/*
 * Shows post entries with the poster's avatar, name and time, the content and a pinned marker, and
 * passes a tapped entry to the callback set through setRecyclerCallback. Each bind hands the model
 * at that position to the holder. The holder loads the avatar with Glide, fills the texts, sets
 * the marker's visibility and attaches a click listener that captures the model.
 */
package com.elvono.integrationpsychology.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.ym.com.network.HttpConfig
import app.ym.com.network.model.InvitationListModel
import com.bumptech.glide.Glide
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.callback.RecyclerCallback
import de.hdodenhof.circleimageview.CircleImageView

class MessageTypeListRecycler (private val context: Context, private val data: MutableList<InvitationListModel>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Stays null until setRecyclerCallback is called; until then, taps do nothing.
     */
    private var recyclerCallback: RecyclerCallback<InvitationListModel> ?= null

    var p = 0

    fun setRecyclerCallback(callback:RecyclerCallback<InvitationListModel>){
        this.recyclerCallback = callback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.item_message_list_type, parent, false)
        return ItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        return if (data.isNotEmpty()) data.size else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ItemViewHolder).setData(context, data[position],recyclerCallback)
    }

    /**
     * Nested rather than inner because the model and callback arrive as arguments.
     */
    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setData(context: Context, conversation: InvitationListModel,recyclerCallback: RecyclerCallback<InvitationListModel> ?) {
            // An address that starts with "http" is loaded as given; any other is appended to
            // HttpConfig.BASE_URL, so "/a.png" becomes BASE_URL followed by "/a.png". The same
            // image is shown while loading and when loading fails.
            Glide.with(context).load((if (conversation.userAvatarAddress.orEmpty().startsWith("http")) "" else HttpConfig.BASE_URL) + conversation.userAvatarAddress)
                .error(R.mipmap.nan_a)
                .placeholder(R.mipmap.nan_a)
                .into(itemView.findViewById<CircleImageView>(R.id.message_circle_img))
            itemView.findViewById<TextView>(R.id.message_content).text= conversation.postContext
            // Any non-empty top value shows the marker, whatever its content, and null or empty
            // hides it. Both branches are needed because a recycled row keeps its last visibility.
            if (conversation.top.isNullOrEmpty()){
                itemView.findViewById<ImageView>(R.id.is_top).visibility = View.GONE
            }else{
                itemView.findViewById<ImageView>(R.id.is_top).visibility = View.VISIBLE
            }
            itemView.findViewById<TextView>(R.id.message_name).text= conversation.userName
            itemView.findViewById<TextView>(R.id.message_time).text = conversation.createTime
            // The listener captures the model from this bind, so a tap reports the entry the row
            // shows now.
            itemView.findViewById<CardView>(R.id.item_lay).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    recyclerCallback?.onItemClick(conversation)
                }
            })
        }
    }

}
