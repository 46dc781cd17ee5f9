/*
 * Shows a list of invitation entries followed by one extra footer row for loading more.
 * getItemCount reserves the extra slot, and getItemViewType marks the last position as the footer.
 * onCreateViewHolder and onBindViewHolder choose the holder and its data from that type. Tapping
 * an entry passes its model to recyclerCallback, and tapping the footer calls loadMoreCallback
 * with null. Both callbacks are read at bind time, so they should be set before rows are bound.
 */
package com.elvono.integrationpsychology.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ym.com.network.HttpConfig
import app.ym.com.network.model.InvitationListModel
import com.bumptech.glide.Glide
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.callback.RecyclerCallback
import kotlinx.android.synthetic.main.item_message_list_reply.view.*

class ReplyMessageListRecycler(
    private val context: Context,
    private val data: List<InvitationListModel>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var recyclerCallback: RecyclerCallback<InvitationListModel>? = null
    private var loadMoreCallback: RecyclerCallback<InvitationListModel?>? = null
    fun setRecyclerCallback(callback: RecyclerCallback<InvitationListModel>) {
        this.recyclerCallback = callback
    }

    fun setLoadMoreCallback(callback: RecyclerCallback<InvitationListModel?>) {
        this.loadMoreCallback = callback
    }

    // viewType comes from getItemViewType. NORMAL_VIEW inflates an entry row, and any other value
    // inflates the footer.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == NORMAL_VIEW) {
            val view = LayoutInflater.from(context).inflate(
                R.layout.item_message_list_reply,
                parent, false
            )
            holder = ItemViewHolder(view)
        } else {
            val view = LayoutInflater.from(context).inflate(
                R.layout.item_foot,
                parent, false
            )
            holder = FootViewHolder(view)
        }
        return holder
    }

    // The last position is the load-more footer
    override fun getItemViewType(position: Int): Int {
        // itemCount - 1 equals data.size. With 3 entries, positions 0 to 2 are entries and 3 is
        // the footer. With no entries, position 0 is the footer alone.
        return if (position == itemCount - 1) {
            FOOT_VIEW
        } else {
            NORMAL_VIEW
        }
    }

    override fun getItemCount(): Int {
        // The extra slot is the footer, so data[position] is never read at data.size.
        return data.size + 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because the type computed here matches the one onCreateViewHolder used
        // for this holder.
        if (getItemViewType(position) == NORMAL_VIEW) {
            (holder as ItemViewHolder).setData(
                context,
                data[position],
                recyclerCallback,
            )
        } else {
            (holder as FootViewHolder).setData(
                context,
                loadMoreCallback,
            )
        }
    }

    private var NORMAL_VIEW = 0
    var p = 0
    private val FOOT_VIEW = 1

    class ItemViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        fun setData(
            context: Context,
            conversation: InvitationListModel,
            recyclerCallback: RecyclerCallback<InvitationListModel>?
        ) {
            itemView.message_name.text = conversation.userName
            itemView.message_time.text = conversation.createTime
            itemView.message_content.text = conversation.postContext
            // Addresses that already start with "http" load as given, and any other address gets
            // HttpConfig.BASE_URL in front, e.g. "/a.png" becomes BASE_URL followed by "/a.png".
            Glide.with(context)
                .load("${if ((conversation.userAvatarAddress ?: "").startsWith("http")) "" else HttpConfig.BASE_URL}${conversation.userAvatarAddress}")
                .error(R.mipmap.nan_a).placeholder(R.mipmap.nan_a)
                .into(itemView.message_circle_img)
            itemView.item_lay.setOnClickListener {
                recyclerCallback?.onItemClick(conversation)
            }
        }

    }

    class FootViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        fun setData(
            context: Context, recyclerCallback: RecyclerCallback<InvitationListModel?>?
        ) {
            itemView.item_lay.setOnClickListener {
                // Null tells the listener that the footer was tapped rather than a specific entry.
                recyclerCallback?.onItemClick(null)
            }
        }
    }


}
