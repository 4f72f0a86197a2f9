/*
 * Contact callbacks; onAppContactListChanged matches the signature in ChatListener, so one method
 * can serve both interfaces.
 */
package app.chat.core.listener;

import app.chat.change.ChatRoomSummary;
import app.content.message.DataMapHolder;

public interface ContactEventListener {

    void onContactEvent(DataMapHolder dataMapHolder);

    void onAppContactListChanged(ChatRoomSummary chatRoomSummary);
}
