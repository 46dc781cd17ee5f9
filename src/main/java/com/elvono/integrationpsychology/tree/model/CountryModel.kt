/*
 * A source row that MyAdapter turns into a tree Node.
 */
package com.elvono.integrationpsychology.tree.model

/**
 * One entry of the learning tree; parentId 0 marks a top-level entry.
 */
class CountryModel(val id: Int, val parentId: Int, val name: String) {
    var isThree = false
}
