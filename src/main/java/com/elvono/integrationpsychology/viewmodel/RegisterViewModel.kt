/*
 * Drives account registration by sending a verification code, checking whether a phone number or
 * username exists, and submitting the signup form. Each function makes one call through the
 * HttpRequest Retrofit client inside launchNoDialog and posts the result to its own lazily created
 * LiveData. A non-"200" code shows the server's msg as a Toast. The second lambda shows a fixed
 * message.
 */
package com.elvono.integrationpsychology.viewmodel

import android.app.Application
import android.net.Uri
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import app.ym.com.network.request.HttpRequest

class RegisterViewModel(context: Application):BaseModel(context) {
    /**
     * Takes the data string from the send-code call. The field is assigned through value, which
     * LiveData allows only on the main thread.
     */
    val verResult by lazy {
        MutableLiveData<String>()
    }

    val checkPhoneResult by lazy {
        MutableLiveData<Boolean>()
    }

    val checkNameResult by lazy {
        MutableLiveData<Boolean>()
    }

    val registerResult by lazy {
        MutableLiveData<String>()
    }

    fun verResult(phone:String){
        launchNoDialog({
            val response = HttpRequest.RetrofitClient(context).request.sendMsgCode("base/sendCode/$phone")
            verResult.value = response.data
        }, {
            Toast.makeText(context,"发送验证码失败", Toast.LENGTH_SHORT).show()
        })

    }

    fun checkPhone(phone:String){
        launchNoDialog({
            val response = HttpRequest.RetrofitClient(context).request.sendMsgCode("xlzc/userBusiness/checkPhoneExist/$phone")
            if (response.code == "200"){
                // This is true only when data is exactly "1", so "0" or null give false.
                checkPhoneResult.value = response.data=="1"
            }else{
                Toast.makeText(context,response.msg, Toast.LENGTH_SHORT).show()
            }
        }, {
            Toast.makeText(context,"手机号校验失败", Toast.LENGTH_SHORT).show()
        })

    }

    fun checkName(name:String){
        launchNoDialog({
            // Uri.encode keeps the name a single path segment, so "a/b c" becomes "a%2Fb%20c".
            val response = HttpRequest.RetrofitClient(context).request.sendMsgCode("xlzc/userBusiness/checkUsernameExist/${Uri.encode(name)}")
            if (response.code == "200"){
                checkNameResult.value = response.data=="1"
            }else{
                Toast.makeText(context,response.msg, Toast.LENGTH_SHORT).show()
            }
        }, {
            Toast.makeText(context,"用户名校验失败", Toast.LENGTH_SHORT).show()
        })

    }

    fun register(map:Map<String,String>){
        launchNoDialog({
            val response = HttpRequest.RetrofitClient(context).request.register(map)
            if (response.code == "200"){
                registerResult.value = response.data
            }else{
                Toast.makeText(context,response.msg, Toast.LENGTH_SHORT).show()
            }
        }, {
            Toast.makeText(context,"注册失败", Toast.LENGTH_SHORT).show()
        })

    }

}
