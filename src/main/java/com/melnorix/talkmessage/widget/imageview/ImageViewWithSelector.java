/*
 * Shows an image with an overlaid checkbox selector, an optional GIF badge, a video-duration label
 * and a mask, and passes taps to a SelectorListener. The constructor reads the mask flag from
 * attributes, looks up the inflated child views and then applies defaults. onTouchEvent sends
 * every touch to a gesture detector, and its single-tap handler checks whether the tap landed
 * inside the selector container. A tap inside toggles the checkbox before asking the listener, and
 * a false answer toggles it back, so the new state only sticks when the listener accepts it.
 */
package com.melnorix.talkmessage.widget.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GestureDetectorCompat;

import app.cache.MainThread;

import com.g.elogin.R;
import com.melnorix.talkmessage.components.recycling.RecyclingImageView;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.StringUtils;

public class ImageViewWithSelector extends FrameLayout implements GestureDetector.OnGestureListener {

    private CheckBox checkBox;

    private Context context;

    private RecyclingImageView imageView;

    private FrameLayout selectorContainer;

    private ImageView gifIcon;

    private FrameLayout durationContainer;

    private TextView durationText;

    private View maskView;

    private GestureDetectorCompat gestureDetector;

    private SelectorListener listener;

    /**
     * Read once from the styled attributes and only sets the mask's initial visibility; later
     * changes go through setMaskVisible.
     */
    private boolean maskEnabled;

    /**
     * Starts as Center so applyDefaults has a gravity to apply during construction.
     */
    private SelectorPosition selectorPosition = SelectorPosition.Center;

    public ImageViewWithSelector(Context context) {
        this(context, null);
    }

