/*
 * Callback contract delivering loaded card messages grouped by a long key with an end-reached
 * flag, or an error code.
 */
package app.listener;

import app.chat.message3.CardMessage;

import java.util.LinkedHashMap;
import java.util.List;

public interface MessageListListener {

	void onMessagesLoaded(LinkedHashMap<Long, List<CardMessage>> events, boolean endReached);

	void onErrorCode(int errorCode);
}
