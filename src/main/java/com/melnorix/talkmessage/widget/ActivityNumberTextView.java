/*
 * Text view for counts that rebuilds its own rounded background whenever its text, background
 * colour or border colour changes. The constructor reads the styled gradient flag and border
 * colour plus any explicit layout width and height, runs updateBackground once, and then sets
 * initialized so later setText and setBackgroundColor calls rebuild the background too.
 * updateBackground takes the corner radius from the text size or the explicit height, pads short
 * text, adopts the colour of a plain colour background when none was set, and installs either a
 * bordered GradientDrawable or a plain round-rect ShapeDrawable.
 */
package com.melnorix.talkmessage.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.UnreadCountFormatter;

import java.lang.reflect.Field;

public class ActivityNumberTextView extends TextView {

    /** Background color */
    private int backgroundColor = -1;

    /** Border color */
    private int borderColor = -1;

    /**
     * Layout width and height in pixels when XML gives them as dimensions; both stay -1 when
     * absent or unreadable, and only when both are non-positive does updateBackground size from
     * the text.
     */
    private int widthPx = -1;
    private int heightPx = -1;

    /** Set gradient enable */
    private boolean gradientEnabled = false;

    /** Is text view initialized */
    private boolean initialized = false;

    /** Exception wrapper */
    private RuntimeException pendingException;

    public ActivityNumberTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActivityNumberTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes must be read before updateBackground uses the sizes and colours, and
        // initialized is set last so setText calls made during TextView construction skip the
        // rebuild.
        readAttributes(context, attrs);

        updateBackground();
        initialized = true;
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Read gradient flag and border color attributes
        TypedArray arr = context.obtainStyledAttributes(attrs,
                R.styleable.ActivityNumberTextView);

        // Styleable index 1 is the gradient flag and index 0 the border colour; the current field
        // values serve as defaults, so an absent border colour stays -1.
        gradientEnabled = arr.getBoolean(1, gradientEnabled);
        borderColor = arr.getColor(0, borderColor);

        arr.recycle();

