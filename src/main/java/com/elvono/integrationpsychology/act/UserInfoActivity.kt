/*
 * Shows the user's profile and lets them change the avatar, name, email and phone, and reach the
 * VIP screen. The views are filled by setInfo from Account.userInfoModel on every resume and
 * whenever the view model's infoResult fires. Tapping the avatar checks the camera and storage
 * permissions and opens the Matisse picker with request code 111. onActivityResult then shows the
 * picked image and passes the paths to uploadImg. uploadResult shows the server copy and saves its
 * srcUrl as avatarAddress through modifyUser, and modifyResult answers with a toast.
 */
package com.elvono.integrationpsychology.act

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.helper.widget.Layer
import androidx.lifecycle.ViewModelProvider
import app.ym.com.network.HttpConfig
import app.ym.com.network.model.UserInfoModel
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.elvono.integrationpsychology.Account
import com.elvono.integrationpsychology.MyApplication
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.interceptor.LoginNavigationCallbackImpl
import com.elvono.integrationpsychology.utils.GifSizeFilter
import com.elvono.integrationpsychology.utils.Glide4Engine
import com.elvono.integrationpsychology.viewmodel.UserViewModel
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.filter.Filter
import com.zhihu.matisse.internal.entity.CaptureStrategy
import de.hdodenhof.circleimageview.CircleImageView
import pub.devrel.easypermissions.EasyPermissions
import java.util.HashMap

/**
 * 个人信息
 */
class UserInfoActivity:BaseActivity(),EasyPermissions.PermissionCallbacks {
    /**
     * Lazy, so the provider is first used after onCreate has started; the view model is scoped to
     * this activity.
     */
    private val model : UserViewModel by lazy { ViewModelProvider(this)[UserViewModel::class.java] }

