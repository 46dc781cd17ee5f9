/*
 * Runs the verification-code step for the phone number copied in by the generated injector. A
 * 60-second CountDownTimer starts in onCreate, turns the resend label into a seconds counter and
 * makes it unclickable until onFinish restores it. The next button stays disabled until the code
 * has at least three characters. It then opens the info screen with request code 111, and a
 * RESULT_OK for that code is forwarded to this screen's caller before it closes.
 */
package com.elvono.integrationpsychology.act

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.alibaba.android.arouter.launcher.ARouter
import com.elvono.integrationpsychology.MyApplication
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.viewmodel.RegisterViewModel

class RegisterVerActivity : BaseActivity() {
    /**
     * A separate instance from RegisterActivity's. Only its verResult call is used here.
     */
    private val model by lazy { ViewModelProvider(this).get(RegisterViewModel::class.java) }
    @JvmField
    var phone = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_ver)
        // RegisterActivity opens this screen only after verResult has emitted, so the countdown
        // starts as if a code had just been sent.
        timer.start()

        initViews()
    }

    private fun initViews() {
        findViewById<ImageView>(R.id.break_btn).setOnClickListener {
            finish()
        }
        findViewById<Button>(R.id.login).setOnClickListener {
            // Passes the phone and the raw code text as typed. The only check on the code is the
            // length rule in the watcher below.
            ARouter.getInstance().build("/base/path/registerInfoAct").withString("phone", phone)
                    .withString("ver", findViewById<EditText>(R.id.password_edit).text.toString())
                    .navigation(MyApplication.app_activity, 111)
        }
        findViewById<TextView>(R.id.get_verification).setOnClickListener {
            // A resend is requested only when a phone number was injected. With an empty phone,
            // nothing is sent. It restarts the countdown, which locks the label until onFinish.
            if (phone.length > 0) {
                timer.start()
                model.verResult(phone)
            }
        }
        findViewById<EditText>(R.id.password_edit).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The field's own text is read instead of s. For example, "12" disables the button
                // and "123" enables it.
                if (findViewById<EditText>(R.id.password_edit).text.toString().length <= 2) {
                    findViewById<Button>(R.id.login).isEnabled = false
                } else {
                    findViewById<Button>(R.id.login).isEnabled = true
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    /**
     * Built during construction, before onCreate. Its callbacks look up views only when they fire,
     * and that happens only after start. Each tick shows whole seconds by integer division, so
     * 59000 ms left is shown as 59.
     */
    val timer: CountDownTimer = object : CountDownTimer(60000, 1000) {
        override fun onFinish() {
            findViewById<TextView>(R.id.get_verification).text = "获取验证码"
            findViewById<TextView>(R.id.get_verification).isClickable = true
            findViewById<TextView>(R.id.get_verification).setTextColor(resources.getColor(R.color.main_text_color))
            findViewById<TextView>(R.id.get_verification).background = resources.getDrawable(R.drawable.delete_button_bg_g)
        }

        override fun onTick(millisUntilFinished: Long) {
            findViewById<TextView>(R.id.get_verification).text = "${millisUntilFinished / 1000}S后可重发"
            // Set on every tick. Only onFinish makes the label clickable again, together with its
            // original text, colour and background.
            findViewById<TextView>(R.id.get_verification).isClickable = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The countdown runs on while the screen is stopped, so onFinish still unlocks the label;
        // it stops with the screen.
        timer.cancel()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards the final step's result so RegisterActivity can pass it on as well.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }
}
