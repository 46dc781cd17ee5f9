/*
 * Full-screen dialog over a BaseActivity that pages between two fragments in a ViewPager2 with
 * matching tabs. onCreate inflates the layout, stretches the window to its parent, then builds the
 * pager adapter and the tab mediator from one shared title list, so page count and tab labels stay
 * in step.
 */
package com.elvono.integrationpsychology.widget

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.act.BaseActivity
import com.elvono.integrationpsychology.fragment.PayingUserFragment
import com.elvono.integrationpsychology.fragment.VIPUserFragment

class CommonDialog(private val context: BaseActivity): Dialog(context,R.style.share_activity_styles) {

    init {
        setOwnerActivity(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        val view = LayoutInflater.from(context).inflate(R.layout.publish_layout, null)

        setContentView(view)

        setCanceledOnTouchOutside(true)

        window?.setBackgroundDrawable(ColorDrawable(context.resources.getColor(R.color.dialog_bg)))

        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        val tabStrList = ArrayList<String>()

        tabStrList.add("首页")
        tabStrList.add("任务列表")

        val viewPager:ViewPager2 = view.findViewById(R.id.view_page)

        // With a limit of 2 and only two pages, both fragments are kept alive once created.
        viewPager.offscreenPageLimit = 2

        // The adapter is hosted by the activity, so its fragments live in the activity's fragment
        // manager, not in the dialog.
        viewPager.adapter = object : FragmentStateAdapter(context) {
            override fun getItemCount(): Int {
                return tabStrList.size
            }
            override fun createFragment(position: Int): Fragment {
                // itemCount is 2, so positions are only 0 or 1 and the else branch is never
                // reached.
                return when (position) {
                    0 -> PayingUserFragment()
                    1 -> VIPUserFragment()
                    else -> VIPUserFragment()
                }
            }
        }

        // attach() needs the adapter already set; it makes one tab per item and keeps tabs and
        // pages in sync.
        TabLayoutMediator(
            view.findViewById(R.id.tabLayout), viewPager,
            object : TabLayoutMediator.TabConfigurationStrategy {
                override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
                    tab.text = tabStrList[position]
                }
            }
        ).attach()
    }

    override fun show() {
        super.show()
    }
}
