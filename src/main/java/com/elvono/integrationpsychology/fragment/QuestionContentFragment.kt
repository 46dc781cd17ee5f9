/*
 * Runs a questionnaire that is split into pages. Questions fetched for the id argument are grouped
 * by questionType, and each group becomes one page in a RecyclerView. currIndex picks the page
 * through keys, and setQuestionList copies that group into data, the list the adapter reads. On
 * the last page the commit button joins the adapter's chosen answers for each type and posts them;
 * on earlier pages it advances with toNext. The host QuestionActivity steps back through onBack
 * and toBack, and a posted result opens a web page and closes the activity.
 */
package com.elvono.integrationpsychology.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ym.com.network.model.ConsultingListModel
import app.ym.com.network.model.QuestionModel
import com.alibaba.android.arouter.launcher.ARouter
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.act.QuestionActivity
import com.elvono.integrationpsychology.adapter.QuestionContentRecycler
import com.elvono.integrationpsychology.callback.RecyclerCallback
import com.elvono.integrationpsychology.interceptor.LoginNavigationCallbackImpl
import com.elvono.integrationpsychology.viewmodel.AssessmentViewModel

class QuestionContentFragment : BaseFragment() {
    /**
     * Position in keys of the page on screen; every page change sets it before setQuestionList
     * reads it.
     */
    private var currIndex = 0
    private var maxQuestion = 0
    private val model: AssessmentViewModel by lazy {
        ViewModelProvider(this)[AssessmentViewModel::class.java]
    }

    /**
     * The adapter is built over this same list, so it is changed in place and never replaced.
     */
    private val data: ArrayList<QuestionModel> = ArrayList()
    /**
     * Questions of each questionType, kept in arrival order; keys holds the same types in the
     * map's iteration order, and that order sets the page order.
     */
    private val allQuestion: HashMap<String, ArrayList<QuestionModel>> = HashMap()
    private val keys: ArrayList<String> = ArrayList()

    private lateinit var adapter: QuestionContentRecycler

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each new result rebuilds the pages from scratch and goes back to the first one.
        model.getQuestionResult.observe(viewLifecycleOwner, object : Observer<ArrayList<QuestionModel>> {
            override fun onChanged(t: ArrayList<QuestionModel>) {
                allQuestion.clear()
                keys.clear()
                currIndex = 0
                // The last index of the flat question list, for the progress bar only; pages go
                // by keys.
                maxQuestion = t.lastIndex

                t.forEach {
                    // The first question of a type creates its group, and later questions of that
                    // type are appended to it.
                    if (allQuestion[it.questionType] == null){
                        val group = ArrayList<QuestionModel>()
                        group.add(it)
                        allQuestion[it.questionType] = group
                    }else{
                        allQuestion[it.questionType]?.add(it)
                    }
                }

                keys.addAll(allQuestion.keys)
                setQuestionList()
            }
        })
        // After a successful submission, the web view route opens with the returned id and this
        // activity is finished.
        model.postResult.observe(viewLifecycleOwner, object : Observer<ConsultingListModel> {
            override fun onChanged(t: ConsultingListModel) {
                ARouter.getInstance()
                    .build("/base/path/WebView")
                    .withString("id", t.id)
                    .withTransition(R.anim.anim_enter, R.anim.anim_exit)
                    .navigation(activity, LoginNavigationCallbackImpl())
                activity?.finish()
            }
        })

        // Without an id argument no questions are requested, and the page stays empty.
        val id = arguments?.getString("id")
        id?.let {
            model.getQuestion(id)
        }

