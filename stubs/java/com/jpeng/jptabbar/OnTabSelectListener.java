// Stand-in for JPTabBar's OnTabSelectListener (not served).
package com.jpeng.jptabbar;

public interface OnTabSelectListener {
    void onTabSelect(int index);

    /** True keeps the current tab. */
    boolean onInterruptSelect(int index);
}
