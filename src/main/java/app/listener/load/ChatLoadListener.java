/*
 * Callback contract that receives a loaded contact list or an error code.
 */
package app.listener.load;

import app.chat.model3.ChatUser;

import java.util.List;

public interface ChatLoadListener {

	void onContactsLoaded(List<ChatUser> contacts);

	void onRequestFailed(int errorCode);
}
