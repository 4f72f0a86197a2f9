/*
 * Adds an infinite-scroll trigger to the list: onScroll records the latest item count, and when
 * scrolling stops with the last item visible, a progress footer is added and the listener is asked
 * for more data. Callers must call onLoadMoreComplete when their load finishes, which clears the
 * loading flag and removes the footer; until then no further request fires.
 */
package com.melnorix.talkmessage.chat.location;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.widget.listview.BaseListView;

public class LoadMoreListView extends BaseListView implements AbsListView.OnScrollListener {
    private OnLoadMoreListener loadMoreListener;
    private View footerView;
    /**
     * Blocks repeat onLoadMore calls while a load is pending; it is set only in
     * onScrollStateChanged and cleared only in onLoadMoreComplete.
     */
    private boolean isLoading = false;
    /**
     * Item count from the most recent onScroll, so the last position is lastTotalItemCount - 1.
     */
    private int lastTotalItemCount;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated with no parent so it can be attached and detached by addFooterView and
        // removeFooterView as each load starts and ends.
        footerView = LayoutInflater.from(context).inflate(R.layout.load_more_progressbar, null);
        setOnScrollListener(this);
    }

    public void onLoadMoreComplete() {
        isLoading = false;
        removeFooterView(footerView);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        int lastVisibleItem = view.getLastVisiblePosition();
        // Example: with 20 items, a load fires only when the list comes to rest with position 19
        // visible and no load pending.
        if (!isLoading && scrollState == SCROLL_STATE_IDLE && lastVisibleItem == lastTotalItemCount - 1) {
            isLoading = true;
            addFooterView(footerView);
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.lastTotalItemCount = totalItemCount;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }
}
