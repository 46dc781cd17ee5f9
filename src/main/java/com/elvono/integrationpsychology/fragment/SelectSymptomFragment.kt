/*
 * Shows the symptom types fetched for the id argument in a two-column grid and lets the user pick
 * one. The fetched list is copied into data, which the adapter reads. Tapping an item marks it as
 * the only selected type, then asks QuestionActivity to show its next fragment with that type's
 * id. The progress bar is set to 10 when the view is created, the same floor that
 * QuestionContentFragment's progress mapping starts from.
 */
package com.elvono.integrationpsychology.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ym.com.network.model.QuestionTypeModel
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.act.QuestionActivity
import com.elvono.integrationpsychology.adapter.TypeResultRecycler
import com.elvono.integrationpsychology.callback.RecyclerCallback
import com.elvono.integrationpsychology.viewmodel.AssessmentViewModel

class SelectSymptomFragment : BaseFragment() {

    private val model: AssessmentViewModel by lazy {
        ViewModelProvider(this).get(AssessmentViewModel::class.java)
    }

    private lateinit var adapter: TypeResultRecycler

    /**
     * TypeResultRecycler is built over this list, so updates are made in place.
     */
    private val data = ArrayList<QuestionTypeModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each result replaces the whole list and redraws the grid.
        model.getQuestionTypeResult.observe(viewLifecycleOwner, object : Observer<ArrayList<QuestionTypeModel>> {
            override fun onChanged(t: ArrayList<QuestionTypeModel>) {
                data.clear()
                data.addAll(t)
                adapter.notifyDataSetChanged()
            }
        })
        // Without an id argument nothing is requested, and the grid stays empty.
        val id = arguments?.getString("id")
        id?.let {
            model.getQuestionType(id)
        }
        requireView().findViewById<RecyclerView>(R.id.type_recycler).apply {
            // Two items per row.
            layoutManager = GridLayoutManager(this@SelectSymptomFragment.context, 2)
            adapter = TypeResultRecycler(this@SelectSymptomFragment.context!!, data).apply {
                this@SelectSymptomFragment.adapter = this
                setRecyclerCallback(object : RecyclerCallback<Int>{
                    override fun onItemClick(position: Int) {
                        // Clearing every flag first keeps at most one type selected before the
                        // screen moves on with the tapped type's id.
                        data.forEach {
                            it.select = false
                        }
                        data[position].select = true
                        this@SelectSymptomFragment.adapter.notifyDataSetChanged()
                        (activity as QuestionActivity).toNextFragment(2, data[position].id)
                    }
                })
            }
        }
        (activity as QuestionActivity).setProgressBar(10)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_select_symptom, container, false)
    }
}
