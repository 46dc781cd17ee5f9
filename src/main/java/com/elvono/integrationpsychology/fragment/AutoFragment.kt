/*
 * Shows the self-screening types in a RecyclerView inside a pull-to-refresh layout with load-more
 * turned off. Both the first display and each pull call getAutoTypeList. Results come back through
 * getAutoListResult, which stops the refresh spinner, replaces the contents of data and notifies
 * the adapter. Tapping a row routes with that row's id as "typeId". A separate button opens the
 * result list.
 */
package com.elvono.integrationpsychology.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ym.com.network.model.TypeListModel
import com.alibaba.android.arouter.launcher.ARouter
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.adapter.AutoTypeListRecycler
import com.elvono.integrationpsychology.callback.RecyclerCallback
import com.elvono.integrationpsychology.interceptor.LoginNavigationCallbackImpl
import com.elvono.integrationpsychology.viewmodel.AssessmentViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import java.util.ArrayList

class AutoFragment : BaseFragment() {
    private val model: AssessmentViewModel by lazy {
        ViewModelProvider(this).get(AssessmentViewModel::class.java)
    }

    /**
     * The adapter holds this same list by reference. It is changed in place, so the adapter sees
     * new contents only after notifyDataSetChanged.
     */
    private val data : ArrayList<TypeListModel> = ArrayList()
    private lateinit var adapter: AutoTypeListRecycler

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_auto, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Load-more is disabled both when content is short and in general, leaving pull-to-refresh
        // as the only gesture.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
            .setEnableLoadMoreWhenContentNotFull(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
            .setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    model.getAutoTypeList()
                }
            })

        // The observer is registered before adapter is assigned. LiveData delivers only once the
        // view lifecycle reaches STARTED, which happens after this method returns, so adapter is
        // already initialized when the callback first runs.
        model.getAutoListResult.observe(viewLifecycleOwner,
            Observer<ArrayList<TypeListModel>> {
                // Stops the spinner after a pull. It is also called after the first load, when no
                // pull has happened.
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                data.clear()
                data.addAll(it)
                adapter.notifyDataSetChanged()
            })
        model.getAutoTypeList()

        // With nested scrolling off, the list does not pass nested scroll events to its scrolling
        // parents.
        requireView().findViewById<RecyclerView>(R.id.study_recycler).isNestedScrollingEnabled =
            false
        requireView().findViewById<RecyclerView>(R.id.study_recycler).setLayoutManager(
            LinearLayoutManager(context)
        )
        adapter = AutoTypeListRecycler(requireContext(), data)
        adapter.setRecyclerCallback(object : RecyclerCallback<TypeListModel> {
            override fun onItemClick(item: TypeListModel) {

                // The tapped item's id travels as the string extra "typeId".
                ARouter.getInstance()
                    .build("/base/path/AutoQuestionNumber")
                    .withString("typeId", item.id)
                    .navigation(activity, LoginNavigationCallbackImpl())
            }
        })
        requireView().findViewById<RecyclerView>(R.id.study_recycler).adapter = adapter

        requireView().findViewById<TextView>(R.id.check_result).setOnClickListener {
            ARouter.getInstance()
                .build("/base/path/AutoResultList")
                .withTransition(R.anim.anim_enter, R.anim.anim_exit)
                .navigation(activity, LoginNavigationCallbackImpl())
        }
    }
}
