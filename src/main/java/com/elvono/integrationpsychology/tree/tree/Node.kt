/*
 * Row state that TreeRecyclerViewAdapter fills: level and children in its init, and isExpand on
 * taps.
 */
package com.elvono.integrationpsychology.tree.tree

/**
 * A row of the tree. pId is the id of its parent; level is its depth, 0 for a root.
 */
class Node<T>(val id: T, val pId: T, val name: String) {
    var level = 0
    var isExpand = false
    val children = ArrayList<Node<T>>()
}
