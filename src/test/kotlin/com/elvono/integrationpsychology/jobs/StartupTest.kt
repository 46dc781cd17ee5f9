/*
 * Robolectric tests of app start-up: the splash screen handing off to MainActivity, the drawer
 * header before and after sign-in, and the login gate on routes, checked both through the UI and
 * by calling LoginInterceptorImpl directly. Each test uses AppTest's helpers: launch starts an
 * activity, next returns the activity opened after it, waitFor polls a condition, and signIn logs
 * a user in and returns their phone number. Tests that need a user call signIn before launching
 * MainActivity, and they launch a fresh one after each change to Account.
 */
package com.elvono.integrationpsychology.jobs

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.elvono.integrationpsychology.Account
import com.elvono.integrationpsychology.AppTest
import com.elvono.integrationpsychology.MainActivity
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.act.AboutAppActivity
import com.elvono.integrationpsychology.act.BindPhoneActivity
import com.elvono.integrationpsychology.act.LoginActivity
import com.elvono.integrationpsychology.act.SplashActivity
import com.elvono.integrationpsychology.interceptor.LoginInterceptorImpl
import com.elvono.integrationpsychology.interfaces.RoutePath
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class StartupTest : AppTest() {
    /** J1: the launcher waits, then opens the drawer screen with its bottom bar. */
    @Test
    fun splashOpensMain() {
        val splash = launch(SplashActivity::class.java)
        val main = next<MainActivity>(splash)
        // The splash must be finishing once MainActivity has opened.
        assertTrue(splash.isFinishing)
        // This label is the study tab's, so finding it shows the bottom bar was built.
        assertEquals("学习", main.text(R.id.study))
    }

    /**
     * Reads the text of a view in the drawer header; the cast throws if that view is not a
     * TextView.
     */
    private fun MainActivity.headerText(id: Int) = (header(id) as TextView).text.toString()

    /** J2: the log-in prompt, then the user's name and counts; a cached user without a phone goes to BindPhone. */
    @Test
    fun drawerProfile() {
        val out = launch(MainActivity::class.java)
        // Nobody is signed in yet, so the login prompt shows and imageView is hidden.
        assertEquals(View.VISIBLE, out.header(R.id.now_to_login).visibility)
        assertEquals(View.INVISIBLE, out.header(R.id.imageView).visibility)
        val phone = signIn()
        // Adds one collection for the new user, so a count of 1 can only come from the loaded user
        // detail and not from a default of 0.
        runBlocking { api.addColl(Account.token, "1", "呼吸放松", "1") }
        val main = launch(MainActivity::class.java)
        // The detail arrives after the screen opens, so this waits on the collection count before
        // reading the other fields.
        waitFor("the user detail") { main.headerText(R.id.coll_number) == "1" }
        // Expects the name "u" followed by signIn's phone number, and 0 messages and 0 articles.
        assertEquals(listOf("u$phone", "0", "0"), listOf(R.id.name, R.id.msg_number, R.id.article_number).map { main.headerText(it) })
        assertEquals(View.INVISIBLE, main.header(R.id.now_to_login).visibility)
        assertEquals(View.VISIBLE, main.header(R.id.imageView).visibility)
        // With the cached user's phone blanked, the next MainActivity must send the user on to
        // BindPhoneActivity.
        Account.userInfoModel!!.telphone = ""
        val noPhone = launch(MainActivity::class.java)
        next<BindPhoneActivity>(noPhone)
    }

    /** J30: a gated route asks for login and leads to the login screen; an open one just opens. */
    @Test
    fun loginGate() {
        val main = launch(MainActivity::class.java)
        // About is an open route, so it opens at once and no dialog is shown.
        main.header(R.id.item_about).performClick()
        next<AboutAppActivity>(main)
        assertNull(ShadowDialog.getLatestDialog())
        // The article item is gated, so with nobody signed in a login dialog appears instead of
        // the screen.
        main.header(R.id.item_article).performClick()
        waitFor("the login dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        next<LoginActivity>()
    }

    /** The interceptor lets a logged-out user reach only its listed routes, a logged-in one all. */
    @Test
    fun interceptorRoutes() {
        val open = listOf(RoutePath.HOME, RoutePath.LOGIN_PATH, RoutePath.REGISTER_PATH, RoutePath.REGISTER_INFO_PATH,
            RoutePath.REGISTER_VER_PATH, RoutePath.FORGET_PASSWORD, RoutePath.GUIDE_ACTIVITY, RoutePath.PDF_PAGE,
            RoutePath.WXBIND_PHONE, RoutePath.ABOUT_APP, RoutePath.CALL_US, RoutePath.H5_ACTIVITY, RoutePath.VERSION_PAGER,
            RoutePath.STUDY_INFO)
        // The last path is not on the open list, so it counts as gated even though it resembles a
        // login route.
        val gated = listOf(RoutePath.COLLECTION_PATH, RoutePath.USER_INFO_PATH, RoutePath.SETTING_PATH, RoutePath.BIND_PHONE,
            RoutePath.PAY_INFO, RoutePath.STUDY_INFO2, "/base/path/login/")
        // Runs the interceptor on a postcard in group "base" and gives true on continue, false on
        // interrupt, or null if neither callback ran before process returned; a null fails both
        // asserts.
        fun passes(path: String): Boolean? {
            var passed: Boolean? = null
            LoginInterceptorImpl().process(Postcard(path, "base"), object : InterceptorCallback {
                override fun onContinue(postcard: Postcard) { passed = true }
                override fun onInterrupt(exception: Throwable?) { passed = false }
            })
            return passed
        }
        // Comparing whole lists makes a failure show which path gave the wrong answer, where a
        // single boolean would not.
        assertEquals(open.map { true }, open.map(::passes))
        assertEquals(gated.map { false }, gated.map(::passes))
        signIn()
        // Once a user is signed in, every gated route must continue.
        assertTrue(gated.all { passes(it) == true })
    }
}
