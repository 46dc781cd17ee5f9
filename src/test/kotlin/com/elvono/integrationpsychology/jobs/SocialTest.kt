/*
 * Robolectric tests drive the social features against the test server: consultations, groups and
 * their tags, posts, comments, image grids and station messages. SocialJobs holds helpers that
 * CollectionTest also uses. Test data is made directly through `api` with Account.token, so signIn
 * must come first; the UI is then driven and its results are checked through the app's models, or
 * through `raw` JSON for fields those models leave out. `pick` answers the image picker's request
 * as Matisse would, and `assertUploaded` fetches every uploaded path back from the server and
 * compares it with the picked file. `imageGrid` points HttpConfig.BASE_URL at a dead port and must
 * set it back to the server.
 */
package com.elvono.integrationpsychology.jobs

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ym.com.network.HttpConfig
import com.elvono.integrationpsychology.Account
import com.elvono.integrationpsychology.AppTest
import com.elvono.integrationpsychology.MainActivity
import com.elvono.integrationpsychology.MyApplication
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.act.ConsultingResultActivity
import com.elvono.integrationpsychology.act.CreateAssessmentActivity
import com.elvono.integrationpsychology.act.CreateMessageActivity
import com.elvono.integrationpsychology.act.HomeActivity
import com.elvono.integrationpsychology.act.LoginActivity
import com.elvono.integrationpsychology.act.MessageActivity
import com.elvono.integrationpsychology.act.MessageDetailsActivity
import com.elvono.integrationpsychology.act.MyArticleActivity
import com.elvono.integrationpsychology.act.MyMessageListActivity
import com.elvono.integrationpsychology.act.UserInfoActivity
import com.elvono.integrationpsychology.act.WebActivity
import com.elvono.integrationpsychology.viewmodel.MessageViewModel
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.JsonParser
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.internal.entity.Item
import com.zhihu.matisse.internal.ui.PreviewActivity
import com.zhihu.matisse.ui.MatisseActivity
import kotlinx.coroutines.runBlocking
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.URL
import java.net.ServerSocket

/** Helpers shared by SocialTest and CollectionTest. */
abstract class SocialJobs : AppTest() {
    /**
     * Item count of the attached adapter; the `!!` fails at once if the list has no adapter yet.
     */
    val RecyclerView.count get() = adapter!!.itemCount

    /** The id of a new scale result of the signed-in user. */
    fun scaleResult() = runBlocking {
        // Loads the questions of scale 11 for the signed-in user; it fails on a null `data`.
        val q = api.getQuestionContent(Account.token, "11").data!!
        // The first question is answered with its second answer, and the id of the saved result is
        // returned.
        api.postResult(Account.token, mapOf("symptomTypeId" to "11", "coreAnswer" to q[0].answer[1].answerId)).data!!.id
    }
}

/** Issue 11: consultations, groups, posts and station messages (collections: CollectionTest). */
class SocialTest : SocialJobs() {
    /**
     * Cast to Application so Robolectric's application shadow can record and clear activity
     * starts.
     */
    private val ctx get() = MyApplication.context as Application

    /** Bottom bar "message" on the drawer screen: HomeActivity on page 3, MessageFragment's view. */
    private fun messageTab(): Pair<HomeActivity, View> {
        // Drops starts recorded at the application level so they cannot be mistaken for ones made
        // after this point.
        shadowOf(ctx).clearNextStartedActivities()
        val home = home(R.id.message)
        // Page 3 is MessageFragment; its view exists only once the pager has created it.
        waitFor("the message tab") { home.list[3].view != null }
        return home to home.list[3].requireView()
    }

    /**
     * nanoTime keeps names apart across calls, and content holding the index and the file name
     * makes every file distinct, so uploads can be matched to their files.
     */
    private fun images(n: Int) = (1..n).map { File(ctx.cacheDir, "img${System.nanoTime()}.png").apply { writeText("png-$it-$name") } }

