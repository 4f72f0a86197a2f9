/*
 * Callback contract for conversation updates carrying session flags and for chat errors carrying
 * group info.
 */
package app.listener.load;

import app.chat.presenter.session.SessionFlags;
import app.group.detail.GroupInfo;

public interface ConversationListener {

	void onConversationUpdated(SessionFlags event);

	void onChatError(GroupInfo info);
}
