package com.melnorix.talkmessage.widget.stickyheadergridview;

import android.view.View;
import android.view.ViewGroup;

/**
 * A grid adapter whose items fall into sections, each with a header view.
 */
public interface HeaderGridAdapter {

    View getHeaderView(int section, View convertView, ViewGroup parent);

    int getSectionCount();

    int getSectionItemCount(int section);
}
