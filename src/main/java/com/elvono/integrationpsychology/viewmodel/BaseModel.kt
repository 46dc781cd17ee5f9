package com.elvono.integrationpsychology.viewmodel

import android.app.Activity
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.elvono.integrationpsychology.MyApplication
import com.xiasuhuei321.loadingdialog.view.LoadingDialog
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

open class BaseModel(val context: Application) : AndroidViewModel(context) {

    /**
     * Creates and shows a loading dialog.
     */
    private fun showLoadingDialog(act: Activity?):LoadingDialog{
        val pd = LoadingDialog(act)
        pd.setLoadSpeed(LoadingDialog.Speed.SPEED_ONE)
            .setLoadingText(null)
            .show()
        return pd
    }

    var pd:LoadingDialog? = null; var act:Activity? = null; private var running = 0
    open fun launch(
        task : suspend () -> Unit,
        error : suspend (Throwable) -> Unit
    ) = viewModelScope.launch {
        try {
            try { act = MyApplication.app_activity; running++
                // The dialog is created for the activity in front and shared by launches that
                // overlap. Any failure showing it is swallowed so that task still runs.
                if(pd == null) { pd = showLoadingDialog(act) }; pd?.show()
            } catch (_:Exception) { }
            task()
        } catch (e : Throwable){ e.printStackTrace(); if (e !is CancellationException) error(e) }
        // This runs after task completes or error returns. The last launch still running closes
        // the dialog and clears pd and act, so no finished activity is kept.
        try { if (--running == 0) { pd?.close(); pd = null; act = null } }catch (_:Exception){ }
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
        } catch (e : Throwable){ e.printStackTrace(); if (e !is CancellationException) error(e) }
    }

}
