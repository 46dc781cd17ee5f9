/*
 * A two-step form. The button asks RegisterViewModel to check the name, and only a false
 * checkNameResult triggers the register call. registerResult then hands RESULT_OK back to the
 * caller and closes the screen.
 */
package com.elvono.integrationpsychology.act

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.utils.MD5
import com.elvono.integrationpsychology.viewmodel.RegisterViewModel

/**
 * Last step of registering: an account name and password, sent with the "phone" and "ver" (SMS
 * code) extras. On success the phone and account go back for the login form.
 */
class RegisterInfoActivity : BaseActivity() {
    /**
     * lazy defers building the provider until onCreate first uses it. The provider returns the
     * same model across configuration changes.
     */
    private val model by lazy { ViewModelProvider(this).get(RegisterViewModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_info)
        // Read once and used both in the register map and in the result intent. An absent extra
        // gives "".
        val phone = intent.getStringExtra("phone") ?: ""
        val account = findViewById<EditText>(R.id.account_edit)

        // true means the name is taken; a free name is registered.
        model.checkNameResult.observe(this, Observer {
            // A taken name only shows a toast, and nothing is sent.
            if (it) {
                Toast.makeText(this, "该用户名已存在", Toast.LENGTH_SHORT).show()
            } else {
                val map = HashMap<String, String>()
                map["telphone"] = phone
                map["verCode"] = intent.getStringExtra("ver") ?: ""
                // The name is read again when the check answers, so an edit made between the tap
                // and the answer is what gets registered.
                map["name"] = account.text.toString()
                // Only the MD5 hex of the password goes into the request, never the typed text.
                map["password"] = MD5.md5(findViewById<EditText>(R.id.password_edit).text.toString())
                model.register(map)
            }
        })
        // Any emitted value counts as success, because its content is never read.
        model.registerResult.observe(this, Observer {
            setResult(Activity.RESULT_OK, Intent().putExtra("phone", phone).putExtra("account", account.text.toString()))
            finish()
        })

        findViewById<ImageView>(R.id.break_btn).setOnClickListener {
            finish()
        }
        // The tap only starts the name check. Registration waits for checkNameResult.
        findViewById<Button>(R.id.login).setOnClickListener {
            model.checkName(account.text.toString())
        }
    }
}
