/*
 * Loads a study item by the injected id_2 on every resume and renders its HTML content, replacing
 * the header that first shows the injected title. A failed load reveals a message, and tapping it
 * asks payModel for products. Each result opens a fresh bottom sheet whose two tabs hold purchase
 * fragments for product types "2" and "1", and dialogInput keeps the latest sheet so onPause can
 * dismiss it.
 */
package com.elvono.integrationpsychology.act

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.ym.com.network.model.ProductModel
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayoutMediator
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.fragment.PayingUserFragment
import com.elvono.integrationpsychology.fragment.VIPUserFragment
import com.elvono.integrationpsychology.viewmodel.PayViewModel
import com.elvono.integrationpsychology.viewmodel.StudyViewModel
import com.zzhoujay.richtext.RichText

class StudyInfo2Activity: BaseActivity() {
    private val model by lazy { ViewModelProvider(this).get(StudyViewModel::class.java) }
    private val payModel by lazy { ViewModelProviders.of(this).get(PayViewModel::class.java) }
    @JvmField
    @Autowired
    var id_2:String = ""
    @JvmField
    @Autowired
    var title:String = ""
    /**
     * Replaced by every showDialog call; only the latest sheet is dismissed in onPause.
     */
    private var dialogInput: BottomSheetDialog? = null
    var isshowed = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_study_info)
        // Success also hides the failure text, so a retry that succeeds clears an earlier error.
        model.getInfo3Result.observe(this,
            Observer { t ->
                RichText.fromHtml(t.content).bind(this).autoPlay(true)
                    .into(findViewById(R.id.result_content))
                findViewById<TextView>(R.id.title_str).text = t.title
                findViewById<TextView>(R.id.result_fail).visibility = View.GONE
        })
        model.getInfo3FailResult.observe(this,
            Observer {
                findViewById<TextView>(R.id.result_fail).visibility = View.VISIBLE
                findViewById<TextView>(R.id.result_fail).text = it
            })
        findViewById<TextView>(R.id.title_str).text = title
        findViewById<ImageView>(R.id.break_btn).setOnClickListener { finish() }
        payModel.verResult.observe(this, Observer {
            showDialog(it)
        })
        // The retry tap fetches products rather than reloading content; its result reaches
        // showDialog through the verResult observer.
        findViewById<TextView>(R.id.result_fail).setOnClickListener { payModel.verResult() }
        findViewById<ImageView>(R.id.collection_btn).visibility = View.GONE
    }
    override fun onDestroy() {
        super.onDestroy()
        RichText.clear(this)
    }

    private fun showDialog(it: ProductModel) {
        dialogInput = BottomSheetDialog(this, R.style.dialogTransparent)
        val view = LayoutInflater.from(this).inflate(R.layout.publish_layout, null)
        dialogInput!!.setContentView(view)
        // Gives both the tab labels and the page count, two.
        var dataTile: MutableList<String> = mutableListOf()
        dataTile.add("单次用户")
        dataTile.add("VIP用户")
        val view_page: ViewPager2 = view.findViewById(R.id.view_page)!!
        // With only two pages, a limit of two keeps both built once either is shown.
        view_page.offscreenPageLimit = 2
        // Pages are hosted by the activity, so their fragments belong to its fragment manager.
        view_page.adapter = object :FragmentStateAdapter(this@StudyInfo2Activity){
            override fun getItemCount(): Int {
                return dataTile.size
            }

            override fun createFragment(position: Int): Fragment {
                when (position){
                    0->{
                        return PayingUserFragment().apply {
                            // Each matching goods entry overwrites arguments, so the last one with
                            // productType "2" wins; with no match the fragment gets no arguments.
                            for (model in it.goods){
                                if (model.productType == "2"){
                                    arguments = Bundle().apply { putParcelable("model",model) }
                                }
                            }
                        }
                    }
                    1->{
                        return VIPUserFragment().apply {
                            for (model in it.goods){
                                if (model.productType == "1"){
                                    arguments = Bundle().apply { putParcelable("model",model) }
                                }
                            }
                        }
                    }
                    else ->{
                        return VIPUserFragment().apply {
                            for (model in it.goods){
                                if (model.productType == "1"){
                                    arguments = Bundle().apply { putParcelable("model",model) }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The tab at position 0 gets dataTile label 0, matching the PayingUserFragment page.
        TabLayoutMediator(view.findViewById(R.id.tabLayout),view_page){
            tab, position ->  tab.text = dataTile.get(position)
        }.attach()
        dialogInput!!.show()
        isshowed = true
    }

    override fun onPause() {
        super.onPause()
        // Dismissing on pause keeps the sheet from outliving the visible activity; the null check
        // covers the case where no sheet was built.
        if (dialogInput!=null){
            dialogInput!!.dismiss()
        }
    }

    override fun onResume() {
        super.onResume()
        // Running here rather than in onCreate reloads the content each time the activity returns
        // to the foreground.
        model.getInfo3(id_2)
    }
}
