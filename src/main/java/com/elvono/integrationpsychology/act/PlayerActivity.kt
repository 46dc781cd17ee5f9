/*
 * Fetches an audio item's details through UtilViewModel, then hands its mp3 address to
 * PlayerViewModel to play and shows its title and cover image. All screen updates come from
 * LiveData observers attached in onCreate: position drives a ProgressWheel, playerState switches
 * between the play button and the completion layer, and utilInfoResult starts playback. The clicks
 * only forward to the player model or finish the screen. The activity lifecycle drives the player:
 * onResume calls restart when nothing is playing, onPause pauses, and onDestroy calls destroy.
 */
package com.elvono.integrationpsychology.act

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.helper.widget.Layer
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import app.ym.com.network.HttpConfig
import app.ym.com.network.model.UtilModel
import com.bumptech.glide.Glide
import com.elvono.integrationpsychology.R
import com.elvono.integrationpsychology.viewmodel.PlayerViewModel
import com.elvono.integrationpsychology.viewmodel.UtilViewModel
import com.elvono.integrationpsychology.widget.ProgressWheel
import de.hdodenhof.circleimageview.CircleImageView

/**
 * Plays the audio item named by id. The "id" extra must be copied into id before onCreate
 * reaches getUtil, or the request is sent with an empty id.
 */
class PlayerActivity : BaseActivity() {
    @JvmField
    var id: String = ""

    /**
     * Both view models are scoped to this activity, so the same instances are returned across
     * configuration changes.
     */
    private val model: PlayerViewModel by lazy {
        ViewModelProviders.of(this).get(PlayerViewModel::class.java)
    }
    private val utilModel: UtilViewModel by lazy { ViewModelProvider(this).get(UtilViewModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player)

        model.position.observe(this, object : Observer<Double> {
            override fun onChanged(progress: Double) {
                val progressBarTwo = findViewById<ProgressWheel>(R.id.progressBarTwo)
                // The Double position is truncated by toInt, so 42.9 is shown as 42.
                progressBarTwo.setProgress(progress.toInt())
            }
        })

        // 0 shows the play icon, 1 the pause icon, 2 the completion layer; anything else is ignored
        model.playerState.observe(this, object : Observer<Int?> {
            override fun onChanged(state: Int?) {
                if (state == 0) {
                    // States 0 and 1 both hide the completion layer and show the button. They
                    // differ only in the icon Glide loads.
                    Glide.with(this@PlayerActivity).load(R.mipmap.paly_btn)
                        .into(findViewById<ImageView>(R.id.play_btn))
                    findViewById<Layer>(R.id.completion_lay).visibility = View.GONE
                    findViewById<ImageView>(R.id.play_btn).visibility = View.VISIBLE
                } else if (state == 1) {
                    Glide.with(this@PlayerActivity).load(R.mipmap.play_pause)
                        .into(findViewById<ImageView>(R.id.play_btn))
                    findViewById<Layer>(R.id.completion_lay).visibility = View.GONE
                    findViewById<ImageView>(R.id.play_btn).visibility = View.VISIBLE
                } else if (state == 2) {
                    // State 2 hides the play button, so playBtn cannot be clicked until the state
                    // leaves 2.
                    findViewById<Layer>(R.id.completion_lay).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.play_btn).visibility = View.GONE

                }
            }
        })

        utilModel.utilInfoResult.observe(this, object : Observer<UtilModel> {
            override fun onChanged(res: UtilModel) {
                // mp3Url and imgUrl are joined to BASE_URL by plain concatenation, with no
                // separator added. Playback is started before the title and image are filled in.
                model.start(HttpConfig.BASE_URL + res.mp3Url)
                findViewById<TextView>(R.id.title_str).text = res.title
                Glide.with(this@PlayerActivity).load(HttpConfig.BASE_URL + res.imgUrl)
                    .error(R.mipmap.util_1).placeholder(R.mipmap.util_1)
                    .into(findViewById<CircleImageView>(R.id.avatar))
            }
        })

        // The result is not read here; it arrives through the utilInfoResult observer above.
        utilModel.getUtil(id)

        findViewById<ImageView>(R.id.break_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Finishing leads to onPause and onDestroy, which pause and then destroy the
                // player.
                finish()
            }
        })

        findViewById<TextView>(R.id.play_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        findViewById<TextView>(R.id.play_again).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                model.playAgain()
            }
        })

        findViewById<ImageView>(R.id.play_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The icon does not change here; it follows whatever playerState the model emits
                // next.
                model.playBtn()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // restart is skipped while isPlaying reports true.
        if (!model.isPlaying()) {
            model.restart()
        }
    }

    override fun onPause() {
        super.onPause()
        // Runs on every pause, whether the screen is backgrounded or finishing.
        model.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        model.destroy()
    }
}
