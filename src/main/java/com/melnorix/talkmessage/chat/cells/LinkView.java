/*
 * Shows a link preview card with a title of up to two lines and a description of up to
 * maxContentLine lines, beside a vertical line drawn down the left edge. loadUrl stores the
 * listener and hands the URL to setUrl. setUrl normalises it and asks LinkPreviewManager for a
 * cached preview, requesting one over the network when the cache has neither title nor
 * description. Both paths end in setData, which fills the views from the entry's key (title) and
 * value (description) and reports onDataLoaded or onNoData.
 */
package com.melnorix.talkmessage.chat.cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.group.info.CacheEntry;
import app.util.collect.StringUtils;
import app.util.collect.Visitor;

import com.lanvevo.android.cache.AppPreferences;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.cache.LinkPreviewManager;
import com.melnorix.talkmessage.cache.LinkResult;
import com.melnorix.talkmessage.chat.UploadProgressListener;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

public final class LinkView extends LinearLayout {


    /**
     * A colour resource id, not a colour. The other constructors leave it at 0, which selects
     * web_line_color when drawing.
     */
    private int leftLineColor;
    private final Paint linePaint = new Paint();
    private boolean leftLineVisible = true;
    private TextView titleView;
    private TextView descView;
    /**
     * Applied when the views are built and again on each setData, so a change through
     * setMaxContentLine shows up on the next load.
     */
    private int maxContentLine = 6;

    /**
     * 标题的字体尺寸
     */
    private static int titleTextSize = 15;
    /**
     * 内容的字体大小
     */
    private static int contentTextSize = 14;

    private final Context context;
    private String url;

    private LinkViewListener listener;

    private CacheEntry linkData;

    /**
     * initViews runs inside this(context, null) before the colour is stored; this works because
     * the colour is only read while drawing.
     */
    public LinkView(Context context, int leftLineColor) {
        this(context, null);
        this.leftLineColor = leftLineColor;
    }

    public LinkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Builds the child hierarchy once; later calls find titleView set and do nothing.
        if (titleView == null) {
            final LinearLayout rootView = new LinearLayout(getContext());
            rootView.setOrientation(VERTICAL);
            final LinearLayout.LayoutParams rootLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rootLp.leftMargin = UiUtils.dpToPx(18);
            rootLp.bottomMargin = UiUtils.dpToPx(22);
            rootLp.rightMargin = UiUtils.dpToPx(7);
            addView(rootView, rootLp);
            final LinearLayout linearLayout = new LinearLayout(getContext());
            final LinearLayout.LayoutParams lp_layout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // The negative margin pulls the icon row 3dp up.
            lp_layout.topMargin = -UiUtils.dpToPx(3);
            rootView.addView(linearLayout, lp_layout);

            final CustomRoundImage siteImage = new CustomRoundImage(getContext());
            final LinearLayout.LayoutParams lp_image = new LinearLayout.LayoutParams(UiUtils.dpToPx(15), UiUtils.dpToPx(15));
            lp_image.topMargin = UiUtils.dpToPx(5);
            lp_image.rightMargin = UiUtils.dpToPx(4);
            siteImage.setLayoutParams(lp_image);
            siteImage.setRadius(UiUtils.dpToPx(2));
            linearLayout.addView(siteImage);

            // The icon row and its image start hidden and take no space.
            siteImage.setVisibility(GONE);
            linearLayout.setVisibility(GONE);

            titleView = new TextView(getContext());
            float textSize = AppPreferences.getTextSize(context);
            titleView.setTextSize(titleTextSize + textSize);
            titleView.setTextColor(getResources().getColor(R.color.web_title_color));

            titleView.setMaxLines(2);
            titleView.setEllipsize(TextUtils.TruncateAt.END);

            final LinearLayout.LayoutParams lp_title = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            rootView.addView(titleView, lp_title);

            final LinearLayout linearLayout2 = new LinearLayout(getContext());
            rootView.addView(linearLayout2, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            descView = new TextView(getContext());
            descView.setTextSize(contentTextSize + textSize);

            descView.setMaxLines(maxContentLine);

            descView.setSingleLine(false);
            descView.setEllipsize(TextUtils.TruncateAt.END);
            descView.setTextColor(getResources().getColor(R.color.half_transparent_text_color));

            // Weight 1 lets the description take the spare width of its row.
            LinearLayout.LayoutParams lp_desc = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            lp_desc.rightMargin = UiUtils.dpToPx(5);
            lp_desc.topMargin = -UiUtils.dpToPx(2);
            descView.setLayoutParams(lp_desc);
            linearLayout2.addView(descView);

        }

    }

