/*
 * Drives WeChat sign-in in three network steps whose results reach observers through LiveData
 * fields. getAccess trades the caller's parameters for an access token, then copies the returned
 * openid and token into a new map and passes it to wxLogin, which asks the app backend to log in
 * by openid. If the backend answers with any code other than "200", that same map goes on to
 * getInfo to fetch the WeChat profile. Every error code, and the second block given to
 * launchNoDialog at each step, ends in loginFailed, which reports the failure through
 * wxErrorResult.
 */
package com.elvono.integrationpsychology.viewmodel

import android.app.Application
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import app.ym.com.network.model.AccessTokenModel
import app.ym.com.network.model.UserInfoModel
import app.ym.com.network.model.WXUserInfoModel
import app.ym.com.network.request.HttpRequest
import com.elvono.integrationpsychology.Account

class WXViewModel(
    context: Application
): BaseModel(context) {
    val wxFailResult by lazy { MutableLiveData<String>()}

    val wxResult by lazy { MutableLiveData<UserInfoModel>() }

    val wxErrorResult by lazy { MutableLiveData<String>()}
    
    val accessResult by lazy { MutableLiveData<AccessTokenModel>()}

    val infoResult by lazy { MutableLiveData<WXUserInfoModel>() }

    fun wxLogin(
        map: MutableMap<String, String>
    ){
        launchNoDialog(
            {
                // If the map has no "wxOpenId", error() throws IllegalStateException inside the
                // request block. The map built by getAccess always has this key.
                val response = HttpRequest.RetrofitClient(context).request.wxLogin(
                    hashMapOf(
                        "wxOpenId" to (map["wxOpenId"] ?: error("wxOpenId is empty"))
                    )
                )
                
                when(response.code){
                    "200" -> {
                        // The user is stored globally before observers of wxResult are notified.
                        Account.userInfoModel = response.data

                        wxResult.value = response.data
                    }
                    else -> {
                        // Login was rejected: fall back to fetching the WeChat user info
                        getInfo(map)
                    }
                }
            },
            {
                loginFailed("500")
            }
        )
    }

    fun getAccess(map: MutableMap<String, String>){
        launchNoDialog(
            {
                val response = HttpRequest.RetrofitClient(context).requestWX.accessToken(
                    map = map
                )

                // A null or empty errcode counts as success.
                if (response.errcode.isNullOrEmpty()){
                    val data = HashMap<String,String>()
                    // The backend call reads wxOpenId. The openid and access_token entries are
                    // kept for getInfo, in case the backend refuses the login.
                    data["wxOpenId"] = response.openid
                    data["openid"] = response.openid
                    data["access_token"] = response.access_token

                    wxLogin(data)
                } else {
                    loginFailed(response.errcode)
                }
            },
            {
                loginFailed("500")
            }
        )
    }

    fun getInfo(map: MutableMap<String, String>){
        launchNoDialog(
            {
                val response = HttpRequest.RetrofitClient(context).requestWX.getWXUserInfo(map)

                if (response.errcode.isNullOrEmpty()){
                    infoResult.value = response
                } else {
                    loginFailed(response.errcode)
                }
            },
            {
                loginFailed("500")
            }
        )
    }

    /** A refused or failed step of the WeChat sign-in says so and closes the sign-in screen. */
    private fun loginFailed(code: String) {
        Toast.makeText(context,"登录失败",Toast.LENGTH_SHORT).show()
        // Assigning value rather than calling postValue requires the main thread.
        wxErrorResult.value = code
    }
}
