/*
 * Callback contract receiving loaded text messages grouped by a long key, with two status flags,
 * or an error code.
 */
package app.listener;

import app.chat.message3.TextMessage;

import java.util.LinkedHashMap;
import java.util.List;

public interface MessageGroupListener {

	void onConversationsLoaded(LinkedHashMap<Long, List<TextMessage>> events, boolean done, boolean loading);

	void onLoadFailed(int errorCode);
}
