/*
 * Shows the study groups for one id as a grouped list. The id and title arrive as intent extras,
 * and the id is sent to the view model. Each result list is bucketed by tab name into dataMap,
 * while the reordered tab names fill data. The adapter reads both collections. Tapping an entry
 * opens the tab list route with that entry's parent id, tab id and tab name.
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
import com.elvono.integrationpsychology.adapter.StudyGroupListRecycler
import com.elvono.integrationpsychology.callback.RecyclerCallback
import com.elvono.integrationpsychology.interceptor.LoginNavigationCallbackImpl
import com.elvono.integrationpsychology.viewmodel.StudyViewModel
import kotlinx.android.synthetic.main.activity_study_list.*
import java.util.Collections

@Route(path= "/base/path/StudyList")
class StudyListActivity : BaseActivity() {
    /**
     * Public field so the router injector can assign it directly. It is filled from the "id"
     * extra.
     */
    @JvmField
    var id:String =""

    @JvmField
    var title =""

    private lateinit var adapter:StudyGroupListRecycler
    private val model: StudyViewModel by lazy { ViewModelProvider(this).get(StudyViewModel::class.java) }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_study_list)

        collection_btn.visibility=View.GONE

        // Items are appended to existing buckets and dataMap is never cleared, so a repeated
        // result adds its items again. data is rebuilt from the keys on every result, in the map's
        // unordered key order.
        model.getListByIdResult.observe(this, Observer {
            it.forEach {
                if(dataMap[it.tabName]==null){
                    val itemList = arrayListOf<ListByIdModel>()
                    itemList.add(it)
                    dataMap[it.tabName]= itemList
                }else{
                    dataMap[it.tabName]?.add(it)
                }
            }
            data.clear()
            data.addAll(dataMap.keys)
            // Move groups with known leading characters to fixed positions at the front
            data.forEachIndexed { index, s ->
                if (s.startsWith("药")) Collections.swap(data,index,0)
                // Each swap pulls a matching name into its slot, capped at the last index on short
                // lists. For example, in [a, b, 心c] index 2 swaps with 1, giving [a, 心c, b].
                if (s.startsWith("心")) Collections.swap(data,index,if(data.size>1)1 else data.lastIndex)
                if (s.startsWith("生")) Collections.swap(data,index,if(data.size>2)2 else data.lastIndex)
                if (s.startsWith("人")) Collections.swap(data,index,if(data.size>3)3 else data.lastIndex)
            }

            adapter.notifyDataSetChanged()
        })

        title_str.text = title

        break_btn.setOnClickListener { finish() }
        // The observer above uses adapter, which is set only below. This works because LiveData
        // delivers to a lifecycle observer only once the activity is started, after onCreate
        // returns.
        model.getListById(id)
        adapter = StudyGroupListRecycler(this,dataMap,data)
        adapter.setRecyclerCallback(object :RecyclerCallback<ListByIdModel>{
            override fun onItemClick(item: ListByIdModel) {
                ARouter.getInstance().build("/base/path/StudyInfoByTabList").withString("parentId",item.parentId).withString("tabId",item.tabId).withString("title",item.tabName)
                    .navigation(this@StudyListActivity,LoginNavigationCallbackImpl())
            }
        })
        list_recycler.adapter = adapter
        list_recycler.layoutManager = LinearLayoutManager(this)
    }

    private val data = arrayListOf<String>()
    private val dataMap = hashMapOf<String,ArrayList<ListByIdModel>>()
}
