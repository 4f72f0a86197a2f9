/*
 * Supplies the built-in skin: each getter resolves a fixed app color, dimension, bitmap or
 * drawable, most drawables through UiUtils' drawable cache and colors through ContextCompat with
 * the application context. The three selector getters build a fresh StateListDrawable from
 * selected, normal and pressed resources via createStateDrawable. SkinManager creates this class
 * when no other SkinResources has been set.
 */
package com.melnorix.talkmessage.skin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.content.ContextCompat;

import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.SelectorDrawables;

public class DefaultSkinResources implements SkinResources{

    /**
     * Taken from ContextUtils once in the constructor, so the application context must already be
     * available when SkinManager first builds the default skin.
     */
    Context context;

    public DefaultSkinResources() {
        this.context = ContextUtils.getAppContext();
    }


    /**
     * Resource ids are positive, so zero or a negative id yields null instead of a cache lookup.
     */
    private Drawable loadDrawableOrNull(int resId) {
        if (resId <= 0) return null;
        return UiUtils.getCachedDrawable(resId);
    }
    /**
     * Unlike loadDrawableOrNull, this does no id check; the id goes straight to the cache.
     */
    private Drawable loadDrawable(int resId) {

        return UiUtils.getCachedDrawable(resId);
    }

    /**
     * StateListDrawable uses the first entry whose states all match, so the order here matters. A
     * view that is both selected and pressed matches the first entry, a pressed-only view the
     * second, a selected-only view the third, and anything else the empty-state default. If
     * loading throws, the exception is printed and the drawable is returned with whatever entries
     * were added, possibly none.
     */
    private StateListDrawable createStateDrawable(int selectedResId, int normalResId, int pressedResId) {
        StateListDrawable drawable = new StateListDrawable();
        try {
            Drawable selected = loadDrawableOrNull(selectedResId);
            Drawable normal = loadDrawableOrNull(normalResId);
            Drawable pressed = loadDrawableOrNull(pressedResId);

            // With no pressed resource, the pressed state reuses the selected drawable.
            Drawable pressedOrDefault = pressed != null ? pressed : selected;


            drawable.addState(new int[]{android.R.attr.state_selected, android.R.attr.state_pressed}, selected);
            drawable.addState(new int[]{android.R.attr.state_pressed}, pressedOrDefault);
            drawable.addState(new int[]{android.R.attr.state_selected}, selected);

            // default theo normalResId
            drawable.addState(new int[]{}, normal);
        }catch (Exception e){
            e.printStackTrace();
        }

        return drawable;
    }

    @Override
    public int getAccentColor() {
        return ContextCompat.getColor(context, R.color.chat_accent_color);
    }

    @Override
    public Drawable getIconDrawable() {
        return loadDrawableOrNull(R.drawable.chat_sdk_ic_action_menu);
    }

    @Override
    public ColorStateList getTextColorList() {
        // Builds the text colors from the primary and hint colors through SelectorDrawables'
        // focus-based builder.
        return SelectorDrawables.buildFocusColors(
                ContextCompat.getColor(context,R.color.chat_primary_text_color),
                ContextCompat.getColor(context, R.color.chat_hint_color)
        );
    }

    @Override
    public int getListItemHeight() {
        // getDimension returns pixels for the current density as a float; the cast truncates, so
        // 17.5 px becomes 17.
        float dimension = getAppResources().getDimension(R.dimen.chat_list_item_height);

        return (int) dimension;
    }

    @Override
    public Drawable getSearchIconDrawable() {
        return UiUtils.getCachedDrawable(R.drawable.chat_sdk_ic_search);
    }

    @Override
    public Drawable getAvatarDrawable() {
        // Passes a color resource id to the drawable cache.
        return UiUtils.getCachedDrawable(R.color.chat_ic_default_avatar_color);
    }

    @Override
    public int getSecondaryColor() {
        return ContextCompat.getColor(context, R.color.chat_gray_color);
    }

    @Override
    public Drawable getBackgroundDrawable() {
        return UiUtils.getCachedDrawable(R.drawable.chat_ic_bg_night_shift);
    }

    @Override
    public Drawable getBackIcon() {
        return UiUtils.getCachedDrawable(R.drawable.ic_nav_back);
    }

    @Override
    public Drawable getAnimationDrawable() {
        // Built anew on each call from the four dot frames in order 0 to 3, with false and 100
        // passed to SelectorDrawables.
        return SelectorDrawables.createAnimationDrawable(false, 100,
                loadDrawable(R.drawable.chat_sdk_ic_dot_0),
                loadDrawable(R.drawable.chat_sdk_ic_dot_1),
                loadDrawable(R.drawable.chat_sdk_ic_dot_2),
                loadDrawable(R.drawable.chat_sdk_ic_dot_3));
    }

    @Override
    public Drawable getMuteDrawable() {
        return UiUtils.getCachedDrawable(R.drawable.chat_ic_activity_line);
    }

    @Override
    public Drawable getPlayIcon() {
        return UiUtils.getCachedDrawable(R.drawable.ic_voice_play);
    }

    @Override
    public Drawable getPlayingIcon() {
        return UiUtils.getCachedDrawable(R.drawable.ic_voice_pause);
    }

    @Override
    public Drawable getFromPlayIcon() {
        return UiUtils.getCachedDrawable(R.drawable.ic_sound_play);
    }

    @Override
    public Drawable getFromPlayingIcon() {
        // Same pause drawable as getPlayingIcon, so own and incoming bubbles show one pause icon.
        return UiUtils.getCachedDrawable(R.drawable.ic_voice_pause);
    }

