/*
 * Sets up the shared base for the app's Robolectric integration tests. One backend server is
 * started on first use and serves every test, and before each test the app's HTTP base URLs are
 * pointed at it, leftover calls are drained and the account is signed out. Helpers wait by
 * advancing the main looper in small steps while OkHttp's own threads answer, so tests poll for
 * conditions instead of sleeping for fixed times. Other helpers start screens, follow started
 * intents to the next screen, and read or type into views. A few reach private fields by
 * reflection where the UI offers no way in.
 */
package com.elvono.integrationpsychology

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.makeMeasureSpec
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ym.com.network.HttpConfig
import app.ym.com.network.request.HttpRequest
import backend.BackendServer
import com.elvono.integrationpsychology.act.HomeActivity
import com.elvono.integrationpsychology.utils.MD5
import com.google.android.material.navigation.NavigationView
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * The app under Robolectric against the backend replacement: Robolectric starts MyApplication for each test,
 * the server runs once for all of them.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        /**
         * Port 0 lets the server pick a free port. The lazy delegate starts it on the first access
         * and returns the same instance afterwards, so data from earlier tests stays on it and
         * tests make fresh phones.
         */
        val server: BackendServer by lazy { BackendServer.start(0) }
    }

    @Before
    fun pointAtServer() {
        // Both URLs are reset for every test because some tests point them at an unreachable
        // address to provoke failures.
        HttpConfig.BASE_URL = server.baseUrl()
        HttpRequest.WX_BASE_URL = server.baseUrl()
        // An earlier test's requests still in flight land now, so that none signs this test in later.
        val client = HttpRequest::class.java.getDeclaredField("client").apply { isAccessible = true }.get(null) as OkHttpClient
        waitFor("the earlier requests") { client.dispatcher().runningCallsCount() == 0 }
        // Idling the main looper delivers the callbacks that the finished calls posted, and only
        // then does logout clear whatever those callbacks stored.
        shadowOf(Looper.getMainLooper()).idle()
        Account.logout()
    }

    /** Runs the main looper, as time goes by, until [done] holds (OkHttp's threads answer meanwhile). */
    fun waitFor(what: String = "condition", seconds: Long = 15, done: () -> Boolean) {
        // Each round advances Robolectric's clock 50 ms and runs the due main-looper tasks, then
        // checks [done], then sleeps 20 ms of real time so network threads can finish. The
        // deadline counts real time, so 15 seconds allow at most about 214 rounds.
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(20)
        }
        // The message names what was awaited, e.g. "timed out waiting for the SMS code".
        fail("timed out waiting for $what")
    }

    /** Lets the main looper and the network run for a while. */
    fun settle(millis: Long = 1000) {
        // Unlike waitFor, it always runs the full time and never fails; the default 1000 ms gives
        // roughly 14 rounds of 50 ms on the looper's clock.
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    /** The next activity that [from] (or the application) started, waited for and brought up. */
    fun <T : Activity> next(from: Activity? = null): T {
        var intent: Intent? = null
        waitFor("an activity to start") {
            // Without [from], the intent is taken from the application, for screens started from a
            // non-activity context such as an ARouter navigation. nextStartedActivity removes the
            // intent it returns, so each call consumes one start.
            intent = from?.let { shadowOf(it).nextStartedActivity } ?: shadowOf(MyApplication.context as android.app.Application).nextStartedActivity
            intent != null
        }
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent!!.component!!.className) as Class<T>
        // setup() runs create, start, post-create, resume and visible, so the returned activity is
        // laid out and takes clicks.
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T = Robolectric.buildActivity(cls, intent).setup().get()

    /**
     * A new user, registered on the server and signed in through the app's own HTTP client, for jobs that start
     * signed in. Returns the phone; the user's name is "u" + phone.
     */
    fun signIn(password: String = "secret1"): String {
        // nanoTime modulo 10^8, padded to eight digits, gives an 11-digit phone: 42 gives
        // 13900000042.
        val phone = "139" + (System.nanoTime() % 100000000).toString().padStart(8, '0')
        runBlocking {
            // The order matters. The server makes a code on sendCode, register must carry that
            // code, and login sends the same MD5 of the password that register stored.
            api.sendMsgCode("base/sendCode/$phone")
            api.register(mapOf("telphone" to phone, "verCode" to server.smsCode(phone), "name" to "u$phone",
                "password" to MD5.md5(password)))
            // Storing the model directly is what signs the app in, with no screen involved.
            Account.userInfoModel = api.login("xlzc/userBusiness/pwdLogin/$phone/${MD5.md5(password)}").data
        }
        return phone
    }

    /** The bottom bar entry [id] of the drawer screen opens HomeActivity. */
    fun home(id: Int): HomeActivity = launch(MainActivity::class.java).let { it.click(id); next(it) }

    /** The app's HTTP client (it leaves its context unused). */
    val api get() = HttpRequest.RetrofitClient(MyApplication.context).request

    fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    fun lastToast(): String? = ShadowToast.getTextOfLatestToast()

    /** Collects with [button] on [a], then uncollects: [state] reads [collected], then [uncollected]. */
    fun <T> collectAndUncollect(a: Activity, button: Int, collected: T, uncollected: T, state: () -> T) {
        // Each click toggles the state, so the first click must leave the item collected and the
        // second uncollected. Waiting on each exact toast ties every check to the server's answer
        // for that click.
        a.click(button)
        waitFor("collected") { lastToast() == "收藏成功" }
        assertEquals(collected, state())
        a.click(button)
        waitFor("uncollected") { lastToast() == "取消收藏成功" }
        assertEquals(uncollected, state())
    }

    /** The text of view [id] inside this view. */
    fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Types [text] into the EditText [id]. */
    fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /** View [id] of the drawer's header. */
    fun Activity.header(id: Int): View = findViewById<NavigationView>(R.id.nav_view).getHeaderView(0).findViewById(id)

    /** Item [i] of a list, laid out tall enough for every row, or its view [id]. */
    fun RecyclerView.item(i: Int, id: Int = 0): View {
        // Exact measure and layout at 1080 by 8000 pixels give room to lay out all rows at once,
        // so findViewHolderForAdapterPosition finds them. A row placed below 8000 pixels has no
        // holder and the !! throws.
        measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(8000, EXACTLY))
        layout(0, 0, 1080, 8000)
        // An id of 0 means the whole row view.
        return findViewHolderForAdapterPosition(i)!!.itemView.let { if (id == 0) it else it.findViewById(id) }
    }

    /** The first fragment of type [F], also among the fragments' own. */
    inline fun <reified F : Fragment> FragmentActivity.fragment(): F =
        supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }.first { it is F } as F

    /** This fragment's view made again while its view model keeps [result]; returns once a fresh value replaces it. */
    fun Fragment.remakeView(result: LiveData<*>) {
        // The value is compared by identity. A new object posted to the LiveData ends the wait
        // even if it is equal, while redelivery of the cached object does not.
        val cached = result.value
        // Detach then attach destroys and recreates only the fragment's view; the fragment and its
        // view models stay. commitNow makes each step complete before the next one starts.
        parentFragmentManager.beginTransaction().detach(this).commitNow()
        parentFragmentManager.beginTransaction().attach(this).commitNow()
        waitFor("a fresh value") { result.value !== cached }
    }

    /** Back from another app: the screen is paused and resumed. */
    fun ActivityController<*>.back() = pause().stop().restart().start().resume()

    /** The end of a pull: the listener that SmartRefreshLayout [refresh] gave its SwipeRefreshLayout. */
    fun pullToRefresh(refresh: View) {
        // The private listener field is read by reflection and called, which does what the end of
        // a pull gesture would. The view passed in must hold the SwipeRefreshLayout as its first
        // child.
        val f = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (f.get((refresh as ViewGroup).getChildAt(0)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }
}
