/*
 * Drives the account screens end to end against the test server: the login methods, registration,
 * password and phone changes, profile editing, logout, session expiry, input checks and the code
 * countdown. Each test makes fresh phones or openids from nanoTime, so data that earlier tests
 * left on the shared server is not reused. Verification codes and user records are read straight
 * from the server. Screens are followed as the app opens them, and results between screens are
 * handed back by hand. WeChat's answer is given to WXEntryActivity directly, and QQ answers from a
 * test account set on Tencent.
 */
package com.elvono.integrationpsychology.jobs

import android.Manifest
import android.app.Activity
import android.content.ContextWrapper
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import app.ym.com.network.model.UserInfoModel
import app.ym.com.network.request.HttpRequest
import com.elvono.integrationpsychology.Account
import com.elvono.integrationpsychology.AppTest
import com.elvono.integrationpsychology.MainActivity
import com.elvono.integrationpsychology.MyApplication
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.act.*
import com.elvono.integrationpsychology.viewmodel.UserViewModel
import com.elvono.integrationpsychology.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.tauth.Tencent
import com.zhihu.matisse.ui.MatisseActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

class AccountTest : AppTest() {
    /**
     * It starts with 137 where signIn uses 139, so the two never give the same phone: a nanoTime
     * ending 00001234 gives 13700001234.
     */
    private fun newPhone() = "137" + (System.nanoTime() % 100000000).toString().padStart(8, '0')
    private fun Activity.enabled(id: Int) = findViewById<View>(id).isEnabled
    /**
     * The short settle lets the login screen's startup posts run before a test types into it.
     */
    private fun openLogin() = launch(LoginActivity::class.java).also { settle(200) }

    /** Types [phone], taps "get code" and types the code the server sent into [codeId]. */
    private fun Activity.fetchCode(phone: String, codeId: Int) {
        // The previous code is remembered so the wait ends only on a new one; a phone that already
        // got a code would otherwise match at once.
        val old = server.smsCode(phone)
        type(R.id.account_edit, phone)
        click(R.id.get_verification)
        waitFor("the SMS code") { server.smsCode(phone).let { it != null && it != old } }
        type(codeId, server.smsCode(phone)!!)
    }

    /** J7b: a new phone and its code on WXBindPhoneActivity make the account and log in. */
    private fun createAccount(bind: WXBindPhoneActivity): String {
        val phone = newPhone()
        bind.fetchCode(phone, R.id.ver_edit)
        bind.click(R.id.login)
        // The bind screen finishes with RESULT_OK, and the check on the signed-in phone shows that
        // binding also logged in.
        waitFor("the account") { bind.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(bind).resultCode)
        assertEquals(phone, Account.userInfoModel?.telphone)
        return phone
    }

    private fun weChat(code: String) = launch(WXEntryActivity::class.java).apply {
        // errCode 0 is success. The code is the one the test registered on the server with
        // setWeChatAccount, which maps it to that account.
        onResp(SendAuth.Resp().also { it.errCode = 0; it.code = code })
    }

    /** J3 */
    @Test
    fun passwordLogin() {
        val phone = signIn("secret1")
        // signIn leaves the app signed in, so a logout comes first for the login screen to be
        // used.
        Account.logout()
        val login = openLogin()
        login.type(R.id.account_edit, phone)
        login.type(R.id.password_edit, "se")
        assertFalse(login.enabled(R.id.login))
        // A wrong password gets the server's refusal toast and the screen stays open, so the next
        // attempt reuses the same screen.
        login.type(R.id.password_edit, "wrong1")
        login.click(R.id.login)
        waitFor("the server's message") { lastToast() == "账号或密码错误" }
        assertFalse(login.isFinishing)
        login.type(R.id.password_edit, "secret1")
        login.click(R.id.login)
        waitFor("login") { login.isFinishing }
        assertEquals(phone, Account.userInfoModel?.telphone)
    }

