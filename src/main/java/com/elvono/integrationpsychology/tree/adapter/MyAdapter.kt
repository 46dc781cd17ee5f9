/*
 * The concrete tree adapter. It turns each CountryModel into a Node keyed by id and parentId, and
 * leaves linking, expansion and clicks to TreeRecyclerViewAdapter. It supplies only the row view
 * and its binding.
 */
package com.elvono.integrationpsychology.tree.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.tree.model.CountryModel
import com.elvono.integrationpsychology.tree.tree.Node
import com.elvono.integrationpsychology.utils.DUtil

/**
 * The learning tree: one item_tree_node row per node, indented by its level.
 */
class MyAdapter<T : CountryModel>(
    recyclerView: RecyclerView,
    context: Context?,
    datas: List<T>,
    defaultExpandLevel: Int
) : TreeRecyclerViewAdapter(datas.map { Node<Any>(it.id, it.parentId, it.name) }, defaultExpandLevel) {

    // An anonymous holder, because views are looked up by id at bind time.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_tree_node, parent, false)
        ) {}

    override fun onBindViewHolder(node: Node<Any>, holder: RecyclerView.ViewHolder) {
        val name = holder.itemView.findViewById<TextView>(R.id.tree_node_name)
        name.text = node.name
        // The indent is 16 dp plus 20 dp per level, so a level-2 node gets 56 dp, which DUtil
        // turns into pixels.
        name.setPadding(DUtil.dp2px(name.context, 16F + 20F * node.level), name.paddingTop, name.paddingRight, name.paddingBottom)
    }
}
