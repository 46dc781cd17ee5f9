/*
 * A pager adapter over a fixed list of fragments; TabAdapter extends it with titles.
 */
package com.elvono.integrationpsychology.adapter

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.elvono.integrationpsychology.fragment.BaseFragment

/**
 * One page per fragment of list, in list order.
 */
open class HomeViewPager(fm: FragmentManager, private val list: ArrayList<BaseFragment>) :
    FragmentPagerAdapter(fm) {
    /**
     * Hands out the list's instance. FragmentPagerAdapter asks only when the manager lacks that
     * page's fragment.
     */
    override fun getItem(position: Int) = list[position]

    /**
     * After changing list, call notifyDataSetChanged.
     */
    override fun getCount() = list.size
}