    /** J4 */
    @Test
    fun smsLogin() {
        val phone = signIn()
        Account.logout()
        val login = openLogin()
        // Switches the login screen to SMS mode, where the password field takes the code; the
        // settle lets the switch take effect.
        login.click(R.id.phone_login)
        settle(200)
        login.click(R.id.get_verification)
        // Empty and malformed phones are refused on the spot with a toast, before any request, so
        // no wait is needed.
        assertEquals("手机号为空!", lastToast())
        login.type(R.id.account_edit, "12345")
        login.click(R.id.get_verification)
        assertEquals("请输入正确手机号", lastToast())
        login.fetchCode(phone, R.id.password_edit)
        // After a code is sent, the button shows a countdown in seconds, such as "59S后可重发".
        assertTrue(login.text(R.id.get_verification).matches(Regex("\\d+S后可重发")))
        login.click(R.id.login)
        waitFor("login") { login.isFinishing }
        assertEquals(phone, Account.userInfoModel?.telphone)
    }

    /** J5 and J7b: an unknown WeChat user binds a phone; next time WeChat logs straight in. */
    @Test
    fun weChatLogin() {
        // The openid is unique per run. The "a" and "b" prefixes make two different codes that
        // both map to this openid.
        val openid = "wx" + System.nanoTime()
        server.setWeChatAccount("a$openid", openid, "微信$openid", "http://img.example/wx.png")
        val entry = weChat("a$openid")
        // An unknown openid sends the app to the bind screen, carrying the login type, name,
        // avatar and openid from the server's answer.
        val bind = next<WXBindPhoneActivity>(entry)
        assertTrue(entry.isFinishing)
        assertEquals(listOf("wx", "微信$openid", "http://img.example/wx.png", openid),
            listOf(bind.loginType, bind.name, bind.avatarAddress, bind.openId))
        val phone = createAccount(bind)
        // Binding copies the WeChat name and avatar into the new account.
        assertEquals("微信$openid", server.user(phone)!!["name"])
        assertEquals("http://img.example/wx.png", server.user(phone)!!["avatarAddress"])
        Account.logout()
        // A second code for the same openid, now with an empty avatar, logs straight in to the
        // bound phone.
        server.setWeChatAccount("b$openid", openid, "微信$openid", "")
        val again = weChat("b$openid")
        waitFor("WeChat login") { again.isFinishing }
        assertEquals(phone, Account.userInfoModel?.telphone)
        Account.logout()
        val cancelled = launch(WXEntryActivity::class.java)
        // A cancelled authorization only closes the entry screen and leaves the app signed out.
        cancelled.onResp(SendAuth.Resp().also { it.errCode = BaseResp.ErrCode.ERR_USER_CANCEL })
        assertTrue(cancelled.isFinishing)
        assertFalse(MyApplication.isLogin())
    }

    /** J6 and J7b for QQ. */
    @Test
    fun qqLogin() {
        val openid = "qq" + System.nanoTime()
        // The test account makes QQ login answer with this openid and profile; the finally clears
        // it so later tests see no QQ account.
        Tencent.setTestAccount(openid, "t$openid", 7200, "QQ$openid", "http://img.example/qq.png")
        try {
            val login = openLogin()
            login.click(R.id.qq_login)
            val bind = next<WXBindPhoneActivity>(login)
            assertEquals(listOf("qq", "QQ$openid", openid), listOf(bind.loginType, bind.name, bind.openId))
            val phone = createAccount(bind)
            // Robolectric does not deliver results between activities by itself, so the bind
            // screen's result is handed to the login screen, which then finishes.
            shadowOf(login).receiveResult(bind.intent, Activity.RESULT_OK, null)
            assertTrue(login.isFinishing)
            assertEquals("QQ$openid", server.user(phone)!!["name"])
            Account.logout()
            val again = openLogin()
            // The second QQ login finds the openid bound and signs in without the bind screen.
            again.click(R.id.qq_login)
            waitFor("QQ login") { again.isFinishing }
            assertEquals(phone, Account.userInfoModel?.telphone)
        } finally {
            Tencent.testAccount = null
        }
    }