    /**
     * 获取网址的数据，没有现成的数据时从网络请求。
     */
    private void getUrlMetadataForNetwork() {
        // A cached entry counts only if it has a title or a description. Otherwise a network
        // request is made, and metadataCallback receives the answer later.
        linkData = LinkPreviewManager.getInstance().getPreview(url);
        if (linkData != null && (!StringUtils.isEmpty(linkData.getValue())
                || !StringUtils.isEmpty(linkData.getKey()))) {
            setData(true);
        } else {
            LinkPreviewManager.getInstance().requestPreview(url, metadataCallback);
        }
    }

    /**
     * 从网络获取到网址的具体信心回调
     */
    private final Visitor<LinkResult> metadataCallback = new Visitor<LinkResult>() {
        @Override
        public void visit(LinkResult result) {
            if (result != null) {
                // The view may have been given a new URL while the request was pending. A result
                // for a different URL, compared ignoring case, is dropped so it cannot overwrite
                // newer content; a null result is dropped too.
                if (StringUtils.equalsIgnoreCase(url, result.getUrl())) {
                    linkData = result.getPreview();
                    setData(false);
                }
            }
        }
    };

    /**
     * 设置数据
     */
    private void setData(boolean byLocal) {
        // With nothing to show, only the listener is told, and the views keep whatever they showed
        // before.
        if (linkData == null || (StringUtils.isEmpty(linkData.getValue())
                && StringUtils.isEmpty(linkData.getKey()))) {
            if (listener != null) {
                listener.onNoData();
            }
            return;
        }

        // Only network results notify the hosting context, and only when it implements
        // UploadProgressListener; cache hits skip this.
        if (!byLocal && context instanceof UploadProgressListener) {
            ((UploadProgressListener) context).onDone();
        }

        // Title and description are each hidden when empty; the check above guarantees at least
        // one of them is present here.
        if (StringUtils.isEmpty(linkData.getKey())) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setText(linkData.getKey());
            titleView.setVisibility(VISIBLE);
        }

        if (StringUtils.isEmpty(linkData.getValue())) {
            descView.setVisibility(GONE);
        } else {
            descView.setMaxLines(maxContentLine);
            descView.setText(linkData.getValue());
            descView.setVisibility(VISIBLE);
        }

        setVisibility(View.VISIBLE);

        if (listener != null) {
            listener.onDataLoaded();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!leftLineVisible) {
            return;
        }

        // A positive resource id is used as given; 0 or a negative value falls back to
        // web_line_color.
        if (leftLineColor > 0) {
            linePaint.setColor(getResources().getColor(leftLineColor));
        } else {
            linePaint.setColor(getResources().getColor(R.color.web_line_color));
        }
        linePaint.setStrokeWidth(UiUtils.dpToPx(2));
        // The 2dp line runs at x = 11dp, inside the content's 18dp left margin. It goes from the
        // top to 22dp above the bottom, matching the content's 22dp bottom margin. Example: a
        // 200dp-tall card gets a line from 0 to 178dp.
        canvas.drawLine(UiUtils.dpToPx(11), 0, UiUtils.dpToPx(11), getHeight() - UiUtils.dpToPx(22), linePaint);
    }

    /**
     * The listener is stored first because a cache hit calls setData, and through it the listener,
     * before setUrl returns.
     */
    public void loadUrl(String url, LinkViewListener listener) {
        this.listener = listener;
        setUrl(url);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured here, and again by the LinearLayout pass in super.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setLeftLineVisible(boolean visible) {
        leftLineVisible = visible;
    }

    /**
     * Takes effect on the next setData, not on text already shown.
     */
    public void setMaxContentLine(int maxContentLine) {
        this.maxContentLine = maxContentLine;
    }

    /**
     * Only positive distances apply, replacing the -2dp top margin set in initViews; zero or less
     * leaves that margin as is.
     */
    public void setTitleDecDistance(float distance) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) descView.getLayoutParams();
        if (distance > 0) {
            params.topMargin = (int) distance;
            descView.setLayoutParams(params);
        }
    }

    public void setUrl(String url) {
        if (!StringUtils.isEmpty(url)) {
            if (!url.startsWith("http")) {
                url = "http://" + url;
            }
            this.url = url;
            getUrlMetadataForNetwork();
        } else {
            // An empty or null URL loads nothing and leaves the current views. A pending result is
            // then dropped because it will not match the empty URL.
            this.url = "";
        }
    }

    public interface LinkViewListener {
        /**
         * 有数据
         */
        void onDataLoaded();

        /**
         * 没有数据
         */
        void onNoData();
    }
}
