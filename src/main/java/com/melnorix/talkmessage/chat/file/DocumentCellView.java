/*
 * A list row exactly 72dp high for a file or folder. It holds an icon or thumbnail on the left, a
 * one-line name, a one-line detail text, a check mark over the icon's corner and an optional
 * bottom divider. The constructor builds all child views once, placed by absolute margins inside
 * the FrameLayout. bind refills texts and icon each time the row is reused. setChecked and
 * setShowBottomLine only toggle the extra decorations.
 */
package com.melnorix.talkmessage.chat.file;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.collect.StringUtils;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.task.ThumbnailManager;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.FileUtils;

public class DocumentCellView extends FrameLayout {

    private TextView nameView;
    private TextView infoView;
    private ImageView iconView;
    private ImageView checkView;
    private boolean showBottomLine = false;
    /**
     * Request id taken once per row from ThumbnailManager. It is passed with every thumbnail
     * request for this row's icon.
     */
    private int placeholderTag;
    private String imagePath;

    /**
     * Static and shared by all rows; the first constructor call creates it.
     */
    private static Paint linePaint;

    public DocumentCellView(Context context) {
        this(context, null);
    }

    private void loadThumbnail(String extension) {
        // Clearing first keeps a recycled row from showing the previous file's picture while the
        // thumbnail loads.
        iconView.setImageBitmap(null);
        ThumbnailManager.getInstance().displayThumbnail(iconView, imagePath, UiUtils.dpToPx(35), UiUtils.dpToPx(35), placeholderTag);
    }

    /**
     * Icon source in order: a non-zero resource id, then a thumbnail when imagePath is set, then
     * the icon for the lowercased extension, then the generic file drawable. For example "PDF" is
     * looked up as "pdf", and a -1 result falls back to the generic drawable.
     */
    private void bindIcon(String extension, int iconResId) {
        iconView.setVisibility(VISIBLE);
        if (iconResId == 0) {
            if (!StringUtils.isEmpty(imagePath)) {
                loadThumbnail(extension);
            } else {
                if (!StringUtils.isEmpty(extension)) {
                    int iconRes = FileUtils.getFileIconRes(extension.toLowerCase());
                    if (iconRes != -1) {
                        iconView.setImageResource(iconRes);
                    } else {
                        iconView.setImageResource(R.drawable.file_white_r);
                    }
                } else {
                    iconView.setImageResource(R.drawable.file_white_r);
                }
            }
        } else {
            iconView.setImageResource(iconResId);
        }
    }

    public void bind(String title, String subtitle, String extension, String imagePath, int iconResId) {
        nameView.setText(title);
        infoView.setText(subtitle);

        // Stored before bindIcon, which reads the field rather than a parameter.
        this.imagePath = imagePath;

        // The attachment drawable is laid out at its own size with 25dp margins. Every other icon
        // gets the 42dp box at 16dp back, since a recycled row may still carry the attachment
        // layout.
        if(iconResId == R.drawable.qs_attachment) {
            LayoutParams layoutParams = (LayoutParams)iconView.getLayoutParams();
            layoutParams.width = LayoutParams.WRAP_CONTENT;
            layoutParams.height = LayoutParams.WRAP_CONTENT;
            layoutParams.leftMargin = UiUtils.dpToPx(25);
            layoutParams.rightMargin = 0;
            layoutParams.topMargin = UiUtils.dpToPx(25);
            layoutParams.gravity = Gravity.LEFT;
            iconView.setLayoutParams(layoutParams);
        } else {
            LayoutParams layoutParams = (LayoutParams)iconView.getLayoutParams();
            layoutParams.width = UiUtils.dpToPx(42);
            layoutParams.height = UiUtils.dpToPx(42);
            layoutParams.leftMargin = UiUtils.dpToPx(16);
            layoutParams.topMargin = UiUtils.dpToPx(16);
            iconView.setLayoutParams(layoutParams);
        }
        bindIcon(extension, iconResId);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showBottomLine) {
            // A 1px line along the bottom edge, from y = height - 1 to height.
            canvas.drawLine(0, getHeight() - 1, getWidth(), getHeight(), linePaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to exactly 72dp whatever the parent allows; width is measured normally.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(UiUtils.dpToPx(72), MeasureSpec.EXACTLY));
    }

