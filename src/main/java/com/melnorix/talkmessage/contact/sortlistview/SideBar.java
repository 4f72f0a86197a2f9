/*
 * A vertical letter index view: draws its labels in equal slots, turns a touch's y into a label
 * index, notifies a listener, highlights the label and shows a hint TextView. When the touch lifts
 * or is cancelled, the highlight is cleared and the hint is hidden after 500 ms. setSlideData
 * supplies the labels and resizes the view to fit them.
 */
package com.melnorix.talkmessage.contact.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.cache.MainThread;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.utils.UiUtils;
import com.lanvevo.android.cache.DisplayUtils;

public class SideBar extends View {
    private OnTouchingLetterChangedListener listener;
    //All side bar labels, in display order
    public static String letters[] = {"\u2191",
            "\u2606", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
            "W", "X", "Y", "Z", "#"};
    /**
     * The labels this instance draws and maps touches to; empty until setSlideData.
     */
    private String[] barLetters = new String[0];
    /**
     * -1 means no label is highlighted.
     */
    private int selectedIndex = -1;
    private Paint paint = new Paint();
    private TextView letterHint;
    private Context context;

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Each SideBar keeps its own labels.
        // Nothing is drawn until setSlideData.
        barLetters = new String[0];
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        barLetters = new String[0];
    }


    /**
     * Clears the background and highlight right away but hides the hint only after 500 ms.
     */
    public void onTouchUp() {
        UiUtils.setBackgroundCompat(SideBar.this,
                new ColorDrawable(Color.TRANSPARENT));
        selectedIndex = -1;
        invalidate();
        if (letterHint != null) {
            MainThread.postRunnableDelayed(new Runnable() {

                @Override
                public void run() {
                    hideLetterHint();
                }
            }, 500);
        }
    }

    public void hideLetterHint() {
        if (letterHint != null) {
            letterHint.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event != null) {
            final int action = event.getAction();
            final float y = event.getY();
            final int oldSelected = selectedIndex;
            final OnTouchingLetterChangedListener listener = SideBar.this.listener;
            final String[] letters = barLetters;
            // Example: height 600 px, 30 labels, y 95 gives 95/600 × 30 = 4.75, truncated to index
            // 4.
            final int selecdIndex = (int) (y / getHeight() * letters.length);

            switch (action) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    onTouchUp();
                    break;

                default:
                    // Acts only when the index changes, so the listener gets one call per label
                    // crossed, not one per move event.
                    if (oldSelected != selecdIndex) {
                        // Indexes outside the labels, from touches above or below the bar, are
                        // ignored.
                        if (selecdIndex >= 0 && selecdIndex < letters.length) {
                            if (listener != null) {
                                listener.onTouchingLetterChanged(letters[selecdIndex]);
                            }
                            if (letterHint != null) {
                                letterHint.setText(letters[selecdIndex]);
                                letterHint.setVisibility(View.VISIBLE);
                            }
                            selectedIndex = selecdIndex;
                            invalidate();
                        }
                    }
                    break;
            }
        }
        // Always consumes the event, so the touch stream stays with this view.
        return true;
    }

    //draw everything in the side bar
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int totalHeght = getHeight();
        final int width = getWidth();
        final String[] letters = barLetters;

        int singleHeight;

        if (letters.length > 0) {
            // Integer division, so leftover pixels collect at the bottom.
            singleHeight = totalHeght / letters.length;
        } else {
            return;
        }

        for (int i = 0; i < letters.length; i++) {
            if (letters.length <= 0) {
                break;
            }

            paint.setColor(Color.parseColor("#666666"));
            paint.setAntiAlias(true);
            // Paint attributes are set again for each label because reset at the end of each pass
            // clears them.
            paint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.contact_ler_size));

            if (i == selectedIndex) {
                paint.setColor(Color.parseColor("#007bff"));
                paint.setFakeBoldText(true);
            }

            final float xPos = width / 2 - paint.measureText(letters[i]) / 2;
            // The baseline sits at the bottom of slot i, so label i fills the slot above it.
            final float yPos = singleHeight * i + singleHeight;
            canvas.drawText(letters[i], xPos, yPos, paint);
            paint.reset();
        }
    }

    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces both the shared static labels and this instance's labels.
     */
    public void setSlideData(String[] allLetters) {
        letters = allLetters;
        barLetters = allLetters;
        ViewGroup.LayoutParams params = this.getLayoutParams();
        int height = DisplayUtils.getScreenHeight(getContext());
        int realHeight = letters.length * UiUtils.dpToPx(20);
        // Height is 20 dp per label; if that exceeds the screen height, it becomes the screen
        // height minus 100 dp. For example, 30 labels need 600 dp.
        params.height = realHeight > height ? height - UiUtils.dpToPx(100) : realHeight;
        this.setLayoutParams(params);
        this.invalidate();
    }

    /**
     * The hint TextView shows the touched label; without one, only the listener is notified.
     */
    public void setTextView(TextView letter) {
        this.letterHint = letter;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
