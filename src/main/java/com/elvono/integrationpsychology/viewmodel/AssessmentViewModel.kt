/*
 * Fetches assessment data from the server for the UI. Each public method sends one request through
 * HttpRequest.RetrofitClient with Account.token. On response code "200" it stores the payload in
 * its paired MutableLiveData, which observers read. Every request runs inside BaseModel's
 * launchNoDialog, which gets a success block and an error lambda. Every method calls
 * Account.logout() when the code is "-90000". Only postResult tells the user about failures; the
 * other error lambdas are empty, so their LiveData keeps its last value.
 */
package com.elvono.integrationpsychology.viewmodel

import android.app.Application
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import app.ym.com.network.model.ConsultingListModel
import app.ym.com.network.model.NoticeModel
import app.ym.com.network.model.QuestionModel
import app.ym.com.network.model.QuestionTypeModel
import app.ym.com.network.model.SymptomResultListModel
import app.ym.com.network.model.TypeListModel
import app.ym.com.network.request.HttpRequest
import com.elvono.integrationpsychology.Account

class AssessmentViewModel(context: Application) : BaseModel(context) {

    /**
     * Created on first access by lazy, so the observer and the request share one instance; the
     * value stays unset until a "200" response arrives.
     */
    val getTypeListResult by lazy { MutableLiveData<ArrayList<TypeListModel>>() }
    /**
     * A new RetrofitClient is built on every call. The two code checks are separate ifs, so any
     * code other than "200" or "-90000" changes nothing and shows nothing.
     */
    fun getTypeList() {
        launchNoDialog({
            val response =
                HttpRequest.RetrofitClient(context).request.getTypeList(Account.token)
            if (response.code == "200") {
                getTypeListResult.value = response.data
            }
            if (response.code == "-90000") {
                Account.logout()
            }
        }, { e -> })
    }

    val getAutoListResult by lazy { MutableLiveData<ArrayList<TypeListModel>>() }
    /**
     * Same flow as getTypeList, but it calls getAutoTypeList and publishes to getAutoListResult,
     * so the two lists never overwrite each other.
     */
    fun getAutoTypeList() {
        launchNoDialog({
            val response =
                HttpRequest.RetrofitClient(context).request.getAutoTypeList(Account.token)
            if (response.code == "200") {
                getAutoListResult.value = response.data
            }
            if (response.code == "-90000") {
                Account.logout()
            }
        }, { e -> })
    }

    val getResultListResult by lazy { MutableLiveData<ArrayList<SymptomResultListModel>>() }
    /**
     * pageNum is sent as a string unchanged. Each successful response replaces the list held in
     * getResultListResult instead of adding to it.
     */
    fun getResultList(pageNum: String) {
        launchNoDialog({
            val response = HttpRequest.RetrofitClient(context).request.getSymptomResultList(
                Account.token,
                pageNum
            )
            if (response.code == "200") {
                getResultListResult.value = response.data
            }
            if (response.code == "-90000") {
                Account.logout()
            }
        }, { e -> })
    }

    val getAutoResultListResult by lazy { MutableLiveData<ArrayList<SymptomResultListModel>>() }
    /**
     * Paged like getResultList, but it uses the getAutoResultList endpoint and its own LiveData.
     */
    fun getAutoResultList(pageNum: String) {
        launchNoDialog({
            val response =
                HttpRequest.RetrofitClient(context).request.getAutoResultList(Account.token, pageNum)
            if (response.code == "200") {
                getAutoResultListResult.value = response.data
            }
            if (response.code == "-90000") {
                Account.logout()
            }
        }, { e -> })
    }

    val getNumResult by lazy { MutableLiveData<NoticeModel>() }
    fun getEvaluateNum(type: String) {
        launchNoDialog({
            val response =
                HttpRequest.RetrofitClient(context).request.getEvaluateNum(Account.token, type)
            // Any exception thrown while checking the code or setting the value is caught and
            // dropped here. The logout check below then still runs.
            try {
                if (response.code == "200") {
                    getNumResult.value = response.data
                }
            } catch (e: Exception) {
            }
            if (response.code == "-90000") {
                Account.logout()
            }
        }, { e -> })
    }

    val getQuestionResult by lazy { MutableLiveData<ArrayList<QuestionModel>>() }
    fun getQuestion(id: String) {
        launchNoDialog({
            val response =
                HttpRequest.RetrofitClient(context).request.getQuestionContent(Account.token, id)
            // Same guarded pattern as getEvaluateNum. The id selects which question content the
            // server returns.
            try {
                if (response.code == "200") {
                    getQuestionResult.value = response.data
                }
            } catch (e: Exception) {
            }
            if (response.code == "-90000") {
                Account.logout()
            }
        }, { e -> })
    }

    val getQuestionTypeResult by lazy { MutableLiveData<ArrayList<QuestionTypeModel>>() }
    fun getQuestionType(id: String) {
        launchNoDialog({
            val response =
                HttpRequest.RetrofitClient(context).request.getQuestionType(Account.token, id)
            try {
                if (response.code == "200") {
                    getQuestionTypeResult.value = response.data
                }
            } catch (e: Exception) {
            }
            if (response.code == "-90000") {
                Account.logout()
            }
        }, { e -> })
    }

    val postResult by lazy { MutableLiveData<ConsultingListModel>() }
    /**
     * The map goes to the server as given, together with the token. postResult the field and
     * postResult the method share a name, so inside this method postResult.value refers to the
     * LiveData.
     */
    fun postResult(map: Map<String, String>) {
        launchNoDialog({
            // If the request itself throws, the error lambda shows a fixed failure toast instead
            // of response.msg.
            val response = HttpRequest.RetrofitClient(context).request.postResult(Account.token, map)
            if (response.code == "200") {
                postResult.value = response.data
            } else {
                Toast.makeText(context, response.msg, Toast.LENGTH_SHORT).show()
            }
            if (response.code == "-90000") {
                Account.logout()
            }
        }, { e ->
            Toast.makeText(context, "提交失败", Toast.LENGTH_SHORT).show()
        })
    }
}
