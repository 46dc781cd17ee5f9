/*
 * Checks the collections feature end to end against the test server. Items are collected by
 * opening their own detail screens and tapping their collect buttons. The collections screen is
 * then read tab by tab, keyed by each fragment's "type" argument, and its rows are tapped, ticked
 * and deleted. Deletions are confirmed on the server through api.getColl. Every test calls
 * signIn() first because the server calls use Account.token.
 */
package com.elvono.integrationpsychology.jobs

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.elvono.integrationpsychology.Account
import com.elvono.integrationpsychology.MainActivity
import com.elvono.integrationpsychology.MyApplication
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.act.MyCollectionActivity
import com.elvono.integrationpsychology.act.StartPlayActivity
import com.elvono.integrationpsychology.act.StudyInfoActivity
import com.elvono.integrationpsychology.act.WebActivity
import com.elvono.integrationpsychology.fragment.MyCollectionUtilFragment
import com.elvono.integrationpsychology.viewmodel.CollViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** Issue 11, J28: the collections screen, filled through the items' own screens. */
class CollectionTest : SocialJobs() {
    /** Opens an item's screen and, once it has loaded, taps its collect button. */
    private fun <T : Activity> collect(cls: Class<T>, id: String, button: Int, title: String? = null): String {
        val act = launch(cls, Intent(MyApplication.context, cls).putExtra("id", id).putExtra("title", title))
        // When a title is given, the wait holds out for that exact title, so the collect tap only
        // happens once this item's data is on screen.
        waitFor("the item") { act.text(R.id.title_str).let { it.isNotEmpty() && (title == null || it == title) } }
        // Clearing the toasts means the wait below can only match the toast raised by this tap,
        // not one left over from an earlier collect.
        ShadowToast.reset()
        act.click(button)
        waitFor("the item to be collected") { lastToast() == "收藏成功" }
        // The title is read back from the screen, so a result whose title isn't known in advance
        // can still be expected in its tab.
        return act.text(R.id.title_str)
    }

    /**
     * Only the first page ("1") of one type is read; the !! fails the test if the response carries
     * no data.
     */
    private fun collected(type: String) = runBlocking { api.getColl(Account.token, "1", type) }.data!!.map { it.title }

    @Test
    fun collectionsByTypeOpenAndDelete() {
        signIn()
        // The returned id opens WebActivity and must come back as the id when the type-3 row is
        // tapped.
        val result = scaleResult()
        collect(StartPlayActivity::class.java, "1", R.id.coll, "呼吸放松")
        collect(StudyInfoActivity::class.java, "111", R.id.collection_btn, "什么是情绪")
        collect(StudyInfoActivity::class.java, "112", R.id.collection_btn, "情绪与身体")
        val resultTitle = collect(WebActivity::class.java, result, R.id.collection_btn)

        val main = launch(MainActivity::class.java)
        main.header(R.id.item_coll).performClick()
        val colls = next<MyCollectionActivity>(main)
        val tabs = colls.supportFragmentManager.fragments.filterIsInstance<MyCollectionUtilFragment>()
            .associate { it.requireArguments().getInt("type") to it.requireView() }
        // The RecyclerView is looked up on every call; only the tabs' root views are captured
        // once.
        fun list(type: Int) = tabs[type]!!.findViewById<RecyclerView>(R.id.study_recycler)
        fun titles(type: Int) = (0 until list(type).count).map { list(type).item(it).text(R.id.title) }
        waitFor("the three tabs") { tabs.size == 3 && (1..3).all { list(it).count > 0 } }
        // In tab 2, "情绪与身体" (id 112, collected last) comes before "什么是情绪" (id 111), so each tab
        // lists the newest collection first.
        assertEquals(listOf(listOf("呼吸放松"), listOf("情绪与身体", "什么是情绪"), listOf(resultTitle)), (1..3).map { titles(it) })

        list(1).item(0).performClick()
        assertEquals("1", next<StartPlayActivity>(colls).id)
        // Row 1 of tab 2 is "什么是情绪", which is why the expected id is "111".
        list(2).item(1).performClick()
        assertEquals("111", next<StudyInfoActivity>(colls).id)
        list(3).item(0).performClick()
        assertEquals(result, next<WebActivity>(colls).id)

        // Edit mode: tick both knowledge items; "删除(2)" removes them on the server and in the list.
        colls.click(R.id.edit)
        assertEquals("取消", colls.text(R.id.edit))
        assertEquals(View.VISIBLE, list(2).item(0, R.id.check_view).visibility)
        (0..1).forEach { list(2).item(it, R.id.check_view).performClick() }
        val delete = tabs[2]!!.findViewById<TextView>(R.id.delete)
        // The delete label counts the ticked rows, two here.
        assertEquals("删除(2)", delete.text.toString())
        delete.performClick()
        waitFor("the deletion") { list(2).count == 0 }
        // A finished deletion leaves edit mode, so the button shows "编辑" again.
        assertEquals("编辑", colls.text(R.id.edit))
        // Type 2 is empty on the server, while the type-1 collection outside the deleted tab is
        // untouched.
        assertEquals(listOf(emptyList(), listOf("呼吸放松")), listOf(collected("2"), collected("1")))
    }

