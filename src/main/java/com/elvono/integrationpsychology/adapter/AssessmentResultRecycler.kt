/*
 * Lists symptom result records in a RecyclerView, with one row for each item of the given list.
 * Each row shows the type name, the result text and, when present, a time, and it forwards a tap
 * on the row to the RecyclerCallback set through setRecyclerCallback. The adapter keeps the list
 * reference it was given, so the caller owns changes to it and must notify the adapter.
 */
package com.elvono.integrationpsychology.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.ym.com.network.model.SymptomResultListModel
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.callback.RecyclerCallback

class AssessmentResultRecycler(
    private val context: Context,
    private val data: List<SymptomResultListModel>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Null until setRecyclerCallback runs; rows bound while it is null ignore taps until they are
     * bound again, because each row captures the value at bind time.
     */
    private var recyclerCallback: RecyclerCallback<SymptomResultListModel>? = null
    var p = 0
    fun setRecyclerCallback(callback: RecyclerCallback<SymptomResultListModel>) {
        recyclerCallback = callback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(
                R.layout.item_assessment_result,
                parent, false
            )
        return ItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Both branches give data.size, so an empty list yields 0 rows.
        return if (data.isNotEmpty()) data.size else 0
    }

    /**
     * The cast always holds, since onCreateViewHolder builds only ItemViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ItemViewHolder).setData(context, data[position], recyclerCallback)
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setData(
            context: Context,
            conversation: SymptomResultListModel,
            recyclerCallback: RecyclerCallback<SymptomResultListModel>?
        ) {
            // Visibility is set in both branches because rows are reused, and a row that hid its
            // time for one item would otherwise stay hidden for the next. A null or empty time
            // hides the field.
            if (!conversation.time.isNullOrEmpty()) {
                itemView.findViewById<TextView>(R.id.result_time).text =
                    conversation.time
                itemView.findViewById<TextView>(R.id.result_content).text =
                    conversation.result
                itemView.findViewById<TextView>(R.id.result_time).visibility = View.VISIBLE
            } else {
                itemView.findViewById<TextView>(R.id.result_time).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.result_content).text =
                    conversation.result
            }
            itemView.findViewById<TextView>(R.id.result_title).text =
                conversation.typeName
            // Replaced on every bind so that a reused row reports the item it now shows.
            itemView.findViewById<ConstraintLayout>(R.id.item_lay).setOnClickListener {
                recyclerCallback?.onItemClick(conversation)
            }
        }

    }
}
