/*
 * Shows a detail page for one item, identified by id, where the user can toggle its collected
 * state and start playback. The four public fields are read in onCreate to fill the title and VIP
 * badge and to request full info through UtilViewModel. setInfo then replaces those values with
 * the server's and seeds status. After that, the coll button either adds or deletes the collection
 * depending on status, and the add/delete results flip status and the icon. The start button
 * routes to the play page with the id and closes this one.
 */
package com.elvono.integrationpsychology.act

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.ym.com.network.model.UtilModel
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.interceptor.LoginNavigationCallbackImpl
import com.elvono.integrationpsychology.viewmodel.CollViewModel
import com.elvono.integrationpsychology.viewmodel.UtilViewModel

class StartPlayActivity : BaseActivity() {
    @JvmField
    var id: String = ""
    @JvmField
    var title: String = ""
    @JvmField
    var describe: String = ""
    @JvmField
    var vip: String = ""

    private val model by lazy { ViewModelProvider(this).get(CollViewModel::class.java) }
    private val utilModel by lazy { ViewModelProvider(this).get(UtilViewModel::class.java) }
    /**
     * "0" means not collected, and any other value is treated as collected. It stays "0" until
     * info arrives, so an early tap on coll calls addColl.
     */
    private var status: String = "0"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start_play)

        // Overwrites the title and VIP state set from the fields further down.
        utilModel.utilInfoResult.observe(this, Observer {
            setInfo(it)
        })

        // status becomes "1" only once an add result is observed, not at the moment of the tap.
        model.addResult.observe(this,Observer{
            status="1"
            setColl(status)
            Toast.makeText(this,"收藏成功",Toast.LENGTH_SHORT).show()
        })
        model.delResult.observe(this,Observer{
            status="0"
            setColl(status)
            Toast.makeText(this,"取消收藏成功",Toast.LENGTH_SHORT).show()
        })
        findViewById<ImageView>(R.id.break_btn).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.coll).setOnClickListener {
            // For example, status "1" from the server leads to deleteCollById on tap.
            if(status == "0"){
                model.addColl(model.utilType, title, id)
            }else{
                model.deleteCollById(model.utilType,id)
            }

        }

        // The navigation goes through ARouter with LoginNavigationCallbackImpl as its callback,
        // and this page finishes right after the call.
        findViewById<TextView>(R.id.start).setOnClickListener {
            ARouter.getInstance().build("/base/path/playUtil").withString("id", id).navigation(
                this,
                LoginNavigationCallbackImpl()
            )
            finish()
        }
        findViewById<TextView>(R.id.title_str).text = title
        // Only "1" shows the badge. INVISIBLE keeps its layout space.
        if (vip == "1") {
            findViewById<ImageView>(R.id.util_vip_title).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.util_vip_title).visibility = View.INVISIBLE
        }

        // id is "" when no "id" extra was passed.
        utilModel.getUtil(id)
    }
    /**
     * null or any value other than "0" falls into the else branch and shows the collected icon.
     */
    private fun setColl(it: String?) {
        if (it == "0") {
            Glide.with(this)
                .load(R.mipmap.drawer_item2_unselect)
                .into(findViewById(R.id.coll))

        } else {
            Glide.with(this)
                .load(R.mipmap.drawer_item2)
                .into(findViewById(R.id.coll))
        }
    }
    private fun setInfo(it: UtilModel) {
        findViewById<TextView>(R.id.title_str).text = it.title
        findViewById<TextView>(R.id.describe_str).text = it.describe
        // The server's state becomes the value the coll click handler tests.
        status = it.state
        if (it.vip == "1") {
            findViewById<ImageView>(R.id.util_vip_title).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.util_vip_title).visibility = View.INVISIBLE
        }
        // Uses the same rule as setColl: "0" gives the unselected icon, and anything else gives
        // the selected one.
        if (it.state == "0") {
            Glide.with(this)
                .load(R.mipmap.drawer_item2_unselect)
                .into(findViewById(R.id.coll))

        } else {
            Glide.with(this)
                .load(R.mipmap.drawer_item2)
                .into(findViewById(R.id.coll))
        }


    }
}
