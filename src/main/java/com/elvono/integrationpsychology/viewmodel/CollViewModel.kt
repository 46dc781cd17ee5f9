/*
 * Runs the favorites requests: each public method builds a Retrofit client, calls one endpoint
 * with Account.token and checks the response code string. A "200" code publishes the response data
 * to that method's own LiveData for observers, and "-90000" calls Account.logout(). Each request
 * block and its fallback lambda go to launchNoDialog from BaseModel.
 */
package com.elvono.integrationpsychology.viewmodel

import android.app.Application
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import app.ym.com.network.model.CollModel
import app.ym.com.network.request.HttpRequest
import com.elvono.integrationpsychology.Account

class CollViewModel(context: Application) : BaseModel(context){

    val utilType = "1"
    val managerType = "2"
    val resultType = "3"


    val addResult by lazy { MutableLiveData<String>() }
    /**
     * deleteCollById fills delResult and deleteColl fills deleteResult, so observers must watch
     * the one that matches the call they made.
     */
    val delResult by lazy { MutableLiveData<String>() }
    val deleteResult by lazy { MutableLiveData<String>() }
    val getCollResult by lazy { MutableLiveData<ArrayList<CollModel>>() }

    fun addColl(type:String, title:String, typeId:String) {
        launchNoDialog({
            val coll = HttpRequest.RetrofitClient(context).request.addColl(Account.token,
                type, title, typeId)
            if (coll.code == "200") {
                addResult.value = coll.data
            }
            if (coll.code == "-90000")
                Account.logout()
        }, {
            Toast.makeText(context, "收藏失败", Toast.LENGTH_SHORT).show()
        })
    }

    fun deleteColl(ids: List<String>) {
        launchNoDialog({
            val coll = HttpRequest.RetrofitClient(context).request.deleteColl(Account.token,
                ids.toTypedArray())
            if (coll.code == "200") {
                deleteResult.value = coll.data
            }
            else {
                // Every non-200 code shows the server message, so a "-90000" response shows it
                // before the logout below.
                Toast.makeText(context, coll.msg, Toast.LENGTH_SHORT).show()
            }
            if (coll.code == "-90000")
                Account.logout()
        }, {
            Toast.makeText(context, "收藏失败", Toast.LENGTH_SHORT).show()
        })
    }

    fun deleteCollById(type: String, typeId:String) {
        launchNoDialog({
            // typeId is passed before type, the reverse of this method's own parameter order.
            val coll = HttpRequest.RetrofitClient(context).request.deleteCollById(Account.token,
                typeId, type)
            if (coll.code == "200") {
                delResult.value = coll.data
            }
            else {
                Toast.makeText(context, coll.msg, Toast.LENGTH_SHORT).show()
            }
            if (coll.code == "-90000")
                Account.logout()
        }, {
            Toast.makeText(context, "取消收藏失败", Toast.LENGTH_SHORT).show()
        })
    }

    fun getColl(type: String, page:String) {
        launchNoDialog({
           val coll = HttpRequest.RetrofitClient(context).request.getColl(Account.token, page, type)
            // For other non-200 codes, getCollResult keeps its old value, and the fallback lambda
            // is empty, so observers get nothing.
            if (coll.code == "200")
                getCollResult.value = coll.data
            if (coll.code == "-90000")
                Account.logout()
        }, {

        })
    }
}
