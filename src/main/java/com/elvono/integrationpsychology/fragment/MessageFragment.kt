/*
 * Shows the user's consultation list and a row of group tags, and opens bottom sheets for picking
 * a group and for buying products. Every server result arrives through a view-model LiveData
 * observer registered in onViewCreated. Each observer either refills a list or edits the children
 * of flow_lay. User taps only call view-model methods, and their results come back through those
 * same observers. flow_lay always ends with the add image, which checkAddCanClick reads as its
 * last child.
 */
package com.elvono.integrationpsychology.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import app.ym.com.network.model.ConsultingListModel
import app.ym.com.network.model.GroupListModel
import app.ym.com.network.model.ProductModel

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayoutMediator
import com.elvono.integrationpsychology.Account
import com.elvono.integrationpsychology.MyApplication
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.act.BaseActivity
import com.elvono.integrationpsychology.adapter.MessageListRecycler
import com.elvono.integrationpsychology.adapter.SelectTagListRecycler
import com.elvono.integrationpsychology.callback.RecyclerCallback
import com.elvono.integrationpsychology.interceptor.LoginNavigationCallbackImpl
import com.elvono.integrationpsychology.utils.DUtil
import com.elvono.integrationpsychology.viewmodel.ConsultingViewModel
import com.elvono.integrationpsychology.viewmodel.MessageViewModel
import com.elvono.integrationpsychology.viewmodel.PayViewModel
import com.elvono.integrationpsychology.widget.LoginDialog
import com.elvono.integrationpsychology.widget.RecycleViewDividerForList
import com.elvono.integrationpsychology.widget.SpacesItemDecoration

import kotlinx.android.synthetic.main.dialog_layout_comment_list.view.*
import kotlinx.android.synthetic.main.fragment_message.*
import kotlinx.android.synthetic.main.publish_layout.view.*

import me.shaohui.bottomdialog.BaseBottomDialog
import me.shaohui.bottomdialog.BottomDialog

class MessageFragment : BaseFragment() {

    /**
     * Group-picker bottom dialog from addImageClick; the add-group and delete-group observers
     * dismiss it when their result arrives.
     */
    private var dialog: BaseBottomDialog? = null
    /**
     * Payment sheet built anew by each showDialog call and dismissed in onPause.
     */
    private var dialogInput: BottomSheetDialog? = null

    //咨询列表
    private lateinit var adapter: MessageListRecycler
    /**
     * Filled in place and never reassigned, so the instance handed to MessageListRecycler stays
     * the one that gets refilled.
     */
    private val data = ArrayList<ConsultingListModel>()

    //标签列表
    private lateinit var tagAdapter: SelectTagListRecycler
    /**
     * Holds all groups from getGroupListResult; setupComment builds the picker adapter from it
     * each time the picker opens.
     */
    private val tagData = ArrayList<GroupListModel>()

    /**
     * Nothing here changes it, so getMyGroupList is always sent "1".
     */
    private var page = 1

