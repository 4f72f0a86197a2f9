/*
 * Singleton that owns the floating audio bubble drawn over other apps during a personal or group
 * talk. Callers push room and audio state in; updateAudioStatus stores the state and, once the
 * bubble is in the window, switches the view to match. A tap on the bubble opens the chat screen,
 * or, when a dialog, the busy flag or an in-room self chat blocks that, shows a popup menu whose
 * items and clicks are delegated to PersonalChatController or GroupChatController by talkMode. An
 * app foreground/background listener swaps the bubble for a notification while the app is in the
 * background, and menu show/dismiss listeners keep menuShowing current so taps are dropped while a
 * menu is open.
 */
package com.melnorix.talkmessage.chat.floatmenu.controller;

import android.content.Context;

import com.melnorix.talkmessage.utils.StatusBarUtils;
import app.cache.thread2.LooperThread;
import app.cache.MainThread;
import app.listener.base.ServiceStateAdapter;
import app.dispatch2.ServiceStateRegistry;

import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.floatmenu.model.AudioState;
import com.melnorix.talkmessage.chat.floatmenu.model.RoomType;
import com.melnorix.talkmessage.chat.floatmenu.model.TalkMode;
import com.melnorix.talkmessage.chat.floatmenu.permission.OverlayPermission;
import com.melnorix.talkmessage.chat.request.RequestFlagHelper;
import com.melnorix.talkmessage.chat.request.RequestHelper;
import com.melnorix.talkmessage.chat.floatmenu.helper.ChatNotification;
import com.melnorix.talkmessage.chat.floatmenu.helper.ChatSession;
import com.melnorix.talkmessage.chat.globalaudio.widget.AudioFloatView;
import com.melnorix.talkmessage.chat.globalaudio.widget.DraggableFloatView;
import com.melnorix.talkmessage.chat.sound.MessageAlertManager;
import com.melnorix.talkmessage.utils.ChatState;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.widget.dialog.TextContentDialog;
import com.melnorix.talkmessage.widget.menu.ShowListener;
import com.melnorix.talkmessage.widget.menu.DismissListener;
import com.melnorix.talkmessage.widget.menu.ItemClickListener;
import com.melnorix.talkmessage.widget.menu.PopupItem;
import com.melnorix.talkmessage.widget.menu.PopupMenu;

public class AudioFloatController {

    private ChatNotification notification;
    private AudioFloatView floatView;
    private DraggableFloatView floatWindow;
    /**
     * Starting pixel position of the bubble, computed by initFloatPosition before the window
     * wrapper is created.
     */
    private int floatX;
    private int floatY;
    /**
     * Last state given to updateAudioStatus; it is kept even while the bubble is hidden so
     * showFloat can replay it after adding.
     */
    private AudioState audioState = AudioState.LOADING;
    private RoomType roomType = RoomType.OUT_SIDE;
    private TalkMode talkMode = TalkMode.NONE;
    private TextContentDialog permissionDialog;
    /**
     * Set by MenuShowListener and cleared by MenuDismissListener; FloatClickListener ignores taps
     * while it is true.
     */
    private boolean menuShowing;
    /**
     * True only between a successful addToWindow in showFloat and the removal in stopFloat; it
     * guards against adding the bubble twice.
     */
    private boolean floatAdded;
    // Read through isTalking(); not assigned in this class.
    private boolean talking;
    /**
     * Seconds counted by timerTask; onAppBackground copies this value into the notification.
     */
    private int elapsedSeconds;
    /**
     * Background looper on which timerTask schedules its next tick each second.
     */
    private LooperThread timerThread = new LooperThread("audioTimeTask");
    private GroupChatController groupController;
    private PersonalChatController personalController;
    /**
     * Cleared in onAppBackground and set again in onAppForeground. While it is false, showFloat() does nothing
     * and the timer pushes the count to the notification.
     */
    private boolean floatEnabled = true;

    private void pauseCountDown() {
        if (this.floatView != null && this.audioState == AudioState.COUNT_DOWN) {
            this.floatView.pauseCountDown();
        }
    }