        // Read text view attributes
        try {
            // If a read throws UnsupportedOperationException the catch skips every read after it,
            // so a failed width read also leaves heightPx at -1.
            arr = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.layout_width},
                    0, 0);
            if (arr != null) {
                widthPx = (int) arr.getDimension(0, -1);
                arr.recycle();
            }

            arr = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.layout_height},
                    0, 0);
            if (arr != null) {
                heightPx = (int) arr.getDimension(0, -1);
                arr.recycle();
            }

        } catch (UnsupportedOperationException ex) {
            // Layout size attributes that cannot be read are ignored.
        }
    }

    /**
     * Shows the count, or the cap plus "+" when the count exceeds the cap: 120 with cap 99 gives
     * "99+", and 99 gives "99"; a negative count leaves the text unchanged.
     */
    public void setNumberCapped(long number,long numberCap){
        if(number < 0) {
            return;
        }
        if(number>numberCap){
            setText(numberCap+"+");
        }else {
            setText(number + "");
        }
    }

    /**
     * Formatting is delegated to UnreadCountFormatter; the result goes through setText, so the
     * background is rebuilt for the new length.
     */
    public void setTextNumber(long number){
        setText(UnreadCountFormatter.formatCountLarge(number));
    }

    public void setTextNumberInChatRoom(long number){
        setText(UnreadCountFormatter.formatCount99(number));
    }

    /**
     * Read color from mState field of ColorDrawable object
     * by reflection. Used on API levels below 11
     *
     * @param drawable Color drawable
     * @return Color integer value
     */
    private int readColorFromStateField(ColorDrawable drawable) {
        // A missing field or failed access yields 0, which as an ARGB colour is fully transparent.
        try {
            Field stateField = drawable.getClass().getDeclaredField("mState");
            stateField.setAccessible(true);
            Object realState = stateField.get(drawable);
            Field colorField = realState.getClass().getDeclaredField("mUseColor");
            colorField.setAccessible(true);
            return colorField.getInt(realState);

        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException ex) {
            return 0;
        }
    }

    /**
     * Get background color of TextView
     *
     * @param drawable Color drawable
     * @return Color integer value or 0 if the drawable is null
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private int getDrawableColor(ColorDrawable drawable) {
        if (drawable == null) {
            return 0;
        }
        return drawable.getColor();
    }

    /**
     * Called from the constructor, and after initialization from setText, setBackgroundColor and
     * setBorderColor; each call replaces the background drawable.
     */
    private void updateBackground() {

        // Get text size
        int textSize = (int) getTextSize();
        // A zero text size is stored in pendingException, and since the field is never cleared,
        // this and every later call throws it.
        if (textSize == 0) {
            pendingException = new IllegalArgumentException("The content attribute is required and must refer to a valid size-textSize.");
        }

        if (pendingException != null) {
            throw pendingException;
        }

        DisplayMetrics metrics = getResources().getDisplayMetrics();

        // Default corner radius is the text size less 2dp, e.g. 36px text at density 3 gives 30px.
        float defaultRectSize = textSize - (2 * metrics.density);

        if (widthPx <= 0 && heightPx <= 0) {
            int halfOfTextSize = textSize / 2;
            int paddingTop = getPaddingTop();
            int paddingBottom = getPaddingBottom();

            String originTxt = "";
            if (getText() != null) {
                originTxt = getText().toString();
            }

            // Empty text returns before any padding or background is set, so the previous
            // background stays.
            if (originTxt.length() == 0) {
                return;
            }
            // A single character gets side padding of text size minus its glyph width: 36px text
            // with a 20px glyph gives 16px each side, a content width of 52px.
            if (originTxt.length() < 2) {
                // Add padding on left and right sides by text size
                Paint paint = new Paint();
                paint.setTextSize(textSize);
                float[] charSizes = new float[1];
                paint.getTextWidths(originTxt, charSizes);

                int shiftCode = (int) (textSize - charSizes[0]);

                setPadding(shiftCode, paddingTop, shiftCode, paddingBottom);

            } else {

                // Two or more characters get a fixed 3dp side padding whatever their count.
                int middleShit  = UiUtils.dpToPx(3.0F);


                setPadding(middleShit, paddingTop, middleShit, paddingBottom);
            }
        } else {
            // With an explicit size the padding is left alone and the radius is the height less
            // 4dp, e.g. a 60px height at density 3 gives 48px.
            defaultRectSize = heightPx - (4 * metrics.density);
        }

        // Round rect shape corners: top-left, top-right, bottom-right, bottom-left
        float[] roundRectShape = new float[]{
                defaultRectSize, defaultRectSize,
                defaultRectSize, defaultRectSize,
                defaultRectSize, defaultRectSize,
                defaultRectSize, defaultRectSize,
        };

        ShapeDrawable mBackgroundDrawable;

        // Round rect drawable for the text view background
        mBackgroundDrawable = new ShapeDrawable(
                new RoundRectShape(roundRectShape, null, null));

        // With no colour set yet, the colour of a plain ColorDrawable background is adopted, via
        // reflection below API 11; any other background leaves -1, which as an ARGB int is opaque
        // white.
        if (backgroundColor == -1) {
            Drawable background = getBackground();
            if (background != null && background instanceof ColorDrawable) {
                ColorDrawable colorDrawable = (ColorDrawable) background;
                backgroundColor = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ?
                        getDrawableColor(colorDrawable) : readColorFromStateField(colorDrawable);
            }
        }

        mBackgroundDrawable.getPaint().setColor(backgroundColor);

        // The gradient variant shares the fill and radius and adds a stroke of density pixels
        // (about 1dp, truncated) in borderColor; the plain round rect has no border.
        if (gradientEnabled) {
            // Create GradientDrawable with real background color
            // and border color
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setBounds(UiUtils.dpToPx(2.0F), 0, UiUtils.dpToPx(2.0F), 0);
            gradientDrawable.setColor(backgroundColor);
            gradientDrawable.setCornerRadius(defaultRectSize);
            gradientDrawable.setStroke((int) metrics.density, borderColor);
            setBackgroundDrawable(gradientDrawable);
        } else {
            // Set round rect as text view background
            setBackgroundDrawable(mBackgroundDrawable);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // The superclass call always runs and installs a plain colour background; before
        // initialization that colour is what updateBackground later adopts, and afterwards it is
        // replaced at once by the rebuilt rounded shape.
        super.setBackgroundColor(color);

        if (!initialized) {
            return;
        }

        backgroundColor = color;
        updateBackground();
    }

    public void setBorderColor(int color) {
        // There is no initialized check here, so the rebuild runs immediately; the border only
        // appears when gradient is enabled.
        borderColor = color;
        updateBackground();
    }



    @Override
    public void setText(CharSequence text, BufferType type) {
        // Each text change re-runs updateBackground so padding and radius follow the new character
        // count; the initialized flag skips calls made while the superclass is still constructing.
        super.setText(text, type);

        if (!initialized) {
            return;
        }

        updateBackground();
    }

}
