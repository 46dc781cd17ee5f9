/*
 * Shows how many paid assessments the user has left this year, together with a rich-text notice,
 * then forwards to the question screen. onCreate registers an observer on getNumResult and then
 * requests the count with getEvaluateNum("1"). The start button routes to
 * "/base/path/AutoQuestion" and passes along typeId, which BaseActivity's injection filled from
 * the intent. It then closes this screen.
 */
package com.elvono.integrationpsychology.act

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.interceptor.LoginNavigationCallbackImpl
import com.elvono.integrationpsychology.viewmodel.AssessmentViewModel
import com.zzhoujay.richtext.RichText

//收费次数剩余提示
class AutoQuestionNumberActivity : BaseActivity() {
    @JvmField
    var typeId = ""
    private val model: AssessmentViewModel by lazy {
        ViewModelProvider(this)[AssessmentViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_notice)
        model.getNumResult.observe(this, Observer {
            val content = "尊敬的用户，您今年所剩评估次数：${it.num} 次"
            val mSb = SpannableString(content)
            // The span starts at index 16 because the fixed prefix is 16 characters long, and it
            // ends before the trailing "次". For num 3 the text has length 19, so indices 16 and 17
            // ("3" and the space) are colored.
            mSb.setSpan(ForegroundColorSpan(resources.getColor(R.color.text_color_24a)) , 16, content.length - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE)//颜色填充
            RichText.fromHtml(it.notice).autoPlay(true).into(findViewById<TextView>(R.id.notice))
            findViewById<TextView>(R.id.number).text = mSb
        })
        // The request is sent after the observer is registered, so the reply fills both views.
        model.getEvaluateNum("1")
        findViewById<TextView>(R.id.start).setOnClickListener{
            ARouter.getInstance().build("/base/path/AutoQuestion")
                .withString("typeId",typeId)
                .navigation(this,LoginNavigationCallbackImpl())
            // Finishing right after navigating takes this screen off the back stack, so pressing
            // back from the question screen skips it.
            finish()
        }
    }



}
