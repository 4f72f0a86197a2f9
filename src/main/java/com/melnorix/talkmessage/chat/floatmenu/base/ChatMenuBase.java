/*
 * Base for the float-bubble menu builders: it resolves string resources through the application
 * context and adds the shared first menu entry, whose action id depends on a saved audio
 * preference.
 */
package com.melnorix.talkmessage.chat.floatmenu.base;

import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.floatmenu.helper.AudioPrefs;
import com.melnorix.talkmessage.widget.menu.ItemType;
import com.melnorix.talkmessage.widget.menu.PopupMenu;

public abstract class ChatMenuBase {
    /**
     * Uses the application context, so it works even when no activity is at hand.
     */
    protected String getAppString(int resId) {
        return ContextUtils.getAppContext().getString(resId);
    }

    protected void addMenuItems(PopupMenu popupMenu) {
        if (popupMenu == null) {
            return;
        }
        // A saved preference gives action 8, otherwise action 7; both subclasses'
        // handleFloatAction post FlagOption(false) for 8 and FlagOption(true) for 7.
        if (AudioPrefs.isAudioTalkSaved()) {
            popupMenu.addTextItemWithId(ItemType.NORMAL, getAppString(R.string.key_from_global_request), 8);
        } else {
            popupMenu.addTextItemWithId(ItemType.NORMAL, getAppString(R.string.key_from_global_request_once), 7);
        }
    }
}
