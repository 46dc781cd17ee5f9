/*
 * Hosts the two assessment pages in a ViewPager with SmartTabLayout tabs: AutoFragment first, then
 * AAFragment. init fills the page list and the title list in matching order and builds a
 * TabAdapter on childFragmentManager. That adapter feeds both the pager and the tab strip. The
 * back button closes the activity with no exit animation.
 */
package com.elvono.integrationpsychology.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.adapter.TabAdapter

class AssessmentFragment : BaseFragment() {

    /**
     * list and strings are index-aligned. Index 0 pairs AutoFragment with the first title, and
     * index 1 pairs AAFragment with the second.
     */
    val list = ArrayList<BaseFragment>()
    val strings = ArrayList<String>()
    private lateinit var tabAdapter: TabAdapter
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_assessment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.break_btn).setOnClickListener {
            activity?.finish()
            // overridePendingTransition(0, 0) right after finish suppresses the exit animation.
            activity?.overridePendingTransition(0, 0)
        }
        init()
    }

    private fun init() {
        val autoFragment = AutoFragment()
        val aaFragment = AAFragment()

        list.add(autoFragment)
        list.add(aaFragment)
        strings.add("自助筛查");
        strings.add("专业评估");

        tabAdapter = TabAdapter(childFragmentManager, list, strings)
        requireView().findViewById<ViewPager>(R.id.view_pager).setAdapter(tabAdapter)
        // The limit of 3 exceeds the 2 pages, so both pages stay alive once created, whichever tab
        // is shown.
        requireView().findViewById<ViewPager>(R.id.view_pager).setOffscreenPageLimit(3)
        // The binding happens after setAdapter, so the tab strip builds its tabs from the adapter
        // already in place.
        requireView().findViewById<SmartTabLayout>(R.id.tab_lay)
            .setViewPager(requireView().findViewById<ViewPager>(R.id.view_pager))
    }
}
