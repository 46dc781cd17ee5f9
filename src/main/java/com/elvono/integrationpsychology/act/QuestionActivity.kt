/*
 * Hosts a step-by-step questionnaire in frame_lay: a notice page (0), symptom selection (1) and
 * the question content (2). Fragments advance the flow by calling toNextFragment(index, par). Each
 * step is pushed onto the back stack, so back returns to the previous step. page records the last
 * index passed in, and onBackPressed uses it to send back presses on the question page to that
 * fragment first. setProgressBar keeps the bar, the percentage text and the previous button in
 * step.
 */
package com.elvono.integrationpsychology.act

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.callback.RecyclerCallback
import com.elvono.integrationpsychology.fragment.NoticeFragment
import com.elvono.integrationpsychology.fragment.QuestionContentFragment
import com.elvono.integrationpsychology.fragment.SelectSymptomFragment

class QuestionActivity : BaseActivity() {
    @JvmField
    var id: String = ""

    @JvmField
    var typeName: String = ""

    /**
     * Only toNextFragment sets this; popping the back stack leaves the value unchanged.
     */
    private var page: Int = 0

    /**
     * Assigned only in the index 2 branch of toNextFragment, the same call that sets page to 2.
     * onBackPressed reads it only when page is 2.
     */
    private lateinit var questionFragment: QuestionContentFragment

    /**
     * Finishes the activity on any item click, whatever the item is.
     */
    private val recyclerCallback = object : RecyclerCallback<String> {
        override fun onItemClick(item: String) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_question)
        findViewById<TextView>(R.id.break_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        findViewById<TextView>(R.id.title_str).text = typeName
        findViewById<TextView>(R.id.previous).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // previous takes the same path as the system back key, so the page 2 routing
                // applies to it too.
                onBackPressed()
            }
        })
        // The first notice page is not added to the back stack, so back from it leaves the
        // activity.
        val fm = supportFragmentManager.beginTransaction()
        val fragment = NoticeFragment()
        val data = Bundle()
        data.putString("id", id)
        fragment.arguments = data
        fm.replace(R.id.frame_lay, fragment)
        fm.commit()
        // Starts at 0, which disables previous and shows "0%".
        setProgressBar(0)
    }

    /**
     * On page 2, onBack() returning true lets the default back pop the fragment. Returning false
     * makes the fragment step back within itself. If either throws, the default back runs.
     */
    override fun onBackPressed() {
        if (page == 2) {
            try {
                if (questionFragment.onBack()) {
                    super.onBackPressed()
                } else {
                    questionFragment.toBack()
                }
            } catch (e: Exception) {
                super.onBackPressed()
            }
        } else {
            super.onBackPressed()
        }
    }

    fun toNextFragment(index: Int, par: String) {
        page = index
        val fm = supportFragmentManager.beginTransaction()
        // An index outside 0 to 2 still sets page and pushes a transaction that replaces nothing.
        when (index) {
            0 -> {
                val fragment = NoticeFragment()
                val data = Bundle()
                data.putString("id", id)
                fragment.arguments = data
                fm.replace(R.id.frame_lay, fragment)
            }
            1 -> {
                val fragment = SelectSymptomFragment()
                val data = Bundle()
                data.putString("id", id)
                fragment.arguments = data
                fm.replace(R.id.frame_lay, fragment)
            }
            2 -> {
                questionFragment = QuestionContentFragment()
                // Only the question page sets progress here, to 10; steps 0 and 1 keep the current
                // value.
                setProgressBar(10)
                val data = Bundle()
                // The question page gets par as its id, not this screen's id.
                data.putString("id", par)
                questionFragment.arguments = data
                fm.replace(R.id.frame_lay, questionFragment)
            }
        }
        // Each entry is named by its step, e.g. "fragment_2".
        fm.addToBackStack("fragment_" + index)
        fm.commit()
    }

    fun setProgressBar(index: Int) {
        // For example, 0 gives a disabled previous button and "0%", while 10 enables it and shows
        // "10%".
        findViewById<TextView>(R.id.previous).isEnabled = index > 0
        findViewById<ProgressBar>(R.id.progressBar).progress = index
        findViewById<TextView>(R.id.percentage).text = index.toString() + "%"
    }
}
