/*
 * A ViewPager that splits a list into pages of rows × columns items, each page being a
 * WrapContentGridView. setGridViewPagerDataAdapter copies the list and grid size from a
 * GridPagerData and calls rebuildPages. rebuildPages reuses or creates one grid per page, asks the
 * data source for each page's adapter and routes clicks back to it with the page index. onMeasure
 * then sizes the pager to its tallest page.
 */
package com.melnorix.talkmessage.widget.gridviewpager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.melnorix.talkmessage.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class GridViewPager extends ViewPager {

    private int columnCount;
    private List dataList;
    private int rowCount;
    /**
     * The page grids are kept across rebuilds; index i holds page i.
     */
    private List<GridView> gridViews = new ArrayList<GridView>();
    private GridPagerAdapter pagerAdapter;
    private GridPagerData dataSource;

    public GridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void rebuildPages() {
        final int pageUnit = rowCount * columnCount;
        // This is ceiling division. For 10 items in 2 rows of 4, 10 / 8 gives 1, plus 1 for the
        // remainder, so there are 2 pages.
        int totalPages = dataList.size() / pageUnit + (dataList.size() % pageUnit == 0 ? 0 : 1);
        if (gridViews.size() > totalPages) {
            // When the list has shrunk, surplus grids are dropped from the end and the first
            // totalPages grids are kept for reuse.
            for (int i = gridViews.size() - 1; i >= totalPages; i--) {
                gridViews.remove(i);
            }
        }
        for (int pageIndex = 0; pageIndex < totalPages; pageIndex++) {
            WrapContentGridView gridView = null;
            if (pageIndex < gridViews.size()) {
                gridView = (WrapContentGridView) gridViews.get(pageIndex);
            } else {
                gridView = new WrapContentGridView(getContext());
                gridView.setGravity(Gravity.CENTER);
                gridView.setVerticalSpacing(UiUtils.dpToPx(23.0F));
                gridView.setClickable(true);
                gridView.setFocusable(true);
                gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
                gridViews.add(gridView);
            }
            gridView.setNumColumns(columnCount);
            final int start = pageIndex * pageUnit;
            final int end = Math.min(start + pageUnit, dataList.size());
            // Each page gets a subList view of the shared list; in the example above, page 1
            // covers indices 8 and 9.
            final BaseAdapter adapter = dataSource.createPageAdapter(dataList.subList(start, end), pageIndex);
            gridView.setAdapter(adapter);

            final int finalPageIndex = pageIndex;
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position is relative to the page, so the overall index is page × pageUnit +
                    // position; for example, page 1 position 1 is item 9.
                    dataSource.onPageItemClick(parent, view, position, id, finalPageIndex);
                }
            });
        }
        // A new adapter is created and set on every rebuild, even when the grids were reused.
        pagerAdapter = new GridPagerAdapter(getContext(), gridViews);
        setAdapter(pagerAdapter);
    }

    public GridPagerData getGridViewPagerDataAdapter() {
        return dataSource;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int maxRealHeight = 0;
        for (int i = 0; gridViews != null && i < gridViews.size(); i++) {
            View gridView = gridViews.get(i);
            // Each grid is measured with an unspecified height to get its full natural height, and
            // the largest height wins.
            gridView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int tempHeight = gridView.getMeasuredHeight();
            if (tempHeight > maxRealHeight) {
                maxRealHeight = tempHeight;
            }
        }
        // The pager's height is forced to exactly the tallest page plus its own vertical padding,
        // so every page shares that height; with no pages, only the padding remains.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                maxRealHeight + this.getPaddingBottom() + this.getPaddingTop(),
                MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Null or empty items clear the shown pages and return early; rows and columns remain.
     */
    public void setGridViewPagerDataAdapter(GridPagerData gridViewPagerDataAdapter) {
        this.dataSource = gridViewPagerDataAdapter;
        List list = dataSource.items;
        if (list == null || list.size() == 0) {
            gridViews.clear();
            pagerAdapter = new GridPagerAdapter(getContext(), gridViews);
            setAdapter(pagerAdapter);
            return;
        }
        this.dataList = dataSource.items;
        this.rowCount = dataSource.rows;
        this.columnCount = dataSource.columns;
        rebuildPages();
    }
}
