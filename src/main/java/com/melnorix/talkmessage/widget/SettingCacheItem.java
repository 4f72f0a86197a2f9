/*
 * Shows one cache entry as a row with a checkbox, a name and a size formatted by FileUtils. Only
 * the (context, name, size) constructor inflates the layout, and it pre-checks the box only when
 * the size is greater than 0. The AttributeSet constructors leave every view null.
 */
package com.melnorix.talkmessage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.utils.FileUtils;

public class SettingCacheItem extends RelativeLayout {

    private LinearLayout rootLayout;
    private CheckBox checkBox;
    private TextView nameView;
    private TextView sizeView;
    private long size;

    public SettingCacheItem(Context context, String name, long size) {
        super(context);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.layout_setting_cache_item, this);

        rootLayout = (LinearLayout) view.findViewById(R.id.root_item);
        checkBox = (CheckBox) view.findViewById(R.id.check_box);
        nameView = (TextView) view.findViewById(R.id.item_title);
        sizeView = (TextView) view.findViewById(R.id.cache_size);

        nameView.setText(name);
        this.size = size;
        sizeView.setText(FileUtils.formatFileSize(size));

        if (this.size > 0) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    public void toggleChecked() {
        if (checkBox.isChecked()) {
            checkBox.setChecked(false);
        } else {
            checkBox.setChecked(true);
        }
    }

    /**
     * Returns the size when the box is checked and its negation otherwise. A 2048-byte entry gives
     * 2048 or -2048, and a zero size gives 0 either way.
     */
    public long getCheckSize() {
        if (checkBox.isChecked()) {
            return size;
        } else {
            return -size;
        }
    }

    public String getName() {
        return nameView.getText().toString();
    }

    public LinearLayout getRootLayout() {
        return rootLayout;
    }

    /**
     * Shows the plain decimal value rather than the FileUtils formatting used in the constructor,
     * and leaves the stored size used by getCheckSize unchanged.
     */
    public void setSize(long cacheSize) {
        sizeView.setText(String.valueOf(cacheSize));
    }

    public SettingCacheItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingCacheItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


}
