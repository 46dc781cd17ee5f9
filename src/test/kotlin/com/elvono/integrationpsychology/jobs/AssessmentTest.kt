/*
 * Drives the assessment screens against the test server: self-screening questionnaires with
 * fill-in pages, professional scales with radio and checkbox pages, their result screens, paged
 * history lists and the result screens reached only by route. Helpers walk from the bottom bar to
 * the assessment page, find views inside list rows by type in layout order, and lay lists out tall
 * enough that every row exists. Results are either made through the screens or posted directly
 * with the app's HTTP client. They are then compared with what the screens and the server show.
 * Submit-button rules are checked step by step by answering questions in varying order.
 */
package com.elvono.integrationpsychology.jobs

import android.app.Activity
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import app.ym.com.network.HttpConfig
import app.ym.com.network.model.AutoQuestionContentModel
import com.alibaba.android.arouter.launcher.ARouter
import com.elvono.integrationpsychology.Account
import com.elvono.integrationpsychology.AppTest
import com.elvono.integrationpsychology.MyApplication
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.act.*
import com.elvono.integrationpsychology.adapter.AutoQuestionContentRecycler
import com.elvono.integrationpsychology.fragment.AAFragment
import com.elvono.integrationpsychology.fragment.AssessmentFragment
import com.elvono.integrationpsychology.fragment.AutoFragment
import com.elvono.integrationpsychology.fragment.UtilsFragment
import com.elvono.integrationpsychology.viewmodel.AssessmentViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class AssessmentTest : AppTest() {
    /** Every row of the list, laid out. */
    private fun RecyclerView.rows() = (0 until adapter!!.itemCount).map { item(it) }

    /**
     * Flattens the view tree in depth-first pre-order, so find() returns the views of a type in
     * the order they appear in the row; tests index that list, where [1] is the second radio
     * button.
     */
    private fun View.all(): List<View> = if (this is ViewGroup) listOf(this) + (0 until childCount).flatMap { getChildAt(it).all() } else listOf(this)
    private inline fun <reified T : View> View.find(): List<T> = all().filterIsInstance<T>()
    /**
     * Waits until the adapter has at least one row; a list without an adapter counts as empty.
     */
    private fun Activity.list(id: Int) = findViewById<RecyclerView>(id).also { l -> waitFor("list") { l.adapter?.itemCount ?: 0 > 0 } }

    /** Bottom bar "assessment" → HomeActivity with its assessment page. */
    private fun assessmentPage(): Pair<HomeActivity, AssessmentFragment> {
        val home = home(R.id.assessment)
        // The pager's current page is the one the bottom bar selected.
        val page = home.list[home.findViewById<ViewPager>(R.id.view_pager).currentItem] as AssessmentFragment
        // The tab fragments get their views after the page does, so the wait ends once each tab
        // has one.
        waitFor("assessment tabs") { page.list.all { it.view != null } }
        return home to page
    }

    /** J18 from the type list: count and notice, then the four pages of "心理健康初筛", then the result screen. */
    private fun screen(home: HomeActivity, types: RecyclerView, left: Int, choice: Int, age: String, illness: String): String {
        // Row 0 is the first screening type. Its count screen shows the remaining yearly count
        // from the server, which drops by one per submitted screening: 12 before the first run in
        // selfScreening, 11 before the second.
        types.rows()[0].performClick()
        val number = next<AutoQuestionNumberActivity>(home)
        waitFor("count") { number.text(R.id.number).isNotEmpty() }
        assertEquals("尊敬的用户，您今年所剩评估次数：$left 次", number.text(R.id.number))
        assertTrue(number.text(R.id.notice).contains("自助筛查"))
        number.click(R.id.start)
        val q = next<AutoQuestionActivity>(number)
        val list = q.list(R.id.question_recycler)
        val commit = q.findViewById<TextView>(R.id.commit)
        // page 1: two blanks and an option with text; next waits for both blanks
        val (ageRow, bmiRow, illRow) = list.rows()
        // Option [1] is the one with a text field; its text is typed after the option is checked.
        illRow.find<RadioButton>()[1].performClick()
        illRow.find<EditText>()[0].setText(illness)
        ageRow.find<EditText>()[0].setText(age)
        // With the age filled but the second blank empty, submit stays disabled.
        assertFalse(commit.isEnabled)
        bmiRow.find<EditText>()[0].setText("22")
        assertTrue(commit.isEnabled)
        commit.performClick()
        // pages 2–4: scores, fractions, checks; the last page ends with the closing title and submits
        repeat(3) { page ->
            val rows = list.rows()
            // The third of these pages is the last one, and its button reads "提交" instead of
            // "下一步".
            assertEquals(if (page == 2) "提交" else "下一步", commit.text)
            if (page == 2) assertEquals("以上内容请根据最近两周的实际情况作答。", rows.last().find<TextView>()[0].text.toString())
            // getOrNull skips rows without radios, such as the closing title. [choice] picks the
            // same option on every row; in selfScreening, 0 totals 0 and 2 totals 14.
            rows.forEach { it.find<RadioButton>().getOrNull(choice)?.performClick() }
            assertTrue(commit.isEnabled)
            commit.performClick()
        }
        val result = next<AutoResultActivity>(q)
        assertTrue(q.isFinishing)
        return result.text(R.id.result_content)
    }

    @Test
    fun selfScreening() {
        signIn()
        val (home, page) = assessmentPage()
        val auto = page.list[0] as AutoFragment
        val types = auto.requireView().findViewById<RecyclerView>(R.id.study_recycler)
        // The server offers two screening types.
        waitFor("types") { types.adapter!!.itemCount == 2 }
        assertEquals(listOf("心理健康初筛", "睡眠质量筛查"), types.rows().map { it.find<TextView>()[0].text.toString() })
        // pull to refresh: the gesture starts the spinner; Robolectric never ends the spinner's view animation, which
        // is what hands the pull to the listener, so the test hands it on; the spinner stops once the list came again
        val swipe = auto.requireView().findViewById<ViewGroup>(R.id.refresh).getChildAt(0) as SwipeRefreshLayout
        // The gesture goes down at y 10, moves to 100, then makes a long move to 1500 and lifts;
        // the long drag starts the refresh spinner.
        listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 100f, MotionEvent.ACTION_MOVE to 1500f, MotionEvent.ACTION_UP to 1500f)
            .forEach { (a, y) -> swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, 100f, y, 0)) }
        assertTrue(swipe.isRefreshing)
        // The parent of the SwipeRefreshLayout is the refresh view whose first child pullToRefresh
        // reads.
        pullToRefresh(swipe.parent as View)
        waitFor("refresh") { !swipe.isRefreshing }

        val low = screen(home, types, 12, 0, "35", "失眠")
        val high = screen(home, types, 11, 2, "61", "高血压")
        // Only the text before the first full-width parenthesis is compared, and the details after
        // it are checked next.
        assertEquals("心理健康初筛：总分 0，心理状态良好。", low.substringBefore("（"))
        assertEquals("心理健康初筛：总分 14，存在明显心理困扰，建议完成专业评估或进行咨询。", high.substringBefore("（"))
        listOf("年龄：35", "体重指数BMI：22", "既往病史：有,病名:失眠", "BMI：22").forEach { assertTrue(low, low.contains(it)) }
        assertTrue(high, high.contains("年龄：61") && high.contains("病名:高血压"))
        // The server lists the newest result first, so the second screening leads.
        val stored = runBlocking { api.getAutoResultList(Account.token, "1") }.data.map { it.result }
        assertEquals(listOf(high, low), stored)
    }

    /** Makes [n] screening results of "睡眠质量筛查" (page 1 scored i % 3 and 0, page 2 nothing) through the app's HTTP client. */
    private fun screenings(n: Int) = runBlocking {
        (1..n).map { api.postAutoResult(Account.token, mapOf("typeId" to "2"), listOf(it % 3, 0), listOf(0, 0), listOf()).data.result }
    }

    /** Makes [n] scale results of "失眠" through the app's HTTP client, each answering its first question differently. */
    private fun scales(n: Int) = runBlocking {
        (1..n).map { api.postResult(Account.token, mapOf("symptomTypeId" to "21", "coreAnswer" to "211${it % 4 + 1}")).data.id }
    }

    /** A history list pages by scrolling to its end: 10 rows, then 11. */
    private fun pagesOn(list: RecyclerView) {
        // The list pages by 10 rows, and childCount > 0 makes sure rows are laid out, so the
        // scroll has something to move.
        waitFor("page 1") { list.adapter!!.itemCount == 10 && list.childCount > 0 }
        // Scrolling far past the end reaches the last row, which loads the next page holding the
        // 11th result.
        list.scrollBy(0, 100000)
        waitFor("page 2") { list.adapter!!.itemCount == 11 }
    }

    @Test
    fun selfScreeningHistory() {
        signIn()
        val results = screenings(11)
        val (home, page) = assessmentPage()
        page.list[0].requireView().findViewById<View>(R.id.check_result).performClick()
        val history = next<AutoResultListActivity>(home)
        val list = history.findViewById<RecyclerView>(R.id.result_recycler)
        pagesOn(list)
        // Newest first, so the rows show the made results in reverse; the third TextView of a row
        // holds the result text.
        assertEquals(results.reversed(), list.rows().map { it.find<TextView>()[2].text.toString() })
        list.rows()[1].performClick()
        val one = next<AutoReculerActivity>(history)
        waitFor("result") { one.text(R.id.result_content).isNotEmpty() }
        assertEquals("睡眠质量筛查", one.text(R.id.title_str))
        // Row 1 is the second newest, the 10th result made, which is results[9].
        assertEquals(results[9], one.text(R.id.result_content))
    }

    /** J20 from the tag list: notice, symptom "焦虑", three pages (two of radios, one of checkboxes), the result. */
    private fun scale(home: HomeActivity, aa: AAFragment, left: Int, choice: Int, checks: List<List<Int>>): WebActivity {
        val flow = aa.requireView().findViewById<ViewGroup>(R.id.flow_lay)
        // The server offers three scale tags, and tag 0 opens the "情绪困扰" questions.
        waitFor("tags") { flow.childCount == 3 }
        flow.getChildAt(0).findViewById<TextView>(R.id.text_content).performClick()
        val q = next<QuestionActivity>(home)
        assertEquals("情绪困扰", q.text(R.id.title_str))
        waitFor("count") { q.findViewById<TextView>(R.id.number)?.text?.isNotEmpty() == true }
        assertEquals("尊敬的用户，您今年所剩评估次数：$left 次", q.text(R.id.number))
        q.click(R.id.start)
        waitFor("symptoms") { q.findViewById<RecyclerView>(R.id.type_recycler)?.adapter?.itemCount == 2 }
        // Symptom 0 of the two is "焦虑", the one named in the result title.
        q.findViewById<RecyclerView>(R.id.type_recycler).rows()[0].performClick()
        waitFor("questions") { q.findViewById<RecyclerView>(R.id.question_recycler)?.adapter?.itemCount ?: 0 > 0 }
        val list = q.findViewById<RecyclerView>(R.id.question_recycler)
        val commit = q.findViewById<TextView>(R.id.commit)
        repeat(2) {
            // Both radio pages get the same option [choice]; in professionalScale, 0 totals 0 and
            // 3 totals 15.
            list.rows().forEach { it.find<RadioButton>()[choice].performClick() }
            assertEquals("下一步", commit.text)
            commit.performClick()
        }
        assertEquals("提交", commit.text)
        // checks[i] lists the boxes ticked in row i of the checkbox page; once every question is
        // answered, progress reads 100%.
        list.rows().forEachIndexed { i, row -> checks[i].forEach { row.find<CheckBox>()[it].performClick() } }
        assertEquals("100%", q.text(R.id.percentage))
        commit.performClick()
        val web = next<WebActivity>(q)
        assertTrue(q.isFinishing)
        waitFor("result") { web.text(R.id.result_content).isNotEmpty() }
        assertEquals("情绪困扰·焦虑", web.text(R.id.title_str))
        return web
    }

    @Test
    fun professionalScale() {
        val phone = signIn()
        val (home, page) = assessmentPage()
        val aa = page.list[1] as AAFragment
        val low = scale(home, aa, 12, 0, listOf(listOf(3), listOf(2)))
        assertEquals("焦虑：总分 0，未见明显焦虑症状，请继续保持良好的生活习惯。", low.text(R.id.result_content))
        val high = scale(home, aa, 11, 3, listOf(listOf(0, 1), listOf(0)))
        assertEquals("焦虑：总分 15，重度焦虑，建议尽快到专业机构就诊。", high.text(R.id.result_content))
        // collect and uncollect it (type 3)
        collectAndUncollect(high, R.id.collection_btn, "1", "0") { server.user(phone)!!["myCollectionCount"] }
    }

    @Test
    fun scaleHistory() {
        signIn()
        scales(11)
        val home = home(R.id.utils)
        val utils = home.list[home.findViewById<ViewPager>(R.id.view_pager).currentItem] as UtilsFragment
        waitFor("tools page") { utils.view != null }
        // The tools page's top button opens the scale history.
        utils.requireView().findViewById<View>(R.id.util_title_top_btn).performClick()
        val history = next<AssessmentResultActivity>(home)
        val list = history.findViewById<RecyclerView>(R.id.result_recycler)
        pagesOn(list)
        list.rows()[0].performClick()
        val web = next<WebActivity>(history)
        waitFor("result") { web.text(R.id.result_content).isNotEmpty() }
        assertEquals("睡眠问题·失眠", web.text(R.id.title_str))
        // The result screen shows the same text as the first row, the newest result.
        assertEquals(list.rows()[0].find<TextView>()[2].text.toString(), web.text(R.id.result_content))
        // the assessment page's check_result opens the same history
        val (home2, page) = assessmentPage()
        page.list[1].requireView().findViewById<View>(R.id.check_result).performClick()
        val again = next<AssessmentResultActivity>(home2)
        // Opened again, the history loads only its first page of 10.
        waitFor("list again") { again.findViewById<RecyclerView>(R.id.result_recycler).adapter!!.itemCount == 10 }
    }

    @Test
    fun routeOnlyResultScreens() {
        signIn()
        // scales(1) returns one id, and the destructuring takes it.
        val (id) = scales(1)
        val stored = runBlocking { api.getSymptomResult(Account.token, "xlzx/symptomResult/edit/$id") }.data
        // These result screens open by ARouter path from the application context, so next() takes
        // the intent from the application.
        ARouter.getInstance().build("/base/path/VIPResult").withString("id", id).navigation(MyApplication.context)
        val vip = next<VipResultActivity>()
        waitFor("vip result") { vip.text(R.id.result_content).isNotEmpty() }
        assertEquals(stored.typeName, vip.text(R.id.title_str))
        assertEquals(stored.result, vip.text(R.id.result_content))
        ARouter.getInstance().build("/base/path/QuestionResult").withString("id", id).navigation(MyApplication.context)
        val question = next<QuestionResultActivity>()
        // The question result screen first shows the title "评估结果" and replaces it with the stored
        // result.
        waitFor("question result") { question.text(R.id.title_str) != "评估结果" }
        assertEquals(stored.result, question.text(R.id.title_str))
    }

    /** The first scale tag's questions, from symptom [i] of its list. */
    private fun openScale(i: Int): QuestionActivity {
        val (home, page) = assessmentPage()
        val flow = page.list[1].requireView().findViewById<ViewGroup>(R.id.flow_lay)
        waitFor("tags") { flow.childCount == 3 }
        flow.getChildAt(0).findViewById<View>(R.id.text_content).performClick()
        val q = next<QuestionActivity>(home)
        // Unlike scale(), this waits only for the start button to exist, not for the count.
        waitFor("notice") { q.findViewById<View>(R.id.start) != null }
        q.click(R.id.start)
        waitFor("symptoms") { q.findViewById<RecyclerView>(R.id.type_recycler)?.adapter?.itemCount == 2 }
        q.findViewById<RecyclerView>(R.id.type_recycler).rows()[i].performClick()
        waitFor("questions") { q.findViewById<RecyclerView>(R.id.question_recycler)?.adapter?.itemCount ?: 0 > 0 }
        return q
    }

    /** Screening type [i] from the assessment page, started from its count screen. */
    private fun openScreening(i: Int): AutoQuestionActivity {
        val (home, page) = assessmentPage()
        val types = page.list[0].requireView().findViewById<RecyclerView>(R.id.study_recycler)
        waitFor("types") { types.adapter!!.itemCount == 2 }
        types.rows()[i].performClick()
        val number = next<AutoQuestionNumberActivity>(home)
        number.click(R.id.start)
        return next(number)
    }

    /** Rules of the scale pages: next only once every question of the page is answered, progress, back a page, back out. */
    @Test
    fun scalePagingAndSubmitCondition() {
        signIn()
        val q = openScale(1) // 抑郁: types 1 and 4, two pages
        val list = q.findViewById<RecyclerView>(R.id.question_recycler)
        val commit = q.findViewById<TextView>(R.id.commit)
        list.rows()[0].find<RadioButton>()[1].performClick()
        assertFalse(commit.isEnabled)
        assertEquals("10%", q.text(R.id.percentage))
        list.rows()[1].find<RadioButton>()[2].performClick()
        assertTrue(commit.isEnabled)
        assertEquals("40%", q.text(R.id.percentage))
        assertEquals("下一步", commit.text)
        commit.performClick()
        assertEquals("提交", commit.text)
        // The new page starts unanswered, so submit is disabled again.
        assertFalse(commit.isEnabled)
        assertEquals(listOf("影响到工作或学习", "影响到与家人朋友的相处"), list.rows().map { it.find<TextView>()[0].text.toString() })
        // previous: the first page again, with its answers
        q.click(R.id.previous)
        val rows = list.rows()
        assertTrue(rows[0].find<RadioButton>()[1].isChecked && rows[1].find<RadioButton>()[2].isChecked)
        assertTrue(commit.isEnabled)
        assertEquals("下一步", commit.text)
        // previous on the first page: back to the symptoms
        q.click(R.id.previous)
        // Going back from the first page removes the question list and shows the symptoms again.
        waitFor("symptoms again") { q.findViewById<RecyclerView>(R.id.question_recycler) == null }
        assertEquals("10%", q.text(R.id.percentage))
    }

    /** Rules of the screening pages without a fill page: next waits for the page, scores and fractions both count. */
    @Test
    fun screeningWithoutFillPage() {
        signIn()
        // Type 1 is "睡眠质量筛查", which has no fill page: both of its pages are choice questions.
        val q = openScreening(1)
        val list = q.list(R.id.question_recycler)
        val commit = q.findViewById<TextView>(R.id.commit)
        list.rows()[0].find<RadioButton>()[1].performClick()
        assertFalse(commit.isEnabled)
        list.rows()[1].find<RadioButton>()[2].performClick()
        assertTrue(commit.isEnabled)
        commit.performClick()
        assertEquals("提交", commit.text)
        assertFalse(commit.isEnabled)
        // These answers, together with page 1's, give the total of 5 checked below.
        list.rows().let { it[0].find<RadioButton>()[2].performClick(); it[1].find<RadioButton>()[0].performClick() }
        commit.performClick()
        val result = next<AutoResultActivity>(q)
        assertEquals("睡眠质量筛查：总分 5，睡眠质量较差，建议进行睡眠管理。", result.text(R.id.result_content))
    }

    /** A submission that finds no server says so, and the screen stays. */
    @Test
    fun screeningSubmitUnreachable() {
        signIn()
        // Launched directly with typeId 2, which skips the count screen.
        val q = launch(AutoQuestionActivity::class.java, Intent().putExtra("typeId", "2"))
        val list = q.list(R.id.question_recycler)
        repeat(2) { page ->
            list.rows().forEach { it.find<RadioButton>().getOrNull(0)?.performClick() }
            // The base URL is broken only before the last commit, so page 1 still moves on and
            // only the submission fails.
            if (page == 1) HttpConfig.BASE_URL = "http://127.0.0.1:1/"
            q.click(R.id.commit)
        }
        waitFor("the failure") { lastToast() == "提交失败" }
        assertFalse(q.isFinishing)
    }

    /** The scale tags' view made again while their view model keeps the list: each tag shows once. */
    @Test
    fun scaleTagsOnceOnNewView() {
        signIn()
        val (_, page) = assessmentPage()
        val aa = page.list[1]
        // A local function, because requireView() returns the new view after remakeView.
        fun flow() = aa.requireView().findViewById<ViewGroup>(R.id.flow_lay)
        waitFor("tags") { flow().childCount == 3 }
        // remakeView waits on the view model's tag result, so the count below is taken after the
        // fresh list was shown on the new view.
        aa.remakeView(ViewModelProvider(aa)[AssessmentViewModel::class.java].getTypeListResult)
        assertEquals(3, flow().childCount)
    }

    /** Scale "焦虑": next waits for every question of a page, radios and boxes, also once a question's only box is unticked. */
    @Test
    fun scaleNextWaitsForEveryQuestion() {
        signIn()
        val q = openScale(0)
        val list = q.findViewById<RecyclerView>(R.id.question_recycler)
        val commit = q.findViewById<TextView>(R.id.commit)
        repeat(2) {
            // Answering only the second question keeps next disabled; answering the first then
            // completes the page.
            list.rows()[1].find<RadioButton>()[0].performClick()
            assertFalse(commit.isEnabled)
            list.rows()[0].find<RadioButton>()[0].performClick()
            commit.performClick()
        }
        // Box [0] of each row on the checkbox page.
        val boxes = list.rows().map { it.find<CheckBox>()[0] }
        boxes[1].performClick()
        assertFalse(commit.isEnabled)
        boxes[0].performClick()
        assertTrue(commit.isEnabled)
        // Unticking the only box of row 0 leaves that question unanswered again.
        boxes[0].performClick()
        assertFalse(commit.isEnabled)
    }

    /** Screening "心理健康初筛": next waits for every blank and choice of a page; text typed before its option is checked is kept. */
    @Test
    fun screeningNextWaitsForEveryAnswer() {
        signIn()
        val q = openScreening(0)
        val list = q.list(R.id.question_recycler)
        val commit = q.findViewById<TextView>(R.id.commit)
        val (ageRow, bmiRow, illRow) = list.rows()
        // Option [0] needs no text, so this page is complete once both blanks are filled.
        illRow.find<RadioButton>()[0].performClick()
        assertFalse(commit.isEnabled) // no blank filled
        bmiRow.find<EditText>()[0].setText("22")
        assertFalse(commit.isEnabled) // no age
        ageRow.find<EditText>()[0].setText("35")
        assertTrue(commit.isEnabled)
        illRow.find<EditText>()[0].setText("失眠")
        // Switching to the option with text after typing keeps the typed text, and the result
        // shows it.
        illRow.find<RadioButton>()[1].performClick()
        assertTrue(commit.isEnabled)
        commit.performClick()
        list.rows().last().find<RadioButton>()[0].performClick()
        assertFalse(commit.isEnabled) // page 2: only its last question answered
        repeat(3) {
            list.rows().forEach { it.find<RadioButton>().getOrNull(0)?.performClick() }
            commit.performClick()
        }
        val result = next<AutoResultActivity>(q).text(R.id.result_content)
        assertTrue(result, result.contains("既往病史：有,病名:失眠"))
    }

    /** A fill page as the server may send it (the seed has none), with a one-blank and a two-blank question: next waits for each blank, also after a row is bound again. */
    @Test
    fun screeningBlanksOfSeveralQuestions() {
        signIn()
        // typeId 2 is the type without a fill page; its rows are replaced below.
        val q = launch(AutoQuestionActivity::class.java, Intent(MyApplication.context, AutoQuestionActivity::class.java).putExtra("typeId", "2"))
        val list = q.list(R.id.question_recycler)
        // The model's fields are positional, and only the id and the name vary here. Each "__" in
        // the name becomes a blank, so the second row has two.
        fun row(id: String, name: String) = AutoQuestionContentModel(id, id, name, "2", "3", "0", "1", ArrayList())
        (list.adapter as AutoQuestionContentRecycler).apply { (data as ArrayList).run { clear(); addAll(listOf(row("1", "年龄__岁"), row("2", "身高__cm，体重__kg"))) } }.notifyDataSetChanged()
        val commit = q.findViewById<TextView>(R.id.commit)
        // Each row gives its list of EditTexts in layout order: the age row has one blank, and the
        // size row has height and weight.
        val (age, size) = list.rows().map { it.find<EditText>() }
        size[0].setText("170")
        age[0].setText("35")
        assertFalse(commit.isEnabled) // the weight is empty
        size[1].setText("60")
        assertTrue(commit.isEnabled)
        list.adapter!!.notifyItemChanged(1) // as when scrolled away and back
        // The rebound row's first blank is changed and submit stays enabled, so the other blank's
        // answer survived the rebind.
        list.item(1).find<EditText>()[0].setText("175")
        assertTrue(commit.isEnabled)
    }
}
