/*
 * Shows a study catalogue as a collapsible tree. The view model's three-level list is flattened
 * into CountryModel rows linked by id and parent id, then handed to MyAdapter on the study
 * RecyclerView. onViewCreated registers the observer before calling getList. Each delivered result
 * clears the shared data list, rebuilds it and creates a fresh adapter through initView. Tapping a
 * node above level 1 opens the StudyInfo route with its id and name, while the header controls
 * close the activity or open the PDF route.
 */
package com.elvono.integrationpsychology.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.interceptor.LoginNavigationCallbackImpl
import com.elvono.integrationpsychology.tree.adapter.MyAdapter
import com.elvono.integrationpsychology.tree.adapter.TreeRecyclerViewAdapter
import com.elvono.integrationpsychology.tree.model.CountryModel
import com.elvono.integrationpsychology.tree.tree.Node
import com.elvono.integrationpsychology.viewmodel.StudyViewModel

class StudyFragment : BaseFragment() {

    /**
     * Scoped to this fragment, so the list request and its result live as long as the fragment
     * rather than just its view.
     */
    private val model: StudyViewModel by lazy {
        ViewModelProvider(this)[StudyViewModel::class.java]
    }

    /**
     * Shared between the observer, which rebuilds it, and initView, which passes it to the
     * adapter.
     */
    val data: ArrayList<CountryModel> = ArrayList()

    lateinit var adapter: MyAdapter<CountryModel>

    /**
     * Only nodes whose level is above 1 navigate; taps on lower levels do nothing in this
     * listener.
     */
    private val mOnTreeNodeClickListener = object : TreeRecyclerViewAdapter.OnTreeNodeClickListener {
        override fun onClick(node: Node<Any>, position: Int) {
            if (node.level > 1) {
                ARouter.getInstance().build("/base/path/StudyInfo")
                    .withString("id", node.id.toString())
                    .withString("title", node.name)
                    .navigation(activity, LoginNavigationCallbackImpl())
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_study, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        model.getListResult.observe(viewLifecycleOwner) {
            // Clearing first keeps a repeated emission from duplicating every row.
            data.clear()
            // Ids must be decimal integer strings because parseInt throws otherwise. First-level
            // rows get parent 0 and an id shifted by 100000, so a category with id 7 becomes
            // 100007 and cannot collide with a second-level item whose id is also 7.
            it.forEach { level1 ->
                data.add(
                    CountryModel(
                        Integer.parseInt(level1.id) + 100000,
                        0,
                        level1.typeName
                    )
                )
                // Second-level rows point at the shifted parent id, 100007 in the example, which
                // attaches them under their category; a null list leaves the category without
                // children.
                level1.list?.let { level2List ->
                    level2List.forEach { level2 ->
                        data.add(
                            CountryModel(
                                Integer.parseInt(level2.id),
                                Integer.parseInt(level1.id) + 100000,
                                level2.title
                            )
                        )
                        // Third-level rows use the unshifted second-level id as their parent and
                        // are flagged isThree.
                        level2.pids?.let { level3List ->
                            level3List.forEach { level3 ->
                                data.add(
                                    CountryModel(
                                        Integer.parseInt(level3.id),
                                        Integer.parseInt(level2.id),
                                        level3.title
                                    ).apply {
                                        isThree = true
                                    }
                                )
                            }
                        }
                    }
                }
            }
            // A new adapter is built after every emission, so the tree always reflects the newest
            // data.
            initView()
        }
        // Started after observe so the observer is already in place when the result is posted.
        model.getList()
        requireView().findViewById<ImageView>(R.id.break_btn).setOnClickListener(object:
            View.OnClickListener {
            override fun onClick(p0: View?) {
                // Passing zero for both animations suppresses the exit transition when the
                // activity closes.
                activity?.finish()
                activity?.overridePendingTransition(0, 0)
            }
        })

        requireView().findViewById<ImageView>(R.id.text_img).setOnClickListener(object:
            View.OnClickListener {
            override fun onClick(p0: View?) {
                ARouter.getInstance().build("/base/path/PDF_PAGE").navigation(activity, LoginNavigationCallbackImpl())
            }
        })

        // Leads to the same PDF route as the image above, so both controls open the one page.
        requireView().findViewById<TextView>(R.id.open_big_img).setOnClickListener(object:
            View.OnClickListener {
            override fun onClick(p0: View?) {
                ARouter.getInstance().build("/base/path/PDF_PAGE").navigation(activity, LoginNavigationCallbackImpl())
            }
        })

        val fullyLinearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // Lets the RecyclerView size itself from its content.
        fullyLinearLayoutManager.isAutoMeasureEnabled = true
        // The layout manager is set now, while the adapter is only attached once data arrives.
        requireView().findViewById<RecyclerView>(R.id.study_recycler).layoutManager =  fullyLinearLayoutManager
    }

    private fun initView() {
        // Only IllegalAccessException is caught and printed; in that case the RecyclerView keeps
        // whatever adapter it had before.
        try {
            adapter= MyAdapter(requireView().findViewById<RecyclerView>(R.id.study_recycler), context,
                data, 0)
            requireView().findViewById<RecyclerView>(R.id.study_recycler).adapter = adapter
            adapter.setOnTreeNodeClickListener(mOnTreeNodeClickListener)
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()

    }

}
