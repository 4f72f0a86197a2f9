/*
 * Holds one @-mention picked in the chat input: the user's name, display name, id, position, chat
 * type and extra text, plus whether it targets one user or everyone. getMentionText turns the name
 * into the text that is inserted.
 */
package com.melnorix.talkmessage.chat.bottombar;

import app.user.model.User;

public class AtItem {
	private String name;
	private String displayName;
	private long userId;
	/**
	 * The kind is fixed when the object is built: the no-argument constructor keeps this AtSomeOne
	 * default, and no setter changes it.
	 */
	private AtType mentionType = AtType.AtSomeOne;
	private long position;
	private User.UserType chatType;
	private String extra;
	private String nickname;
	
	public enum AtType{
		AtAll,AtSomeOne
	};
	
	public AtItem(AtType type) {
		this.mentionType = type;
	}
	
	public AtItem() {
	}
	
	/**
	 * Builds "@" followed by name, not displayName.
	 */
	public String getMentionText(){
		// For example, name "bob" gives "@bob"; a null name is appended as the text "null".
		StringBuffer mentionBuffer = new StringBuffer();
		mentionBuffer.append("@").append(name);
		return  mentionBuffer.toString();
	}
	
	public AtType getMentionType() {
		return mentionType;
	}
	
	public String getName() {
		return name;
	}

	public long getUserId() {
		return userId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public long getPosition() {
		return position;
	}
	
	public String getExtra() {
		return extra;
	}
	
	public User.UserType getChatType() {
		return chatType;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setPosition(long position) {
		this.position = position;
	}
	
	public void setExtra(String extra) {
		this.extra = extra;
	}
	
	public void setChatType(User.UserType chatType) {
		this.chatType = chatType;
	}
}
