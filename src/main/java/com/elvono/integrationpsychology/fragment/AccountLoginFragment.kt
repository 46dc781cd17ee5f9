/*
 * Account-and-password login form. One shared TextWatcher re-checks both fields after each edit
 * and turns the login button on or off. Pressing login sends the account text and MD5.md5 of the
 * password to LoginViewModel.login. Any value emitted on loginResult finishes the host activity.
 * setAccount lets the host prefill the account field.
 */
package com.elvono.integrationpsychology.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.ym.com.network.model.UserInfoModel
import com.alibaba.android.arouter.launcher.ARouter
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.interceptor.LoginNavigationCallbackImpl
import com.elvono.integrationpsychology.utils.MD5
import com.elvono.integrationpsychology.viewmodel.LoginViewModel
import com.elvono.integrationpsychology.widget.ClearEditText
import com.elvono.integrationpsychology.widget.PasswordEditText

class AccountLoginFragment : BaseFragment() {

    private val model: LoginViewModel by lazy {
        ViewModelProvider(this).get(LoginViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(
            R.layout.fragment_account_login, container, false
        )
    }

    /**
     * Before the view exists or after it is destroyed, requireView throws IllegalStateException.
     * The empty catch swallows it, so the call then does nothing.
     */
    fun setAccount(str: String) {
        try {
            requireView().findViewById<ClearEditText>(R.id.account_edit).setText(str)
        } catch (e: Exception) {
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The emitted UserInfoModel is not inspected: any emission closes the activity.
        model.loginResult.observe(viewLifecycleOwner, Observer<UserInfoModel> {
            activity?.finish()
        })
        initViews()
    }

    private fun initViews() {

        requireView().findViewById<TextView>(R.id.forget_password).setOnClickListener {
            ARouter.getInstance()
                .build("/base/path/forgetPassword")
                .navigation(activity, LoginNavigationCallbackImpl())
        }

        // The account goes out as typed. The password goes through MD5.md5 before it reaches the
        // view model.
        requireView().findViewById<Button>(R.id.login).setOnClickListener {
            model.login(
                requireView().findViewById<ClearEditText>(R.id.account_edit).text.toString(),
                MD5.md5(requireView().findViewById<PasswordEditText>(R.id.password_edit).text.toString())
            )
        }

        // Both fields share one watcher, so an edit in either one re-evaluates the pair together.
        requireView().findViewById<ClearEditText>(R.id.account_edit).addTextChangedListener(listener)
        requireView().findViewById<PasswordEditText>(R.id.password_edit).addTextChangedListener(listener)
    }

    /**
     * This is a property built when the fragment is constructed, so it exists before initViews
     * attaches it. Only afterTextChanged does anything.
     */
    val listener = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            canLogin()
        }
    }

    /**
     * Both fields need at least 3 characters. For example, account "abc" with password "12" gives
     * false, so the button is disabled. canLogin runs only on edits, so until the first edit the
     * button keeps the enabled state set in the layout.
     */
    private fun canLogin() {
        requireView().findViewById<Button>(R.id.login).isEnabled =
            requireView().findViewById<ClearEditText>(R.id.account_edit).text.toString().length >= 3
                    && requireView().findViewById<PasswordEditText>(R.id.password_edit).text.toString().length >= 3
    }
}
