/*
 * Binds a list of InvitationListModel posts into card rows that show the poster's avatar, name,
 * time and post text, and reports taps through a RecyclerCallback. onCreateViewHolder inflates one
 * layout for every row, and onBindViewHolder hands the row's model and the current callback to
 * ItemViewHolder.setData, which fills the views and wires the click.
 */
package com.elvono.integrationpsychology.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import app.ym.com.network.HttpConfig
import app.ym.com.network.model.InvitationListModel

import com.bumptech.glide.Glide
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.callback.RecyclerCallback

import de.hdodenhof.circleimageview.CircleImageView

/**
 * 会话列表适配器
 */
class MyArticleListRecycler(private val context: Context, private val data: List<InvitationListModel>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Stays null until setRecyclerCallback is called, and row taps do nothing while it is null.
     */
    private var recyclerCallback: RecyclerCallback<InvitationListModel>? = null

    var p = 0

    /**
     * Rows capture the callback when they are bound, so set it before the list is shown or only
     * rows bound later will use it.
     */
    fun setRecyclerCallback(callback: RecyclerCallback<InvitationListModel>) {
        this.recyclerCallback = callback
    }

    /**
     * viewType is ignored because every row uses the same layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_message_list_type, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ItemViewHolder).setData(context, data[position], recyclerCallback)
    }

    /**
     * Views are looked up by id on each bind rather than cached in the holder.
     */
    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun setData(context: Context, conversation: InvitationListModel, recyclerCallback: RecyclerCallback<InvitationListModel>?) {

            val circleImageView = itemView.findViewById<CircleImageView>(R.id.message_circle_img)

            // A relative avatar path such as "/img/a.png" is prefixed with HttpConfig.BASE_URL,
            // while one starting with "http" is loaded as it is, and nan_a shows while loading or
            // on failure.
            Glide.with(context)
                    .load((if (!(conversation.userAvatarAddress ?: "").startsWith("http")) HttpConfig.BASE_URL else "") + conversation.userAvatarAddress) // 图片地址
                    .error(R.mipmap.nan_a) // 错误的占位符
                    .placeholder(R.mipmap.nan_a) // 缺省的占位符
                    .into(circleImageView)

            itemView.findViewById<TextView>(R.id.message_name).text = conversation.userName
            itemView.findViewById<TextView>(R.id.message_time).text = conversation.createTime
            itemView.findViewById<TextView>(R.id.message_content).text = conversation.postContext

            // The click sends the model bound on this pass, and a rebind replaces the listener.
            itemView.findViewById<CardView>(R.id.item_lay).setOnClickListener { recyclerCallback?.onItemClick(conversation) }
        }
    }

    /**
     * Returns the list size, which is 0 for an empty list.
     */
    override fun getItemCount(): Int {
        return if (data.isNotEmpty()) data.size else 0
    }
}
