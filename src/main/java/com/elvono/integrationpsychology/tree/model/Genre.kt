package com.elvono.integrationpsychology.tree.model

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup

/**
 * A group row titled title that expands to its Artists.
 */
class Genre(title: String, items: List<Artist>, id: Int) : ExpandableGroup<Artist>(title, items)