    /**
     * viewModel
     */
    private val model by lazy { ViewModelProvider(this).get(MessageViewModel::class.java) }
    /**
     * Lazy view models are created on first access with this fragment as their scope.
     */
    private val consultingModel by lazy { ViewModelProvider(this).get(ConsultingViewModel::class.java) }
    private val payModel by lazy { ViewModelProviders.of(this).get(PayViewModel::class.java) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_message, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //所有群组绑定
        model.getGroupListResult.observe(viewLifecycleOwner, Observer<ArrayList<GroupListModel>> {
            // No adapter is notified here; the picker only reads tagData when it is next opened.
            tagData.clear()
            tagData.addAll(it)
        })
        //我的群组
        model.getMyGroupListResult.observe(viewLifecycleOwner, Observer<java.util.ArrayList<GroupListModel>> {
            // An empty list leaves the tags already shown untouched.
            if (it.isNotEmpty()) {
                // Each list replaces the tags before the add image: a new view also gets the cached list.
                flow_lay.removeViews(0, flow_lay.childCount - 1)
                // Each group goes just before the add image, so [img] with groups A and B becomes
                // [A, B, img].
                it.forEach { group ->
                    flow_lay.addView(addTag(group), flow_lay.childCount - 1)
                    checkAddCanClick()
                }
            }
        })
        //添加群列表回调
        model.addGroupResult.observe(viewLifecycleOwner, Observer<GroupListModel> {
            // A group chosen in the picker is inserted before the add image like the loaded ones,
            // then the picker closes.
            flow_lay.addView(addTag(it), flow_lay.childCount - 1)
            checkAddCanClick()
            dialog?.dismiss()
        })
        // Product info requested from the count observer opens the two-tab payment sheet.
        payModel.verResult.observe(viewLifecycleOwner, Observer<ProductModel> {
            showDialog(it)
        })
        //获取可用的测评次数
        model.getConsultingResult.observe(viewLifecycleOwner, Observer<String> {
            // The result is a count held as a string: "3" opens the create-assessment route, while
            // "0" asks payModel for product info, which ends in showDialog.
            if (it.toInt() > 0) {
                ARouter.getInstance().build("/base/path/CreateAssessment").withTransition(R.anim.anim_enter, R.anim.anim_exit).navigation(activity, LoginNavigationCallbackImpl())
            } else {
                payModel.verResult()
            }
        })
        //删除群组
        model.deleteGroupResult.observe(viewLifecycleOwner, Observer<View> {
            // Removes whatever view the result carries; addTag passes its own tagView to
            // deleteGroup.
            flow_lay.removeView(it)
            checkAddCanClick()
            dialog?.dismiss()
        })
        //获取咨询列表
        consultingModel.getListResult.observe(viewLifecycleOwner, Observer<ArrayList<ConsultingListModel>> {
            // Contents are replaced and then the empty-text visibility is recomputed from the new
            // size.
            data.clear()
            data.addAll(it)
            adapter.notifyDataSetChanged()
            no_data_text.visibility = if (data.isEmpty()) View.VISIBLE else View.GONE
        })
        // Loads are requested only after every observer is registered, so their results have a
        // receiver.
        consultingModel.getList()
        //获取群组列表
        model.getGroupList()
        // The user's own groups are fetched only when a token exists; otherwise the row shows just
        // the add image.
        if (Account.token.isNotEmpty()) {
            model.getMyGroupList(page.toString())
        }
        // Closing with (0, 0) finishes the activity without a transition animation.
        break_btn.setOnClickListener {
            activity?.finish()
            activity?.overridePendingTransition(0, 0)
        }
        // The image is added as the first child so every later tag insert at childCount - 1 leaves
        // it last.
        flow_lay.addView(addImage())
        checkAddCanClick()
        message_list.isNestedScrollingEnabled = false
        message_list.layoutManager = LinearLayoutManager(context)
        SpacesItemDecoration(20)
        message_list.addItemDecoration(RecycleViewDividerForList(context, 0, false))
        // Observers deliver only once the view lifecycle is started, after this method returns, so
        // adapter is set before the list observer uses it.
        adapter = MessageListRecycler(context!!, data)
        adapter.setRecyclerCallback(object : RecyclerCallback<ConsultingListModel> {
            override fun onItemClick(item: ConsultingListModel) {
                ARouter.getInstance().build("/base/path/ConsultingResult").withString("id", item.id).withTransition(R.anim.anim_enter, R.anim.anim_exit).navigation(activity, LoginNavigationCallbackImpl())
            }
        })
        message_list.adapter = adapter
        // On a fresh view data is empty and the text shows; on a recreated view data may still
        // hold the earlier list.
        if (data.isNullOrEmpty()) {
            no_data_text.visibility = View.VISIBLE
        } else {
            no_data_text.visibility = View.GONE
        }
        // Asks for the remaining assessment count; the getConsultingResult observer decides what
        // happens next.
        now_to_message.setOnClickListener {
            model.getConsulting()
        }
    }

    /**
     * Builds a fresh bottom sheet with a tab per label in tabs and a ViewPager2 whose pages are
     * hosted by the activity.
     */
    private fun showDialog(productModel: ProductModel) {
        //初始化底部弹框
        dialogInput = BottomSheetDialog(context!!, R.style.dialogTransparent)
        val dialogView = LayoutInflater.from(context).inflate(R.layout.publish_layout, null)
        dialogInput?.setContentView(dialogView)
        val tabs = ArrayList<String>().apply {
            add("单次用户")
            add("VIP用户")
        }
        val view_page: ViewPager2 = dialogView.findViewById(R.id.view_page)
        // A limit of 2 keeps both pages alive, so switching tabs does not recreate them.
        view_page.offscreenPageLimit = 2
        view_page.adapter = object : FragmentStateAdapter(activity as BaseActivity) {
            override fun getItemCount(): Int {
                return tabs.size
            }

            // Each page gets the goods item whose productType matches: "2" for the single-user
            // page and "1" for the VIP page. If several match, the last one wins because arguments
            // is replaced each time; if none match, the page gets no arguments.
            override fun createFragment(position: Int) = when (position) {
                0 -> PayingUserFragment().apply {
                    productModel.goods.forEach {
                        if (it.productType == "2") {
                            val bundle = Bundle()
                            bundle.putParcelable("model", it)
                            arguments = bundle
                        }
                    }
                }
                1 -> VIPUserFragment().apply {
                    productModel.goods.forEach {
                        if (it.productType == "1") {
                            val bundle = Bundle()
                            bundle.putParcelable("model", it)
                            arguments = bundle
                        }
                    }
                }
                else -> VIPUserFragment().apply {
                    productModel.goods.forEach {
                        if (it.productType == "1") {
                            val bundle = Bundle()
                            bundle.putParcelable("model", it)
                            arguments = bundle
                        }
                    }
                }
            }
        }
        // Tab titles come from tabs by position, so tab 0 shows the single-user label.
        val tabLayoutMediator = TabLayoutMediator(dialogView.tabLayout, view_page, TabLayoutMediator.TabConfigurationStrategy { tab, i -> tab.text = tabs[i] })
        tabLayoutMediator.attach()
        dialogInput?.show()
    }

