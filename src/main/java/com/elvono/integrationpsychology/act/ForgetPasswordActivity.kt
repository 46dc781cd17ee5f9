/*
 * Resets the account password for a phone number. The code button checks the number, starts a
 * 60-second countdown that locks the button, and asks UserViewModel to send a code. Submitting
 * sends the phone, the MD5-hashed password and the code through model.forget. Any emission of
 * forgetResult shows the success toast and closes the screen. The timer is shared by the click
 * handler and onDestroy.
 */
package com.elvono.integrationpsychology.act

import android.os.Bundle
import android.os.CountDownTimer
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.utils.CheckString
import com.elvono.integrationpsychology.utils.MD5
import com.elvono.integrationpsychology.viewmodel.UserViewModel
import kotlinx.android.synthetic.main.activity_forget_password.*
import java.util.HashMap

class ForgetPasswordActivity : BaseActivity() {
    private val model by lazy { ViewModelProvider(this).get(UserViewModel::class.java) }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forget_password)
        // The emitted value is not inspected, so each emission counts as a successful change and
        // finishes the activity.
        model.forgetResult.observe(this, Observer {
            Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show()
            finish()
        })
        break_btn.setOnClickListener {
            finish()
        }
        get_verification.setOnClickListener {
            // The empty check comes before the format check so that each case gets its own
            // message.
            if (account_edit.text.toString().length == 0) {
                Toast.makeText(this, "手机号为空!", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (!CheckString.isMobileNO(account_edit.text.toString())) {
                Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // The countdown starts and the button is locked before the request, so taps during the
            // next 60 seconds cannot ask for a second code.
            timer.start()
            get_verification.isClickable = false
            login.isEnabled = true
            get_verification.setTextColor(resources.getColor(R.color.text_color_83))
            get_verification.background = resources.getDrawable(R.drawable.delete_button_bg_83)
            model.verResult(account_edit.text.toString())
        }
        login.setOnClickListener {
            val map: MutableMap<String, String> = HashMap()
            map["telphone"] = account_edit.text.toString()
            // Only the password is hashed; the phone number and code go into the map as typed,
            // under these exact keys.
            val password = MD5.md5(password_edit.text.toString())
            map["password"] = password
            map["verCode"] = ver_edit.text.toString()
            model.forget(map)
        }
    }

    /**
     * Runs 60000 ms in 1000 ms ticks; onFinish undoes the locked look and clickability set by the
     * code button's click handler.
     */
    private val timer = object : CountDownTimer(60000, 1000) {
        override fun onFinish() {
            get_verification.text = "获取验证码"
            get_verification.isClickable = true
            get_verification.setTextColor(resources.getColor(R.color.main_text_color))
            get_verification.background =
                resources.getDrawable(R.drawable.delete_button_bg_g)
        }

        override fun onTick(millisUntilFinished: Long) {
            // Integer division shows whole seconds, e.g. 45300 ms left gives "45".
            get_verification.text = (millisUntilFinished / 1000).toString() + "S后可重发"
        }

    }

    /**
     * The countdown runs on while the screen is hidden (the user reading the SMS), so onFinish
     * unlocks the button; it stops with the activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
    }
}
