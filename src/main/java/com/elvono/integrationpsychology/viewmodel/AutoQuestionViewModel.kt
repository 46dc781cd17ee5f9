/*
 * Loads the questions of an automatic questionnaire and submits its answers, putting each
 * successful result into a LiveData for the screen to observe. Both calls send Account.token. A
 * "-90000" code logs the account out, and only "200" updates the LiveData.
 */
package com.elvono.integrationpsychology.viewmodel

import android.app.Application
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import app.ym.com.network.model.AutoQuestionModel
import app.ym.com.network.model.AutoQuestionResultModel
import app.ym.com.network.request.HttpRequest
import com.elvono.integrationpsychology.Account

class AutoQuestionViewModel(context: Application):BaseModel(context) {
    val getQuestionResult by lazy { MutableLiveData<ArrayList<AutoQuestionModel>>() }
    val postResult by lazy { MutableLiveData<AutoQuestionResultModel>() }
    fun getQuestion(id:String){
        launchNoDialog({
            val res = HttpRequest.RetrofitClient(context).request.getAutoQuestionContent(Account.token,id)
            try {
                if (res.code == "200") {
                    getQuestionResult.value = res.data
                }
            }catch (e:Exception){

            }
            // This check sits outside the try, so a "-90000" reply logs the account out even
            // though the "200" branch was skipped.
            if (res.code == "-90000"){
                Account.logout()
            }
        },{

        })
    }
    /**
     * filterNotNull drops unanswered slots and shifts later values down, so [3, null, 5] is sent
     * as [3, 5]. The three lists line up index by index only when none of them has gaps.
     */
    fun postQuestion(map:Map<String,String>,scoreArr:Array<Int?>?,fractionsArr:Array<Int?>?,checkArr:Array<Int?>?){
        launchNoDialog({
            // A null array goes as an empty list, which sends no field of that name.
            val res = HttpRequest.RetrofitClient(context).request.postAutoResult(Account.token,map,scoreArr.orEmpty().filterNotNull(),fractionsArr.orEmpty().filterNotNull(),checkArr.orEmpty().filterNotNull())
            try {
                if (res.code == "200") {
                    postResult.value = res.data
                }else if (res.code == "-90000"){
                    Account.logout()
                }else{
                    Toast.makeText(context,res.msg,Toast.LENGTH_SHORT).show()
                }
            }catch (e:Exception){

            }
        },{
            // This is the second block given to launchNoDialog, and it shows a fixed "submit
            // failed" message.
            Toast.makeText(context,"提交失败",Toast.LENGTH_SHORT).show()
        })
    }
}
