/*
 * Shows the assessment types as tappable tags in a FlowLayout and opens a question screen for the
 * tapped type. onViewCreated first observes the view model's type-list LiveData, then asks it to
 * load the list. Every list it receives rebuilds the tags through addTag. A separate button routes
 * to the results screen. The view model belongs to this fragment, so its LiveData survives view
 * recreation for as long as the fragment lives.
 */
package com.elvono.integrationpsychology.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.ym.com.network.model.TypeListModel
import com.alibaba.android.arouter.launcher.ARouter
import com.nex3z.flowlayout.FlowLayout
import com.elvono.integrationpsychology.MyApplication
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.interceptor.LoginNavigationCallbackImpl
import com.elvono.integrationpsychology.viewmodel.AssessmentViewModel
import java.util.ArrayList

class AAFragment : BaseFragment() {

    /**
     * Created lazily on first use in onViewCreated. ViewModelProvider(this) scopes it to this
     * fragment, so AutoFragment gets its own AssessmentViewModel instance, not this one.
     */
    private val model: AssessmentViewModel by lazy {
        ViewModelProvider(this).get(AssessmentViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_aa, container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Using viewLifecycleOwner removes the observer in onDestroyView, so requireView() inside
        // the callback always has a view to return.
        model.getTypeListResult.observe(viewLifecycleOwner,
            Observer<ArrayList<TypeListModel>> { list ->
                // Each list replaces the tags: a new view also gets the cached list before the fresh one.
                requireView().findViewById<FlowLayout>(R.id.flow_lay).removeAllViews()
                // An empty list leaves the layout with no tags.
                for (typeModel: TypeListModel in list) {
                    requireView().findViewById<FlowLayout>(R.id.flow_lay).addView(addTag(typeModel))
                }
            })
        model.getTypeList()

        requireView().findViewById<TextView>(R.id.check_result).setOnClickListener {
            ARouter.getInstance()
                .build("/base/path/AssessmentResult")
                .withTransition(R.anim.anim_enter, R.anim.anim_exit)
                .navigation(activity, LoginNavigationCallbackImpl())
        }
    }

    /**
     * Inflating with a null parent ignores the root's XML layout_* attributes, so FlowLayout gives
     * the tag default layout params when addView runs.
     */
    private fun addTag(typeModel: TypeListModel): View {

        var view = LayoutInflater.from(MyApplication.context)
            .inflate(R.layout.tag_view_can_cancel, null);

        view.findViewById<TextView>(R.id.text_content).also {
            it.text = typeModel.typeName
            // The TextView's tag holds the type id, and the click below reads the same id from the
            // captured typeModel.
            it.tag = typeModel.id
            it.setOnClickListener {
                // Passes the type's id and typeName as the string extras "id" and "typeName".
                ARouter.getInstance()
                    .build("/base/path/QuestionInfo")
                    .withString("id", typeModel.id)
                    .withString("typeName", typeModel.typeName)
                    .withTransition(R.anim.anim_enter, R.anim.anim_exit)
                    .navigation(activity, LoginNavigationCallbackImpl())
            }
        }
        return view
    }
}
