/*
 * Shows the user's messages in a pull-to-refresh list and sends a tapped message to a screen
 * chosen by its message type. The page field drives the single result observer: on page 1 it
 * clears data and ends the refresh animation, and on any later page it ends load-more and appends.
 * Refresh resets page to 1 before it requests; load-more is disabled, so as the code stands only
 * page 1 is ever requested.
 */
package com.elvono.integrationpsychology.act

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.ym.com.network.model.MessageListModel
import com.alibaba.android.arouter.launcher.ARouter
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.adapter.MyMessageListRecycler
import com.elvono.integrationpsychology.callback.RecyclerCallback
import com.elvono.integrationpsychology.interceptor.LoginNavigationCallbackImpl
import com.elvono.integrationpsychology.viewmodel.InvitationViewModel
import kotlinx.android.synthetic.main.activity_my_message_list.*

class MyMessageListActivity : BaseActivity() {
    private val model by lazy {
        ViewModelProvider(this)[InvitationViewModel::class.java]
    }


    private var page = 1
    private val data = arrayListOf<MessageListModel>()
    private lateinit var adapter: MyMessageListRecycler
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_message_list)
        title_text.text = "我的消息"

        // Example: after a refresh page is 1, so a result of 10 items replaces the list; if
        // load-more ran, page 2 would append its items to make 20.
        model.getMyMessageListResult.observe(this) {
            if (page == 1) {
                data.clear()
                refresh.finishRefresh()
            } else {
                refresh.finishLoadMore()
            }
            data.addAll(it)
            adapter.notifyDataSetChanged()
        }
        model.getMyMessageList(page.toString())
        refresh.setOnRefreshListener {
            page = 1
            model.getMyMessageList(page.toString())
        }
        refresh.setOnLoadMoreListener {
            // Incremented before the request, so page already holds the new number when that
            // page's result reaches the observer.
            page++
            model.getMyMessageList(page.toString())
        }

        break_btn.setOnClickListener{
            finish()
        }


        refresh.setEnableLoadMore(false)

        message_list_recycler.layoutManager = LinearLayoutManager(this@MyMessageListActivity)
        adapter = MyMessageListRecycler(this@MyMessageListActivity, data)
        adapter.setRecyclerCallback(object : RecyclerCallback<MessageListModel> {
            override fun onItemClick(item: MessageListModel) {
                // Type "1" sends typeId to the web view route and type "2" sends the message id to
                // the consulting result route; any other type does nothing.
                when (item.msgTypeId) {
                    "1" -> {
                        ARouter.getInstance().build("/base/path/WebView")
                            .withString("id", item.typeId)
                            .withTransition(R.anim.anim_enter, R.anim.anim_exit)
                            .navigation(this@MyMessageListActivity, LoginNavigationCallbackImpl())
                    }
                    "2" -> {
                        ARouter.getInstance().build("/base/path/ConsultingResult")
                            .withString("id", item.id)
                            .withTransition(R.anim.anim_enter, R.anim.anim_exit)
                            .navigation(this@MyMessageListActivity, LoginNavigationCallbackImpl())
                    }
                }
            }
        })
        message_list_recycler.adapter = adapter

    }

}