    /** J7: register, then the login screen is filled and logs in. */
    @Test
    fun register() {
        val login = openLogin()
        login.click(R.id.register)
        val reg = next<RegisterActivity>(login)
        val phone = newPhone()
        reg.type(R.id.account_edit, phone)
        // The button is enabled only after the server reports the phone as free, hence the wait.
        waitFor("the phone check") { reg.enabled(R.id.login) }
        // The agreement box must be ticked, or the next step only shows a toast (see
        // registerChecks).
        reg.findViewById<CheckBox>(R.id.check).isChecked = true
        reg.click(R.id.login)
        val ver = next<RegisterVerActivity>(reg)
        // The code comes from the server; RegisterActivity's step already had it sent.
        ver.type(R.id.password_edit, server.smsCode(phone)!!)
        ver.click(R.id.login)
        val info = next<RegisterInfoActivity>(ver)
        info.type(R.id.account_edit, "n$phone")
        info.type(R.id.password_edit, "pass123")
        info.click(R.id.login)
        waitFor("registration") { info.isFinishing }
        // Results are handed back innermost first: info to ver, ver to reg, reg to login. Each
        // screen passes on the result it got, and that result carries the new name back to the
        // login screen.
        shadowOf(ver).receiveResult(info.intent, Activity.RESULT_OK, shadowOf(info).resultIntent)
        shadowOf(reg).receiveResult(ver.intent, Activity.RESULT_OK, shadowOf(ver).resultIntent)
        shadowOf(login).receiveResult(reg.intent, Activity.RESULT_OK, shadowOf(reg).resultIntent)
        assertTrue(ver.isFinishing && reg.isFinishing)
        assertEquals("n$phone", login.text(R.id.account_edit))
        login.type(R.id.password_edit, "pass123")
        login.click(R.id.login)
        waitFor("login") { login.isFinishing }
        assertEquals(phone, Account.userInfoModel?.telphone)
        // On the server, the record found under the name holds the phone.
        assertEquals(phone, server.user("n$phone")!!["telphone"])
    }