    /**
     * The left edge sits 68 dp plus an 11 dp margin in from the right screen edge; the top is
     * twice 48 dp plus 11 dp down, less the status bar. If dpToPx scales by 2 on a 1080 px screen
     * with a 50 px status bar: x = 1080 - 22 - 136 = 922, y = 192 + 22 - 50 = 164.
     */
    private void initFloatPosition() {
        this.floatX = CommonFunc.getScreenWidth() - UiUtils.dpToPx(11.0f) - UiUtils.dpToPx(68.0f);
        this.floatY = (UiUtils.dpToPx(48.0f) * 2) + UiUtils.dpToPx(11.0f) - StatusBarUtils.getStatusBarHeight();
    }

    /**
     * Private so InstanceHolder builds the only instance; the position must be computed first
     * because DraggableFloatView takes floatX and floatY.
     */
    private AudioFloatController() {
        initFloatPosition();
        Context context = ContextUtils.getAppContext();
        this.groupController = new GroupChatController();
        this.personalController = new PersonalChatController();
        this.floatView = new AudioFloatView(context);
        this.floatWindow = new DraggableFloatView(context, this.floatX, this.floatY, this.floatView);
        this.floatWindow.setFloatViewClickListener(new FloatClickListener());
        ServiceStateRegistry.getInstance().addListener(new ForegroundListener());
    }

    public void setAudioSource(RoomType roomType) {
        if (roomType != null) {
            this.roomType = roomType;
        }
    }

    /**
     * The state is stored before any early return, so a state set while the bubble is hidden is
     * applied later when showFloat calls this again after adding.
     */
    public void updateAudioStatus(AudioState audioState) {
        if (this.floatView == null || audioState == null) {
            return;
        }
        this.audioState = audioState;
        // Compares with the view's own state, not the field, which has just been overwritten.
        if (this.floatView.getCurrentAudioStatus() == audioState) {
            return;
        }
        if (!this.floatAdded) {
            return;
        }
        switch (audioState) {
            case LOADING:
                this.floatView.showLoading();
                break;
            case LISTENING:
                this.floatView.showListening();
                break;
            case TALKING:
                this.floatView.showTalking();
                break;
            case MUTE:
                this.floatView.showMute();
                break;
            case COUNT_DOWN:
                this.floatView.showCountDown();
                break;
            case CLOSE_AUDIO:
                this.floatView.showClosed();
                break;
            default:
                break;
        }
    }

    /**
     * Holder idiom: the class loader creates the instance on the first call and builds it once.
     */
    public static AudioFloatController getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Each listener is created on first use and reused for every later popup.
     */
    private MenuItemClickListener getMenuListener() {
        if (this.menuItemClickListener == null) {
            this.menuItemClickListener = new MenuItemClickListener();
        }
        return this.menuItemClickListener;
    }

    private MenuShowListener getShowListener() {
        if (this.menuShowListener == null) {
            this.menuShowListener = new MenuShowListener();
        }
        return this.menuShowListener;
    }

    private MenuDismissListener getDismissListener() {
        if (this.menuDismissListener == null) {
            this.menuDismissListener = new MenuDismissListener();
        }
        return this.menuDismissListener;
    }

    /**
     * Does nothing when talkMode is NONE.
     */
    private void openChat() {
        if (this.talkMode == TalkMode.PERSONAL_TALK) {
            this.personalController.openPersonalChat();
        } else if (this.talkMode == TalkMode.GROUP_TALK) {
            this.groupController.openGroupChatActivity();
        }
    }

    /**
     * A tap acts in place when a message-alert dialog is up, ChatState.busy is set, or the user is
     * in a room (not OUT_SIDE) whose session is a self chat. In a group talk, LOADING ignores the
     * tap and CLOSE_AUDIO hands off to groupController, which resets the request. A group
     * COUNT_DOWN shows the exit dialog; any other blocked case shows the menu, and either path
     * then pauses a running countdown on the view.
     */
    private void onFloatClick() {
        if (MessageAlertManager.getInstance().isDialogShowing() || ChatState.busy || (this.roomType != RoomType.OUT_SIDE && ChatSession.getInstance().isSelfChat())) {
            if (this.talkMode == TalkMode.GROUP_TALK && this.floatView != null) {
                AudioState audioState = this.audioState;
                if (audioState == AudioState.LOADING) {
                    return;
                }
                if (audioState == AudioState.CLOSE_AUDIO) {
                    this.groupController.onCloseAudio(audioState);
                    return;
                }
            }
            if (this.talkMode == TalkMode.GROUP_TALK && this.audioState == AudioState.COUNT_DOWN) {
                this.groupController.showExitDialog();
            } else {
                showFloatMenu();
            }
            pauseCountDown();
            return;
        }
        openChat();
    }

