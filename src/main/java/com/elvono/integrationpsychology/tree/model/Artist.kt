/*
 * A child entry of a Genre group: a name and an Int id.
 */
package com.elvono.integrationpsychology.tree.model

class Artist(val name: String, val id: Int)
