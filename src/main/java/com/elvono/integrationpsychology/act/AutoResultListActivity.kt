/*
 * Lists the user's assessment results page by page, with pull-to-refresh and load-more. One data
 * list is given to AssessmentResultRecycler. Each getAutoResultList reply either replaces its
 * contents (page 1) or appends to it, and then the adapter redraws. Tapping an item routes to
 * "/base/path/AutoResult" with the item's id and typeName, using LoginNavigationCallbackImpl as
 * the callback.
 */
package com.elvono.integrationpsychology.act

import android.os.Bundle
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ym.com.network.model.SymptomResultListModel
import com.alibaba.android.arouter.launcher.ARouter
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.adapter.AssessmentResultRecycler
import com.elvono.integrationpsychology.callback.RecyclerCallback
import com.elvono.integrationpsychology.interceptor.LoginNavigationCallbackImpl
import com.elvono.integrationpsychology.viewmodel.AssessmentViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout

//我的测评
class AutoResultListActivity : BaseActivity() {
    private val model: AssessmentViewModel by lazy {
        ViewModelProvider(this)[AssessmentViewModel::class.java]
    }
    /**
     * The adapter holds this same list, so it must be changed in place and never reassigned.
     */
    private val data = ArrayList<SymptomResultListModel>()
    private lateinit var adapter: AssessmentResultRecycler
    /**
     * Pages start at 1. Refresh resets page to 1 and load-more adds 1. The observer reads page to
     * decide whether to clear or append.
     */
    private var page = 1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_assessment_result)
        model.getAutoResultListResult.observe(this, Observer {
            // One observer answers both refresh and load-more, so both indicators are stopped
            // here.
            findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
            // For example, after pages 1 and 2 have loaded, a pull-to-refresh sets page to 1 and
            // the reply replaces everything. A later load-more asks for page 2 and appends.
            if (page == 1) {
                data.clear()
            }
            // A null reply adds nothing, but the spinners still stop and the list still redraws.
            it?.let { it1 -> data.addAll(it1) }
            adapter.notifyDataSetChanged()
        })
        findViewById<RecyclerView>(R.id.result_recycler).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.result_recycler).layoutManager = LinearLayoutManager(this)
        // The observer only fires once the activity is started, which is after onCreate, so the
        // lateinit adapter is already set by then.
        adapter = AssessmentResultRecycler(this, data)
        adapter.setRecyclerCallback(object : RecyclerCallback<SymptomResultListModel> {
            override fun onItemClick(item: SymptomResultListModel) {
                ARouter.getInstance().build("/base/path/AutoResult")
                    .withString("id", item.id)
                    .withString("title", item.typeName)
                    .withTransition(R.anim.anim_enter, R.anim.anim_exit)
                    .navigation(this@AutoResultListActivity,LoginNavigationCallbackImpl())
            }
        })
        findViewById<RecyclerView>(R.id.result_recycler).adapter = adapter
        model.getAutoResultList(page.toString())
        // Load-more stays off while the list is shorter than the screen.
        findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMoreWhenContentNotFull(false)
        findViewById<SmartRefreshLayout>(R.id.refresh).setOnLoadMoreListener {
            page += 1
            model.getAutoResultList(page.toString())
        }
        findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshListener {
            page = 1
            model.getAutoResultList(page.toString())
        }
        findViewById<ImageView>(R.id.break_btn).setOnClickListener { finish() }
    }
}
