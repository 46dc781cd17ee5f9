/*
 * Requests the assessment result for id through ConsultingViewModel and shows the returned text in
 * the title bar. It reuses the consulting result layout with the collection button hidden. The
 * title holds a fixed label until postQuestionResult emits a value. RichText state is cleared when
 * the activity is destroyed.
 */
package com.elvono.integrationpsychology.act

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.ym.com.network.model.AutoQuestionResultModel
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.viewmodel.ConsultingViewModel
import com.zzhoujay.richtext.RichText

/**
 * Shows the assessment result for id, using the consulting result layout.
 */
class QuestionResultActivity : BaseActivity() {
    @JvmField
    var id: String = ""

    /**
     * Scoped to this activity, so the same instance is returned across configuration changes.
     */
    private val consultingModel: ConsultingViewModel by lazy { ViewModelProvider(this).get(ConsultingViewModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_consulting_result)
        findViewById<ImageView>(R.id.collection_btn).visibility = View.GONE
        findViewById<ImageView>(R.id.break_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        // A fixed label, shown only until the result text replaces it.
        findViewById<TextView>(R.id.title_str).text = "评估结果"

        consultingModel.postQuestionResult.observe(this, object : Observer<AutoQuestionResultModel> {
            override fun onChanged(res: AutoQuestionResultModel) {
                // Only the result field is read, and it overwrites the title text.
                findViewById<TextView>(R.id.title_str).text = res.result
            }
        })

        // Sends id, which is empty if no "id" extra was passed.
        consultingModel.postQuestion(id)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases RichText resources tied to this activity.
        RichText.clear(this)
    }
}
