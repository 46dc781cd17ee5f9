/*
 * Shows one consultation result. It hides the collection button, observes getResult and then
 * requests the entry by id. The entry's topic becomes the title, and its describe HTML is rendered
 * by RichText into result_content.
 */
package com.elvono.integrationpsychology.act

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.viewmodel.ConsultingViewModel
import com.zzhoujay.richtext.RichText

import kotlinx.android.synthetic.main.activity_consulting_result.*

class ConsultingResultActivity : BaseActivity() {

    // @JvmField exposes id as a plain field. Whatever value it holds when onCreate runs is the one
    // passed to getResult.
    @JvmField
    var id: String = ""

    private val consultingModel: ConsultingViewModel by lazy {
        ViewModelProvider(this)[ConsultingViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_consulting_result)
        collection_btn.visibility = View.GONE
        break_btn.setOnClickListener {
            finish()
        }
        consultingModel.apply {
            // The observer is registered before the request is made, so the result of
            // getResult(id) reaches this screen.
            getResult.observe(this@ConsultingResultActivity, Observer {
                title_str.text = it.topic
                RichText.fromHtml(it.describe).autoPlay(true).into(result_content)
            })
            getResult(id)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the RichText state kept for this activity once the screen is destroyed.
        RichText.clear(this)
    }
}
