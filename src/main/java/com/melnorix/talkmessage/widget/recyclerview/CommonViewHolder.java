package com.melnorix.talkmessage.widget.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * Recycler row holder whose child views are set by id (setText, setTextColor, getView ...).
 */
public class CommonViewHolder extends BaseViewHolder {

    public CommonViewHolder(View view) {
        super(view);
    }

    /** Inflates layoutId into a new row for parent; viewType is the adapter's type for the row. */
    public static CommonViewHolder create(Context context, ViewGroup parent, int layoutId, int viewType) {
        return new CommonViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }
}
