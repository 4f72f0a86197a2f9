/*
 * Backs a list of recharge amounts. Each row shows one Float followed by the element string, and
 * the row whose position equals selectedIndex is drawn in the selected state. Callers move the
 * highlight through setSelectedIndex, which redraws the rows.
 */
package com.melnorix.talkmessage.account.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.g.elogin.R;

import java.util.ArrayList;
import java.util.List;

/**
 *  选择金额Adapter
 */
public class AmountAdapter extends BaseAdapter {
    private Context context;
    private List<Float> amounts = new ArrayList<Float>();
    /**
     * -1 matches no position, so no row is highlighted until setSelectedIndex is called.
     */
    private int selectedIndex = -1;


    public AmountAdapter(Context context, List<Float> amounts) {
        super();
        this.context = context;
        // The caller's list is held by reference, and getCount and getItem read it on every call.
        this.amounts = amounts;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        // Causes getView to run again for the visible rows, so the old highlight is cleared and
        // the new one set.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return amounts.size();
    }

    @Override
    public Object getItem(int position) {
        return amounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder mHolder;
        if (convertView == null) {
            mHolder = new ViewHolder();
            // Inflated with a null parent, so layout params on the XML root are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.amount_item,
                    null);
            mHolder.textView = (TextView) convertView
                    .findViewById(R.id.item_textview_amount_tv);

            // The holder is stored on the view so recycled rows skip findViewById.
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        Float amount = (Float) getItem(position);
        // Float concatenation, e.g. 50f gives "50.0" followed by the element text.
        mHolder.textView.setText(amount+context.getString(R.string.element));
        // Both branches set the state explicitly because a recycled view may still carry the
        // selection of the row it showed before.
        if (selectedIndex == position) {
            mHolder.textView.setSelected(true);
        } else {
            mHolder.textView.setSelected(false);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView textView;
    }
}
