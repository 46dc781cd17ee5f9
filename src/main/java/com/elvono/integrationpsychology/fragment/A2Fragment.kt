/*
 * Fetches a management list through StudyViewModel and turns each entry into a Genre holding its
 * sub-items as Artist objects. The genres are shown with GenreAdapter in a vertical list. Every
 * emission rebuilds genreList and calls initView, which installs a new layout manager and a new
 * adapter over the same list. Tapping an Artist opens the StudyInfoList route with its id and
 * name.
 */
package com.elvono.integrationpsychology.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.callback.RecyclerCallback
import com.elvono.integrationpsychology.interceptor.LoginNavigationCallbackImpl
import com.elvono.integrationpsychology.tree.adapter.GenreAdapter
import com.elvono.integrationpsychology.tree.model.Artist
import com.elvono.integrationpsychology.tree.model.Genre
import com.elvono.integrationpsychology.viewmodel.StudyViewModel

class A2Fragment : BaseFragment() {
    lateinit var adapter: GenreAdapter
    private val genreList = ArrayList<Genre>()
    private val studyModel: StudyViewModel by lazy {
        ViewModelProvider(this)[StudyViewModel::class.java]
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        studyModel.getManagementListResult.observe(viewLifecycleOwner, Observer {
            genreList.clear()
            // Entry and sub-item ids must be numeric strings, since toInt throws on anything else.
            it.forEach { item ->
                val musicList = mutableListOf<Artist>()
                // A null sub-list yields a Genre with no artists.
                item.list?.forEach { music ->
                    musicList.add(Artist(music.title, music.id.toInt()))
                }
                // Genre ids are offset so they never collide with artist ids
                genreList.add(Genre(item.typeName, musicList, 100000 + item.id.toInt()))
            }
            // The adapter is built only here, so the list stays empty until the first reply
            // arrives.
            initView()
        })
        studyModel.getManagementList()
    }

    private fun initView() {
        val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // Change animations are switched off on the DefaultItemAnimator below, so rows changed in
        // place are redrawn without the default cross-fade.
        requireView().findViewById<RecyclerView>(R.id.study_recycler).layoutManager =
            linearLayoutManager
        (requireView().findViewById<RecyclerView>(R.id.study_recycler).itemAnimator as? DefaultItemAnimator)?.supportsChangeAnimations =
            false
        adapter = GenreAdapter(genreList)
        adapter.setCallback(object : RecyclerCallback<Artist> {
            override fun onItemClick(item: Artist) {
                // The artist id is sent as a string extra named id, with its name as title.
                ARouter.getInstance().build("/base/path/StudyInfoList")
                    .withString("id", item.id.toString())
                    .withString("title", item.name)
                    .navigation(activity, LoginNavigationCallbackImpl())
            }
        })
        requireView().findViewById<RecyclerView>(R.id.study_recycler).adapter = adapter
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_a2, container, false)
    }

}
