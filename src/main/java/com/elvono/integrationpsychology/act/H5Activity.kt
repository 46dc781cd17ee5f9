/*
 * A web screen driven only by its intent, with a back button that finishes it.
 */
package com.elvono.integrationpsychology.act

import android.os.Bundle
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.elvono.integrationpsychology.R

/**
 * Shows the page of the "url" extra under the "title" extra.
 */
class H5Activity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_h5)
        findViewById<ImageView>(R.id.break_btn).setOnClickListener {
            finish()
        }
        // A missing title leaves the text empty, because a TextView shows null text as nothing.
        findViewById<TextView>(R.id.title_str).text = intent.getStringExtra("title")
        // A missing url loads "" instead of passing null. The WebView keeps its default
        // WebSettings.
        findViewById<WebView>(R.id.web_view).loadUrl(intent.getStringExtra("url") ?: "")
    }
}
