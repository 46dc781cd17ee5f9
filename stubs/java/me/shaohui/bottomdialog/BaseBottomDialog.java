// Stand-in for the bottomdialog library's BaseBottomDialog (not served): the DialogFragment type that
// BottomDialog.show() hands back.
package me.shaohui.bottomdialog;

import androidx.fragment.app.DialogFragment;

/**
 * No abstract hooks are declared, unlike the library's class, which requires getLayoutRes and
 * bindView.
 */
public abstract class BaseBottomDialog extends DialogFragment {
}
