/*
 * Shows a three-column grid of UtilModel entries fetched through UtilViewModel and opens the
 * startUtil route for a tapped entry. The fragment's data list is shared by reference with
 * UtilListRecycler, so each LiveData emission replaces its contents and then calls
 * notifyDataSetChanged. The observer is registered before initViews assigns the lateinit adapter.
 * This works because LiveData delivers only once the view lifecycle is started, which is after
 * onViewCreated returns.
 */
package com.elvono.integrationpsychology.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.ym.com.network.model.UtilModel

import com.alibaba.android.arouter.launcher.ARouter
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.adapter.UtilListRecycler
import com.elvono.integrationpsychology.callback.RecyclerCallback
import com.elvono.integrationpsychology.interceptor.LoginNavigationCallbackImpl
import com.elvono.integrationpsychology.viewmodel.UtilViewModel

class A1Fragment : BaseFragment() {
    lateinit var adapter: UtilListRecycler
    val data = ArrayList<UtilModel>()
    private val model: UtilViewModel by lazy { ViewModelProvider(this)[UtilViewModel::class.java] }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        model.utilResult.observe(viewLifecycleOwner, Observer {
            // A null result leaves the grid empty rather than keeping stale entries.
            data.clear()
            if (it != null) {
                data.addAll(it)
            }
            adapter.notifyDataSetChanged()
        })
        initViews()
        model.getUtilList("1")
    }

    private fun initViews() {
        requireView().findViewById<RecyclerView>(R.id.util_recycler).layoutManager =
            GridLayoutManager(context, 3)
        requireView().findViewById<RecyclerView>(R.id.util_recycler).isNestedScrollingEnabled = false
        // context!! throws if the fragment is detached; during onViewCreated it is attached.
        adapter = UtilListRecycler(context!!, data)
        // The callback is set before the adapter is attached, so every bound row receives it.
        adapter.setRecyclerCallback(object : RecyclerCallback<UtilModel> {
            override fun onItemClick(item: UtilModel) {
                // id, title, describe and vip go as string extras; withTransition(0, 0) passes no
                // enter or exit animation.
                ARouter.getInstance().build("/base/path/startUtil")
                    .withString("id", item.id)
                    .withString("title", item.title)
                    .withString("describe", item.describe)
                    .withString("vip",item.vip)
                    .withTransition(0, 0)
                    .navigation(activity, LoginNavigationCallbackImpl())
            }
        })
        requireView().findViewById<RecyclerView>(R.id.util_recycler).adapter = adapter
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_a1, container, false)
    }


}
