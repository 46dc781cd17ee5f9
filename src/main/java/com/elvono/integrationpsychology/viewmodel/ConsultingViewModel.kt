/*
 * Runs consulting-related server calls and publishes their results through LiveData fields that a
 * screen can observe. Each public method builds a Retrofit request via HttpRequest.RetrofitClient,
 * passes the account token except for uploads, and hands the work to launchNoDialog or launch from
 * BaseModel along with a second block. A response code of "200" puts the payload into the matching
 * LiveData, and most calls answer "-90000" by calling Account.logout(). Fields change only on
 * success, so observers keep the last good value after a failed call.
 */
package com.elvono.integrationpsychology.viewmodel

import android.app.Application
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import app.ym.com.network.model.AutoQuestionResultModel
import app.ym.com.network.model.ConsultingListModel
import app.ym.com.network.model.ConsultingResultModel
import app.ym.com.network.model.HttpResponse
import app.ym.com.network.model.TypeListModel
import app.ym.com.network.model.UploadModel
import app.ym.com.network.request.HttpRequest
import com.elvono.integrationpsychology.Account
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class ConsultingViewModel(context: Application) : BaseModel(context) {
    /**
     * Each result field is created lazily on first access and set only on the "200" branch of its
     * request.
     */
    val getListResult: MutableLiveData<ArrayList<ConsultingListModel>> by lazy {
        MutableLiveData<ArrayList<ConsultingListModel>>()
    }

    val getResult: MutableLiveData<ConsultingResultModel> by lazy {
        MutableLiveData<ConsultingResultModel>()
    }

    val getTypeListResult: MutableLiveData<ArrayList<TypeListModel>> by lazy {
        MutableLiveData<ArrayList<TypeListModel>>()
    }

    val createResult: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }

    val uploadResult: MutableLiveData<HttpResponse<ArrayList<UploadModel>>> by lazy {
        MutableLiveData<HttpResponse<ArrayList<UploadModel>>>()
    }
    val postQuestionResult: MutableLiveData<AutoQuestionResultModel> by lazy {
        MutableLiveData<AutoQuestionResultModel>()
    }

    /**
     * The page number is sent as a string, starting at "1" when omitted.
     */
    fun getList(pageNum:String = "1")=launchNoDialog({
        val response = HttpRequest.RetrofitClient(context).request.getConsultingList(Account.token, pageNum)
        if (response.code == "200") {
            getListResult.value = response.data
        }
        if (response.code == "-90000"){
            Account.logout()
        }
    }, {

    })

    fun getResult(id: String)=launchNoDialog({
        val response = HttpRequest.RetrofitClient(context).request.getReply(Account.token, id)
        if (response.code == "200") {
            getResult.value = response.data
        }
        if (response.code == "-90000"){
            Account.logout()
        }
    }, {

    })

    fun getTypeList()=launchNoDialog({
        val response = HttpRequest.RetrofitClient(context).request.getTypeList(Account.token)
        if (response.code == "200") {
            getTypeListResult.value = response.data
        }
        if (response.code == "-90000"){
            Account.logout()
        }
    }, {

    })

    fun create(map: Map<String, String>) = launchNoDialog({
        val response = HttpRequest.RetrofitClient(context).request.createConsulting(Account.token, map)
        if (response.code == "200") {
            createResult.value = response.data
        } else {
            // Any non-200 code, including "-90000", shows the server's msg as a toast; "-90000"
            // then also logs out.
            Toast.makeText(context, response.msg, Toast.LENGTH_SHORT).show()
        }
        if (response.code == "-90000"){
            Account.logout()
        }
    }, {
        Toast.makeText(context, "创建失败", Toast.LENGTH_SHORT).show()
    })

    fun uploadImg(path: List<String>) = launch({
        val list = ArrayList<MultipartBody.Part>(path.size)
        path.forEach {
            val file = File(it)
            val photoRequestBody = RequestBody.create(MediaType.parse("image/*"), file)
            val photo = MultipartBody.Part.createFormData("files", file.name, photoRequestBody)
            list.add(photo)
        }
        val response = HttpRequest.RetrofitClient(context).request.upload(list)
        if (response.code == "200") {
            // Stores the whole response rather than its data, so observers also see code and msg.
            uploadResult.value = response
        } else {
            Toast.makeText(context, response.msg, Toast.LENGTH_SHORT).show()
        }
    }, {
        Toast.makeText(context, "上传失败", Toast.LENGTH_SHORT).show()
    })
    fun postQuestion(id: String) = launchNoDialog({
        // The id is appended to a fixed path, so id "7" asks for "xlzx/symptomResult/edit/7".
        val response = HttpRequest.RetrofitClient(context).request.getQuestionResult(
            Account.token,"xlzx/symptomResult/edit/$id")
        try {
            if (response.code == "200") {
                postQuestionResult.value = response.data
            }
        }catch (e:Exception){

        }
        if (response.code == "-90000"){
            Account.logout()
        }
    }, {

    })
}
