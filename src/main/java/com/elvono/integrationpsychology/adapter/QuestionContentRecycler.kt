/*
 * Shows a list of questions, each either as a single-choice radio group or as a multiple-choice
 * checkbox list, and records the ticked answers in two adapter-wide maps. getItemViewType picks
 * the layout from multipleSelect. Each bind rebuilds the buttons from the question's answers and
 * re-ticks any already stored in answered. Every tick or untick updates map by question type and
 * answered by question id, then reports through two callbacks. Both setNumCallBack and
 * setCanNextCallback must be called before the first bind, because the lateinit fields are read
 * there.
 */
package com.elvono.integrationpsychology.adapter

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.recyclerview.widget.RecyclerView

import app.ym.com.network.model.QuestionModel

import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.callback.RecyclerCallback
import com.elvono.integrationpsychology.utils.TextUtil

import me.codeboy.android.aligntextview.AlignTextView

/**
 * Shows questions as radio or checkbox groups and keeps checked answers in map and answered, which
 * outlive individual bindings.
 */
class QuestionContentRecycler(
    private val context: Context,
    val data: MutableList<QuestionModel>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Answer ids grouped by questionType, so questions sharing a type pool into one set: two
     * questions of type "A" with answers 3 and 5 ticked give {"3", "5"}.
     */
    val map = HashMap<String, HashSet<String>>()
    /**
     * Answer ids keyed by question id; its keys decide the count sent to callback and whether
     * allAnswered holds.
     */
    val answered = HashMap<String, HashSet<String>>()
    /**
     * Receives answered.size - 1 after each check change; lateinit, so binding before
     * setNumCallBack throws.
     */
    private lateinit var callback: RecyclerCallback<Int>
    /**
     * Receives whether every question has an entry in answered; binding before setCanNextCallback
     * throws.
     */
    private lateinit var canNextCallback: RecyclerCallback<Boolean>
    private var isOpen = false
    fun setNumCallBack(it: RecyclerCallback<Int>) {
        callback = it
    }

    fun setCanNextCallback(it: RecyclerCallback<Boolean>) {
        canNextCallback = it
    }

    private val SINGLE = 11
    private val MULTIPLE = 22
    /**
     * A multipleSelect equal to "1" selects the radio layout; any other value, null included,
     * selects checkboxes.
     */
    override fun getItemViewType(position: Int): Int {
        return if (data[position].multipleSelect == "1") {
            SINGLE
        } else {
            MULTIPLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == SINGLE) {
            SingleViewHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.item_question_content_single, parent, false)
            )
        } else {
            ItemViewHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.item_question_content_item, parent, false)
            )
        }
    }

    override fun getItemCount(): Int = data.size

    /** Next only once every question in data has an answered entry. */
    private fun allAnswered() = data.all { answered[it.id] != null }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemViewHolder) {
            holder.setData(context, data[position], position, callback, canNextCallback)
            // Holders are marked non-recyclable, so each bound row keeps its own inflated view and
            // listeners.
            holder.setIsRecyclable(false)
        } else if (holder is SingleViewHolder) {
            holder.setData(context, data[position], position, callback, canNextCallback)
            holder.setIsRecyclable(false)
        }
    }

    /**
     * Binds a single-choice question by rebuilding its radio buttons and mirroring their check
     * changes into map and answered.
     */
    inner class SingleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setData(
            context: Context,
            conversation: QuestionModel,
            position: Int,
            callback: RecyclerCallback<Int>,
            canNextCallback: RecyclerCallback<Boolean>
        ) {
            itemView.run {
                val title = findViewById<AlignTextView>(R.id.question_title_text)
                title.text = conversation.question
                // Clearing first keeps a rebind from stacking a second set of buttons in the same
                // group.
                findViewById<RadioGroup>(R.id.radio_group).removeAllViews()
                for (answer in conversation.answer) {
                    val radioButton = RadioButton(context)
                    // The answer id doubles as the view id, which the listener reads back as the
                    // stored answer string; answerId must parse as an Int or toInt throws.
                    radioButton.id = answer.answerId.toInt()
                    radioButton.text = TextUtil.ToDBC(answer.answer)
                    radioButton.setPadding(12, 12, 12, 12)
                    radioButton.gravity = Gravity.START
                    // Setting isChecked below fires this listener during binding too, which
                    // re-adds the id and invokes the callbacks; inside the RadioGroup, picking
                    // another option also fires it with false for the old one.
                    radioButton.setOnCheckedChangeListener { buttonView, isChecked ->
                        // 1.如果是单选题则同一题多选题则点击多次
                        if (isChecked) {
                            if (map[conversation.questionType] == null) {
                                val set = HashSet<String>()
                                set.add("" + buttonView.id)
                                map[conversation.questionType] = set
                            } else {
                                map[conversation.questionType]?.add("" + buttonView.id)
                            }
                            // 2.需判断每道题是否做过
                            if (answered[conversation.id] == null) {
                                val set = HashSet<String>()
                                set.add("" + buttonView.id)
                                answered[conversation.id] = set
                            } else {
                                answered[conversation.id]?.add("" + buttonView.id)
                            }
                            // Only a check reports readiness here; unchecking sends nothing, and
                            // the empty set it leaves in answered still counts for allAnswered.
                            canNextCallback.onItemClick(allAnswered())
                        } else {
                            // 删除 1
                            map[conversation.questionType]?.remove("" + buttonView.id)
                            // 回显数据集合判断
                            answered[conversation.id]?.remove("" + buttonView.id)
                        }
                        // Reports the number of question ids in answered minus one: two answered
                        // questions give 1, none gives -1. An unchecked radio leaves its empty set
                        // in place, so the count does not drop.
                        callback.onItemClick(answered.size - 1)
                    }
                    // Re-ticks the option whose id is stored for this question, so answers survive
                    // scrolling and rebinding.
                    if (answered[conversation.id] != null) {
                        for (answerId in answered[conversation.id]!!) {
                            if (answerId == answer.answerId) {
                                radioButton.isChecked = true
                            }
                        }
                    }
                    findViewById<RadioGroup>(R.id.radio_group).addView(radioButton)
                    // Reads and writes back the params the group assigned in addView, leaving the
                    // button's size unchanged.
                    val layoutParams = radioButton.layoutParams
                    radioButton.layoutParams = layoutParams
                }
            }
        }
    }


    /**
     * Binds a multiple-choice question as independent checkboxes, with the same bookkeeping as the
     * radio path plus removal of emptied sets.
     */
    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setData(
            context: Context,
            conversation: QuestionModel,
            position: Int,
            callback: RecyclerCallback<Int>,
            canNextCallback: RecyclerCallback<Boolean>
        ) {
            itemView.run {
                val title = findViewById<AlignTextView>(R.id.question_title_text)
                title.text = conversation.question
                // Holds the checkboxes; cleared so that rebinding does not duplicate them.
                findViewById<LinearLayout>(R.id.linear_group).removeAllViews()

                for (answer in conversation.answer) {
                    val checkBox = CheckBox(context)
                    // A null answer text becomes an empty label here, unlike the radio path.
                    checkBox.text = TextUtil.ToDBC(answer.answer ?: "")
                    checkBox.id = answer.answerId.toInt()
                    checkBox.setPadding(12, 12, 12, 12)

                    // Unlike the radio path, both callbacks run on every change, and emptied sets
                    // are dropped, so the count and readiness fall back.
                    checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
                        // 1.如果是单选题则同一题多选题则点击多次
                        if (isChecked) {
                            if (map[conversation.questionType] == null) {
                                val set = HashSet<String>()
                                set.add("" + buttonView.id)
                                map[conversation.questionType] = set
                            } else {
                                map[conversation.questionType]?.add("" + buttonView.id)
                            }
                            // 2.需判断每道题是否做过
                            if (answered[conversation.id] == null) {
                                val set = HashSet<String>()
                                set.add("" + buttonView.id)
                                answered[conversation.id] = set
                            } else {
                                answered[conversation.id]?.add("" + buttonView.id)
                            }
                        } else {
                            // 删除 1
                            map[conversation.questionType]?.remove("" + buttonView.id)
                            // 回显数据集合判断
                            answered[conversation.id]?.remove("" + buttonView.id)
                            // 重置
                            if (map[conversation.questionType]?.size == 0) {
                                // With no ticked answer left for this type, the key goes, so the
                                // next tick starts a fresh set.
                                map.remove(conversation.questionType)
                            }
                            // A question with no box left ticked no longer counts as answered.
                            if (answered[conversation.id]?.size == 0) {
                                answered.remove(conversation.id)
                            }
                        }
                        // Example: with questions q1 and q2 both ticked this sends 1; unticking
                        // q2's last box removes its entry and sends 0.
                        callback.onItemClick(answered.size - 1)
                        canNextCallback.onItemClick(allAnswered())
                    }
                    // 如果已经做过则回显
                    if (answered[conversation.id] != null) {
                        // The stored strings come from the view ids, which equal answerId parsed
                        // to Int.
                        for (answerId in answered[conversation.id]!!) {
                            if (answerId == answer.answerId) {
                                checkBox.isChecked = true
                            }
                        }
                    }

                    // The box is attached after its listener and restored check state are set, so
                    // restoring a tick fires the listener before attachment.
                    findViewById<LinearLayout>(R.id.linear_group).addView(checkBox)
                    val layoutParams = checkBox.layoutParams
                    checkBox.layoutParams = layoutParams
                }

            }
        }
    }
}
