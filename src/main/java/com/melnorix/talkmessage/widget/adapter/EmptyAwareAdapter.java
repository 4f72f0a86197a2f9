/*
 * Base list adapter that tells an optional listener, on each data change notification, whether the
 * adapter now has no items.
 */
package com.melnorix.talkmessage.widget.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class EmptyAwareAdapter<T> extends BaseAdapter {
	public EmptyListener emptyListener;

	public EmptyAwareAdapter() {
		new ArrayList<T>();
	}

	public void setEmptyListener(EmptyListener emptyListener){
		this.emptyListener = emptyListener;
	}
	
	@Override
	public void notifyDataSetChanged() {
		// Fires before observers are notified, on every call, even when emptiness did not change.
		if(emptyListener != null)
			emptyListener.onEmptyChanged(getCount() <= 0);
		super.notifyDataSetChanged();
	}
	
	public interface EmptyListener{
		public void onEmptyChanged(boolean isEmpty);
	}
	
}