    override fun onPause() {
        super.onPause()
        // Closing the sheet when the fragment pauses keeps it from outliving the visible screen.
        dialogInput?.dismiss()
    }

    /**
     * Builds the 30dp add image with a 9dp top margin; a click goes through addImageClick.
     */
    private fun addImage(): ImageView {
        val img = ImageView(context)
        val lp = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.setMargins(0, DUtil.dp2px(context!!, 9F), 0, 0)
        img.layoutParams = lp
        Glide.with(this).asBitmap().load(R.mipmap.add_tag_view).override(DUtil.dp2px(context!!, 30F), DUtil.dp2px(context!!, 30F)).into(img)
        img.setOnClickListener {
            addImageClick()
        }
        return img
    }

    private fun checkAddCanClick() {
        // The add image is found as the last child, which depends on every tag being inserted
        // before it.
        val addImg = flow_lay.getChildAt(flow_lay.childCount - 1)
        // Four children means three tags plus the image: the grey icon is shown and clicks are
        // removed, while fewer children restore the normal icon and listener.
        if (flow_lay.childCount >= 4) {
            addImg.setOnClickListener(null)
            Glide.with(this).asBitmap().load(R.mipmap.no_add_tag_view).override(DUtil.dp2px(context!!, 30F), DUtil.dp2px(context!!, 30F)).into(addImg as ImageView)
        } else {
            Glide.with(this).asBitmap().load(R.mipmap.add_tag_view).override(DUtil.dp2px(context!!, 30F), DUtil.dp2px(context!!, 30F)).into(addImg as ImageView)
            addImg.setOnClickListener {
                addImageClick()
            }
        }
    }

    private fun addImageClick() {
        // Logged-out users get the login dialog instead of the picker.
        if (MyApplication.isLogin()) {
            dialog = BottomDialog.create(childFragmentManager).setViewListener(object : BottomDialog.ViewListener {
                override fun bindView(v: View) {
                    setupComment(v)
                }
            }).setLayoutRes(R.layout.dialog_layout_comment_list).setDimAmount(0.1f).setCancelOutside(true).show()
        } else {
            LoginDialog.showDialog()
        }
    }

    private fun setupComment(dialogView: View) {
        dialogView.tag_recycler.layoutManager = LinearLayoutManager(context)
        // A new adapter is made over the current tagData on each open; picking a group sends it to
        // addGroup, and the addGroupResult observer adds the tag.
        tagAdapter = SelectTagListRecycler(context!!, tagData)
        tagAdapter.setRecyclerCallback(object : RecyclerCallback<GroupListModel> {
            override fun onItemClick(item: GroupListModel) {
                model.addGroup(item)
            }
        })
        dialogView.tag_recycler.adapter = tagAdapter
    }

    /**
     * Each tag keeps the group id in the text view's tag. A tap opens the group's message screen,
     * a long press enters delete mode, and the cancel icon asks for confirmation before
     * deleteGroup.
     */
    private fun addTag(groupModel: GroupListModel): View {
        val tagView = LayoutInflater.from(MyApplication.context).inflate(R.layout.tag_view_can_cancel, null)
        val text_content: TextView = tagView.findViewById(R.id.text_content)
        val cancel_img: ImageView = tagView.findViewById(R.id.cancel_img)
        text_content.text = groupModel.groupName
        text_content.tag = groupModel.id
        text_content.setOnClickListener {
            ARouter.getInstance().build("/base/path/MessageAct").withString("title", groupModel.groupName).withString("id", groupModel.id).withTransition(R.anim.anim_enter, R.anim.anim_exit).navigation(activity, LoginNavigationCallbackImpl())
        }
        //删除群组
        cancel_img.setOnClickListener {
            AlertDialog.Builder(context!!).setTitle("确定要删除这个群么？").setCancelable(false).setPositiveButton("确认") { _, _ ->
                model.deleteGroup(groupModel, tagView)
            }.setNegativeButton("取消") { di, _ ->
                cancel_img.visibility = View.INVISIBLE
                // Declining leaves delete mode by hiding the cancel icon and restoring the normal
                // background and text colour.
                text_content.setBackgroundResource(R.drawable.delete_button_bg_g)
                text_content.setTextColor(resources.getColor(R.color.main_text_color))
                di.dismiss()
            }.create().show()
        }
        text_content.setOnLongClickListener {
            cancel_img.visibility = View.VISIBLE
            text_content.setBackgroundResource(R.drawable.delete_button_bg_select)
            text_content.setTextColor(resources.getColor(R.color.main_select_color))
            // Returning true consumes the long press, so the click listener does not also open the
            // group.
            return@setOnLongClickListener true
        }
        return tagView
    }
}
