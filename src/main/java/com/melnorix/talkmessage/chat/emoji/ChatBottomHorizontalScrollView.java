/*
 * Horizontal tab strip that rebuilds every child view from a ListAdapter whenever the adapter
 * reports a change. Child indexes in the inner LinearLayout match adapter positions because
 * refreshItems adds the views in adapter order, and selection and scrolling work by that index.
 */
package com.melnorix.talkmessage.chat.emoji;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import com.melnorix.talkmessage.R;

public class ChatBottomHorizontalScrollView extends RelativeLayout {
    private HorizontalScrollView scrollView;
    protected ListAdapter adapter;
    private LinearLayout container;
    private DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            refreshItems();
        }

        @Override
        public void onInvalidated() {
        }
    };

    public ChatBottomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scrollView = (HorizontalScrollView) LayoutInflater.from(context).inflate(R.layout.chat_scroll_bottom_bar, null);
        addView(scrollView);
        // The container is part of the inflated layout, so this lookup finds it only after addView
        // has attached scrollView.
        container = (LinearLayout)findViewById(R.id.bottomBar);
    }

    /**
     * Passes null as convertView, so each refresh builds new views instead of reusing old ones. It
     * reads adapter without a null check and relies on setAdapter having run.
     */
    private void refreshItems() {
        container.removeAllViewsInLayout();
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getView(i, null, this);
            container.addView(view);
        }
    }

    /**
     * For a count of 3, index 3 and -1 both give null, as do a missing adapter or a child not yet
     * added.
     */
    public View getItemView(int index) {
        if (adapter == null) {
            return null;
        }

        int count = adapter.getCount();
        if (index > count - 1 || index < 0) {
            return null;
        }

        View itemView = container.getChildAt(index);
        if (itemView == null) {
            return null;
        }

        return itemView;
    }

    public void scrollToItem(int index) {
        View view = getItemView(index);
        if (view == null) {
            return;
        }

        Rect rect = new Rect();
        view.getHitRect(rect);
        scrollView.smoothScrollTo(rect.left, 0);
    }

    public void setAdapter(ListAdapter adapter) {
        // Unregistering first stops a replaced adapter's changes from rebuilding this strip.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        refreshItems();
    }

    /**
     * Selects only the child at index and clears all others; an out-of-range index clears every
     * child.
     */
    public void setSelection(int index) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View view = container.getChildAt(i);
            if (i == index) {
                view.setSelected(true);
            } else {
                view.setSelected(false);
            }
        }
    }
}