    /**
     * True while a float menu is open.
     */
    public boolean getShouldShowMenu() {
        return this.menuShowing;
    }

    public TalkMode getTalkMode() {
        return this.talkMode;
    }

    /**
     * Without overlay permission it asks for it and does not add the bubble, so a later call has
     * to retry. After a successful add, the stored audioState is pushed to the view, because
     * updateAudioStatus skipped it while floatAdded was false.
     */
    public void showFloat() {
        if (this.floatAdded || !this.floatEnabled) {
            return;
        }
        if (!OverlayPermission.hasOverlayPermission(ContextUtils.getAppContext())) {
            showPermissionDialog();
        } else if (this.floatWindow != null && this.floatWindow.addToWindow()) {
            this.floatAdded = true;
            updateAudioStatus(this.audioState);
        }
    }

    /**
     * Only one permission dialog exists at a time: the dismiss listener clears the field so the
     * next call can build a new one, and confirm starts the overlay permission request from the
     * top activity.
     */
    private void showPermissionDialog() {
        if (this.permissionDialog != null && this.permissionDialog.isShowing()) {
            return;
        }
        this.permissionDialog = new TextContentDialog(UiUtils.getTopActivity());
        this.permissionDialog.setMessageRes(R.string.global_permission_request);
        this.permissionDialog.setTitleId(R.string.global_permission_title);
        this.permissionDialog.getCancelButton().setText(2131822275);
        this.permissionDialog.setConfirmListener(view -> OverlayPermission.requestOverlayPermission(UiUtils.getTopActivity()));
        this.permissionDialog.setOnDismissListener(dialogInterface -> this.permissionDialog = null);
        this.permissionDialog.show();
    }

    /**
     * A fresh popup is built for the top activity on each tap and filled by the controller for the
     * current talk mode from audioState; when no items are added (talkMode NONE, or a state the
     * builder skips), show() is still called.
     */
    private void showFloatMenu() {
        if (this.floatView == null) {
            return;
        }
        PopupMenu popupMenu = new PopupMenu(UiUtils.getTopActivity());
        popupMenu.clearItems();
        if (getTalkMode() == TalkMode.PERSONAL_TALK) {
            this.personalController.buildPersonalMenu(popupMenu, this.audioState);
        } else if (getTalkMode() == TalkMode.GROUP_TALK) {
            this.groupController.buildGroupMenu(popupMenu, this.audioState);
        }
        popupMenu.setOnItemClickListener(getMenuListener());
        popupMenu.setOnShowListener(getShowListener());
        popupMenu.setOnDismissListener(getDismissListener());
        popupMenu.show();
    }

    /**
     * Package-private so GroupChatController can check for COUNT_DOWN when it resumes.
     */
    AudioState getAudioState() {
        return this.audioState;
    }

    /** True while the bubble is on screen (between showFloat and stopFloat). */
    public boolean isActive() {
        return this.floatAdded;
    }

    public boolean isTalking() {
        return this.talking;
    }

    /**
     * Acts only while talking: a personal talk marks the request for the session target, and a
     * group talk cancels it.
     */
    public void cancelTalkRequest() {
        if (isTalking()) {
            if (getTalkMode() == TalkMode.PERSONAL_TALK) {
                RequestFlagHelper.markRequest(ChatSession.getInstance().getTargetId());
            } else if (getTalkMode() == TalkMode.GROUP_TALK) {
                RequestHelper.cancelRequest(ChatSession.getInstance().getTargetId());
            }
        }
    }

    /**
     * Does nothing unless the bubble is in the window; it resets the view's animations after
     * removal and clears floatAdded so showFloat can add it again.
     */
    public void stopFloat() {
        if (this.floatWindow != null && this.floatAdded) {
            this.floatWindow.removeFromWindow();
            this.floatView.resetAnimations();
            this.floatAdded = false;
        }
    }

