/*
 * Shows one post with its replies. It loads the post and the first reply page by id, fills the
 * header and a three-column image grid, and appends further reply pages on demand. The view
 * model's LiveData results feed shared lists that the two adapters render, and each observer
 * notifies its adapter after changing a list. Observers are registered and loads are requested
 * before the adapters are built. Lifecycle-bound observers only receive values once the activity
 * is started, which is after onCreate has assigned both adapters. An emoji panel and the soft
 * keyboard are kept from showing together.
 */
package com.elvono.integrationpsychology.act

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import app.ym.com.network.HttpConfig
import app.ym.com.network.model.InvitationListModel

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.bumptech.glide.Glide
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.adapter.ReleaseMessageImageRecycler
import com.elvono.integrationpsychology.adapter.ReplyMessageListRecycler
import com.elvono.integrationpsychology.callback.RecyclerCallback
import com.elvono.integrationpsychology.utils.GifSizeFilter
import com.elvono.integrationpsychology.utils.Glide4Engine
import com.elvono.integrationpsychology.viewmodel.InvitationViewModel
import com.elvono.integrationpsychology.widget.KeyboardStateObserver
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.filter.Filter
import com.zhihu.matisse.internal.entity.CaptureStrategy
import com.zhihu.matisse.internal.entity.Item
import com.zhihu.matisse.internal.ui.PreviewActivity

import kotlinx.android.synthetic.main.activity_message_details.*

class MessageDetailsActivity : BaseActivity() {

    // Reply list shared with ReplyMessageListRecycler. The observers change it in place and then
    // notify, so the same instance must stay in use.
    private val data = ArrayList<InvitationListModel>()
    private lateinit var adapter: ReplyMessageListRecycler
    private lateinit var imgAdapter: ReleaseMessageImageRecycler
    // Image sources for imgAdapter. It holds both the post's images and paths picked in Matisse.
    private var imgData = ArrayList<String>()

    // Filled by the generated ARouter injector from the "id" extra. It is used as the post id for
    // every load and send.
    @JvmField
    @Autowired
    var id = ""
    @JvmField
    @Autowired
    var title = ""

    // Created on first use in onCreate and scoped to this activity, so it outlives configuration
    // changes.
    private val model by lazy {
        ViewModelProvider(this).get(InvitationViewModel::class.java)
    }

