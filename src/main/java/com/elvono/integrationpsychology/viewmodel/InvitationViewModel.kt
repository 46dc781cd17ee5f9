/*
 * Loads and submits posts, comments, messages and symptom or screening results over a Retrofit
 * client, and hands each result to observers through LiveData fields. Every network method builds
 * a new client from the application context and, except the upload, sends Account.token. When the
 * string code is "200", the method stores the response in its matching LiveData, and code "-90000"
 * calls Account.logout(). The read methods ignore any other code without feedback, while
 * createMessage, sendMessage and uploadImg show a toast with the server message or a fixed failure
 * text.
 */
package com.elvono.integrationpsychology.viewmodel

import android.app.Application
import android.widget.Toast

import androidx.lifecycle.MutableLiveData

import app.ym.com.network.model.HttpResponse
import app.ym.com.network.model.InvitationListModel
import app.ym.com.network.model.MessageListModel
import app.ym.com.network.model.SymptomResultListModel
import app.ym.com.network.model.UploadModel
import app.ym.com.network.request.HttpRequest

import com.elvono.integrationpsychology.Account

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * The Application passed to BaseModel is also the context used to build each client and every
 * toast, so no Activity reference is held here.
 */
class InvitationViewModel(context: Application) : BaseModel(context) {
    /**
     * Each LiveData is created lazily on first access and is written only by the method of
     * matching name; values are set through the value setter, which LiveData allows only on the
     * main thread.
     */
    val getListResult: MutableLiveData<ArrayList<InvitationListModel>> by lazy { MutableLiveData<ArrayList<InvitationListModel>>() }
    val getInfoResult: MutableLiveData<SymptomResultListModel> by lazy { MutableLiveData<SymptomResultListModel>() }
    val getAutoResultInfoResult: MutableLiveData<SymptomResultListModel> by lazy { MutableLiveData<SymptomResultListModel>() }
    val getMyInvitationListResult: MutableLiveData<ArrayList<InvitationListModel>> by lazy { MutableLiveData<ArrayList<InvitationListModel>>() }
    val getMyMessageListResult: MutableLiveData<ArrayList<MessageListModel>> by lazy { MutableLiveData<ArrayList<MessageListModel>>() }
    val getCommentListResult: MutableLiveData<ArrayList<InvitationListModel>> by lazy { MutableLiveData<ArrayList<InvitationListModel>>() }
    val getInvitationResult: MutableLiveData<InvitationListModel> by lazy { MutableLiveData<InvitationListModel>() }
    /**
     * Unlike sendResult, which carries an InvitationListModel, this holds the plain String data
     * returned for a created message.
     */
    val createResult: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    val sendResult: MutableLiveData<InvitationListModel> by lazy { MutableLiveData<InvitationListModel>() }
    /**
     * Stores the whole HttpResponse instead of its data, so observers can read code and msg as
     * well as the uploaded items.
     */
    val uploadResult: MutableLiveData<HttpResponse<java.util.ArrayList<UploadModel>>> by lazy { MutableLiveData<HttpResponse<java.util.ArrayList<UploadModel>>>() }

    /**
     * Each successful call replaces the previous list rather than appending to it, so combining
     * pages is left to whoever observes getListResult.
     */
    fun getList(pageNum: String, groupId: String) {
        launchNoDialog({
            val res =
                HttpRequest.RetrofitClient(context).getRequest()
                    .getInvitationList(Account.token, pageNum, groupId)
            if (res.code == "200") {
                getListResult.value = res.data
            }
            // This check is separate from the "200" check, so a response with any other code
            // leaves the LiveData unchanged and, with an empty second block, shows nothing.
            if (res.code == "-90000") {
                Account.logout()
            }
        }, { })
    }

    fun getInfo(id: String) {
        launchNoDialog({
            val res = HttpRequest.RetrofitClient(context).getRequest()
                .getSymptomResult(Account.token, "xlzx/symptomResult/edit/$id")
            if (res.code == "200") {
                getInfoResult.value = res.data
            }
            if (res.code == "-90000") {
                Account.logout()
            }
        }, { })
    }

