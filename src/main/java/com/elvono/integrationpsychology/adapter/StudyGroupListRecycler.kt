/*
 * Builds a list of study groups with one row per map entry, each showing a title and a nested
 * StudyListRecycler with up to three of that group's items. The keys list picks the map entry for
 * each position, while the row count comes from the map size. Tapping a nested item navigates
 * through ARouter to the StudyInfo2 route, while tapping load_more reports the group's first item
 * to the outer RecyclerCallback.
 */
package com.elvono.integrationpsychology.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ym.com.network.model.ListByIdModel
import com.alibaba.android.arouter.launcher.ARouter
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.callback.RecyclerCallback
import com.elvono.integrationpsychology.interceptor.LoginNavigationCallbackImpl

class StudyGroupListRecycler(
    private val context: Context,
    private val data: HashMap<String, ArrayList<ListByIdModel>>,
    private val keys: List<String>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var p = 0
    private var recyclerCallback: RecyclerCallback<ListByIdModel>? = null
    fun setRecyclerCallback(callback: RecyclerCallback<ListByIdModel>) {
        this.recyclerCallback = callback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_study_group_list, parent, false)
        return ItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Counts map entries, not keys, so keys must hold at least as many entries as the map for
        // keys[position] to stay in range.
        return if (data.isNotEmpty()) data.size else 0
    }

    /**
     * A key with no map entry yields null, which setData shows as a blank title and an empty
     * nested list.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ItemViewHolder).setData(context, data[keys[position]], recyclerCallback)
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setData(
            context: Context,
            conversation: ArrayList<ListByIdModel>?,
            recyclerCallback: RecyclerCallback<ListByIdModel>?
        ) {
            // The group title is read from the first item's tabName; a null or empty group gets an
            // empty title.
            itemView.findViewById<TextView>(R.id.title).text =
                if (conversation != null && conversation.isNotEmpty()) conversation[0].tabName
                else ""
            // At most three items are listed; the rest are reached through load_more
            val list = ArrayList<ListByIdModel>()
            conversation?.let {
                if (it.size > 3) {
                    list.addAll(it.subList(0, 3))
                    itemView.findViewById<TextView>(R.id.load_more).visibility =
                        View.VISIBLE
                    // Sends list[0], the group's first item, so the listener learns which group
                    // was tapped; for a group of five items, items 0 to 2 are listed and item 0 is
                    // reported.
                    itemView.findViewById<TextView>(R.id.load_more).setOnClickListener {
                        recyclerCallback?.onItemClick(list[0])
                    }
                } else {
                    list.addAll(it)
                    itemView.findViewById<TextView>(R.id.load_more).visibility =
                        View.GONE
                }
            }
            // A new nested adapter and layout manager are made on every bind, so a recycled row
            // shows only the group it was last bound to.
            val recycler = StudyListRecycler(context, list)
            recycler.setRecyclerCallback(object : RecyclerCallback<ListByIdModel> {
                override fun onItemClick(item: ListByIdModel) {
                    ARouter.getInstance().build("/base/path/StudyInfo2")
                        .withString("id", item.id.toString())
                        .withString("title", item.title)
                        .navigation(context, LoginNavigationCallbackImpl())
                }

            })
            itemView.findViewById<RecyclerView>(R.id.item_study_group_recycler).layoutManager =
                LinearLayoutManager(
                    context
                )
            itemView.findViewById<RecyclerView>(R.id.item_study_group_recycler).adapter =
                recycler
            // With nested scrolling off, scroll gestures on the inner list are left to the outer
            // list.
            itemView.findViewById<RecyclerView>(R.id.item_study_group_recycler).isNestedScrollingEnabled =
                false


        }
    }


}