    public void setChecked(boolean checked) {
        checkView.setVisibility(checked ? VISIBLE : INVISIBLE);
    }

    public void setShowBottomLine(boolean value) {
        showBottomLine = value;
    }

    public DocumentCellView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Only the first row built sets up the shared paint.
        if (linePaint == null) {
            linePaint = new Paint();

            linePaint.setColor(0xffdcdcdc);
            linePaint.setAntiAlias(true);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeJoin(Paint.Join.ROUND);
            linePaint.setStrokeWidth(1);
        }

        placeholderTag = ThumbnailManager.getInstance().nextRequestId();

        iconView = new ImageView(context);
        addView(iconView);
        LayoutParams layoutParams = (LayoutParams) iconView.getLayoutParams();
        layoutParams.width = UiUtils.dpToPx(42);
        layoutParams.height = UiUtils.dpToPx(42);
        layoutParams.leftMargin = UiUtils.dpToPx(16);
        layoutParams.rightMargin = 0;
        layoutParams.topMargin = UiUtils.dpToPx(16);
        layoutParams.gravity = Gravity.LEFT;
        iconView.setLayoutParams(layoutParams);
        iconView.setTag(267386881, placeholderTag);
        iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        nameView = new TextView(context);
        nameView.setTextColor(UiUtils.getAppColor(R.color.chart_name));
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        nameView.setLines(1);
        nameView.setMaxLines(1);
        nameView.setSingleLine(true);
        // Middle ellipsis keeps both the start and the end of a long file name visible.
        nameView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        nameView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        addView(nameView);
        layoutParams = (LayoutParams) nameView.getLayoutParams();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        layoutParams.topMargin = UiUtils.dpToPx(15);
        // Text starts at 72dp, clear of the icon, which spans 16dp to 58dp.
        layoutParams.leftMargin = UiUtils.dpToPx(72);
        layoutParams.rightMargin = UiUtils.dpToPx(8);
        layoutParams.gravity = Gravity.LEFT;
        nameView.setLayoutParams(layoutParams);

        infoView = new TextView(context);
        infoView.setTextColor(UiUtils.getAppColor(R.color.chart_explain));
        infoView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        infoView.setLines(1);
        infoView.setMaxLines(1);
        infoView.setSingleLine(true);
        infoView.setEllipsize(TextUtils.TruncateAt.END);
        infoView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        addView(infoView);
        layoutParams = (LayoutParams) infoView.getLayoutParams();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        // Sits at 41dp, below the name line that starts at 15dp.
        layoutParams.topMargin = UiUtils.dpToPx(41);
        layoutParams.leftMargin = UiUtils.dpToPx(72);
        layoutParams.rightMargin = UiUtils.dpToPx(8);
        layoutParams.gravity = Gravity.LEFT;
        infoView.setLayoutParams(layoutParams);

        checkView = new ImageView(context);
        checkView.setVisibility(INVISIBLE);
        addView(checkView);
        layoutParams = (LayoutParams) checkView.getLayoutParams();
        layoutParams.width = UiUtils.dpToPx(18);
        layoutParams.height = UiUtils.dpToPx(18);
        layoutParams.topMargin = UiUtils.dpToPx(41);
        // At 42dp left and 41dp top, 18dp square, this overlaps the bottom-right corner of the
        // 42dp icon that ends at 58dp.
        layoutParams.leftMargin = UiUtils.dpToPx(42);
        layoutParams.rightMargin = 0;
        layoutParams.gravity = Gravity.LEFT;
        checkView.setLayoutParams(layoutParams);
        checkView.setImageResource(R.drawable.name_check_sel);

        setBackgroundResource(R.drawable.list_selector);
    }
}
