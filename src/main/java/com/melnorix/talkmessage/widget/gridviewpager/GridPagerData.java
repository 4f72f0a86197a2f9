/*
 * Describes what a GridViewPager shows: the item list, the number of rows and columns per page,
 * and callbacks that build each page's adapter and handle clicks with the page index attached.
 */
package com.melnorix.talkmessage.widget.gridviewpager;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class GridPagerData<T> {
    public int columns, rows;
    public List items;

    public GridPagerData(List<T> items, int rows, int columns) {
        this.items = items;
        this.rows = rows;
        this.columns = columns;
    }

    public abstract void onPageItemClick(AdapterView<?> parent, View view, int position, long id, int page);
    public abstract BaseAdapter createPageAdapter(List<T> data, int page);
}
