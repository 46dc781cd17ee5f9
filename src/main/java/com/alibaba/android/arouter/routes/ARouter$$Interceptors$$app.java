package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.facade.template.IInterceptorGroup;
import com.elvono.integrationpsychology.interceptor.LoginInterceptorImpl;

import java.util.Map;

/**
 * Registers this module's single interceptor with the router.
 */
public class ARouter$$Interceptors$$app implements IInterceptorGroup {
  @Override
  public void loadInto(Map<Integer, Class<? extends IInterceptor>> interceptors) {
    // Key 1 is the interceptor's priority; interceptors run in ascending key order, and keys must
    // be unique.
    interceptors.put(1, LoginInterceptorImpl.class);
  }
}
