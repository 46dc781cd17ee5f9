/*
 * Runs the user-account network calls (sending a code, resetting a password, binding a phone,
 * editing the profile, fetching details, uploading images) and hands their results to the UI
 * through LiveData fields. Each method builds a Retrofit client from the context, calls one
 * endpoint inside a BaseModel launch helper, then writes to its LiveData or shows a toast. All
 * methods except uploadImg call Account.logout() when the response code is "-90000". Exceptions go
 * to the second lambda, which shows a toast in some methods and does nothing in others.
 */
package com.elvono.integrationpsychology.viewmodel

import android.app.Application
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import app.ym.com.network.model.HttpResponse
import app.ym.com.network.model.UploadModel
import app.ym.com.network.model.UserInfoModel
import app.ym.com.network.request.HttpRequest
import com.elvono.integrationpsychology.Account
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class UserViewModel (context: Application) : BaseModel(context) {
    /**
     * Lazy, so the LiveData is created on first access, whether that comes from an observer or
     * from a method setting its value.
     */
    val verResult by lazy {
        MutableLiveData<String>()
    }

    val forgetResult by lazy {
        MutableLiveData<String>()
    }

    val bindResult by lazy {
        MutableLiveData<String>()
    }

    val modifyResult by lazy {
        MutableLiveData<String>()
    }

    val infoResult by lazy {
        MutableLiveData<UserInfoModel>()
    }

    val uploadResult by lazy {
        MutableLiveData<HttpResponse<ArrayList<UploadModel>>>()
    }

    fun verResult(phone: String) {
        launchNoDialog({
            val result =
                HttpRequest.RetrofitClient(context).request.sendMsgCode(
                    "base/sendCode/" + phone
                )
            // The data is posted without checking the response code, so observers also get data
            // from a failed response.
            verResult.value = result.data
            if (result.code == "-90000") {
                Account.logout()
            }
        }, { e ->
            Toast.makeText(context, "发送验证码失败", Toast.LENGTH_SHORT).show()
        })
    }


    fun forget(map: Map<String, String>) {
        launchNoDialog({
            val result =
                HttpRequest.RetrofitClient(context).request.forget(
                    map
                )
            // The "-90000" check below is separate from this branch, so such a response both shows
            // result.msg and logs out.
            if (result.code == "200") {
                forgetResult.value = result.data
            } else {
                Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show()
            }
            if (result.code == "-90000") {
                Account.logout()
            }
        }, { e ->
            Toast.makeText(context, "修改失败", Toast.LENGTH_SHORT).show()
        })
    }

    fun bindPhone(map: Map<String, String>) {
        launchNoDialog({
            val result =
                HttpRequest.RetrofitClient(context).request.bindPhone(
                    Account.token,
                    map
                )
            if (result.code == "200") {
                bindResult.value = result.data
            } else {
                Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show()
            }
            if (result.code == "-90000") {
                Account.logout()
            }
        }, { e ->

        })
    }

    fun modifyUser(map: Map<String, String>) {
        launchNoDialog({
            val result =
                HttpRequest.RetrofitClient(context).request.modifyUserInfo(
                    Account.token,
                    map
                )
            if (result.code == "200") {
                modifyResult.value = result.data
            } else {
                Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show()
            }
            if (result.code == "-90000") {
                Account.logout()
            }
        }, { e ->

        })
    }

    fun getUserDetail() {
        launchNoDialog({
            val result =
                HttpRequest.RetrofitClient(context).request.getUserDetail(
                    Account.token
                )
            if (result.code == "200") {
                // The account cache is updated before observers are notified, so any observer
                // reading Account.userInfoModel sees the new data.
                Account.userInfoModel = result.data
                infoResult.value = result.data
            }
            if (result.code == "-90000") {
                Account.logout()
            }
        }, { e ->
        })
    }

    fun uploadImg(path: List<String>) {
        launch({
            // Capacity is preset to the path count. Each path becomes one part under the same
            // field name, "files". For example, two paths give two parts, each named after its
            // file.
            val listParts = ArrayList<MultipartBody.Part>(path.size)
            path.forEach {
                val file = File(it)
                val requestFile = RequestBody.create(MediaType.parse("image/*"), file)
                listParts.add(
                    MultipartBody.Part.createFormData("files", file.name, requestFile)
                )
            }
            val result =
                HttpRequest.RetrofitClient(context).request.upload(
                    listParts
                )
            if (result.code == "200") {
                // Unlike the other methods, this posts the whole HttpResponse rather than only its
                // data.
                uploadResult.value = result
            } else {
                Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show()
            }
        }, { e ->
            Toast.makeText(context, "上传失败", Toast.LENGTH_SHORT).show()
        })
    }


}
