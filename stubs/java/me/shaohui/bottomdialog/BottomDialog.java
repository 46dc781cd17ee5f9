// Stand-in for the bottomdialog library's BottomDialog (not served): a DialogFragment that shows a layout
// at the bottom of the screen, full width, and lets the caller bind its views.
package me.shaohui.bottomdialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.FragmentManager;

public class BottomDialog extends BaseBottomDialog {
    public interface ViewListener {
        void bindView(View v);
    }

    private FragmentManager manager;
    private ViewListener viewListener;
    private int layoutRes;
    /**
     * If never set, dimAmount stays 0 and cancelOutside stays false, so nothing is dimmed and
     * outside taps don't dismiss. The library defaults to a 0.2 dim and to dismissing on outside
     * taps.
     */
    private float dimAmount;
    private boolean cancelOutside;

    public static BottomDialog create(FragmentManager manager) {
        BottomDialog dialog = new BottomDialog();
        dialog.manager = manager;
        return dialog;
    }

    public BottomDialog setViewListener(ViewListener listener) {
        viewListener = listener;
        return this;
    }

    public BottomDialog setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    public BottomDialog setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public BottomDialog setCancelOutside(boolean cancelOutside) {
        this.cancelOutside = cancelOutside;
        return this;
    }

    public BaseBottomDialog show() {
        show(manager, "BottomDialog");
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(layoutRes, container, false);
        viewListener.bindView(v);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setDimAmount(dimAmount);
        getDialog().setCanceledOnTouchOutside(cancelOutside);
    }
}
