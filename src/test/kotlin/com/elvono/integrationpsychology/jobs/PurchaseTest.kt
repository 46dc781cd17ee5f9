/*
 * Robolectric tests drive the app's purchase flow against the test server from AppTest: a locked
 * article, the message tab or the profile's VIP label leads to a purchase sheet or straight to a
 * pay screen, and its pay button hands a new order to the WeChat or Alipay SDK. `started` and
 * `paying` pick up the screen the previous one launched and check the user and price it shows.
 * `payWithWeChat` presses pay and waits for both the new order and the SDK's log line. Payment
 * state is set on the server with markPaid, then the pay screen is left and resumed with `back()`,
 * and its answer is read from the last toast. The Alipay test replaces the JVM-wide default
 * ProxySelector and restores it in `finally`, since every later test uses the same one.
 */
package com.elvono.integrationpsychology.jobs

import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.RadioButton
import com.alibaba.android.arouter.launcher.ARouter
import com.elvono.integrationpsychology.Account
import com.elvono.integrationpsychology.AppTest
import com.elvono.integrationpsychology.MainActivity
import com.elvono.integrationpsychology.MyApplication
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.act.*
import com.elvono.integrationpsychology.fragment.MessageFragment
import com.elvono.integrationpsychology.fragment.PayingUserFragment
import com.elvono.integrationpsychology.fragment.VIPUserFragment
import com.elvono.integrationpsychology.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelpay.PayResp
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import java.io.IOException
import java.net.*
import java.time.Duration

class PurchaseTest : AppTest() {
    /** The screen [from] started, brought up, with its controller to leave it and come back as after the payment app. */
    fun <T : Activity> started(from: Activity, cls: Class<T>): ActivityController<T> {
        // Nullable `var` because the wait lambda assigns it. Robolectric's nextStartedActivity
        // removes the launch it returns, so each call takes exactly one recorded start.
        var intent: Intent? = null
        waitFor("${cls.simpleName}") { intent = shadowOf(from).nextStartedActivity; intent != null }
        // Comparing class names makes a launch of the wrong screen fail here, not in a later wait
        // that would only time out.
        assertEquals(cls.name, intent!!.component!!.className)
        // Built from the very intent that was sent, so its extras reach the new screen; setup()
        // runs it through create, start and resume.
        return Robolectric.buildActivity(cls, intent).setup()
    }

    /** The pay button with WeChat checked: an order on the server, its PayReq to the WeChat SDK (which finds no WeChat). */
    fun payWithWeChat(pay: Activity) {
        // Clearing the log means the wait below can match only the SDK message caused by this
        // click, not one left by an earlier payment.
        ShadowLog.clear()
        // Counted before the click; the wait needs exactly one more order, e.g. 2 on the server
        // before gives 3 after.
        val orders = server.orderIds().size
        pay.click(R.id.now_to_login)
        // Both conditions are needed: the server holds the order, and the PayReq has reached the
        // SDK, which refuses to send it and logs the signature failure.
        waitFor("the order") { server.orderIds().size == orders + 1 && ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10")
            .any { it.msg == "sendReq failed for wechat app signature check failed" } }
    }

