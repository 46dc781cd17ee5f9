/*
 * Loads tool lists and one tool's details from the server and publishes them through LiveData for
 * observers. Each method runs its request through launchNoDialog on a freshly built Retrofit
 * client: code "200" posts the data to the matching LiveData, "-90000" calls Account.logout(), and
 * any other code changes nothing.
 */
package com.elvono.integrationpsychology.viewmodel

import android.app.Application
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import app.ym.com.network.model.UtilModel
import app.ym.com.network.request.HttpRequest
import com.elvono.integrationpsychology.Account

/**
 * function:工具
 */
class UtilViewModel(context: Application) : BaseModel(context) {

    /**
     * Each LiveData is created lazily on first access, so setters and observers share one instance
     * per ViewModel.
     */
    val utilResult: MutableLiveData<ArrayList<UtilModel>> by lazy {
        MutableLiveData<ArrayList<UtilModel>>()
    }
    val vipUtilResult: MutableLiveData<ArrayList<UtilModel>> by lazy {
        MutableLiveData<ArrayList<UtilModel>>()
    }
    val utilInfoResult: MutableLiveData<UtilModel> by lazy {
        MutableLiveData<UtilModel>()
    }

    fun getUtilList(page: String) {
        // A failed request changes no LiveData; a toast says so.
        launchNoDialog({
            val service = HttpRequest.RetrofitClient(context).request

            val result = service.getUtil(page)

            if (result.code == "200") {
                //发射
                utilResult.value = result.data

            }
            //-90000是未登录状态
            if (result.code == "-90000") {
                Account.logout()
            }
        }, {
            Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show()
        })

    }

    /**
     * Same flow as getUtilList, but for the VIP list, publishing to vipUtilResult.
     */
    fun getVIPUtilList(page: String) {
        launchNoDialog({
            val service = HttpRequest.RetrofitClient(context).request

            val result = service.getVIPUtil(page)

            if (result.code == "200") {
                //发射
                vipUtilResult.value = result.data

            }

            if (result.code == "-90000") {
                Account.logout()
            }
        }, {
            Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show()
        })

    }

    fun getUtil(id: String) {
        // On request failure this shows no toast and leaves utilInfoResult unchanged.
        launchNoDialog({
            val service = HttpRequest.RetrofitClient(context).request


            // The id is spliced into the path, so id "7" requests "xlzx/tool/edit/7".
            val result = service.getUtilInfo("xlzx/tool/edit/${id}")

            if (result.code == "200") {
                //发射
                utilInfoResult.value = result.data

            }

            if (result.code== "-90000") {
                Account.logout()
            }
        }, {

        })

    }


}
