/*
 * Shows a result text and a back button. It makes no request and only displays what the "result"
 * extra carried. BaseActivity.onCreate injects that extra before the text is set.
 */
package com.elvono.integrationpsychology.act

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.elvono.integrationpsychology.R

class AutoResultActivity : BaseActivity() {
    @JvmField
    var id:String = ""
    @JvmField
    var result:String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auto_question_result)
        findViewById<ImageView>(R.id.break_btn).setOnClickListener { finish() }
        findViewById<TextView>(R.id.result_content).text = result
    }

}
