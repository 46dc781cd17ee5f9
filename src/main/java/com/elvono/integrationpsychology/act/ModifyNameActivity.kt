/*
 * Lets the user edit their name and submit it through UserViewModel.modifyUser as a one-entry map.
 * The modifyResult observer then copies the new text into the cached Account.userInfoModel, shows
 * a toast and closes the screen.
 */
package com.elvono.integrationpsychology.act

import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.elvono.integrationpsychology.Account
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.viewmodel.UserViewModel
import kotlinx.android.synthetic.main.activity_modify_name.*
import java.util.HashMap

class ModifyNameActivity : BaseActivity(){
    private val model: UserViewModel by lazy { ViewModelProvider(this).get(UserViewModel::class.java) }
    @JvmField var name: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modify_name)
        model.modifyResult.observe(this, Observer<String> {
            try {
                // Any exception here is swallowed so the toast and finish still run; if
                // userInfoModel is null, the safe call skips the update.
                Account.userInfoModel?.name = account_edit.text.toString()
            } catch (e:Exception){}
            Toast.makeText(this,"修改成功", Toast.LENGTH_SHORT).show()
            this.finish()
        })
        break_btn.setOnClickListener { this.finish() }
        account_edit.setText(name)
        login.setOnClickListener {
            val account = account_edit.text.toString()
            // Only emptiness is checked; a whitespace-only name is still sent to modifyUser.
            if(account.isEmpty()) {
                Toast.makeText(this,"请填写内容", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            val map = HashMap<String,String>()
            map["name"] = account_edit.text.toString()
            model.modifyUser(map)
        }
    }
}
