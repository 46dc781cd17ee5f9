// Stand-in for SmartRefreshLayout 1.x (not served): its one child goes into an androidx SwipeRefreshLayout
// for pull-to-refresh; scrolling that RecyclerView to its end calls the load-more listener.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * The content must be a single RecyclerView, unlike the library, which takes any content view.
 * Only the SwipeRefreshLayout spinner shows, with no header or footer.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final SwipeRefreshLayout swipe;
    private OnLoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled = true, loadingMore;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipe = new SwipeRefreshLayout(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View content = getChildAt(0);
        removeView(content);
        swipe.addView(content);
        addView(swipe);
        ((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView list, int dx, int dy) {
                if (loadMoreEnabled && !loadingMore && loadMoreListener != null
                        && !list.canScrollVertically(1) && list.canScrollVertically(-1)) {
                    loadingMore = true;
                    loadMoreListener.onLoadMore(SmartRefreshLayout.this);
                }
            }
        });
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        swipe.setOnRefreshListener(() -> listener.onRefresh(this));
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void finishRefresh() {
        swipe.setRefreshing(false);
    }

    /**
     * Only rearms the scroll trigger.
     */
    public void finishLoadMore() {
        loadingMore = false;
    }

    public void setEnableLoadMore(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    /** Load-more is only reached by scrolling to the end a list longer than the screen. */
    public void setEnableLoadMoreWhenContentNotFull(boolean enabled) {
    }
}
