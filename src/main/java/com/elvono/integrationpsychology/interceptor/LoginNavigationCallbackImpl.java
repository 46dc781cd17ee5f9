/*
 * Handles ARouter navigation outcomes. A lost route is only logged, an interrupted route (a guest
 * blocked by the login interceptor) opens the login dialog, and found or arrival events are
 * ignored.
 */
package com.elvono.integrationpsychology.interceptor;

import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.elvono.integrationpsychology.MyApplication;
import com.elvono.integrationpsychology.widget.LoginDialog;

public class LoginNavigationCallbackImpl implements NavigationCallback {


    @Override
    public void onFound(Postcard postcard) {

    }

    @Override
    public void onLost(Postcard postcard) {
        Log.e("ARouter", "onLost");
    }

    @Override
    public void onArrival(Postcard postcard) {

    }

    /**
     * 拦截返回
     */
    @Override
    public void onInterrupt(Postcard postcard) {
        // onInterrupt may be called off the main thread, so showing the dialog is posted to the UI
        // thread of the activity the application currently holds.
        MyApplication.Companion.getApp_activity().runOnUiThread(() -> LoginDialog.showDialog());
    }

}
