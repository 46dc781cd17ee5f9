/*
 * Plays one audio path at a time through a single lazily created MediaPlayer and reports to
 * observers through LiveData, with playerState 1 for playing, 0 for paused and 2 for finished.
 * start prepares asynchronously, and only the prepared callback begins playback and the
 * once-a-second progress loop. playBtn, restart, pause and playAgain act on that same player.
 * After destroy releases it, the player must not be used again.
 */
package com.elvono.integrationpsychology.viewmodel

import android.app.Application
import android.media.MediaPlayer
import android.util.Log
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class PlayerViewModel(context: Application) : BaseModel(context) {


    //进度
    val position: MutableLiveData<Double> by lazy {
        MutableLiveData<Double>()
    }

    //播放状态
    val playerState: MutableLiveData<Int> by lazy {
        MutableLiveData<Int>()
    }

    val player: MediaPlayer by lazy {
        MediaPlayer()
    }

    fun start(path: String) {
        // Reset first so the player can take a new data source after earlier playback.
        player.reset()
        player.setDataSource(path)
        player.prepareAsync()
        player.setOnPreparedListener {
            it.start()
            pollPosition()
            playerState.value = 1
        }
        player.setOnCompletionListener {
            playerState.value = 2
        }
    }


    fun isPlaying(): Boolean {
        return player.isPlaying
    }

    fun playBtn() {
        // A null state, such as before preparation finishes, falls through to restart.
        when (playerState.value) {
            1 -> {
                pause()
            }
            else -> {
                restart()
            }
        }
    }

    fun playAgain() {
        // Rewinds so a finished track, state 2, plays from its start.
        player.seekTo(0)
        player.start()
        playerState.value = 1
    }


    fun restart() {
        player.start()
        playerState.value = 1
    }

    fun pause() {
        player.pause()
        playerState.value = 0
    }

    fun destroy() {
        player.stop()
        player.release()
    }


    private var polling: Job? = null
    fun pollPosition() {
        // A new track's polling replaces the previous track's loop.
        polling?.cancel()
        polling = launchNoDialog({
            while (true) {
                // Sleeps and reads off the main thread, then posts the progress as degrees, so
                // 30000 ms of a 120000 ms track gives 30000 / (120000 / 360) = 90.
                position.value = withContext(Dispatchers.IO) {
                    delay(1000)
                    Log.e("postion", "currentPosition" + player.currentPosition +"    duration"+player.duration)
                    Log.e("postion", "currentPosition" + player.currentPosition / (player.duration * 1.0 / 360) + "    duration" + player.duration * 1.0 / 360)

                    //当前进度换算为 0~360 的角度
                    player.currentPosition / (player.duration * 1.0 / 360)
                }
            }
        }, {
        })
    }

}
