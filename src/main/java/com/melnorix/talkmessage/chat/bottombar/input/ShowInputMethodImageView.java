/*
 * Builds in code a vertical card with a fixed-size caption, a 100 dp centered preview image, and a
 * right-aligned row holding cancel and send text buttons. Callers get the two buttons through
 * getCancelView and getSendView to attach their own click handling, and after setImage they read
 * the file to send with getSendPath. setImage prefers a locally cached file for the given key and
 * skips reloading when the value matches the stored path.
 */
package com.melnorix.talkmessage.chat.bottombar.input;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.collect.StringUtils;

import com.google.common.base.Optional;
import com.melnorix.talkmessage.utils.BitmapCache;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.widget.RoundedImageView;

import java.io.File;

public class ShowInputMethodImageView extends LinearLayout {

    private RoundedImageView imageView;
    private TextView sendView;
    private TextView cancelView;
    private String imagePath;

    public ShowInputMethodImageView(Context context) {
        this(context, null);
    }

    public ShowInputMethodImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShowInputMethodImageView(Context context, AttributeSet attrs,
                                    int defStyle) {
        super(context, attrs, defStyle);

        initLayout();
    }

    /**
     * The order of the addView calls sets the vertical order: caption, image, then the button row.
     */
    private void initLayout() {
        this.setOrientation(LinearLayout.VERTICAL);
        this.setBackgroundResource(2131230977);
        // 前面的文字
        TextView textView = new TextView(getContext());
        LayoutParams textParam = new LayoutParams(
            UiUtils.dpToPx(220), UiUtils.dpToPx(30));
        textView.setTextSize(18);
        textView.setTextColor(getResources().getColor(2131099757));
        textView.setText(2131822770);
        textParam.leftMargin = UiUtils.dpToPx(10);
        textParam.topMargin = UiUtils.dpToPx(10);
        addView(textView, textParam);
        // 中间的图片
        imageView = new RoundedImageView(getContext());
        imageView.setMaxWidth(UiUtils.dpToPx(300));
        imageView.setMaxHeight(UiUtils.dpToPx(300));
        imageView.setMinWidth(UiUtils.dpToPx(50));
        imageView.setMinHeight(UiUtils.dpToPx(50));
        // The fixed 100 dp params set the slot the image is drawn in; setImage requests the same
        // size.
        LayoutParams imageParam = new LayoutParams(UiUtils.dpToPx(100),
            UiUtils.dpToPx(100));
        imageParam.gravity = Gravity.CENTER_HORIZONTAL;
        imageParam.topMargin = UiUtils.dpToPx(5);
        addView(imageView, imageParam);

        // 布局
        LinearLayout linearLayout = new LinearLayout(getContext());
        // RIGHT gravity pushes both buttons to the row's right edge, with cancel before send,
        // inset 15 dp.
        linearLayout.setGravity(Gravity.RIGHT);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams linearLayoutParam = new LayoutParams(
            LayoutParams.MATCH_PARENT, UiUtils.dpToPx(30));
        linearLayoutParam.rightMargin = UiUtils.dpToPx(15);
        linearLayoutParam.topMargin = UiUtils.dpToPx(10);
        linearLayoutParam.gravity = Gravity.BOTTOM;
        addView(linearLayout, linearLayoutParam);

        // 取消按钮
        cancelView = new TextView(getContext());
        cancelView.setClickable(true);
        LayoutParams cancelParam = new LayoutParams(
            LayoutParams.WRAP_CONTENT, UiUtils.dpToPx(30));
        cancelView.setTextSize(15);
        cancelView.setTextColor(getResources().getColor(2131099763));
        cancelView.setText(2131821052);
        linearLayout.addView(cancelView, cancelParam);
        // 发送按钮
        sendView = new TextView(getContext());
        cancelView.setClickable(true);
        LayoutParams sendParam = new LayoutParams(
            LayoutParams.WRAP_CONTENT, UiUtils.dpToPx(30));
        // This left margin puts 20 dp between cancel and send.
        sendParam.leftMargin = UiUtils.dpToPx(20);
        sendView.setTextSize(15);
        sendView.setTextColor(getResources().getColor(2131100133));
        sendView.setText(2131822763);
        linearLayout.addView(sendView, sendParam);

    }

    public TextView getCancelView() {
        return cancelView;
    }

    public String getSendPath() {
        return imagePath;
    }

    public TextView getSendView() {
        return sendView;
    }

    public void setImage(String bitmap) {
        if (imageView == null) {
            return;
        }

        // Compares against imagePath, which after an earlier call holds the resolved path. If a
        // key resolved to a cached file, passing the same key again does not match, and the image
        // reloads.
        if (StringUtils.equalsNullSafe(imagePath, bitmap)) {
            return;
        }

        this.imagePath = bitmap;

        File file = BitmapCache.getInstance().getCachedFile(bitmap);
        // Uses the cached file's absolute path when BitmapCache has one, otherwise the given
        // string, so getSendPath returns a local path when possible.
        this.imagePath = (file != null ? file.getAbsolutePath() : bitmap);

        // Loads at 100 x 100 dp to match the layout slot.
        imageView.loadImageWithSize(imagePath,
            2131232887, "", null, true,
            UiUtils.dpToPx(100), UiUtils.dpToPx(100), Optional.absent());
    }
}
