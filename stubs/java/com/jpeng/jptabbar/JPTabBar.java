// Stand-in for JPTabBar (not served): one TextView per tab, its icon above the title, the selected icon
// on the selected tab.
package com.jpeng.jptabbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class JPTabBar extends LinearLayout {
    private int[] titles, normalIcons, selectedIcons;
    private OnTabSelectListener listener;

    public JPTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JPTabBar setTitles(int... titles) {
        this.titles = titles;
        return this;
    }

    public JPTabBar setNormalIcons(int... icons) {
        normalIcons = icons;
        return this;
    }

    public JPTabBar setSelectedIcons(int... icons) {
        selectedIcons = icons;
        return this;
    }

    public void generate() {
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            int index = i;
            tab.setOnClickListener(v -> {
                if (!listener.onInterruptSelect(index)) {
                    setSelectTab(index);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setTabListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /** An index with no tab throws. */
    public void setSelectTab(int index) {
        int selectedIcon = selectedIcons[index];
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setCompoundDrawablesWithIntrinsicBounds(0, i == index ? selectedIcon : normalIcons[i], 0, 0);
        }
        listener.onTabSelect(index);
    }
}