    /** A tab's view made again after its second page: each collection shows once, from the first page on. */
    @Test
    fun tabViewMadeAgainAfterSecondPage() {
        signIn()
        // Eleven results named r0 to r10 are one more than the ten rows of a page, so a second
        // page exists.
        runBlocking { repeat(11) { api.addColl(Account.token, "3", "r$it", scaleResult()) } }
        val colls = launch(MyCollectionActivity::class.java)
        val tab = colls.supportFragmentManager.fragments.filterIsInstance<MyCollectionUtilFragment>().first { it.requireArguments().getInt("type") == 3 }
        fun list() = tab.requireView().findViewById<RecyclerView>(R.id.study_recycler)
        // childCount > 0 makes sure the rows are laid out, so the scroll below can reach the end
        // of the list.
        waitFor("page 1") { list().count == 10 && list().childCount > 0 }
        // Scrolling far past the end makes the list ask for page 2.
        list().scrollBy(0, 100000)
        waitFor("page 2") { list().count == 11 }
        tab.remakeView(ViewModelProvider(tab)[CollViewModel::class.java].getCollResult)
        // Ten rows, r10 down to r1, newest first: the remade view shows page 1 once, without page
        // 2's r0 and without repeats.
        assertEquals((10 downTo 1).map { "r$it" }, (0 until list().count).map { list().item(it).text(R.id.title) })
    }

    /** In edit mode a tick stays with its item while the rows are bound again (six results, one ticked, edit closed and opened). */
    @Test
    fun tickStaysWithItsItem() {
        signIn()
        runBlocking { repeat(6) { scaleResult().let { id -> api.addColl(Account.token, "3", "结果$id", id) } } }
        val main = launch(MainActivity::class.java)
        main.header(R.id.item_coll).performClick()
        val colls = next<MyCollectionActivity>(main)
        val tab = colls.supportFragmentManager.fragments.filterIsInstance<MyCollectionUtilFragment>()
            .first { it.requireArguments().getInt("type") == 3 }.requireView()
        val list = tab.findViewById<RecyclerView>(R.id.study_recycler)
        waitFor("the results") { list.count == 6 }
        colls.click(R.id.edit)
        list.item(0, R.id.check_view).performClick()
        // Edit is tapped twice (closed, then opened), and row 0 is fetched after each tap so the
        // rows are bound again before the count is read.
        repeat(2) { colls.click(R.id.edit); list.item(0) }
        assertEquals("删除(1)", tab.findViewById<TextView>(R.id.delete).text.toString())
    }
}
