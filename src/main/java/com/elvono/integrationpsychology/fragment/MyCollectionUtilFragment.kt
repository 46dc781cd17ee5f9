/*
 * Shows a paged list of saved items of one kind, chosen by the "type" argument, with
 * pull-to-refresh, load-more, multi-select delete and a bottom delete bar that slides in and out.
 * post() asks the view model for page `page`. The getCollResult observer replaces or appends rows
 * in `data`, a list the adapter also holds. Delete sends the selected ids, and the deleteResult
 * observer removes those rows and tells the host MyCollectionActivity to leave edit state. setOpen
 * and startAnim use adapter and bottom_lay, so they only work after onViewCreated has run
 * initView.
 */
package com.elvono.integrationpsychology.fragment

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.ym.com.network.model.CollModel
import com.alibaba.android.arouter.launcher.ARouter
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.act.MyCollectionActivity
import com.elvono.integrationpsychology.adapter.CollectionUtilRecycler
import com.elvono.integrationpsychology.callback.RecyclerCallback
import com.elvono.integrationpsychology.interceptor.LoginNavigationCallbackImpl
import com.elvono.integrationpsychology.viewmodel.CollViewModel
import kotlinx.android.synthetic.main.fragment_collection_util.*

class MyCollectionUtilFragment : BaseFragment() {
    // Assigned in initView, so calling setOpen before the view exists throws on the uninitialised
    // lateinit.
    private lateinit var adapter: CollectionUtilRecycler
    private val model: CollViewModel by lazy {
        ViewModelProvider(this).get(CollViewModel::class.java)
    }
    // The same list is handed to the adapter, so changes here only appear after a notify call.
    private val data = ArrayList<CollModel>()
    // 1-based page number; page 1 means the next result replaces the rows instead of adding to
    // them.
    private var page = 1

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_collection_util, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // page is read when the result arrives, so it takes the page most recently asked for in
        // post().
        model.getCollResult.observe(viewLifecycleOwner, Observer { list ->
            if (page == 1) {
                data.clear()
                refresh.finishRefresh()
            } else {
                refresh.finishLoadMore()
            }
            // A null list still stops the indicator and adds nothing; a null next page is asked
            // for again on the next load-more.
            if (list != null) {
                data.addAll(list)
            } else if (page > 1) {
                page--
            }
            adapter.notifyDataSetChanged()
        })
        // The rows to remove are read from the adapter's selection when the result arrives, and
        // the result value itself is not checked.
        model.deleteResult.observe(viewLifecycleOwner, Observer {
            val select = adapter.getSelected()
            removeIndex(select)
            (activity as MyCollectionActivity).setEditState(false)
        })
        // A new view loads from the first page again, so the view model's cached result and the
        // fresh page replace the rows instead of adding to them.
        page = 1
        post()
        // Load-more stays off until the rows fill the screen.
        refresh.setEnableLoadMoreWhenContentNotFull(false)
        refresh.setOnLoadMoreListener {
            // Raised before the request and lowered again at the null branch if no page comes
            // back.
            page++
            post()
        }
        refresh.setOnRefreshListener {
            page = 1
            post()
        }
        // With nothing selected, an empty id list is still sent.
        delete.setOnClickListener {
            val select = adapter.getSelected()
            val ids = ArrayList<String>()
            for (coll in select) {
                ids.add(coll.id)
            }
            model.deleteColl(ids)
        }
    }

    private fun post() {
        // With no arguments or a type other than 1 to 3, nothing is requested, so a pull to
        // refresh is never finished by the observer.
        when (arguments?.getInt("type")) {
            1 -> {
                model.getColl(model.utilType, page.toString())
            }
            2 -> {
                model.getColl(model.managerType, page.toString())
            }
            3 -> {
                model.getColl(model.resultType, page.toString())
            }
        }
    }

    // Each pass finds the last row whose id matches any selected item, removes it and calls itself
    // again until no row matches. For ids [a,b,c] and selection [a,c]: pass one finds index 2 and
    // removes c; pass two finds index 0 and removes a; pass three finds -1 and stops.
    private fun removeIndex(select: ArrayList<CollModel>) {
        var index = -1
        for ((i, row) in data.withIndex()) {
            for (collModel in select) {
                if (row.id == collModel.id) {
                    index = i
                }
            }
        }
        if (index >= 0) {
            data.removeAt(index)
            adapter.notifyItemRemoved(index)
            // After the removal a different row sits at this index, so it is redrawn as well.
            adapter.notifyItemChanged(index)
            removeIndex(select)
        }
    }

    // Hides the delete bar at once and wires the list and its click and count callbacks.
    private fun initView() {
        //隐藏页面滑出动画
        val animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 1f
        )
        // Zero duration with fillAfter moves the bar down by its own height at once, before it is
        // set to GONE.
        animation.duration = 0
        animation.fillAfter = true
        animation.interpolator = LinearInterpolator()
        animation.repeatMode = Animation.REVERSE
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {

            }

            override fun onAnimationStart(animation: Animation?) {
                // The safe calls skip the hide if the synthetic view lookup finds no view when the
                // delayed task runs.
                Handler().postDelayed({
                    bottom_lay?.visibility = View.GONE
                    root_lay?.requestLayout()
                }, 200)
            }
        })
        bottom_lay.startAnimation(animation) //开始动画
        study_recycler.layoutManager = LinearLayoutManager(context)
        // Throws if the fragment has no context at this point.
        adapter = CollectionUtilRecycler(context!!, data)
        adapter.setRecyclerCallback(object : RecyclerCallback<CollModel> {
            override fun onItemClick(item: CollModel) {
                // Rows whose type matches none of the three view model types do nothing when
                // tapped.
                when (item.type) {
                    model.utilType -> {
                        //跳转到疏导页面
                        ARouter.getInstance()
                            .build("/base/path/startUtil")
                            .withString("id", item.typeId)
                            .withString("title", item.title)
                            .withTransition(0, 0)
                            .navigation(activity, LoginNavigationCallbackImpl())
                    }
                    model.managerType -> {
                        //跳转到放松训练
                        ARouter.getInstance()
                            .build("/base/path/StudyInfo")
                            .withString("id", item.typeId)
                            .withString("title", item.title)
                            .navigation(activity, LoginNavigationCallbackImpl())
                    }
                    model.resultType -> {
                        ARouter.getInstance()
                            .build("/base/path/WebView")
                            .withString("id", item.typeId)
                            .withString("title", item.title)
                            .withTransition(R.anim.anim_enter, R.anim.anim_exit)
                            .navigation(activity, LoginNavigationCallbackImpl())
                    }
                }
            }
        })
        // Receives the selected count, which the delete label shows when it is above zero.
        adapter.setNumberCallback(object : RecyclerCallback<Int> {
            override fun onItemClick(count: Int) {
                if (count > 0) {
                    delete.text = "删除($count)"
                } else {
                    delete.text = "删除"
                }
            }
        })
        study_recycler.adapter = adapter
    }

    // Turns the adapter's selection mode on or off.
    fun setOpen(start: Boolean) {
        adapter.setSelect(start)
    }

    // true slides the bar up from one bar height below into place, and false slides it down out of
    // view. Either way the bar is made visible when the animation starts. It is set to GONE only
    // at the end of a hide, and fillAfter keeps the final position.
    fun startAnim(start: Boolean) {
        val animation = if (start) {
            //出现
            TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f
            )
        } else {
            //隐藏
            TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f
            )
        }
        //动画速度
        animation.duration = 500
        //动画结束后保留状态
        animation.fillAfter = true
        //设置插值器
        animation.interpolator = LinearInterpolator()
        animation.repeatMode = Animation.REVERSE
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                if (!start) {
                    bottom_lay.visibility = View.GONE
                }
            }

            override fun onAnimationStart(animation: Animation?) {
                bottom_lay.visibility = View.VISIBLE
            }
        })
        //开始动画
        bottom_lay.startAnimation(animation)
    }
}
