/*
 * Hosts a two-tab pager of tool pages, A1Fragment and A2Fragment, with titles taken from a
 * parallel string list. It also provides a close button and a shortcut to the assessment result
 * route. onViewCreated calls init, which fills list and strings in matching order and hands them
 * to TabAdapter on the child fragment manager. It then binds the SmartTabLayout to the pager.
 */
package com.elvono.integrationpsychology.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.adapter.TabAdapter
import com.elvono.integrationpsychology.interceptor.LoginNavigationCallbackImpl
import com.elvono.integrationpsychology.viewmodel.UtilViewModel

class UtilsFragment : BaseFragment() {

    private lateinit var tabAdapter: TabAdapter

    private val model: UtilViewModel by lazy {
        ViewModelProvider(this)[UtilViewModel::class.java]
    }

    /**
     * Page i of list is shown under title i of strings, so both must be added in the same order.
     */
    val list: ArrayList<BaseFragment> = ArrayList()
    val strings: ArrayList<String> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_utils, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.break_btn).setOnClickListener(object:
            View.OnClickListener {
            override fun onClick(p0: View?) {
                activity?.finish()
                activity?.overridePendingTransition(0, 0)
            }
        })
        // Runs only after the view exists, because init looks up its views through requireView.
        init()

        requireView().findViewById<ImageView>(R.id.util_title_top_btn).setOnClickListener(object: View.OnClickListener {
            override fun onClick(p0: View?) {
                // Opens the result screen with custom enter and exit animations and the same login
                // callback used for the other routes.
                ARouter.getInstance()
                    .build("/base/path/AssessmentResult")
                    .withTransition(R.anim.anim_enter, R.anim.anim_exit)
                    .navigation(activity, LoginNavigationCallbackImpl())
            }
        })
    }

    private fun init() {
        list.add(A1Fragment())
        list.add(A2Fragment())
        strings.add("通用型工具")
        strings.add("针对性管理")
        // childFragmentManager ties the tab pages to this fragment's lifecycle rather than the
        // activity's.
        tabAdapter = TabAdapter(childFragmentManager, list, strings)
        requireView().findViewById<ViewPager>(R.id.view_pager).adapter = tabAdapter
        // A limit of 3 exceeds the single neighbour two pages can have, so both pages stay created
        // while switching tabs.
        requireView().findViewById<ViewPager>(R.id.view_pager).offscreenPageLimit = 3
        // Called after the adapter is set because the tab strip builds its tabs from the pager's
        // adapter titles.
        requireView().findViewById<SmartTabLayout>(R.id.tab_lay).setViewPager(requireView().findViewById<ViewPager>(R.id.view_pager))
    }

}
