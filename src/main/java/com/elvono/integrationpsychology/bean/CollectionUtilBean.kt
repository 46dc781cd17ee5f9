/*
 * Collection entry with id, title and time, starting unselected.
 */
package com.elvono.integrationpsychology.bean

class CollectionUtilBean(val id:String,val title:String,val time:String) :ItemSelectBean(false) {
}
