/*
 * Builds the screen for composing a post with text and up to nine images picked through Matisse.
 * The data list holds the picked image paths, and usually ends with the "plus" add-button
 * placeholder. The picker result, the close callback and the initial setup all edit that list and
 * restore the placeholder through addPlus. Publishing either sends the text straight to
 * createMessage, or first uploads the images and builds the message in the uploadResult observer
 * once their addresses come back. Any createResult emission closes the screen.
 */
package com.elvono.integrationpsychology.act

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import app.ym.com.network.model.HttpResponse
import app.ym.com.network.model.UploadModel

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.adapter.ReleaseMessageImageRecycler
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

import pub.devrel.easypermissions.EasyPermissions

class CreateMessageActivity : BaseActivity(), EasyPermissions.PermissionCallbacks {
    /**
     * Marked for ARouter injection under the key "id"; whatever value it holds is sent as groupId
     * by both publish paths.
     */
    @Autowired(name = "id")
    @JvmField
    var id = ""

    /**
     * Created on first access, which is the observer setup in onCreate, and scoped to this
     * activity through ViewModelProvider(this).
     */
    private val model: InvitationViewModel by lazy {
        ViewModelProvider(this).get(InvitationViewModel::class.java)
    }

    /**
     * Caps the number of entries in data, counting the placeholder while there is room for it, so
     * at most nine images can be attached.
     */
    private val maxImage: Int = 9
    private var plus = "plus"

