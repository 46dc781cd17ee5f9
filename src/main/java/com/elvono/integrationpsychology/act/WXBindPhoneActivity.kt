/*
 * Completes a third-party sign-in by binding a phone number, using the login type, name, avatar
 * and open id filled from the intent. The user first asks for a verification code, which starts a
 * 60-second lockout of the code button and enables the login button. Tapping login then sends the
 * phone, code, a random hashed password and the provider data to LoginViewModel. When
 * wxRegisterResult emits, the screen returns RESULT_OK to its caller and closes.
 */
package com.elvono.integrationpsychology.act

import android.app.Activity
import android.os.Bundle
import android.os.CountDownTimer
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.utils.CheckString
import com.elvono.integrationpsychology.utils.MD5
import com.elvono.integrationpsychology.viewmodel.LoginViewModel
import com.elvono.integrationpsychology.widget.ClearEditText
import java.security.SecureRandom

class WXBindPhoneActivity : BaseActivity() {
    @JvmField
    var loginType:String = ""

    @JvmField
    var name:String = ""

    @JvmField
    var avatarAddress:String = ""

    @JvmField
    var openId:String = ""

    private val model: LoginViewModel by lazy {
        ViewModelProvider(this).get(LoginViewModel::class.java)
    }

    /**
     * Built with the activity but touches views only when ticking, after setContentView; 60000 ms
     * in 1000 ms steps gives about 60 updates.
     */
    private val timer = object : CountDownTimer(60000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            // Shows whole seconds left, truncated: 45300 ms shows 45.
            findViewById<TextView>(R.id.get_verification).text =
                "${millisUntilFinished / 1000}S后可重发"
        }

        // Restores the text, clickability, color and background that the click handler below
        // changes.
        override fun onFinish() {
            findViewById<TextView>(R.id.get_verification).text = "获取验证码"
            findViewById<TextView>(R.id.get_verification).isClickable=true
            findViewById<TextView>(R.id.get_verification)
                .setTextColor(resources.getColor(R.color.main_text_color))
            findViewById<TextView>(R.id.get_verification)
                .background = resources.getDrawable(R.drawable.delete_button_bg_g)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bind_phone)
        // Any emitted value, whatever it holds, ends the flow.
        model.wxRegisterResult.observe(this, Observer { it ->
            setResult(Activity.RESULT_OK)
            finish()
        })

        findViewById<ImageView>(R.id.break_btn).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.get_verification).setOnClickListener {
            // The checks run in order, empty before format, and either failure stops before the
            // timer starts or the request is sent.
            if (findViewById<ClearEditText>(R.id.account_edit).text.toString().isEmpty()) {
                Toast.makeText(this, "手机号为空!", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (!CheckString.isMobileNO(findViewById<ClearEditText>(R.id.account_edit).text.toString())) {
                Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // The countdown and lock start before the request is sent and do not depend on its
            // outcome.
            timer.start()
            findViewById<TextView>(R.id.get_verification).isClickable=false
            findViewById<Button>(R.id.login).isEnabled=true
            findViewById<TextView>(R.id.get_verification).setTextColor(resources.getColor(R.color.text_color_83))
            findViewById<TextView>(R.id.get_verification)
                .background = resources.getDrawable(R.drawable.delete_button_bg_83)
            model.verResult(findViewById<ClearEditText>(R.id.account_edit).text.toString())
        }

        findViewById<Button>(R.id.login).setOnClickListener {

            // Phone and code are sent as typed, without the checks done for the code button.
            var params: MutableMap<String, String> = HashMap()
            params["telphone"] = findViewById<ClearEditText>(R.id.account_edit).text.toString()
            params["verCode"] = findViewById<EditText>(R.id.ver_edit).text.toString()
            // The random value is MD5-hashed before sending and is not stored anywhere in this
            // screen.
            params["password"] = MD5.md5(randomPassword())
            params["name"] = name
            params["avatarAddress"] = avatarAddress
            // "wx" sends loginType 1 with wxOpenId and "qq" sends 2 with qqOpenId; any other value
            // sends neither key, so the open id is dropped.
            when (loginType) {
                "wx" -> {
                    params["loginType"] = "1"
                    params["wxOpenId"] = openId
                }
                "qq" -> {
                    params["loginType"] = "2"
                    params["qqOpenId"] = openId
                }
                else -> {
                }
            }

            model.wxRegisterLogin(params)
        }
    }

    /**
     * The countdown runs on while the screen is hidden, so onFinish unlocks the button; it is
     * cancelled when the screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
    }

    /**
     * Each of the 16 bytes prints as exactly two lowercase hex digits, so the result is always 32
     * characters.
     */
    private fun randomPassword(): String {
        val bytes = ByteArray(16)
        SecureRandom().nextBytes(bytes)
        return bytes.joinToString("") { "%02x".format(it) }
    }
}
