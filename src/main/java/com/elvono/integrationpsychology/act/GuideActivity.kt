/*
 * Routes the user on from the guide screen. It finishes at once when the intent carries
 * FLAG_ACTIVITY_BROUGHT_TO_FRONT. Otherwise it observes SplashViewModel, opening MainActivity or
 * LoginActivity from isToHome and MainActivity from lastResult, and closes itself each time.
 * Tapping the text calls nextPageNow.
 */
package com.elvono.integrationpsychology.act

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.elvono.integrationpsychology.MainActivity
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.viewmodel.SplashViewModel
import kotlinx.android.synthetic.main.activity_guide.*

class GuideActivity : BaseActivity() {
    private val model by lazy { ViewModelProviders.of(this).get(SplashViewModel::class.java) }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guide)
        text.setOnClickListener {
            model.nextPageNow()
        }
        val flags = intent.flags
        // Bitwise test of one flag bit; the click listener above is already set but the observers
        // and nextPage are skipped.
        if (flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            finish()
            return
        }
        model.isToHome.observe(this, Observer {
            // True opens the main screen, false opens login.
            if (it) {
                startActivity(Intent(this, MainActivity::class.java))
            } else {
                startActivity(
                    Intent(
                        this, LoginActivity::
                        class.java
                    )
                )
            }
            finish()

        })
        model.lastResult.observe(this, Observer {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        })
        model.nextPage()
    }
}
