/*
 * Shows one page of questionnaire rows in a RecyclerView, stores the answers in the adapter's
 * public maps, and reports through the can-next callback whether the page is complete.
 * getItemViewType sends rows whose check is "3" to SingleViewHolder, which splits the question at
 * each "__" into text pieces and edit boxes. All other rows go to ItemViewHolder, which builds one
 * radio button per answer. Choice answers go into map and scoreArr, or into mapFill by question
 * name when the page's first row is a fill question; blank texts go into fillQuestionList. Both
 * setters must run before the first bind, because binding reads the lateinit callbacks.
 */
package com.elvono.integrationpsychology.adapter

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.core.view.GravityCompat
import androidx.recyclerview.widget.RecyclerView

import app.ym.com.network.model.AutoQuestionContentModel

import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.callback.RecyclerCallback
import com.elvono.integrationpsychology.utils.TextUtil

import me.codeboy.android.aligntextview.AlignTextView

class AutoQuestionContentRecycler(private val context: Context, val data: List<AutoQuestionContentModel>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Read by onBindViewHolder, so setNumCallBack must run before the first bind or reading it
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var callback: RecyclerCallback<Int>
    /**
     * Set by setCanNextCallback before the first bind; it receives true or false each time an
     * answer changes the page's completeness.
     */
    private lateinit var canNextCallback: RecyclerCallback<Boolean>
    /**
     * Question id to the id of the chosen answer, written only in ItemViewHolder's plain choice
     * branch.
     */
    val map: HashMap<String, Int> = HashMap()
    /**
     * One slot per row position, written at the row's position on check. Sized to data here;
     * AutoQuestionActivity sizes it again for each page it shows.
     */
    var scoreArr = arrayOfNulls<Int>(data.size)
    /**
     * Question name to the chosen label, plus any typed text when the option has a blank.
     */
    val mapFill: HashMap<String, String> = HashMap()
    /**
     * Option value to the latest text typed into a blank of a question whose option parses to a
     * positive number.
     */
    val mapOptionFill: HashMap<String, String> = HashMap()
    /**
     * Question id to a map from the text piece before each blank to the text typed there.
     */
    val fillQuestionList: HashMap<String, HashMap<String, String>> = HashMap()
    /**
     * View type values returned by getItemViewType and tested in onCreateViewHolder.
     */
    private val SINGLE = 11
    private val FILL = 22

    init {
        // Marks each row's score slot as -1 until one of its answers is checked.
        for (i in 0 until data.size){
            scoreArr[i] = -1
        }
    }

    fun setNumCallBack(it: RecyclerCallback<Int>) {
        callback = it
    }

    fun setCanNextCallback(it: RecyclerCallback<Boolean>) {
        canNextCallback = it
    }

    /**
     * Next needs a choice in every question with answers, and text in every blank of every
     * fill-in question, keyed as SingleViewHolder keys them.
     */
    private fun allAnswered(): Boolean {
        var isNext = true
        data.forEach {
            if( it.answersList != null && it.answersList.isNotEmpty()){
                // A choice question counts as answered once mapFill holds an entry under its name.
                isNext = isNext && mapFill[it.questionName] != null
            }else if (it.check == "3" && it.questionName.lastIndexOf("__") > 0){
                isNext = isNext && it.questionName.trim().split("__").take(blanks(it.questionName)).all { title -> !fillQuestionList[it.id]?.get(title).isNullOrEmpty() }
            }
        }
        return isNext
    }

    /** The number of "__" blanks in a fill-in question: half its underscores. */
    private fun blanks(questionName: String) = questionName.filterIndexed { index, c -> c == '_' }.count()/2

    /**
     * 3填空
     */
    private fun isFill(): Boolean {
        // Judges the whole page by its first row; it is only called while binding, so data has at
        // least one row.
        return data[0].check == "3"
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Fill rows get the fill layout with SingleViewHolder; every other row gets the single
        // layout with ItemViewHolder.
        return if (viewType == FILL){
            val view = LayoutInflater.from(context).inflate(R.layout.item_question_content_fill, parent, false)
            SingleViewHolder(view)
        }else {
            val view = LayoutInflater.from(context).inflate(R.layout.item_question_content_single, parent, false)
            ItemViewHolder(view)
        }

    }

    override fun getItemViewType(position: Int): Int {
        return if (data[position].check == "3"){
            FILL
        }else {
            SINGLE
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemViewHolder){
            holder.setData(context, data[position],position, callback, canNextCallback)
            // A holder marked this way is not reused for other rows, and its views are rebuilt on
            // each bind.
            holder.setIsRecyclable(false)
        }else if (holder is SingleViewHolder){
            holder.setData(context,data[position],position,callback,canNextCallback)
            holder.setIsRecyclable(false)
        }
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setData(context: Context, conversation: AutoQuestionContentModel, position: Int, callback: RecyclerCallback<Int>, canNextCallback: RecyclerCallback<Boolean>) {
            // Rows reaching this holder are not fill rows, but this branch follows data[0], so
            // when the page starts with a fill question, choice answers are kept by name in
            // mapFill and judged by allAnswered.
            if (isFill()){
                itemView.findViewById<AlignTextView>(R.id.question_title_text).text = conversation.questionName
                itemView.findViewById<RadioGroup>(R.id.radio_group).removeAllViews()
                conversation.answersList.forEachIndexed { index, ansModel ->
                    if (ansModel.choiceText.lastIndexOf("__") > 0){
                        val rdBtn = RadioButton(context)
                        // RadioGroup keeps one button checked by view id, so each answer id must
                        // parse as an Int or toInt throws.
                        rdBtn.id = ansModel.id.toInt()
                        rdBtn.text = TextUtil.ToDBC(ansModel.choiceText.replace("__",""))
                        rdBtn.setPadding(12, 12, 12, 12)
                        rdBtn.gravity = GravityCompat.START
                        
                        val editText = EditText(context)
                            // Example: for the option "Other__" the label is "Other"; a stored
                            // "Othertea" starts with it, so the button is checked and the box gets
                            // "tea".
                            if (mapFill[conversation.questionName] != null && mapFill[conversation.questionName]!!.startsWith(rdBtn.text.toString())){
                                rdBtn.isChecked = true
                                try {
                                    editText.setText(mapFill[conversation.questionName]?.replace(rdBtn.text.toString(),""))
                                }catch (e: Exception){
                                    e.printStackTrace()
                                }
                            }
                        // Checking this option stores the label plus the text already typed, and
                        // updates next as the other options do.
                        rdBtn.setOnCheckedChangeListener { buttonView, isChecked ->
                            if (isChecked){
                                // Example: checking "Other" with "tea" already typed stores
                                // "Othertea".
                                mapFill[conversation.questionName] = buttonView.text.toString() + editText.text
                                canNextCallback.onItemClick(allAnswered())
                            }
                        }
                        editText.addTextChangedListener(object : TextWatcher{
                            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                            }

                            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                            }

                            override fun afterTextChanged(s: Editable?) {
                                // Typing stores the label plus the text as this question's answer
                                // while this button is checked.
                                if (rdBtn.isChecked) mapFill[conversation.questionName] = rdBtn.text.toString()+s
                            }

                        })
                        // The edit box goes into the group right after its button, so it shows
                        // under that option.
                        itemView.findViewById<RadioGroup>(R.id.radio_group).addView(rdBtn)
                        itemView.findViewById<RadioGroup>(R.id.radio_group).addView(editText)
                        // 获取布局
                        val rParams = rdBtn.layoutParams
                        // addView has already given the button the group's default params, so this
                        // read is not null; FILL_PARENT is the older name for MATCH_PARENT.
                        rParams.width = LinearLayout.LayoutParams.FILL_PARENT
                        // The box and the button share this one params object, so both take the
                        // full width.
                        editText.layoutParams = rParams
                        rdBtn.layoutParams = rParams
                    }else{
                        val rdBtn = RadioButton(context)
                        rdBtn.id = ansModel.id.toInt()
                        rdBtn.text = TextUtil.ToDBC(ansModel.choiceText)
                        rdBtn.setPadding(12, 12, 12, 12)
                        rdBtn.gravity = GravityCompat.START
                        // Without a blank, the restore needs the stored text to equal the label
                        // exactly.
                        if (mapFill[conversation.questionName] != null && mapFill[conversation.questionName] == rdBtn.text.toString()){
                            rdBtn.isChecked = true
                        }
                        rdBtn.setOnCheckedChangeListener { buttonView, isChecked ->
                            if (isChecked){
                                // The stored value is the label alone, which the restore above
                                // compares against.
                                mapFill[conversation.questionName] = buttonView.text.toString()
                                canNextCallback.onItemClick(allAnswered())
                            }
                        }
                        itemView.findViewById<RadioGroup>(R.id.radio_group).addView(rdBtn)
                        // 获取布局
                        val rParams = rdBtn.layoutParams
                        rdBtn.layoutParams = rParams
                    }

                }
            }else{
                itemView.findViewById<AlignTextView>(R.id.question_title_text).text = conversation.questionName
                itemView.findViewById<RadioGroup>(R.id.radio_group).removeAllViews()
                conversation.answersList.forEachIndexed { index, ansModel ->
                    val rdBtn = RadioButton(context)
                    rdBtn.id = ansModel.id.toInt()
                    rdBtn.text = TextUtil.ToDBC(ansModel.choiceText)
                    rdBtn.setPadding(12, 12, 12, 12)
                    rdBtn.gravity = GravityCompat.START
                    // The restore matches by the saved answer id.
                    if (map[conversation.id] != null && map[conversation.id] == ansModel.id.toInt()){
                        rdBtn.isChecked = true
                    }

                    rdBtn.setOnCheckedChangeListener { buttonView, isChecked ->
                        if (isChecked){
                            // The score goes into scoreArr by row position; map keeps the chosen
                            // answer id by question id.
                            scoreArr[position] = ansModel.score.toInt()
                            map[conversation.id] = ansModel.id.toInt()
                            // Next is true only when every row with answers has an entry in map,
                            // e.g. two choice rows both checked.
                            var isNext = true
                            data.forEach {
                                if( it.answersList != null && it.answersList.isNotEmpty()){
                                    isNext = isNext && map[it.id] != null
                                }
                            }
                            canNextCallback.onItemClick(isNext)
                        }
                    }
                    itemView.findViewById<RadioGroup>(R.id.radio_group).addView(rdBtn)
                    // 获取布局
                    val rParams = rdBtn.layoutParams
                    rdBtn.layoutParams = rParams
                }
            }

        }
    }

    /**
     * 填空题
     */
    inner class SingleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        /**
         * Builds the question as alternating text pieces and edit boxes, and restores typed text
         * from fillQuestionList.
         */
        fun setData(context: Context, conversation: AutoQuestionContentModel, position: Int, callback: RecyclerCallback<Int>, canNextCallback: RecyclerCallback<Boolean>) {
            // The question's stored blanks, or a new map that the first keystroke stores in
            // fillQuestionList.
            val fillQuestionMap: HashMap<String,String> = fillQuestionList[conversation.id] ?: HashMap()   // 填空题单独的key-value
            // Only a "__" that starts after index 0 makes blanks; other names get a single text
            // view in the else branch.
            if (conversation.questionName.lastIndexOf("__") > 0){
                val half = blanks(conversation.questionName)
                // Clears the row before rebuilding it, so a rebind does not add the pieces twice.
                itemView.findViewById<LinearLayout>(R.id.item_linear_lay).removeAllViews()
                // Example: "Name __ age __" splits into "Name ", " age " and an empty piece; half
                // is 2, so a box follows each of the first two pieces.
                val list = conversation.questionName.trim().split("__")
                list.forEachIndexed { index, s ->
                    val textView = TextView(context)
                    textView.text = s
                    itemView.findViewById<LinearLayout>(R.id.item_linear_lay).addView(textView)
                    // A piece is followed by a box only while its index is below the blank count,
                    // so the text after the last blank stands alone.
                    if (index < half) {
                        val editText = EditText(context)
                        try {
                            // The piece text is the key, so two blanks that follow identical text
                            // share one stored value; if the question has no stored map, !! throws
                            // and the catch leaves the box empty.
                            editText.setText(fillQuestionList[conversation.id]!![s])
                        }catch (e: Exception){

                        }
                        editText.addTextChangedListener(object : TextWatcher{
                            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                            }

                            override fun onTextChanged(sq: CharSequence?, p1: Int, p2: Int, p3: Int) {
                                // 存起来
                                fillQuestionMap[s] = sq.toString()
                                fillQuestionList[conversation.id] = fillQuestionMap
                                // 记录是否进行了填空题
                                try {
                                    // A non-numeric option makes toInt throw, which the catch
                                    // ignores; zero or negative options are not recorded.
                                    if (conversation.option.toInt() > 0){
                                        mapOptionFill[conversation.option] = sq.toString()
                                    }
                                }catch (e: Exception){
                                }
                                // 判断能不能下一道题
                                data.filter { it.questionId != "0" }.forEach { model ->
                                    model.questionName.trim().split("__").forEachIndexed { i, title ->
                                        if (i < blanks(model.questionName)){
                                            val fillAnsMap = fillQuestionList[model.id]
                                            if (fillAnsMap != null){
                                                if (fillAnsMap[title] == null || fillAnsMap[title]!!.isEmpty()){
                                                    canNextCallback.onItemClick(false)
                                                    // This returns from onTextChanged, so an empty blank
                                                    // or an untouched question ends the scan with false.
                                                    // Otherwise the callback may fire several times per
                                                    // keystroke.
                                                    return
                                                }
                                                // Fires once for each filled blank, so the scan
                                                // reports true only after it has passed every blank
                                                // without returning.
                                                canNextCallback.onItemClick(true)
                                            }else{
                                                canNextCallback.onItemClick(false)
                                                return
                                            }
                                        }
                                    }
                                }
                            }

                            override fun afterTextChanged(p0: Editable?) {

                            }
                        })

                        itemView.findViewById<LinearLayout>(R.id.item_linear_lay).addView(editText)

                    }
                }
            }else{
                val textView = TextView(context)
                textView.text = conversation.questionName
                itemView.findViewById<LinearLayout>(R.id.item_linear_lay).addView(textView)
            }
        }
    }
}
