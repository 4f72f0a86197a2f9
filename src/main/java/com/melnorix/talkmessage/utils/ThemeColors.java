/*
 * Supplies colour strings and styles tag TextViews. Colours come from an index table, from zodiac
 * signs or from fixed constants, and some carry a leading '#' while others do not, so callers must
 * add '#' before Color.parseColor where it is missing. The three tag methods share one rule. Item
 * order 0 gets a solid fill in the label's colour with white text, and any other order gets a
 * white fill with the label colour for text and border.
 */
package com.melnorix.talkmessage.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.recommend.ZodiacSign;
import com.melnorix.talkmessage.utils.choiceitem.ChoiceItem;

import java.util.HashMap;

public class ThemeColors {
    /**
     * Holds keys 1 to 12 only; the static block fills it, and nothing in this class changes it
     * afterwards.
     */
    private static HashMap<Integer, String> colorByIndex = new HashMap<Integer, String>();

    static {
        colorByIndex.put(1, "#6CD9E5");
        colorByIndex.put(2, "#FF73A6");
        colorByIndex.put(3, "#EE5F40");
        colorByIndex.put(4, "#5285D7");
        colorByIndex.put(5, "#F8A82C");
        colorByIndex.put(6, "#4EA4F7");
        colorByIndex.put(7, "#FECF15");
        colorByIndex.put(8, "#FFCE4F");
        colorByIndex.put(9, "#FF99B3");
        colorByIndex.put(10, "#DB8BE1");
        colorByIndex.put(11, "#74DB81");
        colorByIndex.put(12, "#39A9E7");


    }

    /**
     * Unknown indexes, including 0, 13 and null, fall back to the value stored under key 1.
     */
    public static String getColorByIndex(Integer index) {
        String def = colorByIndex.get(1);
        return colorByIndex.containsKey(index) ? colorByIndex.get(index) : def;
    }

    /**
     * Returns the colour hex of the zodiac sign for 1 to 12, in the order listed, and UNKNOW's
     * colour for any other number.
     */
    public static String getZodiacName(int nid) {

        switch (nid) {
            case 1:
                return ZodiacSign.ARIES.getColorHex();
            case 2:
                return ZodiacSign.TAURUS.getColorHex();
            case 3:
                return ZodiacSign.GEMINI.getColorHex();
            case 4:
                return ZodiacSign.CANCER.getColorHex();
            case 5:
                return ZodiacSign.LEO.getColorHex();
            case 6:
                return ZodiacSign.VIRGO.getColorHex();
            case 7:
                return ZodiacSign.LIBRA.getColorHex();
            case 8:
                return ZodiacSign.SCORPIO.getColorHex();
            case 9:
                return ZodiacSign.SAGITTARIUS.getColorHex();
            case 10:
                return ZodiacSign.CAPRICORN.getColorHex();
            case 11:
                return ZodiacSign.AQUARIUS.getColorHex();
            case 12:
                return ZodiacSign.PISCES.getColorHex();
            default:
                return ZodiacSign.UNKNOW.getColorHex();
        }
    }


    /**
     * Sets a new outline background, then mutate() gives this view its own GradientDrawable state,
     * so changing stroke and fill leaves other views that use the same resource unchanged. Returns
     * the same TextView it was given.
     */
    public static TextView applyOutlinedTag(Context context, TextView textView, ChoiceItem item) {
        textView.setBackground(context.getDrawable(R.drawable.rectangle_outline_white));
        GradientDrawable drawable = (GradientDrawable) textView.getBackground().mutate();

        if (item.getOrder() == 0) {
            textView.setTextColor(Color.WHITE);
            // getValidColor's result gets a '#' prefix because Color.parseColor needs one. In this
            // branch fill and border use the same colour, and the stroke is 1 pixel wide.
            String borderColor = "#" + ColorUtils.getValidColor(item.getLabel());
            String bgColor = "#" + ColorUtils.getValidColor(item.getLabel());
            drawable.setStroke(1, Color.parseColor(borderColor)); //边框颜色
            drawable.setColor(Color.parseColor(bgColor)); //填充颜色
        } else {
            String borderColor = "#" + ColorUtils.getValidColor(item.getLabel());
            // getWhiteHex has no '#', so one is added here. The label colour moves to the text and
            // the border.
            String bgColor = "#" + getWhiteHex();
            textView.setTextColor(Color.parseColor(borderColor));
            drawable.setStroke(1, Color.parseColor(borderColor)); //边框颜色
            drawable.setColor(Color.parseColor(bgColor)); //填充颜色
        }

        return textView;
    }

