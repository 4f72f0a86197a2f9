package com.melnorix.talkmessage.widget.materialrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds a list and starts its refresh and load-more. A load-more runs at most once at a time:
 * autoRefreshLoadMore starts one (when load-more is on), finishRefreshLoadMore ends it.
 */
public class MaterialRefreshLayout extends FrameLayout {

    private MaterialRefreshListener listener;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean loadingMore;

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaterialRefreshListener(MaterialRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefresh(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void setLoadMore(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void autoRefreshLoadMore() {
        if (loadMoreEnabled && !loadingMore && listener != null) {
            loadingMore = true;
            listener.onRefreshLoadMore(this);
        }
    }

    public void finishRefreshLoadMore() {
        loadingMore = false;
    }
}
