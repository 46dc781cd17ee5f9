/*
 * Shows image address strings like the release image list, loading each into its row through
 * Glide, with the "plus" entry serving as an add-image tile. The showBtn flag changes how every
 * row is drawn. When it is true, the close button is visible and the add-image picture is the
 * placeholder. When it is false, the button is hidden and a default square background is used. The
 * owner sets callbacks before binding, and each row's click lambdas capture them at bind time.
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

class ReleaseMessageImageRecycler(
    private val context: Context,
    private val data: List<String>,
    var showBtn: Boolean = true
) :
    RecyclerView.Adapter<ReleaseMessageImageRecycler.ViewHolder>() {
    private var recyclerCallback: RecyclerCallback<String>? = null
    private var recyclerPositionCallback: RecyclerCallback<Int>? = null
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

    // showBtn is read at each bind, so changing it affects only rows bound afterwards.
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setData(
            context,
            data[position],
            position,
            showBtn,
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
            showBtn: Boolean,
            recyclerPositionCallback: RecyclerCallback<Int>?,
            recyclerCloseCallback: RecyclerCallback<Int>?,
            recyclerCallback: RecyclerCallback<String>?
        ) {
            // The showBtn check alone decides visibility, so with showBtn true the tile also shows
            // a close button. That button has no listener, because the check below clears it for
            // the tile.
            if (showBtn) {
                itemView.close.visibility = View.VISIBLE
                Glide.with(context).load(conversation).placeholder(R.mipmap.plus_add_image)
                    .error(R.mipmap.plus_add_image).into(itemView.image)
            } else {
                itemView.close.visibility = View.GONE
                // The placeholder and error image are the same, so a failed load looks like a row
                // that is still loading.
                Glide.with(context)
                    .load(conversation)
                    .placeholder(R.mipmap.square_default_bg)
                    .error(R.mipmap.square_default_bg).into(itemView.image)
            }
            // The tile reports its string to recyclerCallback, and other rows report their bind
            // position, e.g. 0 for the first image.
            itemView.item_nearby_user_lay.setOnClickListener {
                if (conversation == plus) {
                    recyclerCallback?.onItemClick(conversation)
                } else
                    recyclerPositionCallback?.onItemClick(position)
            }
            // The close listener is attached only for real images when a callback is set; otherwise
            // it is cleared, so a recycled holder does not keep an earlier image's listener. In this
            // adapter the button's visibility comes from showBtn alone, not from this check.
            if (recyclerCloseCallback != null && conversation != plus) {
                itemView.close.setOnClickListener {
                    recyclerCloseCallback.onItemClick(position)
                }
            } else {
                itemView.close.setOnClickListener(null)
            }
        }

        // Item value that marks the "add image" entry
        private var plus = "plus";

    }
}
