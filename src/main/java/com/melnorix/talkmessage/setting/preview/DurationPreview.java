/*
 * Inflates a two-field preview holding a caller-supplied title and a file size formatted by
 * FileUtils.formatFileSize. PreviewFactory passes its duration string in as the title.
 */
package com.melnorix.talkmessage.setting.preview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melnorix.talkmessage.utils.FileUtils;

public class DurationPreview extends PreviewBase {
    private String title;
    private long fileSize;

    public DurationPreview(Context context, String title, long fileSize) {
        this.context = context;
        this.title = title;
        this.fileSize = fileSize;
    }

    public View createView() {
        View view = LayoutInflater.from(context).inflate(2131493338, null);
        TextView tvDuration = (TextView) view.findViewById(2131298649);
        TextView tvFileSize = (TextView) view.findViewById(2131298650);
        tvDuration.setText(title);
        // The size is kept as a raw long and is only formatted when a view is built.
        tvFileSize.setText(FileUtils.formatFileSize(fileSize));
        return view;
    }
}