    @Override
    public Drawable getCompactPlayIcon() {
        return UiUtils.getCachedDrawable(R.drawable.btn_audio_bottom_play_default);
    }

    @Override
    public Drawable getCompactPlayingIcon() {
        return UiUtils.getCachedDrawable(R.drawable.btn_audio_bottom_pause);
    }

    @Override
    public int getDividerColor() {
        return ContextCompat.getColor(context, R.color.chat_divider_color);
    }

    /**
     * Reads the application context on every call rather than the stored field; subclasses can
     * override it to change where dimensions come from.
     */
    protected Resources getAppResources() {
        return ContextUtils.getAppContext().getResources();
    }

    @Override
    public int getSmallSpacing() {
        return (int) getAppResources().getDimension(R.dimen.chat_card_gap);
    }

    @Override
    public Drawable getBubbleDrawable() {
        return UiUtils.getCachedDrawable(R.drawable.chat_ic_bubble);
    }

    @Override
    public Drawable getPlaceholderDrawable() {
        // A fresh drawable from SelectorDrawables on each call.
        return SelectorDrawables.createTransparentDrawable();
    }

    @Override
    public int getHintColor() {
        return ContextCompat.getColor(context, R.color.chat_transparent_text_color);
    }

    @Override
    public Drawable getHighlightDrawable() {
        // A new ColorDrawable on every call, so callers do not share one instance.
        return new ColorDrawable(ContextCompat.getColor(context, R.color.chat_background_blur));
    }

    @Override
    public int getFromColor() {
        return ContextCompat.getColor(context, R.color.from_msg_color);
    }

    @Override
    public int getToColor() {
        return ContextCompat.getColor(context, R.color.to_msg_color);
    }

    @Override
    public int getLinkColor() {
        return ContextCompat.getColor(context, R.color.chat_border_default);
    }

    @Override
    public int getBorderColor() {
        return ContextCompat.getColor(context,R.color.chat_background_light);
    }

    @Override
    public int getErrorColor() {
        return ContextCompat.getColor(context, R.color.chat_ui_notification_error_icon);
    }

    @Override
    public Drawable getCheckDrawable() {
        return UiUtils.getCachedDrawable(R.drawable.chat_ic_check_white);
    }

    @Override
    public int getSubtitleColor() {
        return ContextCompat.getColor(context, R.color.chat_subtitle_color);
    }

    @Override
    public Drawable getCloseDrawable() {
        return UiUtils.getCachedDrawable(R.drawable.chat_ic_close_white);
    }

    @Override
    public Drawable getDeleteDrawable() {
        return UiUtils.getCachedDrawable(R.drawable.chat_sdk_ic_delete);
    }

    @Override
    public StateListDrawable getSelectorDrawable() {
        // The selected and pressed ids are the same here, so pressed rows and selected rows look
        // alike.
        return createStateDrawable(
                R.drawable.chat_sdk_select_message_text_selected,
                R.drawable.chat_sdk_select_message_text_unselected,
                R.drawable.chat_sdk_select_message_text_selected
        );
    }

    @Override
    public Drawable getForwardDrawable() {
        // Same drawable as getCloseDrawable.
        return UiUtils.getCachedDrawable(R.drawable.chat_ic_close_white);
    }

    @Override
    public Drawable getRefreshDrawable() {
        return UiUtils.getCachedDrawable(R.drawable.chat_ic_import_white);
    }

    @Override
    public int getWarningColor() {
        return ContextCompat.getColor(context, R.color.chat_transparent_onchat);
    }

    @Override
    public Drawable getCameraDrawable() {
        // Same drawable as getCheckDrawable.
        return UiUtils.getCachedDrawable(R.drawable.chat_ic_check_white);
    }


    @Override
    public int getMediumSpacing() {
        // Truncated to whole pixels like the other spacing getters.
        return (int) getAppResources().getDimension(R.dimen.chat_ui_notification_error_view_height);
    }

    @Override
    public StateListDrawable getOptionSelectorDrawable() {
        return createStateDrawable(
                R.drawable.chat_sdk_check_circle_selected,
                R.drawable.chat_sdk_check_circle_unselected,
                R.drawable.chat_sdk_check_circle_selected
        );
    }

    @Override
    public Bitmap getLogoBitmap() {
        return UiUtils.loadBitmapResource( R.drawable.chat_ic_logo);
    }

    @Override
    public StateListDrawable getToggleSelectorDrawable() {
        // Same pattern as getSelectorDrawable with the default-circle resources; each call builds
        // a new StateListDrawable, so views do not share its state.
        return createStateDrawable(
                R.drawable.chat_sdk_default_circle_selected,
                R.drawable.chat_sdk_default_circle_unselected,
                R.drawable.chat_sdk_default_circle_selected
        );
    }

    @Override
    public Drawable getMenuDrawable() {
        return loadDrawableOrNull(R.drawable.chat_sdk_ic_account_circle);
    }

    @Override
    public int getLargeSpacing() {
        return (int) getAppResources().getDimension(R.dimen.chat_line_spacing_extra);
    }

    @Override
    public Bitmap getAvatarBitmap() {
        return  UiUtils.loadBitmapResource( R.drawable.chat_ic_logo_color_invert);
    }

    @Override
    public int getTabColor() {
        return ContextCompat.getColor(context, R.color.chat_title_selected_color);
    }

    @Override
    public int getIconTint() {
        return ContextCompat.getColor(context, R.color.chat_transparent_button);
    }

    @Override
    public int getStyleResId() {
        // Returns the resource id itself, not a resolved value; callers resolve it against
        // Resources.
        return R.dimen.chat_sdk_theme_size;
    }



}
