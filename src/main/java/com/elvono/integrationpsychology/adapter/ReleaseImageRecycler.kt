/*
 * Shows a list of image address strings, loading each into its row through Glide with an add-image
 * picture as placeholder and error image. Any entry equal to "plus" acts as the add-image tile.
 * The owner sets the callbacks, and onBindViewHolder passes them to ViewHolder.setData. Tapping
 * the tile reports its string, and tapping any other row reports its position. A close button
 * appears on real images only when a close callback is set.
 */
package com.elvono.integrationpsychology.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.callback.RecyclerCallback
import kotlinx.android.synthetic.main.item_release_image.view.*

class ReleaseImageRecycler(private val context: Context, private val data: List<String>) :
    RecyclerView.Adapter<ReleaseImageRecycler.ViewHolder>() {
    // Read only in onBindViewHolder, so a callback set after rows are bound reaches them only once
    // they are bound again.
    private var recyclerCallback: RecyclerCallback<String>? = null
    private var recyclerPositionCallback: RecyclerCallback<Int>? = null
    // While this stays null, no row shows the close button.
    private var recyclerCloseCallback: RecyclerCallback<Int>? = null
    fun setRecyclerCallback(callback: RecyclerCallback<String>) {
        this.recyclerCallback = callback
    }

    fun setRecyclerPositionCallback(callback: RecyclerCallback<Int>) {
        this.recyclerPositionCallback = callback
    }

    fun setRecyclerCloseCallback(callback: RecyclerCallback<Int>) {
        this.recyclerCloseCallback = callback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.item_release_image,
                parent, false
            )
        )
    }

    override fun getItemCount(): Int {
        return data.size
    }

    // The click lambdas created in setData capture these callbacks and this position, so each row
    // keeps the values from its latest bind.
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setData(
            context,
            data[position],
            position,
            recyclerPositionCallback,
            recyclerCloseCallback,
            recyclerCallback,
        )
    }


    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        fun setData(
            context: Context,
            conversation: String,
            position: Int,
            recyclerPositionCallback: RecyclerCallback<Int>?,
            recyclerCloseCallback: RecyclerCallback<Int>?,
            recyclerCallback: RecyclerCallback<String>?
        ) {
            Glide.with(context).load(conversation).placeholder(R.mipmap.plus_add_image)
                .error(R.mipmap.plus_add_image).into(itemView.image)
            itemView.item_nearby_user_lay.setOnClickListener {
                // Only the tile reports its string value; every other row reports its bind
                // position, so tapping the third image calls recyclerPositionCallback with 2.
                if (conversation == plus) {
                    recyclerCallback?.onItemClick(conversation)
                } else
                    recyclerPositionCallback?.onItemClick(position)
            }
            // Visibility is set on both branches because a recycled holder may still show the
            // button from an earlier image.
            if (recyclerCloseCallback != null && conversation != plus) {
                itemView.close.visibility = View.VISIBLE
                itemView.close.setOnClickListener {
                    recyclerCloseCallback.onItemClick(position)
                }
            } else {
                itemView.close.visibility = View.GONE
            }

        }

        // Item value that marks the "add image" entry
        private var plus = "plus";

    }
}