        view.findViewById<TextView>(R.id.commit).setOnClickListener{
            // Pages before the last only advance; the answers are sent from the last page alone.
            if (currIndex < keys.lastIndex){
                toNext()
            }else{
                val params = HashMap<String, String>()
                // Question type keys map to the answer fields of the submission
                adapter.map.forEach { (type, answers) ->
                    when(type){
                        "1" -> params["coreAnswer"] = toString(answers)
                        "2" -> params["mainAnswer"] = toString(answers)
                        "3" -> params["accompanyAnswer"] = toString(answers)
                        "4" -> params["affectAnswer"] = toString(answers)
                        "5" -> params["divisionAnswer"] = toString(answers)
                        "6" -> params["excludeAnswer"] = toString(answers)
                    }
                }
                // symptomTypeId comes from the first question on the current page; if that page is
                // empty, the failure is ignored and the field is left out.
                try {
                    params["symptomTypeId"] = data[0].symptomTypeId
                }catch (e: Exception){

                }


                model.postResult(params)
            }
        }

        // The adapter is assigned here, after the observers are registered, and setQuestionList
        // relies on it being set.
        requireView().findViewById<RecyclerView>(R.id.question_recycler).apply {
            layoutManager = LinearLayoutManager(this@QuestionContentFragment.context)
            adapter = QuestionContentRecycler(this@QuestionContentFragment.context!!, data).apply {
                this@QuestionContentFragment.adapter = this
                setNumCallBack(object : RecyclerCallback<Int>{
                    // Maps num from 0..maxQuestion onto 10..100; for example, num 5 with
                    // maxQuestion 10 gives 5/10*0.9*100 + 10 = 55. The floor of 10 matches the
                    // value SelectSymptomFragment sets.
                    override fun onItemClick(num: Int) {
                        (activity as QuestionActivity).setProgressBar(((num.toFloat()/maxQuestion).toDouble()*0.9*100).toInt() + 10)
                    }
                })

                // The adapter decides whether the current page may be left, and the commit button
                // is enabled to match.
                setCanNextCallback(object: RecyclerCallback<Boolean>{
                    override fun onItemClick(canNext: Boolean) {
                        requireView().findViewById<TextView>(R.id.commit).isEnabled = canNext
                    }
                })
            }
        }
    }

    private fun toNext(){
        currIndex ++

        setQuestionList()

        // keys.lastIndex is the last page, whose button submits instead of advancing.
        if (currIndex >= keys.lastIndex){
            requireView().findViewById<TextView>(R.id.commit).text = "提交"
        }else{
            requireView().findViewById<TextView>(R.id.commit).text = "下一步"
        }

        // Each new page starts with the button disabled until the adapter's canNext callback
        // enables it.
        requireView().findViewById<TextView>(R.id.commit).isEnabled = false
    }

    /**
     * Returns true only while the first page is showing.
     */
    fun onBack(): Boolean{
        if (currIndex == 0) return true
        else return false
    }

    fun toBack(){
        currIndex--
        setQuestionList()

        if (currIndex == keys.lastIndex){
            requireView().findViewById<TextView>(R.id.commit).text = "提交"
        }else{
            requireView().findViewById<TextView>(R.id.commit).text = "下一步"
        }

        // Going back enables the button at once, unlike toNext.
        requireView().findViewById<TextView>(R.id.commit).isEnabled = true
    }

    /**
     * Refills the adapter's list with the group for currIndex; an index outside keys, as before
     * any questions arrive, is caught and leaves the page empty.
     */
    private fun setQuestionList(){
        data.clear()
        try {
            data.addAll(allQuestion[keys[currIndex]]!!)
        }catch (e: Exception){
            e.printStackTrace()
        }
        adapter.notifyDataSetChanged()
    }


    /**
     * Joins the set with commas and no trailing comma, so {"a","b"} gives "a,b" in the set's
     * iteration order; an empty set gives an empty string.
     */
    fun toString(set: HashSet<String>): String{
        val iterator = set.iterator()
        if (! iterator.hasNext()) return ""

        val sb = StringBuilder()
        while (true) {
            sb.append(iterator.next())
            if (! iterator.hasNext())
                return sb.toString()
            sb.append(',')
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_question_content, container, false)
    }
}
