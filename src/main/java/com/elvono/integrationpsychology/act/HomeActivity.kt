package com.elvono.integrationpsychology.act

import android.os.Bundle
import com.jpeng.jptabbar.OnTabSelectListener
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.adapter.HomeViewPager
import com.elvono.integrationpsychology.fragment.AssessmentFragment
import com.elvono.integrationpsychology.fragment.BaseFragment
import com.elvono.integrationpsychology.fragment.MessageFragment
import com.elvono.integrationpsychology.fragment.StudyFragment
import com.elvono.integrationpsychology.fragment.UtilsFragment
import kotlinx.android.synthetic.main.activity_home.*
import java.util.ArrayList

/**
 * Shows four fragments in a ViewPager driven by a tab bar. Fragments are added to list in the same
 * order as the titles and icons, so tab index i is pager page i. onTabSelect moves the pager, and
 * onInterruptSelect returns false so no selection is blocked. page chooses the first tab once, in
 * onCreate.
 */
class HomeActivity : BaseActivity(), OnTabSelectListener {
    /**
     * Exposed as a plain JVM field; it is read only in onCreate, so later changes do not move the
     * tab bar.
     */
    @JvmField
    var page = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        // Order must match the titles and icons below.
        list.add(StudyFragment())
        list.add(UtilsFragment())
        list.add(AssessmentFragment())
        list.add(MessageFragment())
        adapter = HomeViewPager(supportFragmentManager, list)
        view_pager.adapter = adapter
        // With four pages and a limit of 4, every page is within range of any other, so the pager
        // keeps all fragments once created.
        view_pager.offscreenPageLimit = 4
        tabbar.setTitles(R.string.study, R.string.utils, R.string.assessment, R.string.message)
            .setNormalIcons(
                R.mipmap.navigation_study_nrmal,
                R.mipmap.navigation_utils_normal,
                R.mipmap.navigation_assessment_normal,
                R.mipmap.navigation_message_normal
            )
            .setSelectedIcons(
                R.mipmap.navigation_study_selected,
                R.mipmap.navigation_utils_selected,
                R.mipmap.navigation_assessment_selected,
                R.mipmap.navigation_message_selected
            )
            .generate()
        tabbar.setTabListener(
            this)
        // If setSelectTab throws for the requested page, the first tab is selected instead.
        try {
            tabbar.setSelectTab(page)
        } catch (e: Exception) {
            tabbar.setSelectTab(0)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Called after super so the closing activity runs with no exit animation.
        overridePendingTransition(0, 0)

    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Initialised when the instance is built, so it is empty when onCreate fills it.
     */
    val list = ArrayList<BaseFragment>()

    override fun onInterruptSelect(index: Int): Boolean {
        return false
    }

    override fun onTabSelect(index: Int) {
        view_pager.setCurrentItem(index)
    }


    override fun onResume() {
        super.onResume()
    }

    /**
     * Assigned in onCreate; reading it earlier throws.
     */
    private lateinit var adapter: HomeViewPager


}
