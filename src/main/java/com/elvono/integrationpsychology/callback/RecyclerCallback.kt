/*
 * Generic listener receiving the item a user clicked in a list.
 */
package com.elvono.integrationpsychology.callback

interface RecyclerCallback<T> {
    fun onItemClick(item: T)
}