    // Reply page number, starting at 1. Page 1 replaces the list and later pages append to it.
    private var commentPage = 1
    // Copied from the loaded post and sent with each reply. It is empty until getInvitationResult
    // arrives.
    private var groupId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_details)

        // The server returns each sent reply as one model, which is added at the end of the list.
        model.sendResult.observe(this, Observer {
            data.add(it)
            adapter.notifyDataSetChanged()
        })

        // Builds a reply whose imgFileAddress joins the uploaded srcUrl values with commas. Two
        // files give "u1,u2,", and the substring drops the trailing comma to leave "u1,u2".
        model.uploadResult.observe(this, Observer {
            val params = HashMap<String, String>()
            params["postId"] = id
            params["groupId"] = groupId
            params["postContext"] = message_input_edit.text.toString()
            var imgStr= ""
            it.data.forEach {
                imgStr += it.srcUrl + ","
            }
            imgStr = imgStr.substring(0, imgStr.length - 1)
            params["imgFileAddress"] = imgStr
            model.createMessage(params)

            message_input_edit.setText("")
        })

        // An empty or null page shows a toast but still notifies the adapter. Page 1 with three
        // items leaves three rows, and page 2 with two more leaves five.
        model.getCommentListResult.observe(this, Observer {
            if (it == null || it.size == 0) {
                Toast.makeText(this, "没有更多拉", Toast.LENGTH_SHORT).show()
            }
            if (commentPage == 1) {
                data.clear()
            }
            if (it != null) {
                data.addAll(it)
            }
            adapter.notifyDataSetChanged()
        })

        model.getInvitationResult.observe(this, Observer {
            groupId = it.groupId
            // A relative avatar path gets HttpConfig.BASE_URL in front. The nan_a image shows
            // while loading and on failure.
            Glide.with(this)
                .load((if ((it?.userAvatarAddress ?: "").startsWith("http")) "" else HttpConfig.BASE_URL) + it.userAvatarAddress)
                .error(R.mipmap.nan_a)
                .placeholder(R.mipmap.nan_a)
                .into(message_circle_img)

            message_name.setText(it.userName)
            message_time.setText(it.createTime)

            // The top badge shows whenever top is a non-empty string.
            if (it.top.isNullOrEmpty()) {
                is_top.visibility = View.GONE
            } else {
                is_top.visibility = View.VISIBLE
            }

            // Each comma-separated path that does not start with "http" gets HttpConfig.BASE_URL
            // in front, so "a.jpg" becomes BASE_URL + "a.jpg"; a post without images adds none. Any
            // exception here is caught and leaves the image list as it is.
            try {
                imgData.addAll(it.imgFileAddress.split(",").filter { s -> s.isNotEmpty() })
                imgData.forEachIndexed { index, s ->
                    imgData[index] = (if (it != null && s.startsWith("http")) "" else HttpConfig.BASE_URL) + s
                }
                imgAdapter.notifyDataSetChanged()
            } catch (e: Exception) { }
        })

        // Both requests use the injected id, so an id missing from the Intent loads nothing
        // useful.
        model.getCommentList(commentPage.toString(), id)
        model.getInvitation(id)

        title_str.text = title

        message_img_recycler.isNestedScrollingEnabled = false
        // Three columns, so six images fill two rows.
        message_img_recycler.layoutManager = GridLayoutManager(this, 3)
        imgAdapter = ReleaseMessageImageRecycler(this, imgData, false)
        // Opens Matisse's PreviewActivity at the tapped index under "state_index", with no
        // transition animation.
        imgAdapter.setRecyclerPositionCallback(object : RecyclerCallback<Int> {
            override fun onItemClick(position: Int) {
                val intent = Intent(this@MessageDetailsActivity, PreviewActivity::class.java)
                val bundle = Bundle()
                bundle.putInt("state_index", position)
                intent.putExtra("extra_default_bundle", bundle)
                intent.putExtra("extra_result_original_enable", true)
                startActivity(intent)
                overridePendingTransition(0, 0)
            }
        })
        imgAdapter.setRecyclerCloseCallback(object : RecyclerCallback<Int>{
            override fun onItemClick(position: Int) {
            }
        })
        imgAdapter.setRecyclerCallback(object : RecyclerCallback<String> {
            override fun onItemClick(item: String) {
            }
        })

        message_img_recycler.adapter = imgAdapter

        reply_recycler.isNestedScrollingEnabled = false
        reply_recycler.layoutManager = LinearLayoutManager(this)
        adapter = ReplyMessageListRecycler(this, data)
        adapter.setRecyclerCallback(object : RecyclerCallback<InvitationListModel> {
            override fun onItemClick(item: InvitationListModel) {

            }
        })
        // The adapter asks for more rows here. The page number is advanced before the fetch, so
        // the result appends instead of replacing.
        adapter.setLoadMoreCallback(object : RecyclerCallback<InvitationListModel?> {
            override fun onItemClick(item: InvitationListModel?) {
                commentPage++
                model.getCommentList(commentPage.toString(), id)
            }
        })

        reply_recycler.adapter = adapter
        setEvent()
    }

    private fun setEvent() {
        send_btn.setOnClickListener {
            // Blank input is rejected with a toast before anything is sent.
            if (message_input_edit.text.toString().isNullOrEmpty()) {
                Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            val params = HashMap<String, String>()
            params["postId"] = id
            params["groupId"] = groupId
            // The text is read into params before the field is cleared on the next line.
            params["postContext"] = message_input_edit.text.toString()
            message_input_edit.setText("")
            model.sendMessage(params)
        }
        // Toggles the emoji panel. When opening it, the keyboard is hidden first and the panel
        // appears 50 ms later, so the two are not on screen together.
        open_bq.setOnClickListener {
            if (emoji_lay.visibility == View.VISIBLE) {
                emoji_lay.visibility = View.GONE
            } else {
                (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(message_input_edit.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                Handler().postDelayed({
                    emoji_lay.visibility = View.VISIBLE
                }, 50)
            }
        }
        break_btn.setOnClickListener {
            onBackPressed()
        }
        // Hides the keyboard and the emoji panel, then opens the picker with request code 111,
        // which onActivityResult checks.
        open_img.setOnClickListener {
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(message_input_edit.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            Handler().postDelayed({
                emoji_lay.visibility = View.GONE
            }, 50)
            open(111)
        }

        // When the keyboard appears, the panel is hidden. Together with the delayed show above,
        // this keeps the two exclusive.
        KeyboardStateObserver.getKeyboardStateObserver(this).setKeyboardVisibilityListener(object : KeyboardStateObserver.OnKeyboardVisibilityListener {
            override fun onKeyboardShow() {
                emoji_lay.visibility = View.GONE
            }

            override fun onKeyboardHide() {

            }
        })
    }

    internal fun open(request: Int) {
        // Images only, with at most 6 picked, and camera capture stored through the app's file
        // provider. GifSizeFilter rejects GIFs beyond its 320 by 320 and 5*K*K limits.
        Matisse.from(this@MessageDetailsActivity)
            .choose(MimeType.ofImage())// 选择 mime 的类型
            .showSingleMediaType(true)
            .countable(true)
            .capture(true)
            .captureStrategy(CaptureStrategy(true, "com.elvono.integrationpsychology.fileprovider"))
            .maxSelectable(6).addFilter(GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
            .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size))
            .restrictOrientation(SCREEN_ORIENTATION_UNSPECIFIED)
            .thumbnailScale(0.85f).imageEngine(Glide4Engine()).theme(R.style.Matisse_Zhihu).forResult(request)
    }

    // Matisse items from the latest selection. The list is replaced on each picker result.
    private var imgSelectData = ArrayList<Item>()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles only a successful result for request 111 that has at least one path.
        if (Activity.RESULT_OK == resultCode && requestCode == 111 && Matisse.obtainPathResult(data).size > 0) {
            // Reads the selection bundle; a missing bundle or list leaves imgSelectData empty.
            val selection = data?.getBundleExtra("extra_default_bundle")?.getParcelableArrayList<Item>("state_selection")
            imgSelectData.clear()
            if (selection != null) {
                imgSelectData.addAll(selection)
            }
            val mSelected = Matisse.obtainPathResult(data)
            if (mSelected.size > 0) {
                // Picked local paths are appended after the post's images. They get no BASE_URL
                // prefix, because that prefixing runs only in the post observer.
                mSelected.forEach {
                    imgData.add(it)
                }
                imgAdapter.notifyDataSetChanged()
            }
        }
    }

    // Back closes an open emoji panel first, and only leaves the screen when the panel is hidden.
    override fun onBackPressed() {
        if (emoji_lay.visibility == View.VISIBLE) {
            emoji_lay.visibility = View.GONE
        } else {
            super.onBackPressed()
        }
    }
}