    public ImageViewWithSelector(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageViewWithSelector(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Only index 0 of the SelectorView styleable is read, as the mask flag with a default of
        // false; the array is recycled right after.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SelectorView);
        maskEnabled = typedArray.getBoolean(0, false);
        typedArray.recycle();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = UiUtils.inflateViewInGroup(layoutInflater, 2131493303, this);
        this.context = context;
        checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        imageView = (RecyclingImageView) view.findViewById(R.id.imageView);
        selectorContainer = (FrameLayout) view.findViewById(R.id.selectorContainer);
        gifIcon = (ImageView) view.findViewById(R.id.gifIcon);
        durationContainer = (FrameLayout) view.findViewById(R.id.durationContainer);
        durationText = (TextView) view.findViewById(R.id.durationText);
        maskView = view.findViewById(R.id.maskView);
        // Has to run after the child lookups, because setScaleType and setSelectorPosition skip
        // their work while the views are null.
        applyDefaults();
    }

    /**
     * The checkbox's visibility is the only record of whether the view is selectable and whether
     * its checked state counts.
     */
    private boolean isCheckBoxShown() {
        return checkBox != null && checkBox.getVisibility() == View.VISIBLE;
    }

    private void applyDefaults() {
        gestureDetector = new GestureDetectorCompat(context, this);
        this.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.setSelectorPosition(selectorPosition);
        UiUtils.setVisibleOrGone(maskEnabled, maskView);
    }

    private boolean isSelectable() {
        return isCheckBoxShown();
    }

    /**
     * A hidden checkbox reads as not selected even if it is still checked.
     */
    public boolean isSelectedWithSelector() {
        return isCheckBoxShown() && checkBox.isChecked();
    }

    /**
     * Fires the selector callback without a touch, and only when the container and all its
     * ancestors are shown. The listener's return value is ignored here and the checkbox is not
     * toggled.
     */
    public void notifySelectorTapped() {
        if (selectorContainer != null && selectorContainer.isShown()) {
            if (listener != null) {
                listener.onSelectorTap(this);
            }
        }
    }

    /**
     * The change is posted to the main thread and checked again inside the runnable, so several
     * posts queued before the first one runs change the views only once. The container and the
     * checkbox are shown or hidden together.
     */
    public void setSelectorVisible(final boolean visible) {
        if (isSelectable() != visible) {
            MainThread.postRunnable(new Runnable() {
                @Override
                public void run() {
                    if (isCheckBoxShown() != visible) {
                        UiUtils.setVisibleOrGone(visible, selectorContainer, checkBox);
                    }
                }
            });
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // A tap counts as an outside tap when the checkbox is hidden or when its raw screen
        // coordinates fall outside the selector container's rect.
        if (!isSelectable()) {
            if (listener != null) {
                listener.onOutsideTap(this);
            }
            return false;
        }
        Rect rect = UiUtils.getViewRect(selectorContainer);
        if (!rect.contains((int) e.getRawX(), (int) e.getRawY())) {
            if (listener != null) {
                listener.onOutsideTap(this);
            }
            return false;
        }
        // Optimistic toggle: an unchecked box becomes checked, and if the listener returns false
        // it is flipped back to unchecked. With no listener the toggle stays.
        if (isCheckBoxShown()) {
            checkBox.setChecked(!checkBox.isChecked());
        }
        if (listener != null) {
            boolean selected = listener.onSelectorTap(this);
            if (!selected && isCheckBoxShown()) {
                checkBox.setChecked(!checkBox.isChecked());
            }
        }
        // Every branch returns false.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return this.gestureDetector.onTouchEvent(ev);
    }

    public void setImageDrawable(Drawable drawable) {
        if (imageView != null) {
            imageView.setImageDrawable(drawable);
        }
    }

    public void setIsGif(boolean isGif) {
        UiUtils.setVisibleOrGone(isGif, gifIcon);
    }

    public void setListener(SelectorListener listener) {
        this.listener = listener;
    }

    public void setMaskVisible(boolean visible) {
        UiUtils.setVisibleOrGone(visible, maskView);
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        if (imageView != null) {
            imageView.setScaleType(scaleType);
        }
    }

    public void setSelectedWithSelector(boolean selected) {
        if (isCheckBoxShown()) {
            checkBox.setChecked(selected);
        }
    }

    /**
     * The position is stored even when the container is missing. The container's existing
     * FrameLayout params are changed and set again so it lays out anew, for example Right_Bottom
     * becomes RIGHT|BOTTOM.
     */
    public void setSelectorPosition(SelectorPosition position) {
        selectorPosition = position;
        if (selectorContainer != null) {
            FrameLayout.LayoutParams lp = (LayoutParams) selectorContainer.getLayoutParams();
            switch (selectorPosition) {
                case Center:
                    lp.gravity = Gravity.CENTER;
                    break;
                case Left_Top:
                    lp.gravity = Gravity.LEFT | Gravity.TOP;
                    break;
                case Left_Bottom:
                    lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                    break;
                case Right_Top:
                    lp.gravity = Gravity.RIGHT | Gravity.TOP;
                    break;
                case Right_Bottom:
                    lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                    break;
                default:
                    break;
            }
            selectorContainer.setLayoutParams(lp);
        }
    }

    public void setSelectorViewPadding(int padding) {
        // Zero or negative padding leaves the current padding as it is.
        if (padding > 0) {
            selectorContainer.setPadding(padding, padding, padding, padding);
        }
    }

    /**
     * Zero or negative seconds hide the duration container and leave the old text. A positive
     * value such as 75 is formatted by StringUtils.formatDuration.
     */
    public void setVideoDuration(int seconds) {
        UiUtils.setVisibleOrGone(seconds > 0, durationContainer);
        if (seconds > 0) {
            durationText.setText(StringUtils.formatDuration(seconds));
        }
    }

    public enum SelectorPosition {
        Left_Top, Left_Bottom, Right_Top, Right_Bottom, Center,
    }

    /**
     * In onSingleTapUp, the result of onSelectorTap decides whether the toggled checkbox keeps its
     * new state. onOutsideTap receives taps made while the view is not selectable or that miss the
     * selector.
     */
    public interface SelectorListener {
        public boolean onSelectorTap(View v);

        public void onOutsideTap(View v);
    }

}
