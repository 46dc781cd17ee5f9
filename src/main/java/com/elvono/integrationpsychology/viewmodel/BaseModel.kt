package com.elvono.integrationpsychology.viewmodel

import android.app.Activity
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.elvono.integrationpsychology.MyApplication
import com.xiasuhuei321.loadingdialog.view.LoadingDialog
import kotlinx.coroutines.launch

open class BaseModel(val context: Application) : AndroidViewModel(context) {

    /**
     * Creates and shows a loading dialog.
     */
    private fun showUpdateSuccessDialog(act: Activity?):LoadingDialog{
        val pd = LoadingDialog(act)
        pd.setLoadSpeed(LoadingDialog.Speed.SPEED_ONE)
            .setLoadingText(null)
            .show()
        return pd
    }

    var pd:LoadingDialog? = null; var act:Activity? = null
    open fun launch(
        task : suspend () -> Unit,
        error : suspend (Throwable) -> Unit
    ) = viewModelScope.launch {
        try {
            try { act = MyApplication.app_activity
                // The dialog is created once and reused by later launches. Any failure showing it
                // is swallowed so that task still runs.
                if(pd == null) { pd = showUpdateSuccessDialog(act) }; pd?.show()
            } catch (_:Exception) { }
            task()
        } catch (e : Throwable){ e.printStackTrace(); error(e) }
        // This runs after task completes or error returns. pd is kept for reuse, and act is
        // cleared.
        try { pd?.close(); act = null }catch (_:Exception){ }
    }

    fun handleErrorCode(body: String, msg: String) {
    }

    fun launchNoDialog(
        task : suspend () -> Unit,
        error : suspend (Throwable) -> Unit
    ) = viewModelScope.launch {
        try {
            // Errors are handled as in launch, but no dialog is shown or closed.
            task()
        } catch (e : Throwable){ e.printStackTrace(); error(e) }
    }

}
