/*
 * Coordinates the soft keyboard with an emoji panel below a chat input. It swaps between the two,
 * measures keyboard height from the visible display frame, and pins the content view's height
 * while swapping. An instance comes from attach(activity) and is configured through chained
 * setters. The touch and click handlers added by bindEditText and bindToggle read
 * emotionContainer, so setPanels must run before any user input. Keyboard show and hide arrive as
 * "KEYBOARD_SHOW_ACTION" broadcasts through BroadcastHelper, between startKeyboardListening and
 * stopKeyboardListening. The panel height comes from the soft-input height stored in
 * AppPreferences.
 */
package com.melnorix.talkmessage.chat.emoji;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.broadcast.BroadcastHelper;

import com.lanvevo.android.cache.AppPreferences;
import com.melnorix.talkmessage.R;

public class EmojiKeyboardHelper {
    private Activity activity;
    private InputMethodManager inputMethodManager;
    private EditText messageInput;
    private View emotionContainer;
    private View extraPanel;
    private ImageView emojiToggleIcon;
    private View contentView;
    private EmotionPanelListener visibilityListener;
    /**
     * Set by startKeyboardListening and cleared before unregistering, so stopKeyboardListening
     * unregisters only once per registration.
     */
    private boolean receiverRegistered = false;

    private BroadcastReceiver keyboardReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // A missing extra reads as false and is treated as a keyboard-hidden event.
            boolean showEmotion = intent.getBooleanExtra("KEYBOARD_SHOW", false);
            // Runs for both show and hide, giving the content view weight 1 again after
            // fixContentHeight set it to 0.
            resetContentWeight();
            if (!showEmotion) {
                if (visibilityListener != null) {
                    visibilityListener.onKeyboardHidden();
                }
            }
        }
    };

    /**
     * Assumes the content view sits in a LinearLayout; the cast fails otherwise.
     */
    private void resetContentWeight() {
        if (contentView == null) {
            return;
        }
        ((LinearLayout.LayoutParams) contentView.getLayoutParams()).weight = 1.0F;
    }

    /**
     * Instances are created only through attach.
     */
    private EmojiKeyboardHelper() {
    }

    /**
     * Only the activity and the InputMethodManager are set here; the panels, views and listener
     * stay null until their setters run.
     */
    public static EmojiKeyboardHelper attach(Activity activity) {
        EmojiKeyboardHelper helper = new EmojiKeyboardHelper();
        helper.activity = activity;
        helper.inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        return helper;
    }

    /**
     * 获取屏幕高
     */
    private int getScreenHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics reports the full physical display, including system bars; below API 17
        // only getMetrics is available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        } else {
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        }
        return dm.heightPixels;
    }

    /**
     * 获取虚拟按键的高度
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private int getNavigationBarHeight() {
        // getMetrics excludes the navigation bar and getRealMetrics includes it, so the difference
        // is the bar height. For example, 2340 real minus 2208 usable gives 132.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height1 = metrics.heightPixels;
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int height2 = metrics.heightPixels;
        if (height2 > height1) {
            return (height2 - height1);
        }
        return 0;
    }

    /**
     * 获取软键盘高度
     *
     * @return 软键盘高度
     */
    private int getKeyboardHeight() {
        // When the keyboard is open, the bottom of the visible frame sits at the keyboard's top
        // edge.
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int screenHeight = getScreenHeight();
        // The raw gap also contains the navigation bar. Example: screen 2340, frame bottom 1400
        // and nav bar 132 give 2340 - 1400 - 132 = 808. With no keyboard, bottom 2208 gives 132 -
        // 132 = 0.
        int keyboardHeight = screenHeight - rect.bottom;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            keyboardHeight -= getNavigationBarHeight();
        }

        // Gaps under 20% of the screen count as no keyboard. With a 2340 screen the cutoff is 468,
        // so 808 is returned as is.
        if (keyboardHeight < screenHeight * 0.2) {
            return 0;
        } else {
            return keyboardHeight;
        }
    }

    /**
     * Acts only when the container is shown, meaning it and all its ancestors are visible. It
     * restores the emoji icon and reopens the keyboard when asked.
     */
    private void hideEmotionPanel(boolean showKeyboard) {
        if (emotionContainer.isShown()) {
            emotionContainer.setVisibility(View.GONE);
            if (extraPanel != null) {
                extraPanel.setVisibility(View.GONE);
            }
            emojiToggleIcon.setBackgroundResource(R.drawable.btn_emoji);
            if (showKeyboard) {
                showKeyboard();
            }
        }
    }

    /**
     * Freezes the content area at its current pixel height, so the swap between keyboard and panel
     * does not resize it until a keyboard broadcast restores the weight.
     */
    private void fixContentHeight() {
        if (contentView != null) {
            LinearLayout.LayoutParams layoutParams = ((LinearLayout.LayoutParams) contentView.getLayoutParams());
            layoutParams.height = contentView.getHeight();
            //设置权重为0，下次点开表情界面时contentView的高度才能被设置
            //否则weight有值情况下，设置的高度会被忽略
            layoutParams.weight = 0;
        }
    }

    private void showEmotionPanel() {
        // Reads the stored keyboard height. The default 0 falls back to WRAP_CONTENT; a stored 830
        // makes the panel 830 px tall, matching the keyboard it replaces.
        int height = AppPreferences.getSoftInputHeight(0);
        // The keyboard is hidden first so the panel takes its place.
        hideKeyboard();
        ViewGroup.LayoutParams layoutParams = emotionContainer.getLayoutParams();
        layoutParams.height = height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT;
        emotionContainer.setLayoutParams(layoutParams);
        emotionContainer.setVisibility(View.VISIBLE);
        if (extraPanel != null) {
            extraPanel.setVisibility(View.VISIBLE);
        }
        if (emojiToggleIcon != null) {
            emojiToggleIcon.setBackgroundResource(R.drawable.btn_keyboard);
        }
    }

    EmojiKeyboardHelper setVisibilityListener(EmotionPanelListener visibilityListener) {
        this.visibilityListener = visibilityListener;
        return this;
    }

    EmojiKeyboardHelper setContentView(View contentView) {
        this.contentView = contentView;
        return this;
    }

    EmojiKeyboardHelper bindEditText(EditText editText) {
        this.messageInput = editText;
        //打开界面，需要时输入框自动获取焦点
        editText.requestFocus();
        // On finger-up while the panel is open, the height is pinned and the view switches to the
        // keyboard. Returning false lets the EditText still handle the touch, for example to place
        // the cursor.
        editText.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP && emotionContainer.isShown()) {
                fixContentHeight();
                hideEmotionPanel(true);
            }
            return false;
        });
        return this;
    }

    /**
     * The parameter shadows the contentView field. The click listener goes on the passed view,
     * while the field set by setContentView is the one whose height gets pinned.
     */
    EmojiKeyboardHelper bindToggle(View contentView, ImageView emojiToggle) {
        this.emojiToggleIcon = emojiToggle;
        contentView.setOnClickListener(view -> {
            if (emotionContainer.isShown()) {
                fixContentHeight();
                hideEmotionPanel(true);
            } else {
                // When the keyboard is up, the height is pinned before swapping in the panel. When
                // neither is open, the panel opens and onEmotionRequested is sent; only this
                // branch sends it.
                if (isKeyboardShown()) {
                    fixContentHeight();
                    showEmotionPanel();
                } else {
                    showEmotionPanel();
                    if (visibilityListener != null) {
                        visibilityListener.onEmotionRequested();
                    }
                }
            }
        });
        return this;
    }

    /**
     * @param emotionContainer 展开的表情布局
     * @param extraPanel       表情底下的icon
     */
    EmojiKeyboardHelper setPanels(View emotionContainer, View extraPanel) {
        this.emotionContainer = emotionContainer;
        this.extraPanel = extraPanel;
        return this;
    }


    EmojiKeyboardHelper startKeyboardListening() {
        // The action must match the intent that OnlyUseEmotionWidget's layout listener broadcasts.
        // Calling this twice without stopping first would register the receiver twice.
        IntentFilter filter = new IntentFilter("KEYBOARD_SHOW_ACTION");
        BroadcastHelper.getInstance().registerReceiver(keyboardReceiver, filter);
        receiverRegistered = true;
        return this;
    }

    public EmojiKeyboardHelper setAdjustResize() {
        // ADJUST_RESIZE makes the window shrink for the keyboard, producing the layout changes
        // that become keyboard broadcasts. STATE_ALWAYS_HIDDEN keeps the keyboard closed when the
        // window gains focus.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return this;
    }

    void handleBack() {
        // If the panel was open and no keyboard is up, hideEmotionIfShown has already notified the
        // listener, so this block is skipped. Otherwise the keyboard is hidden and the listener is
        // notified.
        if (!hideEmotionIfShown() || isKeyboardShown()) {
            hideKeyboard();
            if (visibilityListener != null) {
                visibilityListener.onKeyboardHidden();
            }
        }
    }

    void hideKeyboard() {
        // Needs bindEditText to have run first, because the window token comes from messageInput.
        inputMethodManager.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
    }

    /**
     * Returns true only when it closed the panel. It does not reopen the keyboard.
     */
    boolean hideEmotionIfShown() {
        if (emotionContainer != null && emotionContainer.isShown()) {
            hideEmotionPanel(false);
            if (visibilityListener != null) {
                visibilityListener.onKeyboardHidden();
            }
            return true;
        }
        return false;
    }

    boolean isKeyboardShown() {
        return getKeyboardHeight() > 0;
    }

    boolean isPanelOrKeyboardShown() {
        return isKeyboardShown() || (emotionContainer != null && emotionContainer.isShown());
    }

    void stopKeyboardListening() {
        // The flag is cleared before unregistering, so a repeated call does nothing.
        if (keyboardReceiver != null && receiverRegistered) {
            receiverRegistered = false;
            BroadcastHelper.getInstance().unregisterReceiver(keyboardReceiver);
        }
    }

    /**
     * An open panel swaps back to the keyboard; otherwise the keyboard is simply requested.
     */
    void toggleEmotion() {
        if (emotionContainer != null && emotionContainer.isShown()) {
            fixContentHeight();
            hideEmotionPanel(true);
        } else {
            showKeyboard();
        }
    }

    public void showKeyboard() {
        messageInput.requestFocus();
        // Posting delays showSoftInput until after the pending focus change has been processed.
        messageInput.post(() -> inputMethodManager.showSoftInput(messageInput, 0));
    }

    public interface EmotionPanelListener {
        void onKeyboardHidden();

        void onEmotionRequested();
    }
}
