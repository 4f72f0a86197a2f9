/*
 * Backs a list of PlaceItem rows, each showing a selection mark, a title and an address. It keeps
 * the caller's list object rather than a copy, so edits the owner makes to that list, and rows
 * added through addItems, appear after notifyDataSetChanged.
 */
package com.melnorix.talkmessage.chat.location;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnorix.talkmessage.R;

import java.util.ArrayList;
import java.util.List;

public class LocationListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<PlaceItem> items;

	public LocationListAdapter(Context context, ArrayList<PlaceItem> items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * Appends to the shared list without notifying, so callers must call notifyDataSetChanged
	 * afterwards.
	 */
	public void addItems(List<PlaceItem> newItems) {
		items.addAll(newItems);
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0L;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LocationListAdapter.ViewHolder holder;
		if (convertView == null) {
			// Each row is inflated once and its child views cached in a ViewHolder tag, so
			// recycled rows skip findViewById.
			convertView = View.inflate(context, R.layout.place_list_item, null);
			holder = new LocationListAdapter.ViewHolder();
			holder.checkView = (ImageView) convertView.findViewById(R.id.iv_select);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.addressView = (TextView) convertView.findViewById(R.id.tv_address);
			convertView.setTag(holder);
		} else {
			holder = (LocationListAdapter.ViewHolder) convertView.getTag();
		}

		PlaceItem item = items.get(position);
		if (item.selected) {
			holder.checkView.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the mark's space in the row.
			holder.checkView.setVisibility(View.INVISIBLE);
		}

		// A row with an empty name or address shows blank texts. Row 0 always shows the fixed
		// label instead of its name.
		if (!item.address.equals("") && !item.name.equals("") && item.address.length() > 0 && item.name.length() > 0) {
			if (position == 0) {
				holder.titleView.setText(R.string.address_notification);
			} else {
				holder.titleView.setText(item.name);
			}

			holder.addressView.setText(item.address);
		} else {
			holder.titleView.setText("");
			holder.addressView.setText("");
		}

		return convertView;
	}

	/**
	 * The three child views of one row, stored as that row view's tag.
	 */
	private static class ViewHolder {

		ImageView checkView;
		TextView titleView;
		TextView addressView;

		private ViewHolder() {
		}
	}
}
