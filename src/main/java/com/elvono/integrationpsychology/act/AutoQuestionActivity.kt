/*
 * Runs a paged questionnaire. The view model loads the pages for typeId, and the activity shows
 * one page at a time in a RecyclerView through AutoQuestionContentRecycler. Each commit either
 * advances or submits. An advance trims adapter.scoreArr, loads the next page into the shared data
 * list, then setScore copies the answers of the page just left into scoreArr, fractionsArr or
 * checkArr by page index and bumps currIndex. When a leading fill-in page exists, its text answers
 * go into map as JSON and every copy shifts one page later. The post result opens the result
 * screen.
 */
package com.elvono.integrationpsychology.act

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.ym.com.network.model.AutoQuestionContentModel
import app.ym.com.network.model.AutoQuestionModel
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.adapter.AutoQuestionContentRecycler
import com.elvono.integrationpsychology.bean.AutoModel
import com.elvono.integrationpsychology.callback.RecyclerCallback
import com.elvono.integrationpsychology.interceptor.LoginNavigationCallbackImpl
import com.elvono.integrationpsychology.viewmodel.AutoQuestionViewModel
import kotlinx.android.synthetic.main.fragment_question_content.*
import java.util.ArrayList
import java.util.HashMap

class AutoQuestionActivity : BaseActivity() {

    @JvmField
    @Autowired(name = "typeId")
    var typeId = ""

