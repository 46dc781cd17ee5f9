/*
 * Keeps the signed-in user and their token in memory, and saves the user model as JSON in
 * SharedPrefs. On first use, init reads that JSON back through the setter, which writes the same
 * JSON again. The logout method clears all three.
 */
package com.elvono.integrationpsychology

import app.ym.com.network.manager.SharedPrefs
import app.ym.com.network.model.UserInfoModel

import com.google.gson.Gson

object Account {
    var token=""
    var userInfoModel: UserInfoModel? = null
        set(value) {
            field = value
            val newToken = value?.token
            // A null model or a null token leaves the old token in place, so logout clears the
            // token on its own.
            if(newToken!=null){
                token= newToken
            }
            SharedPrefs.get().putString(MyApplication.context, SharedPrefs.userInfo,
                Gson().toJson(value))
        }
    init {
        initInfo()
    }
    private fun initInfo(){
        var json=SharedPrefs.get().getString(MyApplication.context, SharedPrefs.userInfo,"")
        if(json!=null&&json.isNotEmpty()){
            userInfoModel=Gson().fromJson(json,UserInfoModel::class.java)
            if(userInfoModel!=null&&userInfoModel?.token!=null){
                token= userInfoModel?.token!!
            }
        }
    }
    fun logout(){
        token=""
        userInfoModel=null
        // This runs after the setter has stored Gson's "null" text for the null model. It replaces
        // that text with the empty string, which initInfo skips.
        SharedPrefs.get().putString(MyApplication.context, SharedPrefs.userInfo,"")
    }
}
