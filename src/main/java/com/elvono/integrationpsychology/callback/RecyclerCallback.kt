package com.elvono.integrationpsychology.callback

interface RecyclerCallback<T> {
    /**
     * Despite the parameter name, this receives the clicked item, not an index.
     */
    fun onItemClick(position: T)
}
