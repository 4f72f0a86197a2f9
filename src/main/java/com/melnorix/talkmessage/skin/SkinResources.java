/*
 * Lists everything a skin must provide: resolved colors as ARGB ints, sizes as pixel ints,
 * bitmaps, plain drawables and state-list selectors. SkinManager returns one implementation at a
 * time, DefaultSkinResources by default.
 */
package com.melnorix.talkmessage.skin;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public interface SkinResources {
    int getAccentColor();
    Drawable getAvatarDrawable();
    Drawable getMenuDrawable();
    Drawable getSearchIconDrawable();
    Bitmap getLogoBitmap();
    Bitmap getAvatarBitmap();
    ColorStateList getTextColorList();
    Drawable getPlaceholderDrawable();
    Drawable getHighlightDrawable();
    Drawable getDeleteDrawable();
    Drawable getCloseDrawable();
    Drawable getMuteDrawable();
    /** Voice message play and playing (pause) icons: own bubble, incoming bubble, compact row. */
    Drawable getPlayIcon();
    Drawable getPlayingIcon();
    Drawable getFromPlayIcon();
    Drawable getFromPlayingIcon();
    Drawable getCompactPlayIcon();
    Drawable getCompactPlayingIcon();
    Drawable getForwardDrawable();
    Drawable getRefreshDrawable();
    /**
     * The default implementation builds a new animation from four dot frames on each call.
     */
    Drawable getAnimationDrawable();
    Drawable getCheckDrawable();

    /**
     * Color getters return resolved ARGB values, not resource ids.
     */
    int getHintColor();

    int getFromColor();

    int getToColor();

    int getWarningColor();
    int getLinkColor();
    int getBorderColor();
    int getErrorColor();
    int getTabColor();
    /**
     * Sizes are in pixels; the default implementation truncates them to whole pixels.
     */
    int getListItemHeight();
    /**
     * Unlike the other int getters, this returns a resource id.
     */
    int getStyleResId();
    Drawable getBubbleDrawable();

    int getSubtitleColor();
    Drawable getCameraDrawable();
    int getMediumSpacing();


    /**
     * Selector getters return StateListDrawables keyed on the selected and pressed states.
     */
    StateListDrawable getToggleSelectorDrawable();

    int getLargeSpacing();
    int getSmallSpacing();
    int getSecondaryColor();
    Drawable getIconDrawable();
    Drawable getBackgroundDrawable();
    int getDividerColor();
    StateListDrawable getSelectorDrawable();
    int getIconTint();
    StateListDrawable getOptionSelectorDrawable();
    Drawable getBackIcon();

}
