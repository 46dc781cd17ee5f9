/*
 * Adds tab titles to HomeViewPager's pages.
 */
package com.elvono.integrationpsychology.adapter

import androidx.fragment.app.FragmentManager
import com.elvono.integrationpsychology.fragment.BaseFragment

/**
 * Pages of list with the titles of strings, matched by index.
 */
class TabAdapter(
    fm: FragmentManager,
    list: ArrayList<BaseFragment>,
    private val strings: ArrayList<String>
) : HomeViewPager(fm, list) {
    /**
     * strings needs at least as many entries as list, or later pages throw
     * IndexOutOfBoundsException.
     */
    override fun getPageTitle(position: Int) = strings[position]
}
