/*
 * Runs the first registration step, where the user types a phone number and asks for a
 * verification code. Each edit either disables the button at once or asks the view model to check
 * the number, and the checkPhoneResult observer then decides whether the button is enabled.
 * Tapping the button with the agreement box ticked calls verResult, and when its LiveData emits,
 * the verification screen opens with request code 111. A RESULT_OK for that code is passed to this
 * screen's own caller before it closes, so the registration screens close one after another.
 */
package com.elvono.integrationpsychology.act

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import app.ym.com.network.HttpConfig

import com.alibaba.android.arouter.launcher.ARouter
import com.elvono.integrationpsychology.MyApplication
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.interceptor.LoginNavigationCallbackImpl
import com.elvono.integrationpsychology.utils.CheckString
import com.elvono.integrationpsychology.viewmodel.RegisterViewModel
import com.elvono.integrationpsychology.widget.ClearEditText

class RegisterActivity : BaseActivity() {
    /**
     * Created lazily on first use in onCreate and scoped to this activity, so RegisterVerActivity
     * gets a separate instance.
     */
    private val model by lazy { ViewModelProvider(this).get(RegisterViewModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)

        model.checkPhoneResult.observe(this, object : Observer<Boolean> {
            override fun onChanged(t: Boolean?) {
                // The button state is the inverse of the result: true turns the button off and
                // shows the toast, and false turns it on. This observer is the only code here that
                // enables the button.
                findViewById<Button>(R.id.login).isEnabled = !t!!
                if(t) {
                    Toast.makeText(this@RegisterActivity, "该手机号已注册", Toast.LENGTH_SHORT).show()
                }
            }
        })
        model.verResult.observe(this, object : Observer<String> {
            override fun onChanged(t: String?) {
                // The emitted string is not used. The phone is read from the field when the
                // emission arrives, and the route starts from MyApplication.app_activity with
                // request code 111, which onActivityResult below checks for.
                ARouter.getInstance().build("/base/path/registerVerAct").withString("phone", findViewById<ClearEditText>(R.id.account_edit).text.toString())
                        .navigation(MyApplication.app_activity, 111)
            }
        })

        initViews()
    }

    private fun initViews() {
        findViewById<ImageView>(R.id.break_btn).setOnClickListener {
            finish()
        }

        findViewById<Button>(R.id.login).setOnClickListener {
            // Without the agreement box ticked, nothing is requested and only the reminder toast
            // appears.
            if(findViewById<CheckBox>(R.id.check).isChecked){
                model.verResult(findViewById<ClearEditText>(R.id.account_edit).text.toString())
            }else{
                Toast.makeText(this, "请阅读并同意《用户服务协议》", Toast.LENGTH_SHORT).show()
            }
        }
        findViewById<ClearEditText>(R.id.account_edit).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                // A number that fails the format check, for example a partial entry such as "138",
                // turns the button off with no request. A number that passes goes to checkPhone,
                // and the observer above sets the button once the result arrives.
                if (!CheckString.isMobileNO(p0.toString())) {
                    findViewById<Button>(R.id.login).isEnabled = false
                    return
                } else {
                    model.checkPhone(p0.toString())
                }

            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }
        })
        findViewById<TextView>(R.id.check_text).setOnClickListener {
            // Opens the agreement page, built from HttpConfig.BASE_URL plus "agreement.html", in
            // the h5 route with a fixed title.
            ARouter.getInstance().build("/base/path/h5Activity").withString("url",HttpConfig.BASE_URL+"agreement.html").withString("title","用户协议及隐私政策").navigation(this, LoginNavigationCallbackImpl())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards the result and its data unchanged, so the caller sees the same outcome as the
        // final registration step.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }
}
