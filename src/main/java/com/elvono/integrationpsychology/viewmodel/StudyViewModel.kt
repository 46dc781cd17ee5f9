/*
 * Fetches study lists and detail records from a remote service and publishes each result through
 * its own lazily created MutableLiveData, which observers read. Every fetch method follows the
 * same path: build a request through HttpRequest.RetrofitClient, call one service method inside
 * launchNoDialog, and store the data only when the response code is the string "200". A response
 * code of "-90000" calls Account.logout() in every method. Only getInfo3 reports failures, through
 * a separate message LiveData; the other methods leave their LiveData unchanged on any other code.
 */
package com.elvono.integrationpsychology.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import app.ym.com.network.model.LearningListModel
import app.ym.com.network.model.ListByIdModel
import app.ym.com.network.model.StudyListModel
import app.ym.com.network.request.HttpRequest

import com.elvono.integrationpsychology.Account

class StudyViewModel(context: Application) : BaseModel(context) {


    /**
     * Created on first access, so observers and getList share one instance; a non-200 response
     * keeps the previous value in place.
     */
    val  getListResult by lazy {
        MutableLiveData<ArrayList<StudyListModel>>()
    }
    fun getList() {
        launchNoDialog({
            var request = HttpRequest.RetrofitClient(context).getRequest().getLearningList()
            if(request.code == "200"){
                getListResult.value =  request.data
            }

            if(request.code == "-90000"){
                Account.logout()
            }
        }) { e ->
        }
    }
    val  getManagementListResult by lazy {
        MutableLiveData<ArrayList<StudyListModel>>()
    }
    fun getManagementList() {
        launchNoDialog({
            var request = HttpRequest.RetrofitClient(context).getRequest().getManagementList()
            if(request.code == "200"){
                getManagementListResult.value =  request.data
            }
            if(request.code == "-90000"){
                Account.logout()
            }
        }) { e ->
        }
    }

    val getInfoResult by lazy {
        MutableLiveData<LearningListModel>()
    }
    fun getInfo(id:String){
        launchNoDialog({
            // getInfo3 uses the same getStudyInfo call; only the path prefix differs, and id is
            // appended unchanged.
            var request = HttpRequest.RetrofitClient(context).getRequest().getStudyInfo(Account.token,"xlzx/knowledgeLearning/edit/$id")
            if(request.code == "200"){
                getInfoResult.value =  request.data
            }
            if(request.code == "-90000"){
                Account.logout()
            }
        }) { e ->
        }
    }

    val getInfo3Result by lazy {
        MutableLiveData<LearningListModel>()
    }

    /**
     * Set to the server's msg for any non-200 response of getInfo3; the error handler passed to
     * launchNoDialog sets nothing here.
     */
    val getInfo3FailResult by lazy {
        MutableLiveData<String>()
    }
    fun getInfo3(id:String){
        launchNoDialog({
            var request = HttpRequest.RetrofitClient(context).getRequest().getStudyInfo(Account.token,"xlzx/targetedManagement/edit/$id")
            if(request.code == "200"){
                getInfo3Result.value =  request.data
            }else{
                getInfo3FailResult.value =request.msg
            }
            if(request.code == "-90000"){
                Account.logout()
            }
        }) { e ->
        }
    }

    val getListByIdResult by lazy {
        MutableLiveData<ArrayList<ListByIdModel>>()
    }
    fun getListById(id:String){
        launchNoDialog({
            // The id is sent as given together with Account.token, unlike getInfo, which builds a
            // path from it.
            var request = HttpRequest.RetrofitClient(context).getRequest().getListById(Account.token,id)
            if(request.code == "200"){
                getListByIdResult.value =  request.data
            }
            if(request.code == "-90000"){
                Account.logout()
            }
        }) { e ->
        }
    }

    /**
     * Holds the same ListByIdModel list type as getListByIdResult, but is filled only by
     * getListByTab.
     */
    val getListByTabResult by lazy {
        MutableLiveData<ArrayList<ListByIdModel>>()
    }
    /**
     * Passes the map to the service's getListByTab as given.
     */
    fun getListByTab(map:Map<String,String>){
        launchNoDialog({
            // The map's keys and values are passed on untouched; no defaults or checks are added
            // here.
            var request = HttpRequest.RetrofitClient(context).getRequest().getListByTab(Account.token,map)
            if(request.code == "200"){
                getListByTabResult.value =  request.data
            }
            if(request.code == "-90000"){
                Account.logout()
            }
        }) { e ->
        }
    }
}
