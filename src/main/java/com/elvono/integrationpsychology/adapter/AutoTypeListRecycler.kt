/*
 * Shows a list of types as rows that display only each type's name and report taps to an optional
 * RecyclerCallback. onCreateViewHolder inflates the item layout, and onBindViewHolder hands the
 * item at that position to ItemViewHolder.setData, which fills the text and sets the row's click
 * listener.
 */
package com.elvono.integrationpsychology.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.ym.com.network.model.TypeListModel
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.callback.RecyclerCallback

class AutoTypeListRecycler(
    private val context: Context,
    private val data: List<TypeListModel>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Captured by each row at bind time; set it before the list is shown, or rows already bound
     * stay without a handler.
     */
    private var recyclerCallback: RecyclerCallback<TypeListModel>? = null
    var p = 0
    fun setRecyclerCallback(callback: RecyclerCallback<TypeListModel>) {
        recyclerCallback = callback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(
                R.layout.item_auto_tyoet,
                parent, false
            )
        return ItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Yields data.size in both cases, so an empty list shows no rows.
        return if (data.isNotEmpty()) data.size else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ItemViewHolder).setData(context, data[position], recyclerCallback)
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setData(
            context: Context,
            conversation: TypeListModel,
            recyclerCallback: RecyclerCallback<TypeListModel>?
        ) {
            itemView.findViewById<TextView>(R.id.result_content).text =
                conversation.typeName
            // Re-set on each bind so that a reused row reports its current item.
            itemView.findViewById<ConstraintLayout>(R.id.item_lay).setOnClickListener {
                recyclerCallback?.onItemClick(conversation)
            }
        }

    }
}
