package com.elvono.integrationpsychology.act

import android.os.Bundle

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import app.ym.com.network.model.SymptomResultListModel

import com.alibaba.android.arouter.launcher.ARouter
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.adapter.AssessmentResultRecycler
import com.elvono.integrationpsychology.callback.RecyclerCallback
import com.elvono.integrationpsychology.interceptor.LoginNavigationCallbackImpl
import com.elvono.integrationpsychology.viewmodel.AssessmentViewModel
import kotlinx.android.synthetic.main.activity_assessment_result.*

class AssessmentResultActivity : BaseActivity() {
    private lateinit var adapter: AssessmentResultRecycler
    private val data = arrayListOf<SymptomResultListModel>()
    private val model by lazy { ViewModelProvider(this).get(AssessmentViewModel::class.java) }
    private var page = 1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_assessment_result)
        // LiveData delivers only once the activity is started, which is after adapter is assigned
        // below. Page 1 replaces the list and later pages append. A null result stops the spinners
        // and takes back the page that load-more asked for.
        model.getResultListResult.observe(this, Observer {data ->
            refresh.finishRefresh()
            refresh.finishLoadMore()
            if(page==1)
            this.data.clear()
            if(data!=null)
                this.data.addAll(data!!)
            else if(page>1)
                page--
            adapter.notifyDataSetChanged()
        })
        result_recycler.isNestedScrollingEnabled=false
        result_recycler.layoutManager = LinearLayoutManager(this)
        // The adapter holds this same list, so the observer changes it in place and only notifies.
        adapter = AssessmentResultRecycler(this, data)
        adapter.setRecyclerCallback(object : RecyclerCallback<SymptomResultListModel> {
            override fun onItemClick(item: SymptomResultListModel) {
                ARouter.getInstance().build("/base/path/WebView")
                    .withString("id", item.id)
                    .withString("title", item.typeName)
                    .withTransition(R.anim.anim_enter, R.anim.anim_exit)
                    .navigation(this@AssessmentResultActivity, LoginNavigationCallbackImpl())
            }
        })
        result_recycler.adapter = adapter
        model.getResultList(page.toString())
        // Load-more stays off until the list fills the screen.
        refresh.setEnableLoadMoreWhenContentNotFull(false)
        refresh.setOnLoadMoreListener {
            // page goes up before the request; a null answer rolls it back, so the next load-more
            // asks for the same page again.
            page++
            model.getResultList(page.toString())
        }
        refresh.setOnRefreshListener {
            page=1
            model.getResultList(page.toString())
        }
        break_btn.setOnClickListener { finish() }
    }
}
