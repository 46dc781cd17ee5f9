/*
 * Flattens a tree into rows. init links parents and levels once. nodes holds the visible rows,
 * which refresh rebuilds from the roots through expanded children. Each tap flips isExpand,
 * rebuilds the rows, then notifies the listener.
 */
package com.elvono.integrationpsychology.tree.adapter

import androidx.recyclerview.widget.RecyclerView
import com.elvono.integrationpsychology.tree.tree.Node

/**
 * Shows a tree as a list: a row's children follow it while it is expanded. Nodes come parents
 * first; each hangs under the nearest earlier node whose id is its pId. Nodes above
 * defaultExpandLevel start expanded. A tap expands or collapses the row and reports its node.
 */
abstract class TreeRecyclerViewAdapter(private val allNodes: List<Node<Any>>, defaultExpandLevel: Int) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnTreeNodeClickListener {
        fun onClick(node: Node<Any>, position: Int)
    }

    private var listener: OnTreeNodeClickListener? = null
    /**
     * The rows currently shown, a subset of allNodes in display order.
     */
    private val nodes = ArrayList<Node<Any>>()

    init {
        // Example: A(1, pId 0), B(2, pId 1), C(3, pId 2) gives levels 0, 1 and 2. With
        // defaultExpandLevel 1 only A starts expanded, so the rows are A and B.
        allNodes.forEachIndexed { i, node ->
            allNodes.subList(0, i).lastOrNull { it.id == node.pId }?.let {
                it.children.add(node)
                node.level = it.level + 1
            }
            // Runs after level is set above, so the parent's depth counts.
            node.isExpand = node.level < defaultExpandLevel
        }
        refresh()
    }

    fun setOnTreeNodeClickListener(listener: OnTreeNodeClickListener) {
        this.listener = listener
    }

    private fun refresh() {
        nodes.clear()
        fun add(list: List<Node<Any>>) {
            list.forEach {
                nodes.add(it)
                if (it.isExpand) add(it.children)
            }
        }
        // Roots appear in allNodes order, and children in the order they were linked.
        add(allNodes.filter { it.level == 0 })
        // Rebinds every row, because a toggle can shift all rows below it.
        notifyDataSetChanged()
    }

    override fun getItemCount() = nodes.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val node = nodes[position]
        // The click handler is reset on each bind and captures this bind's node.
        holder.itemView.setOnClickListener {
            node.isExpand = !node.isExpand
            refresh()
            // The tapped row keeps its index, because toggling adds or removes only rows after it.
            listener?.onClick(node, position)
        }
        onBindViewHolder(node, holder)
    }

    abstract fun onBindViewHolder(node: Node<Any>, holder: RecyclerView.ViewHolder)
}
