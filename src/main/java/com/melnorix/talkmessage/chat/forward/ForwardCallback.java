/*
 * Receives the forward target the user picks: a private chat by user id, or a group.
 */
package com.melnorix.talkmessage.chat.forward;

public interface ForwardCallback {
	public void onPrivateChatSelected(final long userId, final String userName, String draftText);
	
	public void onGroupChatSelected(final long groupId, final String groupName, String draftText);
}
