/*
 * Shows a link as plain URL text and swaps to a rich preview once the embedded LinkView reports
 * loaded data. The row registers itself as the LinkView's listener on each setLinkUrl, so the two
 * callbacks switch between the preview layout and the URL text.
 */
package com.melnorix.talkmessage.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.cells.LinkView;
import com.melnorix.talkmessage.utils.UiUtils;

public class ChatLinkRow extends RelativeLayout implements LinkView.LinkViewListener {


    private LayoutInflater inflater;
    private LinkView linkView;
    private RelativeLayout previewLayout;


    private TextView titleView;
    private TextView urlView;

    public ChatLinkRow(Context context) {
        super(context, null);
        inflater = LayoutInflater.from(context);
        initView();
    }

    public ChatLinkRow(Context context, AttributeSet attrs)

    {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        initView();
    }

    private void initView() {
        // Inflated with this as root, so the layout's views become children of the row.
        View view = inflater.inflate(2131493115, this);
        previewLayout = (RelativeLayout) view.findViewById(R.id.url_preview_layout);
        linkView = (LinkView) view.findViewById(R.id.link_view);
        titleView = (TextView) view.findViewById(R.id.url_preview_title);
        urlView = (TextView) view.findViewById(R.id.url_preview_content);
        linkView.setMaxContentLine(3);
        linkView.setTitleDecDistance(UiUtils.dpToPx(7.0F));
        linkView.setLeftLineVisible(false);
        // Starts in text-only mode until a load reports data.
        showTextOnly();
        view.setVisibility(VISIBLE);
    }

    private void showTextOnly() {
        previewLayout.setVisibility(View.GONE);
        urlView.setVisibility(View.VISIBLE);
    }


    @Override
    public void onNoData() {
        // Same result as showTextOnly: a failed or empty load leaves the plain URL visible.
        previewLayout.setVisibility(View.GONE);
        urlView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDataLoaded() {
        previewLayout.setVisibility(View.VISIBLE);
        urlView.setVisibility(View.GONE);
    }

    public void setLinkUrl(String url) {
        // Resetting first hides a preview left from an earlier URL until the new load reports
        // data.
        showTextOnly();
        linkView.loadUrl(url, this);
        titleView.setText(url);
        urlView.setText(url);
    }


}
