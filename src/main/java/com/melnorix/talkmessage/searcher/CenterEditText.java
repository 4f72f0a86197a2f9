/*
 * Draws the hint and a left icon centered in the field while the soft keyboard is hidden and the
 * field is empty, and draws normally otherwise. KeyboardVisibilityWatcher callbacks set the shared
 * hintVisible flag and the cursor visibility, and onDraw reads that flag on every pass. The
 * watcher is registered only when the context is an Activity and the watch-keyboard attribute is
 * true. Otherwise onDraw hands straight to the default drawing.
 */
package com.melnorix.talkmessage.searcher;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.melnorix.talkmessage.R;

public class CenterEditText extends AppCompatEditText {
    private Context context;
    private boolean centerHint;
    /**
     * Starts true, so the first draw, which comes before any keyboard event, already centers the
     * hint.
     */
    private boolean hintVisible = true;
    private int drawableResId;
    private String originalHint;
    private boolean keepHint;
    private boolean watchKeyboard;
    private boolean showDrawable;

    public CenterEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initAttributes(attrs);
    }

    public CenterEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttributes(attrs);
    }

    /**
     * Reads the styleable values by index. When attrs is null nothing is read and every flag keeps
     * its Java default of false, so watchKeyboard is false and the view never centers anything.
     */
    private void initAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CenterEditText);
            centerHint = typedArray.getBoolean(1, true);
            showDrawable = typedArray.getBoolean(4, false);
            keepHint = typedArray.getBoolean(3, true);
            watchKeyboard = typedArray.getBoolean(2, true);
            drawableResId = typedArray.getResourceId(0, 2131232382);
            typedArray.recycle();
        }
        if (context instanceof Activity && watchKeyboard) {
            // Captured once here so the hint can be restored after it has been blanked while the
            // keyboard was up.
            originalHint = getHint() != null ? getHint().toString() : null;
            KeyboardVisibilityWatcher.watch((Activity) context, new KeyboardVisibilityWatcher.KeyboardListener() {
                @Override
                public void onKeyboardHidden(int keyboardHeight) {
                    setCursorVisible(false);
                    String text = getText().toString();
                    // Centering comes back only for an empty field. If "abc" was typed,
                    // hintVisible stays false and the text keeps its normal position.
                    if (TextUtils.isEmpty(text)) {
                        hintVisible = true;
                    } else {
                        hintVisible = false;
                    }
                    if (!TextUtils.isEmpty(originalHint)) {
                        setHint(originalHint);
                    }

                }

                @Override
                public void onKeyboardShown(int keyboardHeight) {
                    setCursorVisible(true);
                    hintVisible = false;
                    // With keepHint the original hint stays visible while typing. Without it the
                    // hint is blanked, unless there was no hint to blank.
                    if (keepHint) {
                        setHint(originalHint);
                    } else if (!TextUtils.isEmpty(originalHint)) {
                        setHint("");
                    }

                }
            });
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!watchKeyboard) {
            super.onDraw(canvas);
            return;
        }
        // Example: width 600, left and right padding 20 each, hint measured at 200, icon 40 wide,
        // drawable padding 10. bodyWidth is 250, and the canvas shifts right by (600-250-20-20)/2
        // = 155 px.
        if (centerHint && hintVisible) {
            setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(drawableResId), null, null, null);
            float textWidth = getHint() != null ? getPaint().measureText(getHint().toString()) : 0;
            int drawablePadding = getCompoundDrawablePadding();
            float drawableWidth = context.getResources().getDrawable(drawableResId).getIntrinsicWidth();
            float bodyWidth = textWidth + drawableWidth + drawablePadding;
            canvas.translate((getWidth() - bodyWidth - getPaddingLeft() - getPaddingRight()) / 2, 0);
            super.onDraw(canvas);
        } else {
            // In the non-centered state the icon is drawn only when showDrawable is set; otherwise
            // all compound drawables are removed.
            if(showDrawable){
                setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(drawableResId), null, null, null);
            }else{
                setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            super.onDraw(canvas);
        }
    }
}
