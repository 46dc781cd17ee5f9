/*
 * Shows UtilModel entries as rows, each with a Glide image from the server base URL plus the
 * entry's path and a title. The adapter keeps the caller's list by reference, so the owner changes
 * that list and then notifies the adapter. A click on a row goes to the callback that was set when
 * the row was bound.
 */
package com.elvono.integrationpsychology.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import app.ym.com.network.HttpConfig
import app.ym.com.network.model.UtilModel

import com.bumptech.glide.Glide
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.callback.RecyclerCallback

class UtilListRecycler(private val context: Context, private val data: List<UtilModel>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null until set; rows bound while it is null ignore clicks.
     */
    private var recyclerCallback: RecyclerCallback<UtilModel>? = null

    fun setRecyclerCallback(callback: RecyclerCallback<UtilModel>) {
        recyclerCallback = callback
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_util_list, parent, false)
        return ItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Always equals data.size; an empty list gives 0 rows.
        return if (data.isNotEmpty()) data.size else 0
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // The cast holds because onCreateViewHolder only creates ItemViewHolder.
        holder as ItemViewHolder
        holder.setData(context,data[position], recyclerCallback)
    }
    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setData(context: Context,conversation: UtilModel, recyclerCallback: RecyclerCallback<UtilModel>?) {
            // For imgUrl "/a.png" the request is BASE_URL followed by "/a.png"; util_1 shows while
            // loading and on failure.
            Glide.with(context).asBitmap()
                .load(HttpConfig.BASE_URL+conversation.imgUrl)
                .error(R.mipmap.util_1)
                .placeholder(R.mipmap.util_1)
                .into(itemView.findViewById<ImageView>(R.id.util_img))
            itemView.findViewById<TextView>(R.id.util_name).text = conversation.title
            // The listener is replaced on every bind, so a recycled row reports the item it now
            // shows.
            itemView.findViewById<ConstraintLayout>(R.id.item_lay).setOnClickListener {
                recyclerCallback?.onItemClick(conversation)
            }
        }
    }
}