    /**
     * Holds the path of the first picked image once the picker returns.
     */
    var selectImg = ""
    /**
     * Both are needed because the picker allows camera capture; the same array is checked in
     * requestPermissions and onPermissionsGranted.
     */
    private val perms = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_info)

        model.modifyResult.observe(this) {
            Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show()
        }

        model.uploadResult.observe(this) {
            // srcUrl is prefixed with BASE_URL only for display, and the unprefixed value is
            // stored as avatarAddress, which setInfo prefixes again later. Only the first uploaded
            // entry is used.
            Glide.with(this).asBitmap().load(HttpConfig.BASE_URL + it.data[0].srcUrl).into(findViewById<CircleImageView>(R.id.imageView))
            model.modifyUser(HashMap<String, String>().apply {
                put("avatarAddress",it.data[0].srcUrl)
            })
        }
        // The emitted value is ignored and the views are redrawn from Account.userInfoModel.
        model.infoResult.observe(this) {
            setInfo(Account.userInfoModel)
        }

        findViewById<ImageView>(R.id.break_btn).setOnClickListener {
            MyApplication.toMain()
        }

        findViewById<CircleImageView>(R.id.imageView).setOnClickListener {
            requestPermissions()
        }

        findViewById<Layer>(R.id.phone_lay).setOnClickListener {
            // These routes are started with request code 1, which onActivityResult here does not
            // handle; the refresh after returning comes from onRestart.
            ARouter.getInstance().build("/base/path/BindPhone").navigation(MyApplication.app_activity,1,
                LoginNavigationCallbackImpl()
            )
        }

        findViewById<Layer>(R.id.name_lay).setOnClickListener {
            ARouter.getInstance()
                .build("/base/path/ModifyName")
                .withString("name",findViewById<TextView>(R.id.name).text.toString())
                .navigation(MyApplication.app_activity,1,
                LoginNavigationCallbackImpl()
            )
        }
        findViewById<Layer>(R.id.email_lay).setOnClickListener {
            ARouter.getInstance()
                .build("/base/path/ModifyEmail")
                .withString("email",findViewById<TextView>(R.id.email).text.toString())
                .navigation(MyApplication.app_activity,1,
                    LoginNavigationCallbackImpl()
                )
        }
        findViewById<TextView>(R.id.now_to_login).setOnClickListener {
            ARouter.getInstance()
                .build("/base/path/PayInfo")
                .withString("type","1")
                .navigation(MyApplication.app_activity,1,
                    LoginNavigationCallbackImpl()
                )
        }
    }

    override fun onResume() {
        super.onResume()
        // Redraws from the cached account each time the screen comes to the front, without a
        // network call.
        setInfo(Account.userInfoModel)
    }

    override fun onRestart() {
        super.onRestart()
        // Runs only when returning from the stopped state, for example after an edit screen, so
        // fresh details are requested then and arrive through infoResult.
        model.getUserDetail()
    }

    @SuppressLint("SetTextI18n")
    private fun setInfo(userInfo:UserInfoModel?) {
        // With a null user the views keep their layout contents.
        userInfo?.apply {
            findViewById<TextView>(R.id.name).text = name
            findViewById<TextView>(R.id.email).text = email
            findViewById<TextView>(R.id.phone).text = telphone

            try {
                // Full URLs are used as they are, while a path such as "upload/a.png" becomes
                // BASE_URL + "upload/a.png"; the placeholder image covers loading and load errors.
                Glide.with(this@UserInfoActivity).load((if ((avatarAddress?:"").startsWith("http")) "" else HttpConfig.BASE_URL) + avatarAddress).placeholder(R.mipmap.nan_a)
                    .error(R.mipmap.nan_a)
                    .into(findViewById<CircleImageView>(R.id.imageView))
            }catch (e:Exception){}

            // vip "1" shows the remaining days, with "0" if vipDays is null. vip "0" with a
            // creation time means expired. Any other case, including "0" with no creation time,
            // reads as not opened.
            if(vip == "1"){
                findViewById<TextView>(R.id.now_to_login).text = "VIP剩余${vipDays?:"0"}天"
            }else if(vip == "0" && !createVipTime.isNullOrEmpty()){
                findViewById<TextView>(R.id.now_to_login).text = "VIP已过期"
            }else{
                findViewById<TextView>(R.id.now_to_login).text = "VIP未开通"
            }
        }
    }

    /**
     * The authority must match a declared FileProvider for camera capture to work.
     */
    private fun open(request : Int) {
        Matisse.from(this@UserInfoActivity)
            .choose(MimeType.ofImage())
            .showSingleMediaType(true)
            .countable(true)
            .capture(true)
            .captureStrategy(
                CaptureStrategy(true, "com.elvono.integrationpsychology.fileprovider")
            )
            .maxSelectable(9)
            .addFilter(GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
            .gridExpectedSize(
                resources.getDimensionPixelSize(R.dimen.grid_expected_size)
            )
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            .thumbnailScale(0.85f)
            .imageEngine(Glide4Engine())
            .theme(R.style.Matisse_Dracula)
            .forResult(request)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // 111 is the code that requestPermissions passes both to open and to the
                // permission request.
                111 -> {
                    val paths = Matisse.obtainPathResult(data)
                    // Up to nine images may be picked; only the first is shown, but every path is
                    // handed to uploadImg.
                    if(paths.size > 0){
                        selectImg = paths[0]
                        Glide.with(this).asBitmap().load(selectImg).into(findViewById<CircleImageView>(R.id.imageView))
                        model.uploadImg(paths)
                    }
                }
            }
        }
    }
    private fun requestPermissions() {
        // If both permissions are held the picker opens at once; otherwise the answer comes back
        // through onRequestPermissionsResult.
        if (EasyPermissions.hasPermissions(this, *perms)) {
            open(111)
        }else{
            EasyPermissions.requestPermissions(this, getString(R.string.CAMERA_WRITE_EXTERNAL_STORAGE),
                111,*perms)
        }
    }
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding here is what makes EasyPermissions call onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // Called with the granted ones even when some were denied: the picker needs them all.
        if (EasyPermissions.hasPermissions(this, *this.perms)) {
            open(111)
        }
    }
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
    }
}
