/*
 * Base for list items carrying a mutable selection flag.
 */
package com.elvono.integrationpsychology.bean

open class ItemSelectBean(var select:Boolean) {
}
