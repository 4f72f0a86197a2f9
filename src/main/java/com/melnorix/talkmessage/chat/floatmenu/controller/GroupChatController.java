/*
 * Builds and handles the float menu for a group talk and owns the exit dialog shown when the
 * bubble is tapped during a countdown. Action ids map to RequestHelper calls on the session
 * target: cancelRequest for 3 and 6, resetRequest or cancelRequest for 4 depending on member
 * count, and FlagOption events for 7 and 8. A bus subscriber resets the request on an enabled
 * ToggleState and cancels it otherwise. Two flags tie the dialog to AudioFloatController: one
 * blocks bubble taps while the dialog is up, the other keeps its dismiss from resuming after a
 * button already acted.
 */
package com.melnorix.talkmessage.chat.floatmenu.controller;

import android.content.Intent;
import android.graphics.Color;

import com.google.common.eventbus.Subscribe;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.floatmenu.base.ChatMenuBase;
import com.melnorix.talkmessage.chat.floatmenu.event.FlagOption;
import com.melnorix.talkmessage.chat.floatmenu.event.ToggleState;
import com.melnorix.talkmessage.chat.floatmenu.model.AudioState;
import com.melnorix.talkmessage.chat.floatmenu.model.TalkMode;
import com.melnorix.talkmessage.chat.request.RequestHelper;
import com.melnorix.talkmessage.chat.floatmenu.helper.ChatSession;
import com.melnorix.talkmessage.chat.groupchat.GroupChatActivity;
import com.melnorix.talkmessage.event.EventBusProvider;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.widget.dialog.TextContentDialog;
import com.melnorix.talkmessage.widget.menu.ItemType;
import com.melnorix.talkmessage.widget.menu.PopupMenu;

import app.call.CallManager;

import java.util.List;

public class GroupChatController extends ChatMenuBase {
    /**
     * Set by either dialog button so the dismiss that follows skips resumeGroupTalk once; the skip
     * clears it again.
     */
    private boolean f_skipGroupResume;
    /**
     * True while the exit dialog is showing; AudioFloatController reads it through isCancelled to
     * ignore bubble taps.
     */
    private boolean f_groupMenuCancelled;

    private class GroupTalkEventSubscriber {
        @Subscribe
        public void handle(ToggleState toggleState) {
            if (toggleState == null) {
                return;
            }
            if (toggleState.getEnabled()) {
                stopGroupTalk();
                return;
            }
            startGroupTalk();
        }
    }

    private void startGroupTalk() {
        RequestHelper.cancelRequest(ChatSession.getInstance().getTargetId());
    }

    private void stopGroupTalk() {
        RequestHelper.resetRequest(ChatSession.getInstance().getTargetId());
    }

    /**
     * Registers a new subscriber with the shared event bus on each construction.
     */
    GroupChatController() {
        EventBusProvider.getEventBus().register(new GroupTalkEventSubscriber());
    }

    boolean isCancelled() {
        return this.f_groupMenuCancelled;
    }

    void onCloseAudio(AudioState status) {
        if (status == AudioState.CLOSE_AUDIO) {
            stopGroupTalk();
        }
    }

    public void openGroupChatActivity() {
        Intent intent = new Intent(UiUtils.getTopActivity(), GroupChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("INTENT_KEY_GROUPID", ChatSession.getInstance().getTargetId());
        UiUtils.getTopActivity().startActivity(intent);
    }

    /**
     * Runs on every dismiss of the exit dialog. If a button set the skip flag it only clears the
     * flag; otherwise it cancels the request again if the float is still in a group countdown.
     */
    void resumeGroupTalk() {
        if (this.f_skipGroupResume) {
            this.f_skipGroupResume = false;
            return;
        }
        if (AudioFloatController.getInstance().getTalkMode() == TalkMode.GROUP_TALK && AudioFloatController.getInstance().getAudioState() == AudioState.COUNT_DOWN) {
            startGroupTalk();
        }
    }

    public void handleFloatAction(int action) {
        if (action == 3) {
            startGroupTalk();
        } else if (action == 4) {
            // Example: two members [a, b] reset the request, while null, an empty list or a single
            // member cancel it.
            List<Long> userIds = CallManager.getInstance().getState().getMembers(ChatSession.getInstance().getTargetId());
            if (userIds != null && !userIds.isEmpty() && userIds.size() != 1) {
                stopGroupTalk();
            } else {
                startGroupTalk();
            }
        } else if (action == 6) {
            startGroupTalk();
        } else if (action == 7) {
            EventBusProvider.getEventBus().post(new FlagOption(true));
        } else if (action == 8) {
            EventBusProvider.getEventBus().post(new FlagOption(false));
        }
    }

    public void buildGroupMenu(PopupMenu popupMenu, AudioState audioState) {
        String text;
        int actionId;
        // TALKING adds the shared item plus actions 6 and 4 and returns directly; LISTENING adds
        // the shared item and falls through to add action 3; every other state leaves the menu
        // empty.
        switch (audioState) {
            case TALKING:
                addMenuItems(popupMenu);
                popupMenu.addTextItemWithId(ItemType.NORMAL, getAppString(R.string.request_giveup), 6);
                popupMenu.addTextItemWithId(ItemType.NORMAL, getAppString(R.string.key_local_request), 4);
                return;
            case MUTE:
            case LOADING:
            case COUNT_DOWN:
            case CLOSE_AUDIO:
            default:
                return;
            case LISTENING:
                addMenuItems(popupMenu);
                text = getAppString(R.string.giveup_global_request);
                actionId = 3;
                break;
        }
        popupMenu.addTextItemWithId(ItemType.NORMAL, text, actionId);
    }

    void showExitDialog() {
        TextContentDialog textContentDialog = new TextContentDialog(UiUtils.getTopActivity());
        textContentDialog.setMessageRes(R.string.talk_exit);
        textContentDialog.setTitleId(R.string.dialog_title);
        textContentDialog.getConfirmButton().setTextColor(Color.parseColor("#666666"));
        textContentDialog.getConfirmButton().setText(R.string.withdraw);
        textContentDialog.getCancelButton().setText(R.string.dialog_cancel);
        // One button listener resets the request and the other cancels it; both set the skip flag
        // first so the dismiss that follows does not call resumeGroupTalk.
        textContentDialog.setConfirmButtonListener(view -> {
                    this.f_skipGroupResume = true;
                    stopGroupTalk();
                }
        );
        textContentDialog.setConfirmListener(view -> {
                    this.f_skipGroupResume = true;
                    startGroupTalk();
                }
        );
        // Show and dismiss bracket the flag, so bubble taps are ignored while this dialog is up.
        textContentDialog.setOnShowListener(dialogInterface -> this.f_groupMenuCancelled = true);
        textContentDialog.setOnDismissListener(dialogInterface -> {
                    this.f_groupMenuCancelled = false;
                    resumeGroupTalk();
                }
        );
        textContentDialog.show();
    }
}