    /** Taps the grid's "+" tile and answers, as the Matisse picker does, with [n] new images. */
    private fun pick(act: Activity, grid: Int, n: Int, max: Int): List<File> {
        // Both permissions are granted first, because the picker opens only when storage and
        // camera are both granted.
        shadowOf(ctx).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        val rv = act.findViewById<RecyclerView>(grid)
        // While the grid is below its limit its last tile is "+", which starts the picker.
        rv.item(rv.count - 1).performClick()
        val req = shadowOf(act).nextStartedActivityForResult
        assertEquals(MatisseActivity::class.java.name, req.intent.component!!.className)
        // The picker's limit is the space left in the grid, e.g. 2 images already there leaves 7
        // of 9.
        assertEquals(max, Matisse.spec.maxSelectable)
        val files = images(n)
        // Mirrors the selection Matisse keeps in its state bundle; the app hands it to the preview
        // screen later.
        val items = ArrayList(files.map { Item("image/png", it.length(), Uri.fromFile(it), it.path) })
        // Returns both the picked paths and the state bundle, as the picker's OK result does.
        shadowOf(act).receiveResult(req.intent, Activity.RESULT_OK, Intent()
            .putStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH, ArrayList(files.map { it.path }))
            .putExtra("extra_default_bundle", Bundle().apply { putParcelableArrayList("state_selection", items) }))
        return files
    }

    /** A server list as raw JSON, for fields the app's models leave out. */
    private fun raw(path: String, vararg form: Pair<String, String>) = JsonParser.parseString(OkHttpClient().newCall(
        Request.Builder().url(server.baseUrl() + path).header("token", Account.token)
            .post(FormBody.Builder().apply { form.forEach { add(it.first, it.second) } }.build()).build()
    ).execute().body()!!.string()).asJsonObject["data"].asJsonArray

    /** Each uploaded path is served back with the content of the file picked for it. */
    private fun assertUploaded(paths: String, files: List<File>) =
        assertEquals(files.map { it.readText() }, paths.split(",").map { URL(server.baseUrl() + it).readText() })

    /**
     * The id is found by text on page one of the group, so the text must be unique among those
     * posts.
     */
    private fun post(group: String, text: String, imgs: String = "") = runBlocking {
        api.createMessage(Account.token, mapOf("groupId" to group, "postContext" to text, "imgFileAddress" to imgs))
        api.getInvitationList(Account.token, "1", group).data!!.first { it.postContext == text }.id
    }

    private fun consultation(topic: String) = runBlocking {
        api.createConsulting(Account.token, mapOf("topic" to topic, "symptomTypeId" to "1", "describe" to "心慌"))
        // Takes the first entry of page one as the new consultation; in these tests the user has
        // no other consultation there.
        api.getConsultingList(Account.token, "1").data!![0].id
    }

    /**
     * MessageActivity reads the group's id and title from these extras.
     */
    private fun group(id: String, name: String) =
        launch(MessageActivity::class.java, Intent(ctx, MessageActivity::class.java).putExtra("id", id).putExtra("title", name))

    /**
     * J22 with issue 5 item 13: topic, type, details and 9 images (picked, previewed, one removed, more picked) make a
     * consultation; J22b: its reply opens from MessageFragment's list.
     */
    @Test
    fun askConsultationAndReadReply() {
        val phone = signIn()
        val (home, tab) = messageTab()
        // A new user has no consultations, so the empty text shows.
        assertEquals(View.VISIBLE, tab.findViewById<View>(R.id.no_data_text).visibility)
        tab.findViewById<View>(R.id.now_to_message).performClick()
        val create = next<CreateAssessmentActivity>(home)
        create.type(R.id.them_input_text, "夜里总醒")
        // Types load from the server; three come back.
        waitFor("types") { create.typeList.size == 3 }
        create.click(R.id.type_select_text)
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        // Position 1 in the list is this type; it is saved as symptomTypeId "2".
        assertEquals("睡眠问题", create.text(R.id.type_select_text))
        create.type(R.id.details_input, "凌晨三点醒来后难以入睡")

        val grid = create.findViewById<RecyclerView>(R.id.select_img_recycler)
        val first = pick(create, R.id.select_img_recycler, 2, 9)
        // Two images plus the "+" tile.
        assertEquals(3, grid.count)
        // Tapping an image opens the preview at that image's index with the whole selection.
        grid.item(1).performClick()
        val preview = shadowOf(create).nextStartedActivityForResult.intent
        assertEquals(PreviewActivity::class.java.name, preview.component!!.className)
        val state = preview.getBundleExtra("extra_default_bundle")!!
        assertEquals(1, state.getInt("state_index"))
        assertEquals(first.map { it.path }, state.getParcelableArrayList<Item>("state_selection")!!.map { it.path })
        // Removing the first image leaves one, so the grid has room for 8 more.
        grid.item(0, R.id.close).performClick()
        val rest = pick(create, R.id.select_img_recycler, 8, 8)
        assertEquals(9, grid.count) // nine images and no "+" tile
        create.click(R.id.now_to_login)
        waitFor("the consultation to be created") { create.isFinishing }

        val saved = raw("xlzx/consulting/consultingList", "pageNum" to "1").single().asJsonObject
        assertEquals(listOf("夜里总醒", "2"), listOf(saved["topic"].asString, saved["symptomTypeId"].asString))
        // What was uploaded is the image that stayed, then the 8 picked after it.
        assertUploaded(saved["fileUrl"].asString, listOf(first[1]) + rest)
        // Asking used up the user's one free consultation.
        assertEquals(0, server.user(phone)!!["consultations"])

        // A reply marks the consultation solved.
        server.replyConsultation(saved["id"].asString, "<p>试试呼吸放松</p>")
        // A new HomeActivity, so the list is loaded afresh from the server.
        val (home2, tab2) = messageTab()
        val list = tab2.findViewById<RecyclerView>(R.id.message_list)
        waitFor("my consultations") { list.count == 1 }
        assertEquals(listOf("已解决", "夜里总醒"), listOf(list.item(0).text(R.id.message_type), list.item(0).text(R.id.message_content)))
        assertEquals(View.GONE, tab2.findViewById<View>(R.id.no_data_text).visibility)
        list.item(0, R.id.item_lay).performClick()
        val reply = next<ConsultingResultActivity>(home2)
        waitFor("the reply") { reply.text(R.id.title_str) == "夜里总醒" }
        assertEquals("试试呼吸放松", reply.text(R.id.result_content).trim())
    }

    /** J22 with none left: the purchase sheet, its pages filled from the products. */
    @Test
    fun askWithNoneLeftOpensPurchaseSheet() {
        signIn()
        // Uses up the free consultation, so asking opens the purchase sheet.
        consultation("t")
        messageTab().second.findViewById<View>(R.id.now_to_message).performClick()
        waitFor("the purchase sheet") { ShadowDialog.getLatestDialog() is BottomSheetDialog }
        val sheet = ShadowDialog.getLatestDialog()
        // The sheet's pages are filled only once the products arrive from the server.
        waitFor("the single-use page") { sheet.findViewById<TextView>(R.id.button_pay)?.text == "立即以29元购买" }
    }

    /** J23 and the three-group limit: logged out the "+" tile asks to log in; then join three, leave one, open one. */
    @Test
    fun joinLeaveAndOpenGroups() {
        val (home, tab) = messageTab()
        val flow = tab.findViewById<ViewGroup>(R.id.flow_lay)
        // Logged out, the only tag is "+", and confirming the dialog opens the login screen.
        flow.getChildAt(0).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        next<LoginActivity>(home)
        signIn()
        // The group picker is a dialog fragment in MessageFragment's child fragment manager.
        val fm = home.list[3].childFragmentManager
        for (i in 0..2) {
            // The "+" tile is always the last child, after the joined groups.
            flow.getChildAt(flow.childCount - 1).performClick()
            fun groups() = (fm.findFragmentByTag("BottomDialog") as DialogFragment?)?.view?.findViewById<RecyclerView>(R.id.tag_recycler)
            waitFor("the group list") { groups()?.count == 4 }
            groups()!!.item(i, R.id.item_lay).performClick()
            // Done when the tag is added before "+" and the picker has closed.
            waitFor("the tag") { flow.childCount == i + 2 && fm.findFragmentByTag("BottomDialog") == null }
        }
        assertEquals(listOf("焦虑互助", "失眠交流", "情绪树洞"), (0..2).map { flow.getChildAt(it).text(R.id.text_content) })
        // With three groups joined, the "+" tile no longer reacts to clicks.
        assertFalse(flow.getChildAt(3).hasOnClickListeners())

        val tag = flow.getChildAt(0)
        // A long press shows the tag's remove button.
        tag.findViewById<View>(R.id.text_content).performLongClick()
        assertEquals(View.VISIBLE, tag.findViewById<View>(R.id.cancel_img).visibility)
        tag.findViewById<View>(R.id.cancel_img).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("the group to be left") { flow.childCount == 3 }
        // Below three groups, "+" works again.
        assertTrue(flow.getChildAt(2).hasOnClickListeners())
        assertEquals(listOf("失眠交流", "情绪树洞"), runBlocking { api.getMyGroup(Account.token, "1") }.data!!.map { it.groupName })

        flow.getChildAt(0).findViewById<View>(R.id.text_content).performClick()
        val group = next<MessageActivity>(home)
        assertEquals("失眠交流", group.text(R.id.title_text))
        waitFor("the group's posts") { group.findViewById<RecyclerView>(R.id.message_list_recycler).count > 0 }
    }

    /** J24: a post with text and two images, uploaded first; it shows after pull to refresh. */
    @Test
    fun postInGroup() {
        signIn()
        val group = group("4", "亲子沟通")
        val posts = group.findViewById<RecyclerView>(R.id.message_list_recycler)
        group.click(R.id.create_message)
        val create = next<CreateMessageActivity>(group)
        create.type(R.id.release_content, "孩子不愿沟通怎么办")
        val files = pick(create, R.id.release_img_recycler, 2, 9)
        create.click(R.id.release_btn)
        waitFor("the post to be created") { create.isFinishing }
        // Time enough for an unprompted reload, which would make the next check fail.
        settle(300)
        assertEquals(0, posts.count)
        pullToRefresh(group.findViewById(R.id.refresh))
        waitFor("the new post") { posts.count == 1 }
        assertEquals("孩子不愿沟通怎么办", posts.item(0).text(R.id.message_content))
        assertUploaded(raw("xlzx/post/postList", "pageNum" to "1", "groupId" to "4")[0].asJsonObject["imgFileAddress"].asString, files)
    }

    /** J25 and comment paging: the post, its images, 11 comments in two pages, a new comment kept on the server. */
    @Test
    fun readPostAndComment() {
        val phone = signIn()
        val urls = runBlocking {
            // Images are uploaded first, and their paths are joined with commas as the app stores
            // them.
            api.upload(images(2).map { MultipartBody.Part.createFormData("files", it.name, RequestBody.create(MediaType.parse("image/*"), it)) })
        }.data!!.joinToString(",") { it.srcUrl }
        val id = post("3", "最近总是很烦躁", urls)
        // Eleven comments are one more than a page of 10.
        runBlocking { repeat(11) { api.sendMessage(Account.token, mapOf("postId" to id, "groupId" to "3", "postContext" to "评论$it")) } }
        val group = group("3", "情绪树洞")
        val posts = group.findViewById<RecyclerView>(R.id.message_list_recycler)
        waitFor("the posts") { posts.count > 0 }
        posts.item(0, R.id.item_lay).performClick()
        val details = next<MessageDetailsActivity>(group)
        waitFor("the post") { details.text(R.id.message_name) == "u$phone" }
        assertEquals("情绪树洞", details.text(R.id.title_str))

        val imgs = details.findViewById<RecyclerView>(R.id.message_img_recycler)
        assertEquals(2, imgs.count)
        imgs.item(1).performClick()
        val viewer = shadowOf(details).nextStartedActivity
        assertEquals(PreviewActivity::class.java.name, viewer.component!!.className)
        assertEquals(1, viewer.getBundleExtra("extra_default_bundle")!!.getInt("state_index"))

        val replies = details.findViewById<RecyclerView>(R.id.reply_recycler)
        waitFor("the first page of comments") { replies.count == 11 } // 10 and the "load more" footer
        replies.item(10, R.id.item_lay).performClick()
        // 12 is the 11 comments and the footer.
        waitFor("the second page") { replies.count == 12 }
        assertEquals("评论10", replies.item(10).text(R.id.message_content))
        replies.item(11, R.id.item_lay).performClick()
        // The next page is empty, and that is shown as a toast.
        waitFor("the end of the comments") { lastToast() == "没有更多拉" }

        details.type(R.id.message_input_edit, "谢谢分享")
        details.click(R.id.send_btn)
        // The new comment is added before the footer: 11 comments, the new one, the footer.
        waitFor("the comment") { replies.count == 13 }
        assertEquals("谢谢分享", replies.item(11).text(R.id.message_content))
        // Page two on the server holds the 11th comment and the new one, which confirms pages of
        // 10 and that the comment was saved.
        assertEquals(listOf("评论10", "谢谢分享"), runBlocking { api.getInvitationCommentList(Account.token, "2", id) }.data!!.map { it.postContext })
    }

    /** Empty fields are refused: consultation topic, type and details; a post's text; a comment. */
    @Test
    fun emptyFieldsAreRefused() {
        val phone = signIn()
        val create = launch(CreateAssessmentActivity::class.java)
        create.click(R.id.now_to_login)
        assertEquals("主题不能为空", lastToast())
        create.type(R.id.them_input_text, "主题")
        create.click(R.id.now_to_login)
        // Checks come in order: topic, then type, then content.
        assertEquals("清选择问题类别", lastToast())
        waitFor("types") { create.typeList.isNotEmpty() }
        create.click(R.id.type_select_text)
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        create.click(R.id.now_to_login)
        assertEquals("内容不能为空", lastToast())

        val message = launch(CreateMessageActivity::class.java)
        message.click(R.id.release_btn)
        assertEquals("内容不能为空", lastToast())

        val id = post("1", "帖子")
        val details = launch(MessageDetailsActivity::class.java, Intent(ctx, MessageDetailsActivity::class.java).putExtra("id", id))
        details.click(R.id.send_btn)
        assertEquals("内容不能为空", lastToast())
        settle(300)
        // Nothing was created, so the free consultation is still there.
        assertEquals(1, server.user(phone)!!["consultations"])
    }

    /** J26: drawer "my posts" lists the user's posts; one opens its details. */
    @Test
    fun myPosts() {
        val phone = signIn()
        post("1", "我的第一帖")
        post("2", "我的第二帖")
        val main = launch(MainActivity::class.java)
        main.header(R.id.item_article).performClick()
        val mine = next<MyArticleActivity>(main)
        val list = mine.findViewById<RecyclerView>(R.id.message_list_recycler)
        waitFor("my posts") { list.count == 2 }
        // Newest first.
        assertEquals(listOf("我的第二帖", "我的第一帖"), (0..1).map { list.item(it).text(R.id.message_content) })
        post("3", "我的第三帖")
        val swipe = mine.findViewById<ViewGroup>(R.id.refresh).getChildAt(0) as SwipeRefreshLayout
        // Set by hand, so the check below proves that the finished refresh clears the spinner.
        swipe.isRefreshing = true
        pullToRefresh(mine.findViewById(R.id.refresh))
        waitFor("the refreshed list") { list.count == 3 }
        assertFalse(swipe.isRefreshing)
        list.item(1, R.id.item_lay).performClick()
        val details = next<MessageDetailsActivity>(mine)
        waitFor("the post") { details.text(R.id.message_name) == "u$phone" }
    }

    /** J27: station messages; type 2 opens the consultation reply, type 1 the scale result. */
    @Test
    fun myMessages() {
        signIn()
        // A scale result makes a type 1 message and a consultation reply a type 2 message.
        val result = scaleResult()
        server.replyConsultation(consultation("考前焦虑"), "<p>试试呼吸放松</p>")
        val main = launch(MainActivity::class.java)
        main.header(R.id.item_msg).performClick()
        val msgs = next<MyMessageListActivity>(main)
        assertEquals("我的消息", msgs.text(R.id.title_text))
        val list = msgs.findViewById<RecyclerView>(R.id.message_list_recycler)
        waitFor("my messages") { list.count == 2 }

        // The reply, made last, is listed first.
        list.item(0, R.id.item_lay).performClick()
        val reply = next<ConsultingResultActivity>(msgs)
        waitFor("the reply") { reply.text(R.id.title_str) == "考前焦虑" }
        assertEquals("试试呼吸放松", reply.text(R.id.result_content).trim())

        list.item(1, R.id.item_lay).performClick()
        val web = next<WebActivity>(msgs)
        // The web screen is given the id of the scale result.
        assertEquals(result, web.id)
        waitFor("the scale result") { web.text(R.id.title_str).contains("焦虑") }
    }

    /** A post's details: a plain post shows no pin and, without images, no image; a pinned post shows its pin. */
    @Test
    fun postDetailsPinAndImages() {
        val phone = signIn()
        val plain = post("1", "没有图片")
        // Group 1 has a pinned post from the server's own data; it is found by `top` "1".
        val pinned = raw("xlzx/post/postList", "pageNum" to "1", "groupId" to "1").map { it.asJsonObject }.first { it["top"].asString == "1" }
        for ((id, name, pin) in listOf(Triple(plain, "u$phone", View.GONE), Triple(pinned["id"].asString, "小组管理员", View.VISIBLE))) {
            val details = launch(MessageDetailsActivity::class.java, Intent(ctx, MessageDetailsActivity::class.java).putExtra("id", id))
            waitFor("the post") { details.text(R.id.message_name) == name }
            assertEquals(pin, details.findViewById<View>(R.id.is_top).visibility)
            // Only the plain post is known to have no images.
            if (id == plain) assertEquals(0, details.findViewById<RecyclerView>(R.id.message_img_recycler).count)
        }
    }

    /** The image grid: picks add up to nine, a removal from nine brings back "+", a failed upload is sent again with its image. */
    @Test
    fun imageGrid() {
        signIn()
        val create = launch(CreateMessageActivity::class.java)
        val grid = create.findViewById<RecyclerView>(R.id.release_img_recycler)
        pick(create, R.id.release_img_recycler, 2, 9)
        // After 2 of 9, the picker's limit is 7.
        pick(create, R.id.release_img_recycler, 7, 7)
        assertEquals(9, grid.count)
        // Removing one of nine brings back "+" with room for exactly 1.
        grid.item(0, R.id.close).performClick()
        pick(create, R.id.release_img_recycler, 1, 1)

        // A post in group "4", the group read back below.
        val post = launch(CreateMessageActivity::class.java, Intent(ctx, CreateMessageActivity::class.java).putExtra("id", "4"))
        post.type(R.id.release_content, "重发")
        val one = pick(post, R.id.release_img_recycler, 1, 9)
        val ask = launch(CreateAssessmentActivity::class.java)
        ask.type(R.id.them_input_text, "重发")
        waitFor("types") { ask.typeList.isNotEmpty() }
        ask.click(R.id.type_select_text)
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        ask.type(R.id.details_input, "重发")
        val two = pick(ask, R.id.select_img_recycler, 1, 9)
        for ((a, send) in listOf(post to R.id.release_btn, ask to R.id.now_to_login)) {
            // Port 0 gets a free port that is closed again at once, so nothing listens there and
            // the first send fails.
            HttpConfig.BASE_URL = "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/"
            a.click(send)
            settle(500)
            // The second send must upload again with the same image; assertUploaded below checks
            // that.
            HttpConfig.BASE_URL = server.baseUrl()
            a.click(send)
            waitFor("the retry") { a.isFinishing }
        }
        assertUploaded(raw("xlzx/post/postList", "pageNum" to "1", "groupId" to "4")[0].asJsonObject["imgFileAddress"].asString, one)
        assertUploaded(raw("xlzx/consulting/consultingList", "pageNum" to "1").single().asJsonObject["fileUrl"].asString, two)
    }

    /** The picker, which takes photos too, opens only when storage and camera are both granted. */
    @Test
    fun pickerNeedsCamera() {
        signIn()
        for (a in listOf(launch(CreateMessageActivity::class.java), launch(UserInfoActivity::class.java))) {
            // Request codes differ by screen: 1111 for the post screen, 111 for the profile. The
            // camera is denied here.
            a.onRequestPermissionsResult(if (a is CreateMessageActivity) 1111 else 111, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA),
                intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED))
            // With one permission denied, no picker is started.
            assertNull(shadowOf(a).nextStartedActivityForResult)
        }
    }

    /** The group tags' view made again while its view model keeps my groups: each tag shows once. */
    @Test
    fun groupTagsOnceOnNewView() {
        signIn()
        // Joining the first group through the API gives one tag.
        runBlocking { api.addGroup(Account.token, api.getGroupList().data!![0].id) }
        val (home, tab) = messageTab()
        // The tag plus the "+" tile.
        waitFor("the tag") { tab.findViewById<ViewGroup>(R.id.flow_lay).childCount == 2 }
        val fragment = home.list[3]
        // Builds the view again while the view model still holds the same my-groups data.
        fragment.remakeView(ViewModelProvider(fragment)[MessageViewModel::class.java].getMyGroupListResult)
        // Still one tag and "+", not the tag twice.
        assertEquals(2, fragment.requireView().findViewById<ViewGroup>(R.id.flow_lay).childCount)
    }

    /** J24: the "+" tile's close button removes no image, also on a tile that showed an image before. */
    @Test
    fun plusTileRemovesNoImage() {
        signIn()
        val create = launch(CreateMessageActivity::class.java)
        val grid = create.findViewById<RecyclerView>(R.id.release_img_recycler)
        // Three images plus "+".
        pick(create, R.id.release_img_recycler, 3, 9)
        // Two removals leave one image and "+", so tile 1, which showed an image before, is now
        // "+".
        repeat(2) { grid.item(0, R.id.close).performClick(); settle(500) }
        // Closing "+" removes nothing: two tiles remain.
        grid.item(1, R.id.close).performClick()
        assertEquals(2, grid.count)
    }
}
