/*
 * Binds a phone number to the signed-in account in two steps. The code button checks the entered
 * number, locks itself behind a 60-second countdown and asks the view model to send a code. The
 * submit button then sends the number and code to bindPhone. When bindResult emits, the cached
 * account's phone is updated and the screen closes.
 */
package com.elvono.integrationpsychology.act

import android.os.Bundle
import android.os.CountDownTimer
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.elvono.integrationpsychology.Account
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.utils.CheckString
import com.elvono.integrationpsychology.viewmodel.UserViewModel

import kotlinx.android.synthetic.main.activity_bind_phone.*

import java.util.HashMap

class BindPhoneActivity:BaseActivity(){
    private val model :UserViewModel by lazy{
        ViewModelProvider(this)[UserViewModel::class.java]
    }

    /**
     * Counts down 60000 ms in 1000 ms ticks. The integer division in onTick shows whole seconds,
     * so 45500 ms left displays as 45.
     */
    private val timer = object: CountDownTimer(60000, 1000) {
        override fun onFinish() {
            get_verification.text = "获取验证码"
            get_verification.isClickable = true
            get_verification.setTextColor(resources.getColor(R.color.main_text_color))
            get_verification.background = resources.getDrawable(R.drawable.delete_button_bg_g)
        }
        override fun onTick(millisUntilFinished: Long) {
            get_verification.text = "${millisUntilFinished / 1000}S后可重发"
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bind_phone)
        // The observer does not look at the emitted value, so any emission is treated as a
        // successful bind.
        model.bindResult.observe(this, Observer {
            try{
                // The phone is read from the input field when the result arrives, not from the map
                // that was sent. Editing the field after submitting would store the edited number.
                Account.userInfoModel?.telphone = account_edit.text.toString()
            }catch (e:Exception){
            }
            Toast.makeText(this, "绑定成功", Toast.LENGTH_SHORT).show()
            finish()
        })
        break_btn.setOnClickListener {
            finish()
        }
        get_verification.setOnClickListener {
            // The empty check runs before the format check, so an empty field gets its own
            // message.
            if (account_edit.text.toString().isEmpty()) {
                Toast.makeText(this, "手机号为空!", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (!CheckString.isMobileNO(account_edit.text.toString())) {
                Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            timer.start()
            // The button stays unclickable until the timer's onFinish restores it.
            get_verification.isClickable = false
            login.isEnabled = true
            get_verification.setTextColor(resources.getColor(R.color.text_color_83))
            get_verification.background = resources.getDrawable(R.drawable.delete_button_bg_83)
            model.verResult(account_edit.text.toString())
        }
        login.setOnClickListener {
            // The keys "telphone" and "verCode" are the field names that bindPhone receives.
            val map = HashMap<String, String>()
            map["telphone"] = account_edit.text.toString()
            map["verCode"] = ver_edit.text.toString()
            model.bindPhone(map)
        }

    }
    /**
     * The countdown runs on while the activity is stopped, so onFinish unlocks the button; it is
     * cancelled only when the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
    }
}
