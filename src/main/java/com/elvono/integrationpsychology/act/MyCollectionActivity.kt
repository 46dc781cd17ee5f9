/*
 * Hosts three collection tabs in a ViewPager, each one a MyCollectionUtilFragment told apart only
 * by the type argument 1, 2 or 3, with titles from a parallel list. The edit button toggles an
 * edit mode across all tabs: setEditState pushes the state into each fragment and then swaps the
 * button label, and the label shown decides the next toggle. The back button calls
 * MyApplication.toMain rather than finish.
 */
package com.elvono.integrationpsychology.act

import android.os.Bundle
import com.elvono.integrationpsychology.MyApplication
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.adapter.TabAdapter
import com.elvono.integrationpsychology.fragment.BaseFragment
import com.elvono.integrationpsychology.fragment.MyCollectionUtilFragment
import kotlinx.android.synthetic.main.activity_collection.*

class MyCollectionActivity : BaseActivity() {

    // Parallel to strings: TabAdapter pairs the fragment at index i with the title at index i.
    private val list = arrayListOf<BaseFragment>()
    private val strings = arrayListOf<String>()
    private lateinit var tabAdapter:TabAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_collection)
        initEvent()
        init()
    }

    private fun initEvent(){

        break_btn.setOnClickListener{
            MyApplication.toMain()
        }

        // While the label reads 编辑 a tap opens edit mode; any other label closes it.
        edit.setOnClickListener{
            setEditState(edit.text.toString().equals("编辑"))
        }

    }

    fun setEditState(isOpen:Boolean){
        list.forEach {
            // Each fragment has its own try, so an exception from one still lets the other
            // fragments and the label update run.
            try {
                (it as MyCollectionUtilFragment).startAnim(isOpen)
                it.setOpen(isOpen)
            }catch (e:Exception){

            }
        }
        edit.text = if (isOpen)  "取消" else "编辑"
    }

    private fun init(){
        val utilFragment = MyCollectionUtilFragment()
        val utilArgs = Bundle()
        utilArgs.putInt("type",1)
        utilFragment.arguments = utilArgs

        val studyFragment = MyCollectionUtilFragment()
        val studyArgs = Bundle()
        studyArgs.putInt("type",2)
        studyFragment.arguments = studyArgs

        val assessmentFragment = MyCollectionUtilFragment()
        val assessmentArgs = Bundle()
        assessmentArgs.putInt("type",3)
        assessmentFragment.arguments = assessmentArgs
        list.add(utilFragment)
        list.add(studyFragment)
        list.add(assessmentFragment)

        strings.add("工具使用")
        strings.add("知识学习")
        strings.add("症状评估")

        tabAdapter = TabAdapter(supportFragmentManager, list, strings)

        view_pager.adapter = tabAdapter
        // A limit of 3 with only three pages keeps every fragment alive once it is created, so
        // setEditState reaches all of them.
        view_pager.offscreenPageLimit = 3


        tab_lay.setViewPager(view_pager)

    }


}
