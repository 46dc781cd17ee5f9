// Stand-in for SmartRefreshLayout's RefreshLayout (not served): the layout handed to its listeners.
package com.scwang.smartrefresh.layout.api;

/**
 * Declares none of the library's methods, such as finishRefresh.
 */
public interface RefreshLayout {
}
