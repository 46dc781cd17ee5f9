/*
 * A static screen: it shows activity_call_us, and its back button finishes it.
 */
package com.elvono.integrationpsychology.act

import android.os.Bundle
import android.widget.ImageView
import com.elvono.integrationpsychology.R

/**
 * 客服电话: the contact page, whose text is in its layout.
 */
class CallUsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_call_us)
        // The same break_btn id closes H5Activity and RegisterInfoActivity.
        findViewById<ImageView>(R.id.break_btn).setOnClickListener {
            finish()
        }
    }
}