    /** J7's checks: a registered phone, the unticked agreement, the agreement page. */
    @Test
    fun registerChecks() {
        val taken = signIn()
        Account.logout()
        val reg = launch(RegisterActivity::class.java)
        reg.type(R.id.account_edit, taken)
        // Typing a registered phone starts the server check by itself, with no click.
        waitFor("the registered toast") { lastToast() == "该手机号已注册" }
        assertFalse(reg.enabled(R.id.login))
        reg.type(R.id.account_edit, newPhone())
        waitFor("the phone check") { reg.enabled(R.id.login) }
        reg.click(R.id.login)
        assertEquals("请阅读并同意《用户服务协议》", lastToast())
        // A phone that is too short disables the button again.
        reg.type(R.id.account_edit, "1370000")
        assertFalse(reg.enabled(R.id.login))
        reg.click(R.id.check_text)
        val h5 = next<H5Activity>(reg)
        assertEquals("用户协议及隐私政策", h5.text(R.id.title_str))
        // The agreement page is loaded from the same base URL as the API.
        assertEquals(server.baseUrl() + "agreement.html", shadowOf(h5.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }

    /** J8: from settings and from the login screen; the new password logs in, the old one doesn't. */
    @Test
    fun resetPassword() {
        val phone = signIn("old111")
        val settings = launch(SettingActivity::class.java)
        // Signed in, settings opens the same reset screen; the test only checks that it starts,
        // then resets through the one on the login screen while signed out.
        settings.click(R.id.modify_password)
        next<ForgetPasswordActivity>(settings)
        Account.logout()
        val login = openLogin()
        login.click(R.id.forget_password)
        val forget = next<ForgetPasswordActivity>(login)
        forget.fetchCode(phone, R.id.ver_edit)
        forget.type(R.id.password_edit, "new222")
        forget.click(R.id.login)
        waitFor("the reset") { forget.isFinishing }
        assertEquals("修改成功", lastToast())
        login.type(R.id.account_edit, phone)
        login.type(R.id.password_edit, "old111")
        login.click(R.id.login)
        waitFor("the refusal") { lastToast() == "账号或密码错误" }
        login.type(R.id.password_edit, "new222")
        login.click(R.id.login)
        waitFor("login") { login.isFinishing }
    }

    /** J9: the new phone shows in the profile and is the account's on the server. */
    @Test
    fun changePhone() {
        val old = signIn()
        // The controller is kept so back() can pause and resume the screen, which shows the
        // profile read again.
        val ctl = Robolectric.buildActivity(UserInfoActivity::class.java).setup()
        val info = ctl.get()
        assertEquals(old, info.text(R.id.phone))
        info.click(R.id.phone_lay)
        val bind = next<BindPhoneActivity>(info)
        val phone = newPhone()
        bind.fetchCode(phone, R.id.ver_edit)
        bind.click(R.id.login)
        waitFor("the binding") { bind.isFinishing }
        assertEquals("绑定成功", lastToast())
        ctl.back()
        assertEquals(phone, info.text(R.id.phone))
        // The account keeps its name under the new phone, and the old phone finds no user.
        assertEquals("u$old", server.user(phone)!!["name"])
        assertNull(server.user(old))
    }

    /** J10: name, email, avatar and the VIP label. */
    @Test
    fun editProfile() {
        val phone = signIn()
        // Camera and storage permissions are granted before the avatar picker is asked for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val main = launch(MainActivity::class.java)
        main.header(R.id.info_btn).performClick()
        var intent: Intent? = null
        // The profile screen is built by hand from the caught intent instead of through next(),
        // because its controller is needed for back().
        waitFor("the profile") { intent = shadowOf(main).nextStartedActivity; intent != null }
        val ctl = Robolectric.buildActivity(UserInfoActivity::class.java, intent).setup()
        val info = ctl.get()
        assertEquals("VIP未开通", info.text(R.id.now_to_login))
        info.click(R.id.name_lay)
        val name = next<ModifyNameActivity>(info)
        assertEquals("u$phone", name.text(R.id.account_edit))
        name.type(R.id.account_edit, "新名$phone")
        name.click(R.id.login)
        waitFor("the name") { name.isFinishing }
        // Pausing and resuming the profile screen makes it show the changed values before the next
        // edit.
        ctl.back()
        info.click(R.id.email_lay)
        val email = next<ModifyEmailActivity>(info)
        email.type(R.id.account_edit, "a$phone@example.com")
        email.click(R.id.login)
        waitFor("the email") { email.isFinishing }
        ctl.back()
        waitFor("the profile") { info.text(R.id.email) == "a$phone@example.com" }
        assertEquals("新名$phone", info.text(R.id.name))
        assertEquals("新名$phone", server.user(phone)!!["name"])

        info.click(R.id.imageView)
        // The picker is never run. Its result is given with a real 8x8 PNG file under Matisse's
        // result key.
        val pick = shadowOf(info).nextStartedActivityForResult
        assertEquals(MatisseActivity::class.java.name, pick.intent.component!!.className)
        val img = File.createTempFile("avatar", ".png")
        img.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH, arrayListOf(img.path)))
        // The server stores an uploaded avatar under a path starting with "upload/".
        waitFor("the avatar") { server.user(phone)!!["avatarAddress"].toString().startsWith("upload/") }
        assertEquals("修改成功", lastToast())

        // An order made through the app's client and marked paid on the server makes the account
        // VIP; after back(), the label shows 365 days left.
        server.markPaid(runBlocking { api.getWXPay(Account.token, "1") }.data.orderId)
        ctl.back()
        waitFor("the VIP label") { info.text(R.id.now_to_login) == "VIP剩余365天" }
        assertEquals(server.user(phone)!!["avatarAddress"], Account.userInfoModel?.avatarAddress)
    }

