/*
 * Drives phone and wx sign-in for a login screen. Each method builds a fresh Retrofit client and
 * calls one endpoint inside launchNoDialog. When the reply's code is "200", it stores
 * response.data in Account.userInfoModel before posting it to a LiveData the screen observes.
 * Other codes show the server message or are posted as values, and the second lambda handles a
 * failed request.
 */
package com.elvono.integrationpsychology.viewmodel

import android.app.Application
import android.net.Uri
import android.widget.Toast

import androidx.lifecycle.MutableLiveData

import app.ym.com.network.model.UserInfoModel
import app.ym.com.network.request.HttpRequest

import com.elvono.integrationpsychology.Account

/**
 * Keeps no login state of its own: results leave only through these LiveData fields, each created
 * lazily on first access.
 */
class LoginViewModel(context: Application) : BaseModel(context) {

    val verResult: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    val loginResult: MutableLiveData<UserInfoModel> by lazy { MutableLiveData<UserInfoModel>() }
    val wxFailResult:MutableLiveData<String> by lazy{ MutableLiveData<String>() }
    val wxErrorResult:MutableLiveData<String> by lazy{ MutableLiveData<String>() }
    val wxResult: MutableLiveData<UserInfoModel> by lazy { MutableLiveData<UserInfoModel>() }
    val wxRegisterResult: MutableLiveData<UserInfoModel> by lazy { MutableLiveData<UserInfoModel>() }

    fun verResult(phone: String) {
        launchNoDialog( {
            // Uri.encode keeps a phone value containing slashes or spaces from adding path
            // segments.
            val response = HttpRequest.RetrofitClient(context).request.sendMsgCode("base/sendCode/${Uri.encode(phone)}")
            // Posts response.data without checking response.code, unlike the login methods.
            verResult.value = response.data
        }, { Toast.makeText(context, "发送验证码失败", Toast.LENGTH_SHORT).show() })
    }

    fun login(account: String, password: String) {
        launchNoDialog( {
            val response = HttpRequest.RetrofitClient(context).request.login("xlzc/userBusiness/pwdLogin/${Uri.encode(account)}/${Uri.encode(password)}")
            // Only the exact string "200" counts as success.
            if(response.code=="200"){
                // Setting Account.userInfoModel before loginResult means observers reacting to the
                // result already see the stored user.
                Account.userInfoModel = response.data
                loginResult.value = response.data
            }else{
                Toast.makeText(context, response.msg , Toast.LENGTH_SHORT).show()
            }

        }, { Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show() })
    }
    /**
     * A non-200 code is posted to wxFailResult instead of being shown as a toast. A failure in the
     * second lambda both shows a toast and posts "1" to wxErrorResult, so observers can tell the
     * two apart.
     */
    fun wxLogin(map:Map<String,String>){
        launchNoDialog({
            val response = HttpRequest.RetrofitClient(context).request.wxLogin(map)
            if(response.code=="200"){
                Account.userInfoModel = response.data
                wxResult.value = response.data
            }else{
                wxFailResult.value=response.code
            }
        }, { Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show()
            wxErrorResult.value="1"})
    }
    fun wxRegisterLogin(map:Map<String,String>){
        launchNoDialog({
            val response = HttpRequest.RetrofitClient(context).request.wxRegister(map)
            if(response.code=="200"){
                Account.userInfoModel = response.data
                wxRegisterResult.value = response.data
            }else{
                Toast.makeText(context, response.msg , Toast.LENGTH_SHORT).show()
            }
        }, { Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show() })
    }
    fun loginVer(account: String,password: String){
        launchNoDialog({
            // Same flow as login but against codeLogin, posting to the same loginResult so one
            // observer serves both.
            val response = HttpRequest.RetrofitClient(context).request.login("xlzc/userBusiness/codeLogin/${Uri.encode(account)}/${Uri.encode(password)}")
            if(response.code=="200"){
                Account.userInfoModel = response.data
                loginResult.value = response.data
            }else{
                Toast.makeText(context, response.msg , Toast.LENGTH_SHORT).show()
            }
        }, { Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show() })
    }


}
