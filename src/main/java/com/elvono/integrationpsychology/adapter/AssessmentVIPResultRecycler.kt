/*
 * Lists symptom management entries, with one row for each list item, showing each entry's title
 * and details. Binding passes the item and the current callback to the row holder. The holder sets
 * the two texts and a click listener on the row layout that hands the item to
 * RecyclerCallback.onItemClick.
 */
package com.elvono.integrationpsychology.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ym.com.network.model.SymptomManagementListModel
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.callback.RecyclerCallback

class AssessmentVIPResultRecycler(
    private val context: Context,
    private val data: List<SymptomManagementListModel>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Rows capture this value when they are bound, so a callback set after binding only reaches
     * rows bound later; while it is null, taps do nothing.
     */
    private var recyclerCallback: RecyclerCallback<SymptomManagementListModel>? = null
    var p = 0
    fun setRecyclerCallback(callback: RecyclerCallback<SymptomManagementListModel>) {
        recyclerCallback = callback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(
                R.layout.item_assessment_vip_result,
                parent, false
            )
        return ItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        return if (data.isNotEmpty()) data.size else 0
    }

    /**
     * The cast always holds because onCreateViewHolder builds only ItemViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ItemViewHolder).setData(context, data[position], recyclerCallback)
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setData(
            context: Context,
            conversation: SymptomManagementListModel,
            recyclerCallback: RecyclerCallback<SymptomManagementListModel>?
        ) {
            itemView.findViewById<TextView>(R.id.title).text =
                conversation.title
            itemView.findViewById<TextView>(R.id.content).text =
                conversation.details
            // The listener is replaced on every bind, so a reused row reports the item it now
            // shows rather than its earlier one.
            itemView.findViewById<RelativeLayout>(R.id.item_lay).setOnClickListener {
                recyclerCallback?.onItemClick(conversation)
            }
        }

    }
}
