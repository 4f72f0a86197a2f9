/*
 * Singleton entry point for skinning. It holds the active SkinResources, installing
 * DefaultSkinResources on the first getSkinResources call unless setSkinResources ran first. It
 * also hands out a fixed set of drawables that do not depend on the skin. Cached drawables come
 * from UiUtils, while the bubble drawables are built fresh as rounded solid shapes.
 */
package com.melnorix.talkmessage.skin;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.lanvevo.android.cache.CacheManager;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.utils.UiUtils;

public class SkinManager {
    private SkinResources skinResources;
    /**
     * Created when the class loads, so getInstance normally returns this object without creating
     * one.
     */
    private static SkinManager INSTANCE = new SkinManager();

    private SkinManager() {
    }

    public static SkinManager getInstance() {

        if (INSTANCE== null) {
            CacheManager.getInstance().logMessage("SkinManager on create");
            INSTANCE = new SkinManager();
        }

        return INSTANCE;
    }

    public Drawable getBlankDrawable() {
        return UiUtils.getCachedDrawable(R.drawable.chat_ic_no_image);
    }

    public Drawable getDefaultAvatarDrawable() {
        return UiUtils.getCachedDrawable(R.drawable.chat_ic_no_image);
    }



    /**
     * Reads the field directly, without the default fallback, so getSkinResources or
     * setSkinResources must have run first.
     */
    public int getTintColor() {
        return this.skinResources.getIconTint();
    }

    public Drawable getSendButtonDrawable() {
        return UiUtils.getCachedDrawable(R.drawable.chat_ic_send_orange);
    }

    public Drawable getRecordDrawable() {
        return UiUtils.getCachedDrawable(R.drawable.chat_ic_write_feedback_orange);
    }

    public Drawable getBlueBubbleDrawable() {
        // The blue, selected and highlight bubbles all use the same color, and each call returns a
        // new shape.
        return createSolidDrawable(Color.parseColor("#86EFEC"));
    }

    public Drawable getSelectedBubbleDrawable() {
        return createSolidDrawable(Color.parseColor("#86EFEC"));
    }

    public Drawable getHighlightBubbleDrawable() {

        return createSolidDrawable(Color.parseColor("#86EFEC"));
    }

    public Drawable getStatusDrawableA() {
        return UiUtils.getCachedDrawable(R.drawable.chat_sdk_ic_status_a);
    }

    public Drawable getStatusDrawableB() {
        return UiUtils.getCachedDrawable(R.drawable.chat_sdk_ic_status_b);
    }

    public Drawable getStatusDrawableC() {
        return UiUtils.getCachedDrawable(R.drawable.chat_sdk_ic_status_c);
    }

    public Drawable getStatusDrawableD() {
        return UiUtils.getCachedDrawable(R.drawable.chat_sdk_ic_status_d);
    }

    public SkinResources getSkinResources() {
        // Lazy default: the first call installs DefaultSkinResources, and setting null through
        // setSkinResources brings the default back on the next call.
        if (this.skinResources == null) {
            initDefaultSkin();
        }
        return this.skinResources;
    }




    /**
     * The corner radius is in pixels, so 25 px looks smaller on denser screens. A new
     * GradientDrawable per call lets callers recolor it without affecting others.
     */
    public Drawable createSolidDrawable(int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(25);
        shape.setColor(color);
        return shape;
    }
    /**
     * Replaces the active skin for every later lookup; drawables returned earlier are not changed
     * by this.
     */
    public void setSkinResources(SkinResources skinResources) {
        this.skinResources = skinResources;
    }

    public void initDefaultSkin() {
        this.setSkinResources(new DefaultSkinResources());


    }

    public Drawable getDefaultIcon(){
        return UiUtils.getCachedDrawable(R.drawable.chat_ic_no_image);
    }

    public Drawable getCardDrawable() {
        return UiUtils.getCachedDrawable(R.drawable.chat_theme_contact_card);
    }

    public Drawable getCardSelectedDrawable() {
        return UiUtils.getCachedDrawable(R.drawable.chat_theme_contact_card_selected);
    }


    public Drawable getArrowDrawable() {
        return UiUtils.getCachedDrawable(R.drawable.chat_sdk_arrow_right);
    }

    public Drawable getCheckmarkDrawable() {
        return UiUtils.getCachedDrawable(R.drawable.chat_sdk_check_white);
    }


    public Drawable getAddDrawable() {
        return UiUtils.getCachedDrawable(R.drawable.chat_plus_circle);
    }



    public Drawable getBorderDrawable() {
        return UiUtils.getCachedDrawable(R.drawable.chat_black_transparent);
    }

}
