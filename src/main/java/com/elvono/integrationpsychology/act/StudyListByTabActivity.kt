/*
 * Shows one tab's study items as a paged list with pull-to-refresh and load-more. The page number
 * and the request map are shared state. Refresh and load-more change page and pageNum, then send
 * the map to the view model. The result observer either replaces or extends data, depending on
 * page, before redrawing.
 */
package com.elvono.integrationpsychology.act

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.ym.com.network.model.ListByIdModel
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.adapter.StudyListRecycler
import com.elvono.integrationpsychology.callback.RecyclerCallback
import com.elvono.integrationpsychology.interceptor.LoginNavigationCallbackImpl
import com.elvono.integrationpsychology.viewmodel.StudyViewModel
import kotlinx.android.synthetic.main.activity_study_list_by_tab.*

@Route(path = "/base/path/StudyInfoByTabList")
class StudyListByTabActivity : BaseActivity() {
    @JvmField
    var parentId: String = ""

    @JvmField
    var tabId: String = ""

    @JvmField
    var title: String = ""

    private val data = arrayListOf<ListByIdModel>()
    private lateinit var adapter: StudyListRecycler
    private val model: StudyViewModel by lazy { ViewModelProvider(this).get(StudyViewModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_study_list_by_tab)

        collection_btn.visibility=View.GONE

        model.getListByTabResult.observe(this, Observer {
            // Page 1 means a first load or a refresh, so old items are replaced; any later page is
            // appended, and a null result adds nothing.
            if (page == 1)
                data.clear()
            // Both indicators are stopped because the observer cannot tell which gesture started
            // the request.
            refresh.finishRefresh()
            refresh.finishLoadMore()
            it?.let { it1 -> data.addAll(it1) }
            adapter.notifyDataSetChanged()
        })

        title_str.text = title

        break_btn.setOnClickListener { finish() }

        // parentId and tabId stay in the map, so later requests change only pageNum.
        map["parentId"] = parentId
        map["tabId"] = tabId
        map["pageNum"] = page.toString()
        model.getListByTab(map)
        adapter = StudyListRecycler(this, data)
        adapter.setRecyclerCallback(object : RecyclerCallback<ListByIdModel> {
            override fun onItemClick(item: ListByIdModel) {
                ARouter.getInstance().build("/base/path/StudyInfo2").withString("id", item.id.toString()).withString("title",item.title)
                    .navigation(this@StudyListByTabActivity, LoginNavigationCallbackImpl())
            }
        })
        list_recycler.adapter = adapter
        list_recycler.layoutManager = LinearLayoutManager(this)
        refresh.setEnableLoadMoreWhenContentNotFull(false)
        refresh.setOnRefreshListener {
            page = 1
            map["pageNum"] = page.toString()
            model.getListByTab(map)
        }
        refresh.setOnLoadMoreListener {
            // page grows before the request. For example, going from 1 to 2 sends pageNum "2", and
            // the observer appends that page because page is no longer 1.
            page++
            map["pageNum"] = page.toString()
            model.getListByTab(map)
        }
    }

    private val map = hashMapOf<String, String>()
    private var page = 1
}
