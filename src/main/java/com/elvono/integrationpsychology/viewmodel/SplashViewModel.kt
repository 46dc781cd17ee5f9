/*
 * Drives splash-screen navigation by posting a Boolean to isToHome, either after a delay or at
 * once. Each public method runs its work through the overridden launch, which starts a coroutine
 * in viewModelScope and passes any thrown error to a callback that posts false. Observers read the
 * read-only isToHome, which is backed by the private mutable isToHomeData.
 */
package com.elvono.integrationpsychology.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SplashViewModel(context: Application) : BaseModel(context) {
    val lastResult: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    private val isToHomeData: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    /**
     * Exposes only LiveData so that callers cannot post values themselves.
     */
    val isToHome: LiveData<Boolean> get() = isToHomeData

    /**
     * 等待 2.5 秒后通知是否进入首页
     */
    fun nextPageAfterSplash() {
        launch(
            task = {
                val result = withContext(Dispatchers.IO) {
                    // The delay runs on the IO dispatcher; once withContext returns, the code
                    // resumes on viewModelScope's main dispatcher, where setting value directly is
                    // allowed.
                    delay(2500)
                    "111111".isEmpty()
                }
                try {
                    isToHomeData.value = !result
                } catch (e: Exception) {
                    isToHomeData.value = false
                }
            },
            error = {
                isToHomeData.value = false
            }
        )
    }

    fun nextPage() {
        launch(
            task = {
                val result = withContext(Dispatchers.IO) {
                    // Same flow as nextPageAfterSplash, but waits 8 seconds before posting.
                    delay(8000)
                    "111111".isEmpty()
                }
                try {
                    isToHomeData.value = !result
                } catch (e: Exception) {
                    isToHomeData.value = false
                }
            },
            error = {
                isToHomeData.value = false
            }
        )
    }
    /**
     * Posts true without any delay.
     */
    fun nextPageNow() {
        launch(
            task = {
                isToHomeData.value = true
            },
            error = {
                isToHomeData.value = false
            }
        )
    }

    override fun launch(task: suspend () -> Unit, error: suspend (Throwable) -> Unit): Job {
        return viewModelScope.launch {
            try {
                task()
            } catch (e: Throwable) {
                // A null message is logged as the text "null".
                Log.e("BaseViewModel", e.message.toString())
                error(e)
            }
        }
    }
}
