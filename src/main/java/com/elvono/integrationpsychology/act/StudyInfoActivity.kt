/*
 * Shows a study item's plain-text content, loaded once by the injected id, and lets the user
 * toggle it as a favourite. status mirrors the server's state and decides both the icon and
 * whether a tap adds or deletes. It flips only when collectionModel reports success.
 */
package com.elvono.integrationpsychology.act

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.bumptech.glide.Glide
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.viewmodel.CollViewModel
import com.elvono.integrationpsychology.viewmodel.StudyViewModel

class StudyInfoActivity: BaseActivity() {
    private val model by lazy { ViewModelProvider(this).get(StudyViewModel::class.java) }
    private val collectionModel by lazy { ViewModelProvider(this).get(CollViewModel::class.java) }

    @JvmField
    @Autowired
    var id:String = ""

    @JvmField
    @Autowired
    var title:String = ""

    /**
     * "0" means not collected; the icon and the click handler treat any other value as collected.
     */
    private var status: String = "0"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_study_info)
        model.getInfoResult.observe(this,
            Observer { t ->
                findViewById<TextView>(R.id.result_content).text = t.context
                findViewById<TextView>(R.id.title_str).text = t.title
                // Seeding status from the server makes the first tap send the right request.
                status = t.state
                if (t.state=="0"){
                    Glide.with(this).load(R.mipmap.drawer_item2_unselect).into(findViewById<ImageView>(R.id.collection_btn))
                }else{
                    Glide.with(this).load(R.mipmap.drawer_item2).into(findViewById<ImageView>(R.id.collection_btn))
                }
            }
        )
        findViewById<TextView>(R.id.title_str).text = title
        findViewById<ImageView>(R.id.break_btn).setOnClickListener { finish() }
        collectionModel.addResult.observe(this,
            Observer {
                // Status flips only after a success result, so a failed request leaves the icon
                // and the next action unchanged.
                status = "1"
                setColl(status)
                Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show()
            })
        collectionModel.delResult.observe(this, Observer {
            status = "0"
            setColl(status)
            Toast.makeText(this, "取消收藏成功", Toast.LENGTH_SHORT).show()
        })
        // Loaded once per creation, so returning to this screen does not refresh the content or
        // the state.
        model.getInfo(id)
        findViewById<ImageView>(R.id.collection_btn).setOnClickListener {
            if (status == "0") {
                // The title sent is whatever the header shows, which is the injected title until
                // getInfo's result replaces it.
                collectionModel.addColl(collectionModel.managerType,findViewById<TextView>(R.id.title_str).text.toString(),id)
            }else{
                collectionModel.deleteCollById(collectionModel.managerType,id)
            }
        }
    }

    /**
     * Repeats the icon choice made in the getInfo observer.
     */
    private fun setColl(state: String) {
        if (state=="0"){
            Glide.with(this).load(R.mipmap.drawer_item2_unselect).into(findViewById<ImageView>(R.id.collection_btn))
        }else{
            Glide.with(this).load(R.mipmap.drawer_item2).into(findViewById<ImageView>(R.id.collection_btn))
        }
    }
}
