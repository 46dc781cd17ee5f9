// Stand-in for the loadingdialog library's LoadingDialog (not served): a dialog with a spinner.
package com.xiasuhuei321.loadingdialog.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

public class LoadingDialog {
    public enum Speed { SPEED_ONE }

    private final Dialog dialog;

    public LoadingDialog(Context context) {
        dialog = new Dialog(context);
        dialog.setContentView(new ProgressBar(context));
    }

    /**
     * The speed is ignored here; the library uses it to set the spinner's animation speed.
     */
    public LoadingDialog setLoadSpeed(Speed speed) {
        return this;
    }

    /** The app passes null: no text under the spinner. */
    public LoadingDialog setLoadingText(String text) {
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void close() {
        dialog.dismiss();
    }
}