    /**
     * Same colouring rule as applyOutlinedTag, but it starts from the rectangle_white drawable
     * instead of the outline one.
     */
    public static TextView applyFilledTag(Context context, TextView textView, ChoiceItem item) {
        textView.setBackground(context.getDrawable(R.drawable.rectangle_white));
        GradientDrawable drawable = (GradientDrawable) textView.getBackground().mutate();

        if (item.getOrder() == 0) {
            textView.setTextColor(Color.WHITE);
            String borderColor = "#" + ColorUtils.getValidColor(item.getLabel());
            String bgColor = "#" + ColorUtils.getValidColor(item.getLabel());
            drawable.setStroke(1, Color.parseColor(borderColor)); //边框颜色
            drawable.setColor(Color.parseColor(bgColor)); //填充颜色
        } else {
            String borderColor = "#" + ColorUtils.getValidColor(item.getLabel());
            String bgColor = "#" + getWhiteHex();
            textView.setTextColor(Color.parseColor(borderColor));
            drawable.setStroke(1, Color.parseColor(borderColor)); //边框颜色
            drawable.setColor(Color.parseColor(bgColor)); //填充颜色
        }

        return textView;
    }

    /**
     * Identical in every step to applyFilledTag.
     */
    public static TextView applyFilledTagVariant(Context context, TextView textView, ChoiceItem item) {
        textView.setBackground(context.getDrawable(R.drawable.rectangle_white));
        GradientDrawable drawable = (GradientDrawable) textView.getBackground().mutate();

        if (item.getOrder() == 0) {
            textView.setTextColor(Color.WHITE);
            String borderColor = "#" + ColorUtils.getValidColor(item.getLabel());
            String bgColor = "#" + ColorUtils.getValidColor(item.getLabel());
            drawable.setStroke(1, Color.parseColor(borderColor)); //边框颜色
            drawable.setColor(Color.parseColor(bgColor)); //填充颜色
        } else {
            String borderColor = "#" + ColorUtils.getValidColor(item.getLabel());
            String bgColor = "#" + getWhiteHex();
            textView.setTextColor(Color.parseColor(borderColor));
            drawable.setStroke(1, Color.parseColor(borderColor)); //边框颜色
            drawable.setColor(Color.parseColor(bgColor)); //填充颜色
        }

        return textView;
    }


    /**
     * Returned without a '#', unlike getBlueHex.
     */
    public static String getPinkHex() {
        return "FFA3A5";
    }

    /**
     * getBlueHex and getDefaultBlueHex return the same value, and their NoHash forms drop the '#'.
     */
    public static String getBlueHex() {
        return "#3399FF";
    }

    public static String getBlueHexNoHash() {
        return "3399FF";
    }

    /**
     * Types 1 and 2 get their own colours, while 3 and any other type get the default, so case 3
     * changes nothing.
     */
    public static String getTagColor(int type) {
        String defaultcolor = "#8982F9";
        switch (type) {
            case 1:
                defaultcolor = "#59CCF7";
                break;
            case 2:
                defaultcolor = "#FFA0A3";
                break;
            case 3:
                defaultcolor = "#8982F9";
                break;
            default:
                break;
        }
        return defaultcolor;
    }

    /**
     * Same mapping as getTagColor, without the leading '#'.
     */
    public static String getTagColorNoHash(int type) {
        String defaultcolor = "8982F9";
        switch (type) {
            case 1:
                defaultcolor = "59CCF7";
                break;
            case 2:
                defaultcolor = "FFA0A3";
                break;
            case 3:
                defaultcolor = "8982F9";
                break;
            default:
                break;
        }
        return defaultcolor;
    }


    public static String getWhiteHex() {
        return "FFFFFF";
    }

    public static String getDefaultBlueHex() {
        return "#3399FF";
    }

    public static String getDefaultBlueHexNoHash() {
        return "3399FF";
    }

    /**
     * Always 0, which is not a key of colorByIndex, so getColorByIndex with this value falls back
     * to key 1.
     */
    public static int getDefaultIndex() {
        return 0;
    }
}
