/*
 * Fixed set of chat message menu actions, each carrying a numeric id, an icon resource and a title
 * resource.
 */
package com.melnorix.talkmessage.chat.messagemenu;

import com.lanvevo.android.cache.ContextUtils;
import com.netease.nim.uikit.R;

public enum MessageMenuItem {
    /**
     * Arguments are id, icon resource and title resource; the ids 0 to 14 follow declaration
     * order.
     */
    RESEND(0, 2131232570, 2131822654),
    AT_SOMEONE(1, 2131232550, 2131820915),
    COPY(2, 2131232552, 2131821280),
    REPLY(3, 2131232568, 2131822648),
    DELETE(4, 2131232554, R.string.delete),
    SAVE(5, 2131232574, 2131822688),
    DOWNLOAD(6, 2131232556, 2131821429),
    FORWARD(7, 2131232560, R.string.forward),
    REVOKE(8, 2131232572, 2131822680),
    MORE(9, 2131232562, 2131822031),
    COLLECTION(10, 2131231157, 2131821217),
    FAVOURITE(11, 2131232558, 2131820803),
    PLAY_BY_SPEAKER(12, 2131232566, 2131821990),
    PLAY_BY_EARPIECE(13, 2131232564, 2131821988),
    SELECTALL(14, 2131232548, 2131822737);

    private final int iconRes;
    private final int id;
    private final int titleRes;

    MessageMenuItem(int id, int iconRes, int titleRes) {
        this.iconRes = iconRes;
        this.id = id;
        this.titleRes = titleRes;
    }

    public static MessageMenuItem from(int id) {
        // Looks up by the id field with a linear scan and returns null for an id no constant has,
        // such as 15.
        for (MessageMenuItem item : values()) {
            if (item.getId() == id) {
                return item;
            }
        }
        return null;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        // The title is resolved through the app context on every call rather than stored.
        return ContextUtils.getAppContext().getString(titleRes);
    }
}
