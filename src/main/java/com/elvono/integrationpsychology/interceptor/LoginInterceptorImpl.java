/*
 * Decides, before each ARouter navigation, whether the target page may open. When the application
 * reports a logged-in user, every postcard continues. Otherwise only a fixed list of route paths
 * from RoutePath continues, and any other path is interrupted. The interrupt then reaches the
 * navigation callback's onInterrupt, where the login dialog is shown.
 */
package com.elvono.integrationpsychology.interceptor;

import android.content.Context;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.elvono.integrationpsychology.MyApplication;
import com.elvono.integrationpsychology.interfaces.RoutePath;

/**
 * The annotation registers this class in ARouter's interceptor chain, and the priority value sets
 * its place among other interceptors.
 */
@Interceptor(priority = 1, name = "登录拦截器")
public class LoginInterceptorImpl implements IInterceptor {

    /**
     * 这里编写拦截过程.
     */
    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        //获取地址
        String path = postcard.getPath();
        //判断是否已经登录
        if (MyApplication.Companion.isLogin()) {
            // A logged-in user passes for every path, so the list below only applies to guests.
            callback.onContinue(postcard);
        } else {
            //当前页面不用登录也可以访问
            switch (path) {
                // Switching on a String compares the path with equals against constant cases, so
                // it must match the RoutePath value exactly, case included. A null path would
                // throw a NullPointerException here.
                case RoutePath.HOME:
                case RoutePath.LOGIN_PATH:
                case RoutePath.REGISTER_PATH:
                case RoutePath.REGISTER_INFO_PATH:
                case RoutePath.REGISTER_VER_PATH:
                case RoutePath.FORGET_PASSWORD:
                case RoutePath.GUIDE_ACTIVITY:
                case RoutePath.PDF_PAGE:
                case RoutePath.WXBIND_PHONE:
                case RoutePath.ABOUT_APP:
                case RoutePath.CALL_US:
                case RoutePath.H5_ACTIVITY:
                case RoutePath.VERSION_PAGER:
                case RoutePath.STUDY_INFO:
                    callback.onContinue(postcard);
                    break;
                default:
                    // Any route not listed, such as RoutePath.PAY_INFO, is blocked. The null
                    // argument means no throwable is attached to the interrupt.
                    callback.onInterrupt(null);
                    break;
            }
        }

    }

    /**
     * 拦截器的初始化，初始化拦截器时会自动调用
     */
    @Override
    public void init(Context context) {
        // Initialisation only writes a log line; the interceptor keeps no state of its own.
        Log.i("ARouter", "路由登录拦截器初始化成功");
    }
}
