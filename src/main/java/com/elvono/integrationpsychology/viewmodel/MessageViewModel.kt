/*
 * Wraps the consulting, group list, my-group, add-group and delete-group HTTP calls, each run
 * through launchNoDialog from BaseModel with a freshly built Retrofit request service. Results
 * reach observers only through the lazily created LiveData fields, which are set inside the
 * launched block. A response code of "200" counts as success. Every method calls Account.logout()
 * on "-90000", after any toast or result update in the same block.
 */
package com.elvono.integrationpsychology.viewmodel

import android.app.Application
import android.view.View
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import app.ym.com.network.model.GroupListModel
import app.ym.com.network.request.HttpRequest
import com.elvono.integrationpsychology.Account

class MessageViewModel (context: Application) : BaseModel(context) {
    val getConsultingResult: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    fun getConsulting(){
        launchNoDialog({
            val service=HttpRequest.RetrofitClient(context).request
            val response=service.getConsulting(Account.token)
            // Unlike the list calls, any code other than "200" and "-90000" still posts a value,
            // "0", so observers can tell a failed request from one that has not answered yet;
            // "-90000" posts nothing.
            if(response.code!="-90000"){
                if(response.code!="200"){
                    getConsultingResult.value="0"
                }else {
                    getConsultingResult.value=response.data
                }
            }
            if(response.code=="-90000"){
                Account.logout()
            }

        },{})
    }
    val getGroupListResult: MutableLiveData<ArrayList<GroupListModel>> by lazy { MutableLiveData<ArrayList<GroupListModel>>() }
    fun getGroupList(){
        launchNoDialog({
            val service=HttpRequest.RetrofitClient(context).request
            val response=service.getGroupList()
            // Non-200 responses leave the previous list value untouched and show nothing to the
            // user.
            if(response.code=="200"){
                getGroupListResult.value=response.data
            }
            if(response.code=="-90000"){
                Account.logout()
            }

        },{})
    }
    val getMyGroupListResult: MutableLiveData<ArrayList<GroupListModel>> by lazy { MutableLiveData<ArrayList<GroupListModel>>() }
    fun getMyGroupList(page: String){
        launchNoDialog({
            val service=HttpRequest.RetrofitClient(context).request
            // The page string is passed to the service unchecked.
            val response=service.getMyGroup(Account.token,page)
            if(response.code=="200"){
                getMyGroupListResult.value=response.data
            }
            if(response.code=="-90000"){
                Account.logout()
            }

        },{})
    }
    val addGroupResult: MutableLiveData<GroupListModel> by lazy { MutableLiveData<GroupListModel>() }
    fun addGroup(model: GroupListModel){
        launchNoDialog({
            val service=HttpRequest.RetrofitClient(context).request
            val response=service.addGroup(Account.token,model.id)
            if(response.code=="200"){
                // Posts the caller's model rather than response data, so observers get back
                // exactly the item they asked to add.
                addGroupResult.value=model
            }else {
                // For "-90000" this toast also shows, just before the logout below.
                Toast.makeText(context,response.msg,Toast.LENGTH_SHORT).show()
            }
            if(response.code=="-90000"){
                Account.logout()
            }
        },{
            Toast.makeText(context,"添加失败",Toast.LENGTH_SHORT).show()
        })
    }
    val deleteGroupResult: MutableLiveData<View> by lazy { MutableLiveData<View>() }
    fun deleteGroup(model: GroupListModel,lay:View){
        launchNoDialog({
            val service=HttpRequest.RetrofitClient(context).request
            val response=service.deleteGroup(Account.token,model.id)
            if(response.code=="200"){
                // Posts the caller's view instead of data, letting the observer remove that exact
                // row.
                deleteGroupResult.value=lay
            }else {
                Toast.makeText(context,response.msg,Toast.LENGTH_SHORT).show()
            }
            if(response.code=="-90000"){
                Account.logout()
            }
        },{
            Toast.makeText(context,"删除失败",Toast.LENGTH_SHORT).show()
        })
    }
}