    // 选择的
    private var data: ArrayList<String> = ArrayList()
    /**
     * Matisse Items from the most recent picker result; they are handed to PreviewActivity as its
     * selection when a thumbnail is tapped.
     */
    private var imgSelectData = ArrayList<Item>()
    /**
     * Built from the same data list object that this activity mutates, so every change to data
     * here is followed by a notify call on it.
     */
    private lateinit var adapter: ReleaseMessageImageRecycler
    private var mCollectionType = 0
    private val REQUEST_CODE_PREVIEW = 23

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_message)
        // 观察发送消息返回的内容
        model.createResult.observe(this, Observer<String> {
            finish()
        })
        // The upload response triggers the real post: the text is read from the EditText at the
        // moment the response arrives, not when publish was tapped.
        model.uploadResult.observe(this, Observer<HttpResponse<ArrayList<UploadModel>>> {
            // 获得图片返回的地址
            val map = mutableMapOf<String, String>()
            map["groupId"] = id
            map["postContext"] = findViewById<EditText>(R.id.release_content).text.toString()
            // 获得图片返回的链接
            var str = ""
            // Joins every returned srcUrl with a trailing comma, then the substring drops the last
            // comma; for example "u1" and "u2" become "u1,u2," and then "u1,u2".
            for (item in it.data!!) {
                str += item.srcUrl + ","
            }
            str = str.substring(0, str.length - 1)
            map["imgFileAddress"] = str
            model.createMessage(map)
        })
        // 设置事件
        setEvent()
        // 初始化选择图片的recycler
        initSelectImg()
    }

    private fun setEvent() {
        // 开启表情
        findViewById<ImageView>(R.id.open_bq).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The emoji pager and the soft keyboard are kept mutually exclusive: this toggle
                // hides the keyboard before showing the pager, and the keyboard listener below
                // hides the pager again.
                if (findViewById<ViewPager>(R.id.emoji_lay).visibility == View.VISIBLE) {
                    findViewById<ViewPager>(R.id.emoji_lay).visibility = View.GONE
                } else {
                    val imm =
                        getSystemService(
                            Context.INPUT_METHOD_SERVICE
                        ) as InputMethodManager
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(
                            findViewById<EditText>(R.id.release_content).windowToken,
                            InputMethodManager.HIDE_NOT_ALWAYS
                        )
                    }
                    // Showing the pager is posted 50 ms later so it happens after the keyboard
                    // hide request, not in the same frame.
                    Handler().postDelayed({
                        findViewById<ViewPager>(R.id.emoji_lay).visibility =
                            View.VISIBLE
                    }, 50)
                }
            }
        })
        // 退出
        findViewById<TextView>(R.id.break_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Routed through onBackPressed so the back button in the layout first closes an
                // open emoji pager, like the system back key.
                onBackPressed()
            }

        })
        // 发布
        findViewById<TextView>(R.id.release_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val content = findViewById<EditText>(R.id.release_content).text.toString()
                // Only an empty string is rejected; text made only of spaces passes this check.
                if (content.length == 0) {
                    Toast.makeText(this@CreateMessageActivity, "内容不能为空", Toast.LENGTH_SHORT)
                        .show()
                } else {
                    // A size above 1 means at least one image besides the placeholder, for example
                    // [a, plus]; a list holding just [plus] takes the text-only branch.
                    if (data.size > 1) {
                        // 上传时不带末尾的添加按钮占位，它留在列表里，失败后重发仍带图片
                        model.uploadImg(data.filter { it != plus })
                    } else {
                        val map = mutableMapOf<String, String>()
                        map["groupId"] = id
                        map["postContext"] =
                            findViewById<EditText>(R.id.release_content).text.toString()
                        model.createMessage(map)
                    }
                }
            }
        })
        //获取键盘监听对象
        KeyboardStateObserver.getKeyboardStateObserver(this).setKeyboardVisibilityListener(object : KeyboardStateObserver.OnKeyboardVisibilityListener {
            override fun onKeyboardShow() {
                // 键盘弹出时，需要隐藏表情布局
                findViewById<ViewPager>(R.id.emoji_lay).visibility =
                    View.GONE
            }

            override fun onKeyboardHide() {
            }
        })
    }

    /**
     * Opens the Matisse picker for images only, with camera capture; the result comes back in
     * onActivityResult with the given request code.
     */
    private fun open(request: Int) {
        Matisse.from(this)
            .choose(MimeType.ofImage()) //这个方法的参数用于指定要显示的资源类别
            .showSingleMediaType(true)
            .countable(true) //是否显示计数器
            .capture(true) //true：拍照功能，false：不使用拍照功能
            .captureStrategy(
                CaptureStrategy(
                    true,
                    "com.elvono.integrationpsychology.fileprovider"
                )
            ) //参数1:true表示拍照存储在共有目录，false表示存储在私有目录；参数2：与 AndroidManifest中authorities值相同
            .maxSelectable(maxImage - (data.size - 1)) //最大可选择的图片数目（减去已选的，不计添加按钮占位）
            .addFilter(
                GifSizeFilter(
                    320,
                    320,
                    5 * Filter.K * Filter.K
                )
            )
            .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size)) //网格展示的期望尺寸
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) //方向
            .thumbnailScale(0.85f) //缩放比例
            .imageEngine(Glide4Engine()) //加载框架
            .theme(R.style.Matisse_Zhihu) //theme
            .forResult(request)
    }

    /**
     * Appends the placeholder only while the list has fewer than nine entries and none is present
     * yet, so it always ends up after the images and never appears twice.
     */
    private fun addPlus() {
        if (data.size < maxImage && !hasPlus()) {
            data.add(plus)
        }
    }

    /**
     * Scans the whole list and reports whether any entry equals the placeholder string.
     */
    private fun hasPlus(): Boolean {
        var f = false
        for (d in data) {
            if (d == plus) {
                f = true
            }
        }
        return f
    }

    private fun initSelectImg() {
        addPlus()
        // 初始化选择图片的recycler
        val manager = GridLayoutManager(this, 3)
        adapter = ReleaseMessageImageRecycler(this, data)
        // A tap on a thumbnail opens Matisse's PreviewActivity using the bundle keys it reads,
        // starting at the tapped position.
        adapter.setRecyclerPositionCallback(object : RecyclerCallback<Int> {
            override fun onItemClick(position: Int) {
                // 这个地方需要跳转到预览图中
                val intent = Intent(
                    this@CreateMessageActivity,
                    PreviewActivity::class.java
                )
                val bundle = Bundle()
                bundle.putParcelableArrayList("state_selection", imgSelectData)
                bundle.putInt("state_collection_type", mCollectionType)
                bundle.putInt("state_index", position)
                intent.putExtra("extra_default_bundle", bundle)
                intent.putExtra("extra_result_original_enable", true)
                startActivityForResult(intent, REQUEST_CODE_PREVIEW)
                overridePendingTransition(0, 0)
            }

        })
        // Removing an image can free a slot: with nine images and no placeholder, deleting one
        // leaves eight, so addPlus appends the placeholder at index 8 and the insert is reported.
        adapter.setRecyclerCloseCallback(object : RecyclerCallback<Int> {
            override fun onItemClick(position: Int) {
                data.removeAt(position)
                adapter.notifyItemRemoved(position)
                // Rebinds the items after the removed one so their positions match the shortened
                // list.
                adapter.notifyItemRangeChanged(position, data.size)
                if (!hasPlus()) {
                    addPlus()
                    adapter.notifyItemInserted(data.lastIndex)
                }
            }
        })
        // This callback starts the picker, asking for storage and camera permissions first when
        // they are missing.
        adapter.setRecyclerCallback(object : RecyclerCallback<String> {
            override fun onItemClick(item: String) {
                val params =
                    arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                    )
                if (EasyPermissions.hasPermissions(this@CreateMessageActivity, *params)) {
                    open(111)
                } else {
                    EasyPermissions.requestPermissions(
                        this@CreateMessageActivity,
                        getString(R.string.CAMERA_WRITE_EXTERNAL_STORAGE),
                        1111,
                        *params
                    )
                }
            }
        })

        findViewById<RecyclerView>(R.id.release_img_recycler).layoutManager = manager
        findViewById<RecyclerView>(R.id.release_img_recycler).adapter = adapter
    }

    /**
     * The data parameter shadows the field of the same name, which is why the image list is
     * reached as this.data here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 111) {
                // 获得图片
                val selectedItems: ArrayList<Item>? =
                    data?.getBundleExtra("extra_default_bundle")
                        ?.getParcelableArrayList("state_selection")
                // The preview selection is replaced by this result, not merged with earlier picks.
                imgSelectData.clear()
                if (selectedItems != null) {
                    imgSelectData.addAll(selectedItems)
                }
                // 需要添加
                val mSelected = Matisse.obtainPathResult(data)
                if (mSelected.size > 0) {
                    // 移除最后一个
                    this.data.removeAt(this.data.size - 1)
                    for (d in mSelected) {
                        this.data.add(d)
                    }
                    addPlus()
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onBackPressed() {
        // While the emoji pager is open, back only closes it; the screen is left on the next
        // press.
        if (findViewById<ViewPager>(R.id.emoji_lay).visibility == View.VISIBLE) {
            findViewById<ViewPager>(R.id.emoji_lay).visibility = View.GONE
        } else {
            super.onBackPressed()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // Opens the picker whatever the requestCode is, once storage and camera are both granted.
        // 1111 is the only permission request made here.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {
            open(111)
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {

    }
}
