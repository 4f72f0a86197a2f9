/*
 * Turns a visible list row into a floating drag image. createFloatView copies the row's drawing
 * cache into its own bitmap and shows it in one reused ImageView sized like the row.
 * destroyFloatView detaches and recycles that bitmap, so it relies on createFloatView having set
 * it first.
 */
package com.melnorix.talkmessage.widget.dragsortlistview;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

public class ListFloatViewManager  implements DragSortListView.FloatViewManager {
	private ListView listView;

	private ImageView floatView;
	private Bitmap floatBitmap;

	private int backgroundColor = Color.BLACK;

	public ListFloatViewManager(ListView lv) {
		listView = lv;
	}

	@Override
	public void destroyFloatView(View floatView) {
		((ImageView) floatView).setImageDrawable(null);
		floatBitmap.recycle();
		floatBitmap = null;
	}

	@Override
	public View createFloatView(int position) {
		// Converts the adapter position to a child index. For example, position 5 with one header
		// and first visible position 3 gives child 3. A row that is off screen yields null.
		View v = listView.getChildAt(position + listView.getHeaderViewsCount()
				- listView.getFirstVisiblePosition());

		if (v == null) {
			return null;
		}
		// Clears the pressed state so the snapshot does not capture a pressed highlight.
		v.setPressed(false);

		// Copy the drawing cache into a bitmap of its own
		v.setDrawingCacheEnabled(true);
		floatBitmap = Bitmap.createBitmap(v.getDrawingCache());

		v.setDrawingCacheEnabled(false);

		// The same ImageView is reused for every drag; only its image, background and size are
		// reset.
		if (floatView == null) {
			floatView = new ImageView(listView.getContext());
		}
		floatView.setBackgroundColor(backgroundColor);
		floatView.setPadding(0, 0, 0, 0);
		floatView.setImageBitmap(floatBitmap);
		floatView.setLayoutParams(new ViewGroup.LayoutParams(v.getWidth(), v.getHeight()));

		return floatView;
	}

	/**
	 * Set background color for floating View.
	 * 
	 * @param color
	 */
	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}
}