    /** J11: the drawer shows the log-in prompt and gated screens ask for login. */
    @Test
    fun logout() {
        signIn()
        val cached = Account.userInfoModel
        val ctl = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = ctl.get()
        // MainActivity refreshes the profile on start. Waiting for a new model object makes sure
        // that answer has landed before the logout, not after it.
        waitFor("the profile refresh") { Account.userInfoModel !== cached }
        main.header(R.id.item_setting).performClick()
        val settings = next<SettingActivity>(main)
        settings.click(R.id.logout_btn)
        // Logout asks for confirmation in an AlertDialog, and its positive button does the logout.
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("the logout") { settings.isFinishing }
        assertFalse(MyApplication.isLogin())
        ctl.back()
        assertEquals(View.VISIBLE, main.header(R.id.now_to_login).visibility)
        // Signed out, a gated drawer entry shows a dialog instead of starting a screen.
        main.header(R.id.item_coll).performClick()
        waitFor("the login dialog") { ShadowDialog.getLatestDialog().let { it !== confirm && it.isShowing } }
        assertNull(shadowOf(main).nextStartedActivity)
    }

    /** A -90000 answer ends the local session. */
    @Test
    fun expiredSessionLogsOut() {
        // The token "stale" is unknown to the server, so the request MainActivity makes gets the
        // -90000 answer and the app clears the account.
        Account.userInfoModel = UserInfoModel("0", "x", "13700000000", "", "", "", "", "", "x", "stale", "", "0", "0", "0")
        assertTrue(MyApplication.isLogin())
        launch(MainActivity::class.java)
        waitFor("the logout") { !MyApplication.isLogin() }
        assertNull(Account.userInfoModel)
    }

    /** Phone checks before a code is sent, the empty name and email, the code's length. */
    @Test
    fun inputChecks() {
        signIn()
        // Each of the three code screens refuses an empty phone and a seven-digit phone in the
        // same way and keeps its submit button disabled.
        for (cls in listOf(ForgetPasswordActivity::class.java, BindPhoneActivity::class.java, WXBindPhoneActivity::class.java)) {
            val a = launch(cls)
            a.click(R.id.get_verification)
            assertEquals("手机号为空!", lastToast())
            a.type(R.id.account_edit, "1234567")
            a.click(R.id.get_verification)
            assertEquals("请输入正确手机号", lastToast())
            assertFalse(a.enabled(R.id.login))
        }
        for ((cls, toast) in listOf(ModifyNameActivity::class.java to "请填写内容", ModifyEmailActivity::class.java to "请填写邮箱")) {
            val a = launch(cls)
            // Emptying the field and submitting shows that screen's own toast.
            a.type(R.id.account_edit, "")
            a.click(R.id.login)
            assertEquals(toast, lastToast())
        }
        val ver = launch(RegisterVerActivity::class.java)
        // Two characters of code keep submit disabled, and three enable it.
        ver.type(R.id.password_edit, "12")
        assertFalse(ver.enabled(R.id.login))
        ver.type(R.id.password_edit, "123")
        assertTrue(ver.enabled(R.id.login))
    }

