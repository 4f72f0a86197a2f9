/*
 * A horizontal title bar that inflates a layout holding a progress bar and a title text. It
 * exposes both views so callers can set the text and show or hide the progress.
 */
package com.melnorix.talkmessage.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melnorix.talkmessage.R;

public class ProgressTitleView extends LinearLayout {

    private ProgressBar progressBar;
    private final TextView tvTitle;

    public ProgressTitleView(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Because attachToRoot is true, the layout's children become children of this view, which
        // is what lets the findViewById calls below find them.
        inflater.inflate(R.layout.title_progress_bar_layout, this, true);
        progressBar = findViewById(R.id.title_progress_bar);
        this.tvTitle = findViewById(R.id.tv_app_title);
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }
}
