package com.elvono.integrationpsychology.act

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.viewmodel.InvitationViewModel

class AutoReculerActivity : BaseActivity() {
    @JvmField
    var id:String = ""
    private val model: InvitationViewModel by lazy {
        ViewModelProvider(this)[InvitationViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        findViewById<ImageView>(R.id.break_btn).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.collection_btn).visibility = View.GONE
        model.getAutoResultInfoResult.observe(this, Observer {
            findViewById<TextView>(R.id.title_str).text = it.typeName
            findViewById<TextView>(R.id.result_content).text = it.result
        })
        // id is already set here because BaseActivity.onCreate injects the "id" extra before
        // this line runs. The title and text stay unfilled until the result arrives.
        model.getAutoResultInfo(id)
    }
}
