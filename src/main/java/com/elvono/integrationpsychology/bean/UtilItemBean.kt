/*
 * Holds a drawable resource id, a name and a URL.
 */
package com.elvono.integrationpsychology.bean

class UtilItemBean(val resId:Int,val name:String,val url:String) {
}