    private val model by lazy {
        ViewModelProvider(this).get(AutoQuestionViewModel::class.java)
    }

    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var adapter: AutoQuestionContentRecycler
    private val data = ArrayList<AutoQuestionContentModel>()
    private val allData = ArrayList<AutoQuestionModel>()
    /**
     * Request parameters for postQuestion: always typeId, plus filling and bmi when a fill-in page
     * exists.
     */
    private val map = HashMap<String, String>()
    private var scoreArr: Array<Int?>? = null
    private var fractionsArr: Array<Int?>? = null
    private var checkArr: Array<Int?>? = null
    /**
     * Index of the next page to load, so after each toNext it is one past the page on screen;
     * currIndex >= maxQuestion means the last page is showing.
     */
    private var currIndex = 0
    private var maxQuestion = 0
    private var titleStr = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_question_content)

        model.getQuestionResult.observe(this, Observer {
            allData.clear()
            allData.addAll(it)
            // The title is read before the last element may be removed below.
            titleStr = allData[allData.lastIndex].title
            // A trailing element with null screeningQuestion is dropped and not counted as a page,
            // e.g. 5 elements give maxQuestion 4.
            if (allData.last().screeningQuestion == null) {
                maxQuestion = it.size - 1
                allData.removeAt(allData.lastIndex)
            } else {
                maxQuestion = it.size
            }
            // The title becomes an extra row at the end of the last remaining page.
            allData[allData.lastIndex].screeningQuestion.add(AutoQuestionContentModel("", "", titleStr, "", "", "", "", ArrayList()))
            // Shows page 0; currIndex is 0 here, so setScore stores no answers.
            toNext()
        })

        model.postResult.observe(this, Observer {
            ARouter.getInstance().build("/base/path/AutoQuestionResult")
                    .withString("id", it.id)
                    .withString("result", it.result)
                    .withTransition(R.anim.anim_enter, R.anim.anim_exit)
                    .navigation(this, LoginNavigationCallbackImpl())
            finish()
        })

        // Requested only after both observers are registered.
        model.getQuestion(typeId)

        layoutManager = LinearLayoutManager(this)
        question_recycler.layoutManager = layoutManager
        adapter = AutoQuestionContentRecycler(this, data)

        adapter.setNumCallBack(object : RecyclerCallback<Int> {
            override fun onItemClick(position: Int) {
            }
        })

        adapter.setCanNextCallback(object : RecyclerCallback<Boolean> {
            override fun onItemClick(canNext: Boolean) {
                // toNext disables commit on every page change; only this callback enables it
                // again.
                commit.isEnabled = canNext
            }
        })

        question_recycler.adapter = adapter

        commit.setOnClickListener {
            if (currIndex >= maxQuestion) {
                toPost()
            } else {
                toNext()
            }
        }
    }

    private fun toPost() {
        try {
            var objScoreArr = adapter.scoreArr.toMutableList()
            // Drops the score slot of a leading or trailing row without answers, such as the
            // appended title row, so the array matches the answerable questions.
            if (data[0].answersList == null || data[0].answersList.isEmpty()) {
                objScoreArr.removeAt(0)
            }
            if (data[data.lastIndex].answersList == null || data[data.lastIndex].answersList.isEmpty()) {
                objScoreArr.removeAt(objScoreArr.lastIndex)
            }
            adapter.scoreArr = objScoreArr.toTypedArray()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        setScore()
        map["typeId"] = typeId
        model.postQuestion(map, scoreArr, fractionsArr, checkArr)
    }

    private fun toNext() {
        try {
            // Same trim as in toPost. On the first call data is still empty, so data[0] throws and
            // the catch skips the trim.
            var objScoreArr = adapter.scoreArr.toMutableList()
            if (data[0].answersList == null || data[0].answersList.isEmpty()) {
                objScoreArr.removeAt(0)
            }
            if (data[data.lastIndex].answersList == null || data[data.lastIndex].answersList.isEmpty()) {
                objScoreArr.removeAt(objScoreArr.lastIndex)
            }
            adapter.scoreArr = objScoreArr.toTypedArray()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // setCurrData must run first: setScore still reads adapter.scoreArr from the page just
        // left, then replaces it with a fresh array sized to the new page.
        setCurrData()
        setScore()
        if (currIndex >= maxQuestion) {
            commit.text = "提交"
        } else {
            commit.text = "下一步"
        }

        commit.isEnabled = false
    }

    // A first question with check "3" means the questionnaire starts with a fill-in page
    private fun hasFill(): Boolean {
        return allData[0].screeningQuestion[0].check == "3"
    }

    /**
     * Worked case without a fill page and 3 pages: loading page 1 stores page 0 in scoreArr,
     * loading page 2 stores page 1 in fractionsArr, and toPost at currIndex 3 stores page 2 in
     * checkArr.
     */
    private fun setScore() {
        if (hasFill()) {
            if (currIndex == 1) {
                val filling = mutableListOf<AutoModel>()
                adapter.fillQuestionList.forEach { map ->
                    run {
                        map.value?.forEach {
                            run {
                                it.value?.apply {
                                    filling.add(AutoModel(it.key, this))
                                }
                            }
                        }
                    }
                }

                adapter.mapFill.forEach {
                    run {
                        it.value?.apply {
                            filling.add(AutoModel(it.key, this))
                        }
                    }
                }

                // Collects only non-null values from both adapter maps as key/value pairs.
                map["filling"] = Gson().toJson(filling)
                try {
                    if (adapter.mapOptionFill.isNotEmpty()) {
                        adapter.mapOptionFill.forEach { map ->
                            run {
                                // The lambda parameter map shadows the field, hence this.map. With
                                // several entries the last one iterated wins, and a failing !! is
                                // swallowed.
                                this.map["bmi"] = adapter.mapOptionFill[map.key]!!
                            }
                        }
                    }
                } catch (e: Exception) {
                }
            }

            if (currIndex == 2) {
                scoreArr = adapter.scoreArr.clone()
            }
            if (currIndex == 3) {
                fractionsArr = adapter.scoreArr.clone()
            }

            if (currIndex == 4) {
                checkArr = adapter.scoreArr.clone()
            }

            adapter.map.clear()
            currIndex++
        } else {
            if (currIndex == 1) {
                scoreArr = adapter.scoreArr.clone()
            }
            if (currIndex == 2) {
                fractionsArr = adapter.scoreArr.clone()
            }

            if (currIndex == 3) {
                checkArr = adapter.scoreArr.clone()
            }
            adapter.map.clear()
            currIndex++
        }

        // -1 marks every question of the new page as unanswered.
        val arr = Array<Int?>(data.size) { -1 }
        adapter.scoreArr = arr
    }

    private fun setCurrData() {
        data.clear()
        try {
            // An index past allData is swallowed and leaves the page empty.
            data.addAll(allData[currIndex].screeningQuestion)
        } catch (e: Exception) {
        }
        adapter.notifyDataSetChanged()
    }
}
