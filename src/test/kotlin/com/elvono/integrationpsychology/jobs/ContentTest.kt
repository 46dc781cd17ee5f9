/*
 * Walks the content screens against the test server: settings and back navigation, the about
 * pages, sharing, the learning tree, targeted-management groups with paging and locked content,
 * and a tool with its audio player. Each test launches real activities under Robolectric and
 * follows the navigation with next<...>(). It polls with waitFor until asynchronous server data
 * reaches the views. Robolectric shadows supply what the views don't show, such as WebView loads,
 * dialogs, logs and MediaPlayer state. Collect actions are checked on the server through colls().
 */
package com.elvono.integrationpsychology.jobs

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.Switch
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.elvono.integrationpsychology.Account
import com.elvono.integrationpsychology.AppTest
import com.elvono.integrationpsychology.MainActivity
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.act.*
import com.elvono.integrationpsychology.fragment.A1Fragment
import com.elvono.integrationpsychology.fragment.A2Fragment
import com.elvono.integrationpsychology.fragment.StudyFragment
import com.elvono.integrationpsychology.viewmodel.PlayerViewModel
import com.elvono.integrationpsychology.widget.ProgressWheel
import com.tencent.tauth.Tencent
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.net.URL

class ContentTest : AppTest() {
    /**
     * Iterates over the adapter's itemCount rather than the laid-out children, so rows that are
     * off screen are counted too.
     */
    fun RecyclerView.texts(id: Int) = (0 until adapter!!.itemCount).map { item(it).text(id) }

    /**
     * Returns the typeId of each first-page collection of one type; collectAndUncollect compares
     * these with the expected item ids.
     */
    fun colls(type: String) = runBlocking {
        api.getColl(Account.token, "1", type).data!!.map { it.typeId }
    }

    /** J12: settings → notification settings; the drawer screens' back returns to MainActivity. */
    @Test
    fun notificationSettingsAndBack() {
        signIn()
        val main = launch(MainActivity::class.java)
        main.header(R.id.item_setting).performClick()
        val setting = next<SettingActivity>(main)
        setting.click(R.id.message_push)
        val push = next<SettingPushActivity>(setting)
        // All three switches are toggled; the test then only checks where the back button leads.
        listOf(R.id.switch1, R.id.switch2, R.id.switch3).forEach { push.findViewById<Switch>(it).performClick() }
        push.click(R.id.break_btn)
        // The back button starts MainActivity instead of merely finishing, so the next started
        // activity is what gets checked.
        val back = shadowOf(push).nextStartedActivity
        assertEquals(MainActivity::class.java.name, back.component!!.className)
        // The flags are masked because other flags may be set alongside FLAG_ACTIVITY_CLEAR_TOP.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP)
    }

    /** J13: about → the three pages of BASE_URL with their titles, the contact page and the version. */
    @Test
    fun about() {
        val main = launch(MainActivity::class.java)
        main.header(R.id.item_about).performClick()
        val about = next<AboutAppActivity>(main)
        // Each row id is paired with the page it loads and the title it shows; the row ids are the
        // layout's names and don't describe these pages.
        mapOf(R.id.message_push to ("index4.html" to "使用说明"), R.id.modify_password to ("agreement.html" to "用户协议及隐私政策"),
            R.id.modify_phone to ("index3.html" to "参考资料")).forEach { (row, page) ->
            about.click(row)
            val h5 = next<H5Activity>(about)
            assertEquals(page.second, h5.text(R.id.title_str))
            val url = shadowOf(h5.findViewById<WebView>(R.id.web_view)).lastLoadedUrl
            assertEquals(server.baseUrl() + page.first, url)
            // Reading the URL proves the server actually serves that page, not just that the
            // WebView was pointed at it.
            assertTrue(URL(url).readText().isNotEmpty())
        }
        about.click(R.id.agreement)
        next<CallUsActivity>(about)
        about.click(R.id.dev)
        assertEquals("开发者：示例软件工作室\n版本：1.0", next<VersionActivity>(about).text(R.id.version_str))
    }

