/*
 * Shows a list of CollModel entries with a title, a creation time and an optional tick box on each
 * row for picking entries. setSelect changes the shared isOpen flag and rebinds every row, so the
 * boxes appear or vanish together. Each bind passes that flag and both callbacks into the holder.
 * Ticking a box writes select back into the model, and getSelected then gives the ticked count to
 * numberCallback. A tap on a row hands its model to recyclerCallback.
 */
package com.elvono.integrationpsychology.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.ym.com.network.model.CollModel
import cn.refactor.library.SmoothCheckBox
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.callback.RecyclerCallback

class CollectionUtilRecycler(private val context: Context, private val data: MutableList<CollModel>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    //是否打开
    private var isOpen = false
    /**
     * Receives the model of a tapped row; while it is null, taps do nothing.
     */
    private var recyclerCallback:RecyclerCallback<CollModel> ?= null
    /**
     * Receives the number of ticked models after each tick change.
     */
    private var numberCallback:RecyclerCallback<Int> ?= null
    fun setRecyclerCallback(callback:RecyclerCallback<CollModel>){
        this.recyclerCallback = callback
    }

    fun setNumberCallback(callback:RecyclerCallback<Int>){
        this.numberCallback = callback
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.item_collecton_util_list, parent, false)
        return ItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        return if (data.isNotEmpty()) data.size else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ItemViewHolder).setData(context, position,isOpen,recyclerCallback,numberCallback)
    }

    /**
     * Inner rather than nested because the tick listener reads the adapter's data and calls
     * getSelected.
     */
    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setData(context: Context, position: Int,isOpen:Boolean,recyclerCallback:RecyclerCallback<CollModel> ?, numberCallback:RecyclerCallback<Int> ?) {
            // GONE rather than INVISIBLE, so the box takes no room while picking is off.
            if (isOpen){
                itemView.findViewById<SmoothCheckBox>(R.id.check_view).visibility = View.VISIBLE
            }else{
                itemView.findViewById<SmoothCheckBox>(R.id.check_view).visibility = View.GONE
            }
            itemView.findViewById<TextView>(R.id.title).text = data[position].title
            itemView.findViewById<TextView>(R.id.time).text = data[position].creatTime
            // The listener is replaced before the tick is set, so a recycled holder's old listener
            // cannot write this item's state into the item it showed before.
            itemView.findViewById<SmoothCheckBox>(R.id.check_view).setOnCheckedChangeListener(object :SmoothCheckBox.OnCheckedChangeListener{
                override fun onCheckedChanged(checkBox: SmoothCheckBox, isChecked: Boolean) {
                    // The tick state is kept in the model, not the view, so a row that is bound
                    // again shows it through the assignment below.
                    data[position].select = isChecked
                    numberCallback?.onItemClick(getSelected().size)
                }
            })
            // Restores the saved tick for this model, because the holder may have shown another
            // item before.
            itemView.findViewById<SmoothCheckBox>(R.id.check_view).isChecked = data[position].select
            itemView.findViewById<ConstraintLayout>(R.id.item_lay).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    recyclerCallback?.onItemClick(data[position])
                }
            })
        }
    }

    /**
     * Builds a fresh list in data order. For three models with the first and third ticked, it
     * returns those two; an empty list means nothing is ticked.
     */
    public fun getSelected():ArrayList<CollModel>{
        var list = ArrayList<CollModel>()
        data.forEach{
            if (it.select){
                list.add(it)
            }
        }
        return list
    }

    /**
     * Hiding the boxes leaves each model's select flag as it was, so getSelected still returns
     * earlier picks.
     */
    fun setSelect(isOpen:Boolean){
        this.isOpen = isOpen
        notifyDataSetChanged()
    }

}
