/*
 * Shows a paged list of invitation items for the id the screen was launched with, loaded through
 * InvitationViewModel behind a refresh/load-more layout. Every request goes through model.getList
 * with the current page, and the one getListResult observer uses that page to decide whether to
 * replace or extend the shared data list the adapter reads. Tapping an item opens the detail route
 * with its id and this screen's title, and the create button opens the create route with request
 * code 1231.
 */
package com.elvono.integrationpsychology.act

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.ym.com.network.model.InvitationListModel
import com.alibaba.android.arouter.launcher.ARouter
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.adapter.MessageTypeListRecycler
import com.elvono.integrationpsychology.callback.RecyclerCallback
import com.elvono.integrationpsychology.interceptor.LoginNavigationCallbackImpl
import com.elvono.integrationpsychology.viewmodel.InvitationViewModel
import kotlinx.android.synthetic.main.activity_message.*

class MessageActivity: BaseActivity() {
    // @JvmField turns title and id into plain fields that the ARouter injector can assign; either
    // one may become null if its extra is absent.
    @JvmField
    var title:String? = ""

    @JvmField
    var id:String? = ""

    private lateinit var adapter: MessageTypeListRecycler

    private val model: InvitationViewModel by lazy { ViewModelProvider(this).get(InvitationViewModel::class.java) }

    private var page = 1

    private val data = ArrayList<InvitationListModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message)

        // Page 1 means a fresh load: the list is cleared and the refresh indicator stops. Any
        // other page appends and ends load-more. For example, after two load-mores page is 3, so
        // the results are appended.
        model.getListResult.observe(this, Observer {
            if (page == 1){
                data.clear()
                refresh.finishRefresh()
            } else {
                refresh.finishLoadMore()
            }
            it?.let { data.addAll(it) }
            adapter.notifyDataSetChanged()
        })

        model.getList(page.toString(), id ?: "")

        initViews()
    }

    private fun initViews() {
        title_text.text = title
        refresh.setOnRefreshListener {
            page = 1
            model.getList(page.toString(), id ?: "")
        }
        refresh.setOnLoadMoreListener {
            // The page is raised before the request, so the observer treats the result as an
            // append rather than a replacement.
            page++
            model.getList(page.toString(), id ?: "")
        }
        refresh.setEnableLoadMoreWhenContentNotFull(false)
        break_btn.setOnClickListener { this.finish() }
        create_message.setOnClickListener {
            ARouter.getInstance().build("/base/path/CreateMessageAct")
                .withString("id",id)
                .withTransition(R.anim.anim_enter, R.anim.anim_exit)
                .navigation(this,1231, LoginNavigationCallbackImpl())
        }
        message_list_recycler.layoutManager = LinearLayoutManager(this)
        // The adapter gets the same data list that the observer changes, so notifyDataSetChanged
        // shows each fetch.
        adapter = MessageTypeListRecycler(this, data)
        adapter.setRecyclerCallback(object : RecyclerCallback<InvitationListModel> {
            override fun onItemClick(item: InvitationListModel) {
                ARouter.getInstance().build("/base/path/MessageInfoAct")
                    .withString("id",item.id)
                    .withString("title",title)
                    .withTransition(R.anim.anim_enter, R.anim.anim_exit)
                    .navigation(this@MessageActivity,LoginNavigationCallbackImpl())
            }
        })
        message_list_recycler.adapter = adapter
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }
}