    /** A code's countdown left for another app (to read the SMS) ends there too; a resend starts it again. */
    @Test
    fun countdownEndsWhileAway() {
        val phone = newPhone()
        // The countdown runs on the main looper's clock, so idling the looper moves time forward
        // without real waiting.
        val looper = shadowOf(Looper.getMainLooper())
        for (cls in listOf(ForgetPasswordActivity::class.java, BindPhoneActivity::class.java, WXBindPhoneActivity::class.java, RegisterVerActivity::class.java)) {
            // RegisterVerActivity takes the phone from the extra and starts its countdown by
            // itself; the other screens get the phone typed in and the button clicked.
            val ctl = Robolectric.buildActivity(cls, Intent(MyApplication.context, cls).putExtra("phone", phone)).setup()
            val a = ctl.get()
            val code = a.findViewById<TextView>(R.id.get_verification)
            if (a !is RegisterVerActivity) {
                a.type(R.id.account_edit, phone)
                code.performClick()
            }
            looper.idleFor(Duration.ofSeconds(1))
            assertFalse(code.isClickable)
            // back() pauses, stops and resumes the screen; the countdown must still reach its end
            // and free the button once 60 looper seconds pass.
            ctl.back()
            looper.idleFor(Duration.ofSeconds(60))
            assertEquals("获取验证码", code.text.toString())
            assertTrue(code.isClickable)
            if (a is RegisterVerActivity) {
                code.performClick()
                looper.idleFor(Duration.ofSeconds(1))
                assertTrue(code.text.endsWith("S后可重发") && !code.isClickable)
            }
        }
    }

    /** A WeChat sign-in whose token request is refused, or finds no server, ends with a message. */
    @Test
    fun weChatLoginFails() {
        // The server refuses the code "unknown", and the entry screen finishes with the failure
        // toast.
        val refused = weChat("unknown")
        waitFor("the refusal") { refused.isFinishing }
        assertEquals("登录失败", lastToast())
        // Nothing listens on port 1 of localhost, so the token request cannot connect; the screen
        // must still finish. pointAtServer resets the URL for the next test.
        HttpRequest.WX_BASE_URL = "http://127.0.0.1:1/"
        val offline = weChat("unknown")
        waitFor("the offline failure") { offline.isFinishing }
    }

    /** A wrong code on the bind screen shows the server's message and the screen stays. */
    @Test
    fun bindWrongCode() {
        val bind = launch(WXBindPhoneActivity::class.java)
        bind.fetchCode(newPhone(), R.id.ver_edit)
        // Overwriting the fetched code with "0" makes the server refuse it.
        bind.type(R.id.ver_edit, "0")
        bind.click(R.id.login)
        waitFor("the refusal") { lastToast() == "验证码错误" }
        assertFalse(bind.isFinishing)
    }

    /** After the profile screen is recreated, an upload's loading dialog is the new screen's. */
    @Test
    fun uploadDialogAfterRecreate() {
        signIn()
        val ctl = Robolectric.buildActivity(UserInfoActivity::class.java).setup()
        // The view model comes from the first activity instance; ViewModelProvider keeps it across
        // recreate, so the same model serves both uploads.
        val model = ViewModelProvider(ctl.get())[UserViewModel::class.java]
        val img = File.createTempFile("avatar", ".png")
        img.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        model.uploadImg(listOf(img.path))
        // The first upload's dialog is waited out before recreating the screen.
        waitFor("the upload") { !ShadowDialog.getLatestDialog().isShowing }
        ctl.recreate()
        model.uploadImg(listOf(img.path))
        // After recreate, the dialog's context must wrap the current activity, not the destroyed
        // one.
        assertSame(ctl.get(), (ShadowDialog.getLatestDialog().context as ContextWrapper).baseContext)
    }

    /** Leaving the app during the code countdown: it ends meanwhile, and back on the screen a code can be asked for again. */
    @Test
    fun codeButtonAfterLeavingDuringCountdown() {
        val ctl = Robolectric.buildActivity(LoginActivity::class.java).setup()
        val login = ctl.get()
        login.click(R.id.phone_login)
        settle(200)
        login.type(R.id.account_edit, newPhone())
        login.click(R.id.get_verification)
        // The countdown text appears only after the server answered the code request.
        waitFor("the countdown") { login.text(R.id.get_verification).matches(Regex("\\d+S后可重发")) }
        ctl.back()
        // Sixty seconds on the looper's clock after back() let the countdown run to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        assertEquals("获取验证码", login.text(R.id.get_verification))
        assertTrue(login.findViewById<View>(R.id.get_verification).isClickable)
    }
}
