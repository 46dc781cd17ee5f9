/*
 * Shows one result fetched by id and lets the user toggle whether it is in the CollViewModel
 * collection. onCreate wires the back and collection buttons and registers three observers, then
 * calls getInfo(id). The info observer fills the title and body and sets status. The add and
 * delete observers then flip status, and the button icon follows it.
 */
package com.elvono.integrationpsychology.act

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.viewmodel.CollViewModel
import com.elvono.integrationpsychology.viewmodel.InvitationViewModel

class VipResultActivity : BaseActivity() {

    /**
     * Read only in onCreate, so it must hold the right id before then; if it is left empty,
     * getInfo and the collection calls receive "".
     */
    @JvmField
    var id:String = ""
    private val model: InvitationViewModel by lazy {
        ViewModelProvider(this).get(InvitationViewModel::class.java)
    }
    /**
     * "0" means not collected, and any other value counts as collected. It starts at "0", so a tap
     * before the info arrives tries to add.
     */
    private var status = "0"


    private val collectionModel: CollViewModel by lazy {
        ViewModelProvider(this).get(CollViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_consulting_result)

        findViewById<ImageView>(R.id.break_btn).setOnClickListener {
            finish()
        }

        findViewById<ImageView>(R.id.collection_btn).setOnClickListener {
            // The title sent with addColl is read from the screen, so before the info observer
            // runs it is whatever the layout holds.
            if("0"==status){
                collectionModel.addColl(collectionModel.resultType,
                    findViewById<TextView>(R.id.title_str).text.toString(),id)

            }else{
                collectionModel.deleteCollById(collectionModel.resultType,id)
            }
        }

        // status changes only in these observers, not on tap, so the icon updates only when the
        // model reports success.
        collectionModel.addResult.observe(this, Observer {
            status = "1"
            setColl(status)
            Toast.makeText(this,"收藏成功",Toast.LENGTH_SHORT).show()
        })

        collectionModel.delResult.observe(this, Observer {
            status = "0"
            setColl(status)
            Toast.makeText(this,"取消收藏成功",Toast.LENGTH_SHORT).show()
        })

        model.getInfoResult.observe(this, Observer {
            this.findViewById<TextView>(R.id.title_str).text = it.typeName
            this.findViewById<TextView>(R.id.result_content).text = it.result
            status = it.state
            if(it.state=="0"){
                Glide.with(this).load(R.mipmap.drawer_item2_unselect).into(findViewById<ImageView>(R.id.collection_btn))
            }else{
                Glide.with(this).load(R.mipmap.drawer_item2).into(findViewById<ImageView>(R.id.collection_btn))
            }
        })
        model.getInfo(id)

    }

    /**
     * Uses the same icon rule as the info observer: "0" gives the unselected image, and values
     * such as "1" or "2" give the selected one.
     */
    private fun setColl(status:String){
        if(status=="0"){
            Glide.with(this).load(R.mipmap.drawer_item2_unselect).into(findViewById<ImageView>(R.id.collection_btn))
        }else{
            Glide.with(this).load(R.mipmap.drawer_item2).into(findViewById<ImageView>(R.id.collection_btn))
        }
    }
}