    /** J29: locked content → purchase sheet → single use → WeChat: unpaid, then paid; the content shows. */
    @Test
    fun buySingleUseWithWeChat() {
        // signIn returns the phone; screens show the user as "u" plus that phone.
        val phone = signIn()
        val locked = Robolectric.buildActivity(StudyInfo2Activity::class.java,
            Intent().putExtra("id", "3102").putExtra("title", "服药的注意事项")).setup()
        // The lock view becomes visible only once the article has loaded and turned out to be paid
        // content.
        waitFor("the lock") { locked.get().findViewById<View>(R.id.result_fail).visibility == View.VISIBLE }
        locked.get().click(R.id.result_fail)
        waitFor("the purchase sheet") { locked.get().isshowed }
        // Gives the sheet's pages time to inflate before their fragments' views are read.
        settle(200)
        val single = locked.get().fragment<PayingUserFragment>().requireView()
        // Amount and unit sit in two views, so they are joined before comparing.
        assertEquals("29/次", single.text(R.id.money) + single.text(R.id.money_u))
        assertEquals("一次在线咨询，或解锁一篇付费内容。", single.text(R.id.pay_d))
        val vip = locked.get().fragment<VIPUserFragment>().requireView()
        assertEquals("298/年", vip.text(R.id.money) + vip.text(R.id.money_u))
        assertEquals("立即以298元购买", vip.text(R.id.button_pay))
        single.findViewById<View>(R.id.button_pay).performClick()
        val pay = paying(locked.get(), "u$phone", "￥29")
        payWithWeChat(pay.get())
        // Pausing and resuming the pay screen stands in for coming back from the payment app; the
        // screen then reports the order's state.
        pay.back()
        waitFor("the unpaid answer") { lastToast() == "订单尚未支付" }
        // An unpaid order leaves the pay screen open, so the user can pay again.
        assertFalse(pay.get().isFinishing)
        server.markPaid(server.lastOrderId())
        pay.back()
        waitFor("the paid answer") { lastToast() == "支付完成" }
        assertTrue(pay.get().isFinishing)
        // Resuming the article screen must reload it, now showing the unlocked content.
        locked.back()
        waitFor("the content") { locked.get().text(R.id.result_content).contains("不要自行停药") }
    }

    /** PayActivity from [from] shows the user and the price. */
    fun paying(from: Activity, user: String, price: String): ActivityController<PayActivity> {
        // The pay screen must be the next activity [from] launched; an earlier unread launch would
        // be taken instead.
        val pay = started(from, PayActivity::class.java)
        // The price arrives from the server after setup, so it is waited for before the user name
        // is checked.
        waitFor("the product") { pay.get().text(R.id.money) == price }
        assertEquals(user, pay.get().text(R.id.name))
        return pay
    }

    /** J29 from the message tab with no consultations left and from the profile's VIP label: VIP through WeChat. */
    @Test
    fun buyVipFromMessagesAndProfile() {
        val phone = signIn()
        runBlocking { // the free consultation is used up
            api.createConsulting(Account.token,
                mapOf("topic" to "失眠", "symptomTypeId" to "1", "describe" to "睡不着"))
        }
        // With the free consultation used, the message tab's ask button opens the VIP sheet
        // instead of the consultation form.
        val main = launch(MainActivity::class.java)
        main.click(R.id.message)
        // The main screen's message button launches HomeActivity, which hosts MessageFragment.
        val home = started(main, HomeActivity::class.java).get()
        home.fragment<MessageFragment>().requireView().findViewById<View>(R.id.now_to_message).performClick()
        waitFor("the purchase sheet") { home.supportFragmentManager.fragments.any { it is VIPUserFragment } }
        settle(200)
        home.fragment<VIPUserFragment>().requireView().findViewById<View>(R.id.button_pay).performClick()
        // Finished unpaid: this path only has to show the VIP price.
        paying(home, "u$phone", "￥298").get().finish()

        val profile = Robolectric.buildActivity(UserInfoActivity::class.java).setup()
        val info = profile.get()
        // The same view shows the VIP state and opens the purchase, so its label is checked before
        // the click.
        assertEquals("VIP未开通", info.text(R.id.now_to_login))
        info.click(R.id.now_to_login)
        val pay = paying(info, "u$phone", "￥298")
        payWithWeChat(pay.get())
        server.markPaid(server.lastOrderId())
        pay.back()
        waitFor("the paid answer") { lastToast() == "支付完成" }
        assertTrue(pay.get().isFinishing)
        profile.back()
        // A paid year shows as 365 days left once the profile is resumed.
        waitFor("the VIP label") { info.text(R.id.now_to_login) == "VIP剩余365天" }
        // The server records the purchase: the VIP flag becomes "1" and the user gets 10
        // consultations.
        assertEquals("1", server.user(phone)!!["vip"])
        assertEquals(10, server.user(phone)!!["consultations"])
    }