    /**
     * onAppForeground brings the bubble back; onAppBackground replaces it with a notification.
     */
    private class ForegroundListener extends ServiceStateAdapter {
        ForegroundListener() {

        }

        /**
         * Re-enables the bubble but shows it again only while talking or counting down, then
         * cancels any notification left from the background.
         */
        @Override
        public void onAppForeground() {
            super.onAppForeground();
            AudioFloatController.this.floatEnabled = true;
            if (AudioFloatController.this.isTalking() || AudioState.COUNT_DOWN == AudioFloatController.this.getAudioState()) {
                AudioFloatController.this.showFloat();
            }
            if (AudioFloatController.this.notification != null) {
                AudioFloatController.this.notification.cancelNotification();
            }
        }

        @Override
        public void onAppBackground() {
            super.onAppBackground();
            // Cleared before removal so later showFloat() calls stay no-ops until the next
            // onAppForeground.
            AudioFloatController.this.floatEnabled = false;
            AudioFloatController.this.stopFloat();
            if (!AudioFloatController.this.isTalking()) {
                return;
            }
            // The notification is created on the first background and reused; the time and the
            // current count are pushed at once, and timerTask keeps updating it while floatEnabled
            // stays false.
            if (AudioFloatController.this.notification == null) {
                AudioFloatController.this.notification = new ChatNotification();
            }
            ChatNotification notification = AudioFloatController.this.notification;
            notification.refreshTime();
            notification.updateCountdown(AudioFloatController.this.elapsedSeconds);
        }
    }

    private class MenuDismissListener implements DismissListener {
        MenuDismissListener() {

        }

        @Override
        public void onDismiss() {
            AudioFloatController.this.menuShowing = false;
        }
    }

    private class MenuShowListener implements ShowListener {
        MenuShowListener() {

        }

        @Override
        public void onComplete() {
            AudioFloatController.this.menuShowing = true;
        }
    }

    /**
     * Routes the clicked item's action id to the controller for the current talk mode; position
     * and item are not read.
     */
    private class MenuItemClickListener implements ItemClickListener {
        MenuItemClickListener() {

        }

        @Override
        public void onPopupItemClick(int position, PopupItem item, int action) {
            if (AudioFloatController.this.getTalkMode() == TalkMode.PERSONAL_TALK) {
                AudioFloatController.this.personalController.handleFloatAction(action);
            } else if (AudioFloatController.this.getTalkMode() == TalkMode.GROUP_TALK) {
                AudioFloatController.this.groupController.handleFloatAction(action);
            }
        }
    }

    /**
     * Drops taps while a menu is open or while the group exit dialog is up, because
     * groupController.isCancelled is true between that dialog's show and dismiss.
     */
    private class FloatClickListener implements DraggableFloatView.OnFloatViewClickListener {
        FloatClickListener() {

        }

        @Override
        public void onClick() {
            if (AudioFloatController.this.menuShowing || AudioFloatController.this.groupController.isCancelled()) {
                return;
            }
            AudioFloatController.this.onFloatClick();
        }
    }

    // Counts seconds; while the float is disabled the notification shows the count.
    private Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            // Each tick moves to the main thread, adds one second and schedules the next tick on
            // timerThread after 1000 ms, so the count and the notification change only on the main
            // thread.
            MainThread.postRunnable(() -> {
                        AudioFloatController.this.elapsedSeconds += 1;
                        if (AudioFloatController.this.floatEnabled) {
                            AudioFloatController.this.timerThread.postDelayed(AudioFloatController.this.timerTask, 1000L);
                            return;
                        }
                        if (AudioFloatController.this.notification != null) {
                            AudioFloatController.this.notification.updateCountdown(AudioFloatController.this.elapsedSeconds);
                        }
                        AudioFloatController.this.timerThread.postDelayed(AudioFloatController.this.timerTask, 1000L);
                    }
            );
        }
    };

    /**
     * Loaded only when getInstance first reads it.
     */
    private static class InstanceHolder {
        public static final AudioFloatController instance = new AudioFloatController();
    }

    /**
     * Cached by the get*Listener methods and null until the first menu is shown.
     */
    private MenuDismissListener menuDismissListener;
    private MenuItemClickListener menuItemClickListener;
    private MenuShowListener menuShowListener;
}
