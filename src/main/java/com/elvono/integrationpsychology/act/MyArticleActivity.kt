/*
 * Lists the user's own invitation entries in a pull-to-refresh list and opens a detail screen when
 * one is tapped. onCreate registers an observer on the view model's result before it requests
 * data, and each delivered list replaces the contents of data, which the adapter shares by
 * reference. The first load and every pull-to-refresh make the same request, and load-more is
 * switched off, so the list only ever shows one complete result.
 */
package com.elvono.integrationpsychology.act

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.ym.com.network.model.InvitationListModel
import com.alibaba.android.arouter.launcher.ARouter
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.adapter.MyArticleListRecycler
import com.elvono.integrationpsychology.callback.RecyclerCallback
import com.elvono.integrationpsychology.interceptor.LoginNavigationCallbackImpl
import com.elvono.integrationpsychology.viewmodel.InvitationViewModel
import kotlinx.android.synthetic.main.activity_my_message_list.*

class MyArticleActivity : BaseActivity() {

    private val model by lazy {
        ViewModelProvider(this)[InvitationViewModel::class.java]
    }


    private var page = 1
    private val data = arrayListOf<InvitationListModel>()
    private lateinit var adapter: MyArticleListRecycler
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_message_list)

        // LiveData calls this observer only once the activity is at least started, so adapter,
        // which is assigned later in this method, is already set on the first call; clear then
        // addAll keeps the same list instance the adapter holds.
        model.getMyInvitationListResult.observe(this) {
            refresh.finishRefresh()
            data.clear()
            data.addAll(it)
            adapter.notifyDataSetChanged()
        }
        refresh.setOnRefreshListener {
            model.getMyInvitationList()
        }
        model.getMyInvitationList()

        break_btn.setOnClickListener{
            finish()
        }

        refresh.setEnableLoadMore(false)

        message_list_recycler.layoutManager = LinearLayoutManager(this@MyArticleActivity)
        adapter = MyArticleListRecycler(this@MyArticleActivity, data)
        adapter.setRecyclerCallback(object : RecyclerCallback<InvitationListModel> {
            override fun onItemClick(item: InvitationListModel) {
                // Opens the detail route with the tapped item's id and an empty title, passing
                // LoginNavigationCallbackImpl as the navigation callback.
                ARouter.getInstance().build("/base/path/MessageInfoAct")
                    .withString("id", item.id)
                    .withString("title", "")
                    .withTransition(R.anim.anim_enter, R.anim.anim_exit)
                    .navigation(this@MyArticleActivity, LoginNavigationCallbackImpl())
            }
        })
        message_list_recycler.adapter = adapter
    }

}
