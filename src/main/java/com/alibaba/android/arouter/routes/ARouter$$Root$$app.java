/*
 * Registers this module's route groups with ARouter when it initialises.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Maps each route group of this module to its table; ARouter loads a group's table on the first
 * navigation into it.
 */
public class ARouter$$Root$$app implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // The key must equal the first path segment of the group's routes, as in /base/path/PayInfo.
    routes.put("base", ARouter$$Group$$base.class);
  }
}
