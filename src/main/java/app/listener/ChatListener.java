/*
 * Callback contract for notice events and inline bot query events.
 */
package app.listener;

import app.cloud.model.NamedEntity;
import app.im.conversation.ConversationInfo;

public interface ChatListener {

	void onNotice(ConversationInfo event);

	void onInlineBotQuery(NamedEntity event);
}
