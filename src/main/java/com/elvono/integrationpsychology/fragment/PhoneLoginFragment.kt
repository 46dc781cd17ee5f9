/*
 * Phone login screen backed by a fragment-scoped LoginViewModel. Requesting a code first checks
 * that the number is present and well formed, then calls verResult, locks the request link and
 * starts a 60-second countdown. Each tick rewrites the link text until onFinish unlocks and
 * restyles it. The login button sends the two field texts to loginVer, and any loginResult
 * emission finishes the host activity. setPhone lets the host prefill the number field.
 */
package com.elvono.integrationpsychology.fragment

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.utils.CheckString
import com.elvono.integrationpsychology.viewmodel.LoginViewModel
import com.elvono.integrationpsychology.widget.ClearEditText

class PhoneLoginFragment : BaseFragment() {
    /**
     * Lazy, so the ViewModelProvider is only built on first use, after the fragment is attached;
     * the provider is keyed to this fragment, not to the activity.
     */
    private val model by lazy { ViewModelProvider(this).get(LoginViewModel::class.java) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_phone_login, container, false)
    }

    /**
     * Nothing stores the number, so a call made before the view exists leaves the field empty once
     * it is created.
     */
    fun setPhone(str: String) {
        // The view may not exist yet; failures are ignored
        try {
            requireView().findViewById<ClearEditText>(R.id.account_edit).setText(str)
        } catch (e: Exception) {
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The emitted value is never inspected, so any result closes the activity; tying the
        // observer to viewLifecycleOwner stops delivery once the view is destroyed.
        model.loginResult.observe(viewLifecycleOwner, Observer {
            activity?.finish()
        })
        requireView().findViewById<Button>(R.id.login).setOnClickListener {
            // Both texts are passed unchecked; the number check below runs only when a code is
            // requested.
            model.loginVer(
                requireView().findViewById<ClearEditText>(R.id.account_edit).text.toString(),
                requireView().findViewById<EditText>(R.id.password_edit).text.toString()
            )
        }
        requireView().findViewById<TextView>(R.id.get_verification).setOnClickListener {
            val account = requireView().findViewById<ClearEditText>(R.id.account_edit)
            // The empty case is tested before the format check so that it gets its own message.
            if (account.text.toString().isEmpty()) {
                Toast.makeText(requireContext(), "手机号为空!", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (!CheckString.isMobileNO(account.text.toString())) {
                Toast.makeText(requireContext(), "请输入正确手机号", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // The countdown starts before verResult is sent, and the link stays unclickable until
            // onFinish runs after 60 seconds.
            timer.start()
            requireView().findViewById<TextView>(R.id.get_verification).isClickable =
                false

            // Login is enabled here, after a number has passed validation.
            requireView().findViewById<Button>(R.id.login).isEnabled =
                true
            requireView().findViewById<TextView>(R.id.get_verification)
                .setTextColor(resources.getColor(R.color.text_color_83))
            requireView().findViewById<TextView>(R.id.get_verification).background =
                resources.getDrawable(R.drawable.delete_button_bg_83)
            model.verResult(account.text.toString())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Timer callbacks call requireView(), which throws once the view is gone, so ticking must
        // stop with the view; while the screen is only stopped it runs on and onFinish unlocks it.
        timer.cancel()
    }

    /**
     * One timer instance, created with the fragment, is reused by each start(): 60000 ms total
     * with a tick every 1000 ms.
     */
    private val timer = object : CountDownTimer(60000, 1000) {
        override fun onFinish() {
            requireView().findViewById<TextView>(R.id.get_verification).text = "获取验证码"
            requireView().findViewById<TextView>(R.id.get_verification).isClickable =
                true
            requireView().findViewById<TextView>(R.id.get_verification)
                .setTextColor(resources.getColor(R.color.main_text_color))
            requireView().findViewById<TextView>(R.id.get_verification).background =
                resources.getDrawable(R.drawable.delete_button_bg_g)
        }

        override fun onTick(millisUntilFinished: Long) {
            // Integer division floors the seconds: a millisUntilFinished of 59999 shows 59.
            requireView().findViewById<TextView>(R.id.get_verification).text =
                "${millisUntilFinished / 1000}S后可重发"
        }
    }
}
