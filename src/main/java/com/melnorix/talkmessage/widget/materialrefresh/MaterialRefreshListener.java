package com.melnorix.talkmessage.widget.materialrefresh;

/**
 * Told when the user pulls to refresh and when more items should be loaded.
 */
public abstract class MaterialRefreshListener {

    public abstract void onRefresh(MaterialRefreshLayout materialRefreshLayout);

    public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
    }
}