    /** J14: the share sheet sends the app's page to WeChat (through its SDK) and to QQ. */
    @Test
    fun shareApp() {
        val main = launch(MainActivity::class.java)
        main.header(R.id.item_add).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.share_qq).performClick()
        // The QQ tap's parameters are read back from Tencent.lastShareParams: the target is the
        // server's index2.html.
        assertEquals(server.baseUrl() + "index2.html", Tencent.lastShareParams.getString("targetUrl"))
        assertEquals("推荐你下载整合心理", Tencent.lastShareParams.getString("title"))
        // The sheet is opened again because the QQ tap closed it, so getLatestDialog then returns
        // the new sheet.
        main.header(R.id.item_add).performClick()
        // Clearing the log leaves only the WeChat tap's log lines for the check below.
        ShadowLog.clear()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.share_wx).performClick()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // No WeChat app here: the SDK takes the request and finds no WeChat to send it to.
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").any { it.msg == "sendReq failed for wechat app signature check failed" })
    }

    /** J15: the learning tree from the server, an item's text, collect and uncollect it, the banner page. */
    @Test
    fun learn() {
        signIn()
        val home = home(R.id.study)
        val tree = home.fragment<StudyFragment>().requireView().findViewById<RecyclerView>(R.id.study_recycler)
        // The adapter is set only once the tree has arrived from the server.
        waitFor("the tree") { tree.adapter != null }
        assertEquals(listOf("认识心理健康", "常见心理问题"), tree.texts(R.id.tree_node_name))
        tree.item(0).performClick()
        tree.item(1).performClick()
        // Tapping root 0 expands it from two rows to three; tapping row 1 ("情绪的基础知识") then adds
        // its three children, giving six rows.
        assertEquals(listOf("认识心理健康", "情绪的基础知识", "什么是情绪", "情绪与身体", "压力与应对", "常见心理问题"), tree.texts(R.id.tree_node_name))
        // Row 3 is "情绪与身体", so the info screen and its collection carry id 112.
        tree.item(3).performClick()
        val info = next<StudyInfoActivity>(home)
        waitFor("the text") { info.text(R.id.result_content).startsWith("长期紧张") }
        assertEquals("情绪与身体", info.text(R.id.title_str))
        collectAndUncollect(info, R.id.collection_btn, listOf("112"), listOf()) { colls("2") }
        tree.item(0).performClick()
        // Collapsing root 0 also hides the grandchildren that were expanded under it, back to the
        // two roots.
        assertEquals(listOf("认识心理健康", "常见心理问题"), tree.texts(R.id.tree_node_name))

        // The banner opens PDFActivity, and tapping its image shows a dialog.
        home.fragment<StudyFragment>().requireView().findViewById<View>(R.id.text_img).performClick()
        val pdf = next<PDFActivity>(home)
        pdf.click(R.id.image_view)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    /** J16: groups, a group's items, "more" with paging, locked content offers the purchase sheet (buying it: PurchaseTest). */
    @Test
    fun targetedManagement() {
        signIn()
        val home = home(R.id.utils)
        val groups = home.fragment<A2Fragment>().requireView().findViewById<RecyclerView>(R.id.study_recycler)
        waitFor("the groups") { groups.adapter != null }
        assertEquals(2, groups.adapter!!.itemCount)
        groups.item(0).performClick()
        // Expanding group 0 adds its two children, and row 1 (the first child) opens
        // StudyListActivity.
        assertEquals(4, groups.adapter!!.itemCount)
        groups.item(1).performClick()
        val list = next<StudyListActivity>(home)
        val rows = list.findViewById<RecyclerView>(R.id.list_recycler)
        waitFor("the tabs") { rows.adapter!!.itemCount == 3 }
        assertEquals(listOf("药物指导", "心理调节", "生活方式"), rows.texts(R.id.title))
        // The third tab hides its "more" link, while the second tab's link opens the full list.
        assertEquals(View.GONE, rows.item(2, R.id.load_more).visibility)
        rows.item(1, R.id.load_more).performClick()
        val byTab = next<StudyListByTabActivity>(list)
        val items = byTab.findViewById<RecyclerView>(R.id.list_recycler)
        waitFor("page 1") { items.adapter!!.itemCount == 10 }
        items.scrollBy(0, 100000)
        // Pages hold ten items, so scrolling to the end loads the eleventh item.
        waitFor("page 2") { items.adapter!!.itemCount == 11 }
        items.item(1).performClick()
        val locked = next<StudyInfo2Activity>(byTab)
        waitFor("the lock") { locked.findViewById<View>(R.id.result_fail).visibility == View.VISIBLE }
        assertEquals("该内容为付费内容，点击购买后查看", locked.text(R.id.result_fail))
        locked.click(R.id.result_fail)
        waitFor("the purchase sheet") { locked.isshowed }
        // The free item of a tab shows at once.
        rows.item(0).findViewById<RecyclerView>(R.id.item_study_group_recycler).item(0).performClick()
        val free = next<StudyInfo2Activity>(list)
        waitFor("the content") { free.text(R.id.result_content).contains("SSRI") }
    }

    /** J17: a tool's description, collect and uncollect, then its audio plays, pauses, resumes, replays and closes. */
    @Test
    fun tool() {
        signIn()
        val home = home(R.id.utils)
        val tools = home.fragment<A1Fragment>().requireView().findViewById<RecyclerView>(R.id.util_recycler)
        // Four tools load, and row 1 is "肌肉放松".
        waitFor("the tools") { tools.adapter!!.itemCount == 4 }
        tools.item(1).performClick()
        val start = next<StartPlayActivity>(home)
        waitFor("the tool") { start.text(R.id.describe_str).isNotEmpty() }
        assertEquals("肌肉放松", start.text(R.id.title_str))
        assertEquals("依次绷紧和放松全身肌肉，缓解紧张。", start.text(R.id.describe_str))
        // The tool's id "2" must show up among the type-1 collections, then disappear.
        collectAndUncollect(start, R.id.coll, listOf("2"), listOf()) { colls("1") }

        // As on a device, start() before a source is set is an error, not a crash.
        ShadowMediaPlayer.setCreateListener { _, it -> it.invalidStateBehavior = ShadowMediaPlayer.InvalidStateBehavior.EMULATE }
        // The audio is registered as 4000 ms long with no preparation delay, so it starts at once
        // and the wheel's scale can be computed.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "media/muscle.wav"), ShadowMediaPlayer.MediaInfo(4000, 0))
        start.click(R.id.start)
        // StartPlayActivity finishes itself as it opens the player.
        assertTrue(start.isFinishing)
        // As on a device, the tool's detail comes after the player is resumed: the server waits while it starts.
        val player = synchronized(server) { next<PlayerActivity>(start) }
        // The shadow of the view model's own player is used, so its state and position are the
        // ones the screen drives.
        val audio = shadowOf(ViewModelProvider(player).get(PlayerViewModel::class.java).player)
        val wheel = player.findViewById<ProgressWheel>(R.id.progressBarTwo)
        waitFor("the wheel to move") { wheel.progress() > 0 }
        assertEquals(DataSource.toDataSource(server.baseUrl() + "media/muscle.wav"), audio.dataSource)
        assertEquals("肌肉放松", player.text(R.id.title_str))
        player.click(R.id.play_btn)
        assertEquals(ShadowMediaPlayer.State.PAUSED, audio.state)
        val at = audio.currentPositionRaw
        // The wheel maps the position onto 360 degrees over 4000 ms; for example, at = 2000 gives
        // 180. The ±1 allows for integer rounding.
        waitFor("the wheel at the position") { Math.abs(wheel.progress() - at * 360 / 4000) <= 1 }
        // While paused, the position doesn't move during the wait.
        assertEquals(at, audio.currentPositionRaw)
        player.click(R.id.play_btn)
        assertEquals(ShadowMediaPlayer.State.STARTED, audio.state)
        waitFor("the end") { player.findViewById<View>(R.id.completion_lay).visibility == View.VISIBLE }
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, audio.state)
        player.click(R.id.play_again)
        assertEquals(ShadowMediaPlayer.State.STARTED, audio.state)
        // Playing again restarts the audio and brings the play button back.
        assertEquals(View.VISIBLE, player.findViewById<View>(R.id.play_btn).visibility)
        player.click(R.id.play_close)
        assertTrue(player.isFinishing)
    }

    /**
     * progress is a private field, so it is read by reflection.
     */
    private fun ProgressWheel.progress() = ProgressWheel::class.java.getDeclaredField("progress").let { it.isAccessible = true; it.getInt(this) }
}