    /**
     * Calls the same getSymptomResult request as getInfo but with the screeningResult path and a
     * separate LiveData, so results from the two paths never overwrite each other.
     */
    fun getAutoResultInfo(id: String) {
        launchNoDialog({
            val res = HttpRequest.RetrofitClient(context).getRequest()
                .getSymptomResult(Account.token, "xlzx/screeningResult/edit/$id")
            if (res.code == "200") {
                getAutoResultInfoResult.value = res.data
            }
            if (res.code == "-90000") {
                Account.logout()
            }
        }, { })
    }

    fun getMyInvitationList() {
        launchNoDialog({
            val res = HttpRequest.RetrofitClient(context).getRequest()
                .getMyInvitationList(Account.token)
            if (res.code == "200") {
                getMyInvitationListResult.value = res.data
            }
            if (res.code == "-90000") {
                Account.logout()
            }
        }, { })
    }

    fun getMyMessageList(pageNum: String) {
        launchNoDialog({
            val res = HttpRequest.RetrofitClient(context).getRequest()
                .getMyMessageList(Account.token)
            if (res.code == "200") {
                getMyMessageListResult.value = res.data
            }
            if (res.code == "-90000") {
                Account.logout()
            }
        }, { })
    }

    fun getCommentList(pageNum: String, id: String) {
        launchNoDialog({
            val res =
                HttpRequest.RetrofitClient(context).getRequest()
                    .getInvitationCommentList(Account.token, pageNum, id)
            if (res.code == "200") {
                getCommentListResult.value = res.data
            }
            if (res.code == "-90000") {
                Account.logout()
            }
        }, { })
    }

    fun getInvitation(id: String) {
        launchNoDialog({
            // As with the result lookups, the post id is part of the path, for example
            // "xlzx/post/edit/7" for id "7".
            val res = HttpRequest.RetrofitClient(context).getRequest()
                .getInvitation(Account.token, "xlzx/post/edit/$id")
            if (res.code == "200") {
                getInvitationResult.value = res.data
            }
            if (res.code == "-90000") {
                Account.logout()
            }
        }, { })
    }

    fun createMessage(map: Map<String, String>) {
        launchNoDialog({
            val res = HttpRequest.RetrofitClient(context).getRequest()
                .createMessage(Account.token, map)
            if (res.code == "200") {
                createResult.value = res.data
            } else {
                Toast.makeText(context, res.msg, Toast.LENGTH_SHORT).show()
            }
            if (res.code == "-90000") {
                Account.logout()
            }
        }, {
            // This second block shows only a fixed failure text, with no server message.
            Toast.makeText(context, "创建失败", Toast.LENGTH_SHORT).show()
        })
    }

    fun sendMessage(map: Map<String, String>) {
        launchNoDialog({
            val res = HttpRequest.RetrofitClient(context).getRequest()
                .sendMessage(Account.token, map)
            if (res.code == "200") {
                sendResult.value = res.data
            } else {
                Toast.makeText(context, res.msg, Toast.LENGTH_SHORT).show()
            }
            if (res.code == "-90000") {
                Account.logout()
            }
        }, {
            Toast.makeText(context, "发送失败", Toast.LENGTH_SHORT).show()
        })
    }

    /**
     * Each path becomes one multipart part under the same form field "files", named after the
     * file's own name, so two paths give two parts; this request carries no token and has no
     * "-90000" branch.
     */
    fun uploadImg(path: List<String>) {
        launch({
            val params = mutableListOf<MultipartBody.Part>()
            for (item in path) {
                val file = File(item)
                val body: RequestBody =
                    RequestBody.create(MediaType.parse("image/*"), file)
                val part = MultipartBody.Part.createFormData("files", file.name, body)
                params.add(part)
            }

            val res = HttpRequest.RetrofitClient(context).getRequest().upload(params)
            if (res.code == "200") {
                uploadResult.value = res
            } else {
                Toast.makeText(context, res.msg, Toast.LENGTH_SHORT).show()
            }
        }, {
            Toast.makeText(context, "上传失败", Toast.LENGTH_SHORT).show()
        })
    }

}
