package com.melnorix.talkmessage.widget.maxwin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * The expandable counterpart of XListView, as far as its callers use it: pull-to-refresh can be
 * switched off, and a running load-more is stopped.
 */
public class XExpandableListView extends ExpandableListView {

    private boolean pullRefreshEnabled = true;
    private boolean loading;

    public XExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
    }

    public boolean isPullRefreshEnabled() {
        return pullRefreshEnabled;
    }

    public void stopLoadMore() {
        loading = false;
    }
}
