/*
 * Shows one stored result, looked up by the routed id, and lets the user add it to or remove it
 * from their collection. On create it wires the back and collection buttons, attaches observers to
 * both view models, and then asks InvitationViewModel for the record, whose reply fills the title,
 * the text and status. status is the shared flag: "0" means not collected, and the click handler
 * and setColl treat any other value as collected. Each add or delete reply flips status and
 * redraws the icon.
 */
package com.elvono.integrationpsychology.act

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.viewmodel.CollViewModel
import com.elvono.integrationpsychology.viewmodel.InvitationViewModel

@Route(path = "/com/elvono/integrationpsychology/act/WebActivity")
class WebActivity : BaseActivity() {
    /**
     * Takes the routing parameter named "id" and stays an empty string if none is set.
     */
    @Autowired(name = "id")
    @JvmField
    var id: String = ""
    /**
     * Starts at "0" until the info reply replaces it with the server's state.
     */
    private var status = "0"
    private val collectionModel: CollViewModel by lazy {
        ViewModelProvider(this).get(CollViewModel::class.java)
    }
    private val model: InvitationViewModel by lazy {
        ViewModelProvider(this).get(InvitationViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        findViewById<ImageView>(R.id.break_btn).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.collection_btn).setOnClickListener {
            // The title sent with an add is read from the screen, so it is blank if the button is
            // tapped before getInfo's reply has filled it.
            if (status == "0") {
                collectionModel.addColl(
                    collectionModel.resultType,
                    findViewById<TextView>(R.id.title_str).text.toString(),
                    id
                )
            } else {
                collectionModel.deleteCollById(collectionModel.resultType, id)
            }
        }
        collectionModel.addResult.observe(this) {
            status = "1"
            setColl(status)
            Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show()
        }
        collectionModel.delResult.observe(this) {
            status = "0"
            setColl(status)
            Toast.makeText(this, "取消收藏成功", Toast.LENGTH_SHORT).show()
        }
        model.getInfoResult.observe(this) {
            findViewById<TextView>(R.id.title_str).text = it.typeName
            findViewById<TextView>(R.id.result_content).text = it.result
            status = it.state
            setColl(status)
        }
        // Called last, after every observer is attached, so the reply and any later add or delete
        // result update this screen.
        model.getInfo(id)
    }

    private fun setColl(state: String) {
        if (state == "0") {
            Glide.with(this).load(R.mipmap.drawer_item2_unselect)
                .into(findViewById<ImageView>(R.id.collection_btn))
        } else {
            Glide.with(this).load(R.mipmap.drawer_item2).into(findViewById<ImageView>(R.id.collection_btn))
        }
    }

}
