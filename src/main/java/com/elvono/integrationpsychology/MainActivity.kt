/*
 * Hosts the home screen: a left navigation drawer whose header shows the current user's avatar,
 * name and counts, plus bottom tabs and drawer items that route elsewhere through ARouter with a
 * login navigation callback. The header is filled by setInfo from two sources: the cached
 * Account.userInfoModel on every resume, and each value UserViewModel.infoResult emits after
 * getUserDetail. The share item opens a lazily built bottom sheet that sends a web page link to
 * WeChat, through the IWXAPI created in onCreate, or to QQ. Back presses first close an open
 * drawer, and otherwise a second press within three seconds is needed to leave.
 */
package com.elvono.integrationpsychology

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.helper.widget.Layer
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import app.ym.com.network.HttpConfig
import app.ym.com.network.model.UserInfoModel

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.navigation.NavigationView
import com.elvono.integrationpsychology.act.BaseActivity
import com.elvono.integrationpsychology.interceptor.LoginNavigationCallbackImpl
import com.elvono.integrationpsychology.utils.Util
import com.elvono.integrationpsychology.viewmodel.UserViewModel
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.Tencent
import com.zzhoujay.richtext.RichText

import de.hdodenhof.circleimageview.CircleImageView

class MainActivity : BaseActivity() {

    /**
     * Created on first access, which is the observe call in onCreate, and scoped to this activity
     * so it survives configuration changes.
     */
    private val model: UserViewModel by lazy { ViewModelProvider(this).get(UserViewModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_drawer)

        // Emissions pass bind = false, so a server refresh updates the header but never opens the
        // phone binding screen by itself.
        model.infoResult.observe(this, Observer {
            setInfo(it, false)
        })

        // Must run before any share, because shareWx sends through api and does nothing while it
        // is null.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
        initEvent()
    }

    /**
     * A null user means logged out: the text fields become empty, the login prompt shows and the
     * avatar view is hidden. Every lookup goes through header 0 of nav_view, so that header layout
     * must contain all of these ids.
     */
    private fun setInfo(user: UserInfoModel?, bind: Boolean = true) {
        // Any exception from building the Glide request is swallowed, so the text fields below are
        // still updated.
        try {
            // Absolute avatar URLs are used as they are, relative ones get the base URL
            val isAbsolute = (user?.avatarAddress ?: "").startsWith("http")
            // For avatarAddress "upload/a.png" the request is BASE_URL + "upload/a.png"; an
            // address starting with http is loaded unchanged; a null user requests BASE_URL alone.
            // nan_a is shown while loading and if loading fails.
            Glide.with(this)
                .load(
                    (if (isAbsolute) "" else HttpConfig.BASE_URL) + (user?.avatarAddress ?: "")
                )
                .placeholder(R.mipmap.nan_a)
                .error(R.mipmap.nan_a)
                .into(
                    findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)
                        .findViewById<CircleImageView>(R.id.imageView)
                )
        } catch (e: Exception) {
        }

        findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)
            .findViewById<TextView>(R.id.name).text = user?.name ?: ""
        findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)
            .findViewById<TextView>(R.id.coll_number).text = user?.myCollectionCount ?: ""
        findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)
            .findViewById<TextView>(R.id.msg_number).text = user?.myMessageCount ?: ""
        findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)
            .findViewById<TextView>(R.id.article_number).text = user?.myPostCount ?: ""

        // INVISIBLE rather than GONE keeps the hidden view's space in the header layout, so the
        // other header views do not shift between the two states.
        findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)
            .findViewById<TextView>(R.id.now_to_login).visibility =
            if (user == null) View.VISIBLE else View.INVISIBLE

        findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)
            .findViewById<CircleImageView>(R.id.imageView).visibility =
            if (user == null) View.INVISIBLE else View.VISIBLE

        // Only the call from onResume, not each infoResult emission, sends a logged-in user with a
        // null or empty telphone to BindPhone, so each resume opens it once until a number is
        // stored.
        if (bind && user != null && (user.telphone == null || user.telphone!!.isEmpty())) {
            // Request code 1 makes ARouter start the target for a result, and
            // LoginNavigationCallbackImpl receives the routing callbacks.
            ARouter.getInstance().build("/base/path/BindPhone")
                .navigation(MyApplication.app_activity, 1, LoginNavigationCallbackImpl())
        }
    }

    override fun onResume() {
        super.onResume()
        // The cached account is shown first with bind = true so the header is filled at once. Then
        // getUserDetail fetches fresh data, whose result reaches setInfo through the observer
        // registered in onCreate.
        setInfo(Account.userInfoModel)
        model.getUserDetail()
    }

    /**
     * Only wires click listeners and must run after setContentView. Drawer items that route close
     * the drawer after starting the navigation, and the home item only closes it.
     */
    private fun initEvent() {
        findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)
            .findViewById<ImageView>(R.id.close_btn).setOnClickListener {
                findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.LEFT)
            }
        findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)
            .findViewById<Layer>(R.id.info_btn).setOnClickListener {
                ARouter.getInstance().build("/base/path/UserInfoAct")
                    .navigation(MyApplication.app_activity, 1, LoginNavigationCallbackImpl())
                findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.LEFT)
            }

        // 首页 ---------------------------------------------------------------------------
        findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)
            .findViewById<TextView>(R.id.item_home).setOnClickListener {
                findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.LEFT)
            }
        findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)
            .findViewById<TextView>(R.id.item_coll).setOnClickListener {
                // Unlike the header and settings routes, these pass no request code, so the target
                // is started without a result being expected.
                ARouter.getInstance().build("/base/path/CollectionAct")
                    .navigation(MyApplication.app_activity, LoginNavigationCallbackImpl())
                findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.LEFT)
            }
        findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)
            .findViewById<TextView>(R.id.item_msg).setOnClickListener {
                ARouter.getInstance().build("/base/path/MyMessageListAct")
                    .navigation(MyApplication.app_activity, LoginNavigationCallbackImpl())
                findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.LEFT)
            }
        findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)
            .findViewById<TextView>(R.id.item_article).setOnClickListener {
                ARouter.getInstance().build("/base/path/MyArticleListAct")
                    .navigation(MyApplication.app_activity, LoginNavigationCallbackImpl())
                findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.LEFT)
            }
        findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)
            .findViewById<TextView>(R.id.item_add).setOnClickListener {
                findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.LEFT)
                // The shared link is plain concatenation: a BASE_URL of "host/" gives
                // "host/index2.html", so BASE_URL needs its trailing slash.
                showDialog(HttpConfig.BASE_URL + "index2.html")
            }
        findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)
            .findViewById<TextView>(R.id.item_setting).setOnClickListener {
                ARouter.getInstance().build("/base/path/SettingAct")
                    .navigation(MyApplication.app_activity, 1, LoginNavigationCallbackImpl())
                findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.LEFT)
            }
        findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)
            .findViewById<TextView>(R.id.item_about).setOnClickListener {
                // Uses this activity rather than MyApplication.app_activity as the navigation
                // context.
                ARouter.getInstance().build("/base/path/aboutApp")
                    .navigation(this, LoginNavigationCallbackImpl())
                findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.LEFT)
            }

        findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)
            .findViewById<TextView>(R.id.now_to_login).setOnClickListener {
                ARouter.getInstance().build("/base/path/login")
                    .navigation(MyApplication.app_activity, 1, LoginNavigationCallbackImpl())
                findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.LEFT)
            }

        findViewById<ImageView>(R.id.main_btn).setOnClickListener {
            findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(Gravity.LEFT)
        }

        // 底部bottom
        findViewById<TextView>(R.id.study).setOnClickListener {
            // All four bottom tabs open the same homeAct route and differ only in the page extra,
            // 0 to 3 in tab order. withTransition(0, 0) supplies no enter or exit animation.
            ARouter.getInstance().build("/base/path/homeAct")
                .withInt("page", 0)
                .withTransition(0, 0)
                .navigation(this, LoginNavigationCallbackImpl())
        }
        findViewById<TextView>(R.id.utils).setOnClickListener {
            ARouter.getInstance().build("/base/path/homeAct")
                .withInt("page", 1)
                .withTransition(0, 0)
                .navigation(this, LoginNavigationCallbackImpl())
        }
        findViewById<TextView>(R.id.assessment).setOnClickListener {
            ARouter.getInstance().build("/base/path/homeAct")
                .withInt("page", 2)
                .withTransition(0, 0)
                .navigation(this, LoginNavigationCallbackImpl())
        }
        findViewById<TextView>(R.id.message).setOnClickListener {
            ARouter.getInstance().build("/base/path/homeAct")
                .withInt("page", 3)
                .withTransition(0, 0)
                .navigation(this, LoginNavigationCallbackImpl())
        }



    }

    // dialog input
    private var dialogInput: BottomSheetDialog? = null
    /**
     * The dialog and its listeners are built only on the first call, and those listeners keep that
     * call's url. Later calls reuse the dialog and share the first url. Its only caller passes the
     * same address each time, so this does not change the link.
     */
    private fun showDialog(url: String) {
        if (dialogInput == null) {
            dialogInput = BottomSheetDialog(this, R.style.dialogTransparent)
            val view = LayoutInflater.from(this).inflate(R.layout.share_dialog, null)
            dialogInput?.setContentView(view)
            val shareWx = view.findViewById<ImageView>(R.id.share_wx)
            val shareQQ = view.findViewById<ImageView>(R.id.share_qq)
            shareWx.setOnClickListener {
                shareWx(url)
                dialogInput?.dismiss()
            }
            shareQQ.setOnClickListener {
                shareQQ(url)
                dialogInput?.dismiss()
            }
        }
        dialogInput?.show()
    }

    /**
     * Requests a new Tencent instance on each share. The bundle carries the link, title, image,
     * summary and app name, and the null listener means the share result is not reported back
     * here.
     */
    private fun shareQQ(url: String) {
        val params = Bundle()
        params.putInt("req_type", 1)
        params.putString("targetUrl", url)
        params.putString("title", "推荐你下载整合心理")
        params.putString(
            "imageLocalUrl",
            "http://img3.cache.netease.com/photo/0005/2013-03-07/8PBKS8G400BV0005.jpg"
        )
        params.putString("summary", "你的精神健康顾问")
        params.putString("appName", resources.getString(R.string.app_name))

        Tencent.createInstance("YOUR_QQ_APP_ID", this).shareToQQ(this, params, null)
    }

    private fun shareWx(url: String) {
        val webObj = WXWebpageObject()
        webObj.webpageUrl = url
        val msg = WXMediaMessage(webObj)
        msg.title = "推荐你下载整合心理"
        msg.description = "你的精神健康顾问"
        val thumb = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher_foreground)
        // Util.bmpToByteArray turns the decoded launcher icon into the thumbnail bytes attached to
        // the message.
        msg.thumbData = Util.bmpToByteArray(thumb, true)

        val req = SendMessageToWX.Req()
        // buildTransaction tags the request with "webpage" plus the current time, so each share
        // gets its own transaction id.
        req.transaction = buildTransaction("webpage")
        req.message = msg
        // WXSceneSession sends the link to a chat rather than to Moments.
        req.scene = SendMessageToWX.Req.WXSceneSession
        api?.sendReq(req)
    }

    private var api: IWXAPI? = null

    /**
     * Appends the current epoch milliseconds to the type: "webpage" at 1000 ms gives
     * "webpage1000", and a null type gives just "1000".
     */
    private fun buildTransaction(type: String?): String {
        return if (type == null) System.currentTimeMillis()
            .toString() else type + System.currentTimeMillis()
    }

    override fun onDestroy() {
        super.onDestroy()
        RichText.recycle()
    }

    /**
     * Time of the last back press that showed the exit hint. Starting at 0 means the first press
     * is always outside the window.
     */
    private var mBackPressed = 0L
    /**
     * Set when the second press goes through. From then on, presses outside the window show no
     * hint.
     */
    private var exit = false
    /**
     * Length of the double press window in milliseconds.
     */
    private val TIME_INTERVAL = 3000

    /**
     * Worked example: a press at 10000 stores 10000 and shows the hint. A press at 12500 passes
     * 13000 > 12500 and calls super, which leaves the screen. A press at 13500 instead fails the
     * check, stores 13500 and shows the hint again.
     */
    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(Gravity.LEFT)) {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.LEFT)
        } else {
            if (mBackPressed + TIME_INTERVAL > System.currentTimeMillis()) {
                exit = true
                super.onBackPressed()
                return
            } else {
                if (!exit) {
                    mBackPressed = System.currentTimeMillis()
                    Toast.makeText(
                        this,
                        "再按一次退出" + resources.getString(R.string.app_name),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }


}
