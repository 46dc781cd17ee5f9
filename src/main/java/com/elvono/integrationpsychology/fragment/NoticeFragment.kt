/*
 * Shows the assessment notice. The view model is asked for the evaluation count with "2", and when
 * the result arrives the remaining-count line is coloured and the notice HTML is rendered. The
 * start button moves the host QuestionActivity to its next fragment, and the progress bar is set
 * to 0.
 */
package com.elvono.integrationpsychology.fragment

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.act.QuestionActivity
import com.elvono.integrationpsychology.viewmodel.AssessmentViewModel
import com.zzhoujay.richtext.RichText
import kotlinx.android.synthetic.main.fragment_notice.*

class NoticeFragment : BaseFragment() {
    private val model: AssessmentViewModel by lazy {
        ViewModelProvider(this).get(AssessmentViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_notice, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        model.getNumResult.observe(viewLifecycleOwner, Observer {
            val text =
                "尊敬的用户，您今年所剩评估次数：${it.num} 次"
            val spannableString = SpannableString(text)
            // The prefix before the number is 16 characters, so the span starts at the count and
            // stops before the final character. For num 3 the text has 19 characters, and 16..18
            // colours "3 ".
            spannableString.setSpan(
                ForegroundColorSpan(resources.getColor(R.color.text_color_24a)),
                16,
                text.length - 1,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            RichText.fromHtml(it.notice)
                .autoPlay(true)
                .into(notice)
            number.text = spannableString
        })
        // The request is sent after the observer is registered, so its result reaches the handler
        // above.
        model.getEvaluateNum("2")
        start.setOnClickListener {
            (activity as QuestionActivity).toNextFragment(1, "")
        }
        (activity as QuestionActivity).setProgressBar(0)
    }
}
