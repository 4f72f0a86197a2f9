/*
 * Builds and handles the float menu for a one-to-one talk and opens the personal chat screen for
 * the session's target user. buildPersonalMenu picks the items from the audio state, and
 * handleFloatAction turns the chosen action id into a RequestFlagHelper call or a FlagOption event
 * on the shared bus.
 */
package com.melnorix.talkmessage.chat.floatmenu.controller;

import android.content.Intent;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.PersonalChatActivity;
import com.melnorix.talkmessage.chat.floatmenu.base.ChatMenuBase;
import com.melnorix.talkmessage.chat.floatmenu.event.FlagOption;
import com.melnorix.talkmessage.chat.floatmenu.model.AudioState;
import com.melnorix.talkmessage.chat.request.RequestFlagHelper;
import com.melnorix.talkmessage.chat.floatmenu.helper.ChatSession;
import com.melnorix.talkmessage.event.EventBusProvider;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.widget.menu.ItemType;
import com.melnorix.talkmessage.widget.menu.PopupMenu;

public class PersonalChatController extends ChatMenuBase {
    /**
     * Ids 0 and 1 come from the unmute and mute items, 2 from cancel, and 7 and 8 from the shared
     * first item; any other id is ignored.
     */
    public void handleFloatAction(int action) {
        if (action == 0) {
            RequestFlagHelper.setRequestFlag(false);
        } else if (action == 1) {
            RequestFlagHelper.setRequestFlag(true);
        } else if (action == 2) {
            RequestFlagHelper.markRequest(ChatSession.getInstance().getTargetId());
        } else if (action == 7) {
            EventBusProvider.getEventBus().post(new FlagOption(true));
        } else if (action == 8) {
            EventBusProvider.getEventBus().post(new FlagOption(false));
        }
    }

    /**
     * The top activity is both the intent's context and the activity that starts it, with
     * animation off; the extra carries the session's target id.
     */
    public void openPersonalChat() {
        Intent intent = new Intent(UiUtils.getTopActivity(), PersonalChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("INTENT_KEY_USERID", ChatSession.getInstance().getTargetId());
        UiUtils.getTopActivity().startActivity(intent);
    }

    public void buildPersonalMenu(PopupMenu popupMenu, AudioState audioState) {
        int actionId;
        String text;
        // TALKING offers mute (1) and MUTE offers unmute (0), each after the shared item and
        // followed by cancel (2); LOADING offers only cancel, with no shared item; listening,
        // countdown and closed states add nothing.
        switch (audioState) {
            case TALKING:
                addMenuItems(popupMenu);
                popupMenu.addTextItemWithId(ItemType.NORMAL, getAppString(R.string.key_set_mute), 1);
                text = getAppString(R.string.cancel);
                actionId = 2;
                break;
            case MUTE:
                addMenuItems(popupMenu);
                popupMenu.addTextItemWithId(ItemType.NORMAL, getAppString(R.string.key_remove_mute), 0);
                text = getAppString(R.string.cancel);
                actionId = 2;
                break;
            case LISTENING:
            case COUNT_DOWN:
            case CLOSE_AUDIO:
            default:
                return;
            case LOADING:
                text = getAppString(R.string.cancel);
                actionId = 2;
                break;
        }
        popupMenu.addTextItemWithId(ItemType.NORMAL, text, actionId);
    }
}
