/*
 * Shows QuestionTypeModel entries as selectable labels, styled by each entry's select flag, and
 * reports the tapped row's position rather than its model through a RecyclerCallback<Int>. The
 * adapter never changes select itself. For the highlight to move, the callback's owner has to
 * update the flags and notify the adapter so the rows bind again.
 */
package com.elvono.integrationpsychology.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ym.com.network.model.QuestionTypeModel
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.callback.RecyclerCallback

class TypeResultRecycler(private val context: Context, private val data: List<QuestionTypeModel>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var p = 0
    /**
     * Receives only the row index, so the model has to be looked up from the list by that index.
     */
    private var recyclerCallback: RecyclerCallback<Int>? = null
    fun setRecyclerCallback(callback: RecyclerCallback<Int>) {
        this.recyclerCallback = callback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_assessment_type, parent, false)
        return ItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        return if (data.isNotEmpty()) data.size else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ItemViewHolder).setData(context, data[position], position, recyclerCallback)
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setData(
            context: Context,
            conversation: QuestionTypeModel,
            position: Int,
            recyclerCallback: RecyclerCallback<Int>?
        ) {
            // Both branches set the background and the text color, so a recycled view doesn't keep
            // the style of the row it showed before.
            if (conversation.select) {
                itemView.findViewById<TextView>(R.id.type_text)
                    .setBackgroundResource(R.drawable.button_single_bg)
                itemView.findViewById<TextView>(R.id.type_text)
                    .setTextColor(context.resources.getColor(R.color.color_bg_w))

            } else {
                itemView.findViewById<TextView>(R.id.type_text)
                    .setBackgroundResource(R.drawable.input_bg)
                itemView.findViewById<TextView>(R.id.type_text)
                    .setTextColor(context.resources.getColor(R.color.main_text_color_1d))

            }
            itemView.findViewById<TextView>(R.id.type_text).text = conversation.symptoms
            itemView.findViewById<TextView>(R.id.type_text)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Reports the position captured when this row was bound, for example 2 for
                        // the third entry.
                        recyclerCallback?.onItemClick(position)
                    }

                })
        }
    }


}
