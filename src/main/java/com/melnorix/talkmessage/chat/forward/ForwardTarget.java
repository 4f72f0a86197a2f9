/*
 * Value object for a chat that can receive a forward: id, name, avatar URL, remark and a room type
 * stored as User.UserType. All fields are set once in the constructor, with no setters.
 */
package com.melnorix.talkmessage.chat.forward;

import app.user.model.User;

public class ForwardTarget {
	private long targetId;
	private String avatarUrl;
	private String remark;

	public String getRemark() {
		return remark;
	}

	public long getTargetId() {
		return targetId;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public String getTargetName() {
		return targetName;
	}

	public User.UserType getRoomType() {
		return roomType;
	}

	private String targetName;
	private User.UserType roomType;

	public ForwardTarget(long targetId, String targetName, String avatarUrl, String remark, User.UserType roomType) {
		this.targetId = targetId;
		this.targetName = targetName;
		this.avatarUrl = avatarUrl;
		this.remark = remark;
		this.roomType = roomType;
	}
}
