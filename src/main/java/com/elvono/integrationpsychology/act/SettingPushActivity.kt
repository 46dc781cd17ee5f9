/*
 * Shows the push settings layout with three switches whose listeners are attached when the screen
 * is created. The back icon hands navigation to MyApplication.toMain instead of calling finish.
 */
package com.elvono.integrationpsychology.act

import android.os.Bundle
import android.widget.ImageView
import android.widget.Switch

import com.elvono.integrationpsychology.MyApplication
import com.elvono.integrationpsychology.R

class SettingPushActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_push)
        findViewById<ImageView>(R.id.break_btn).setOnClickListener {
            MyApplication.toMain()
        }
        // Each switch gets its own listener, which receives the switch and its new checked state.
        findViewById<Switch>(R.id.switch1).setOnCheckedChangeListener { buttonView, isChecked ->

        }
        findViewById<Switch>(R.id.switch2).setOnCheckedChangeListener { buttonView, isChecked ->

        }
        findViewById<Switch>(R.id.switch3).setOnCheckedChangeListener { buttonView, isChecked ->

        }
    }
}