    /**
     * J29 with Alipay: the order string goes to the Alipay SDK, whose answer is shown. Here outside hosts are refused
     * at once (a proxy on a closed local port), so the SDK's calls home fail fast and it answers 4000.
     */
    @Test
    fun alipayAnswerIsShown() {
        val phone = signIn()
        val info = launch(UserInfoActivity::class.java)
        info.click(R.id.now_to_login)
        val pay = paying(info, "u$phone", "￥298")
        pay.get().findViewById<RadioButton>(R.id.type_zfb).performClick()
        // Just after boot (Robolectric's clock starts at 0) the SDK answers 5000 without trying: let time pass first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        // Outside hosts the SDK tried to reach, checked after the answer.
        val tried = mutableListOf<String>()
        val direct = ProxySelector.getDefault()
        ProxySelector.setDefault(object : ProxySelector() {
            override fun select(uri: URI) = if (uri.host == "127.0.0.1") direct.select(uri) else {
                tried.add(uri.host)
                // Plain socket connections ask the selector with a "socket" URI and need a SOCKS
                // proxy; all others get an HTTP one. Port 1 on loopback refuses the connection at
                // once.
                listOf(Proxy(if (uri.scheme == "socket") Proxy.Type.SOCKS else Proxy.Type.HTTP, InetSocketAddress("127.0.0.1", 1)))
            }
            // Refused connections are the intended outcome, so nothing is done with them.
            override fun connectFailed(uri: URI?, sa: SocketAddress?, ioe: IOException?) {}
        })
        try {
            val orders = server.orderIds().size
            pay.get().click(R.id.now_to_login)
            // The SDK's own progress dialog, untitled, comes first.
            waitFor("the Alipay answer") { ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).title.isNotEmpty() } == true }
            // The order is created on the server before the SDK is called.
            assertEquals(orders + 1, server.orderIds().size)
        } finally {
            // Restored even when the wait fails, since the default selector is shared by
            // everything in the JVM.
            ProxySelector.setDefault(direct)
        }
        // Proves the SDK did try to call home and tried only alipay.com hosts.
        assertTrue(tried.isNotEmpty() && tried.all { it.endsWith(".alipay.com") })
        val dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals("支付失败", dialog.title)
        assertEquals("支付宝支付结果：4000", dialog.message)
        // A failed payment leaves the pay screen open and grants no VIP.
        assertFalse(pay.get().isFinishing)
        assertEquals("", server.user(phone)!!["vip"])
    }

    /** WXPayEntryActivity, opened by WeChat through its SDK with a failed pay answer, shows it and closes on OK. */
    @Test
    fun failedWeChatAnswer() {
        val app = MyApplication.context
        // The SDK's own channel sends the message the way WeChat would, addressed to
        // WXPayEntryActivity in this app.
        MMessageActV2.send(app, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            targetClassName = WXPayEntryActivity::class.java.name
            token = "com.tencent.mm.openapi.token"
            content = "weixin://payresp"
            // The pay answer is written into the bundle as the SDK serializes it; errCode -1 is a
            // failure carrying errStr.
            bundle = Bundle().also { PayResp().apply { errCode = -1; errStr = "签名错误" }.toBundle(it) }
        })
        // WeChat's side of the channel adds its token key.
        val intent = shadowOf(app as Application).nextStartedActivity.putExtra("wx_token_key", "com.tencent.mm.openapi.token")
        // Launching with the recorded intent lets the entry screen parse it through the SDK's
        // handler.
        val entry = launch(WXPayEntryActivity::class.java, intent)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // The failure's errStr appears in the dialog message.
        assertEquals("支付结果：签名错误", shadowOf(dialog).message)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Only pressing OK closes the screen.
        waitFor("closed") { entry.isFinishing }
    }

    /** /base/path/PayInfoFromDialog shows the same product and creates the order (it never confirms it). */
    @Test
    fun payFromDialogRoute() {
        val phone = signIn()
        val info = launch(UserInfoActivity::class.java)
        // The route with type "2" opens PayFromDialogActivity for the single-use product, priced
        // 29.
        ARouter.getInstance().build("/base/path/PayInfoFromDialog").withString("type", "2").navigation(info)
        val pay = started(info, PayFromDialogActivity::class.java).get()
        waitFor("the product") { pay.text(R.id.money) == "￥29" }
        assertEquals("u$phone", pay.text(R.id.name))
        // Ends once the order exists and the PayReq has reached the SDK; this screen is not
        // checked for a paid answer.
        payWithWeChat(pay)
    }
}
