/*
 * Base class for receivers of group call events; every callback is an empty no-op, so a subclass
 * overrides only the events it cares about.
 */
package com.netease.nim.avchatkit.teamavchat;

import app.chat.event.sync.ChatSyncEvent;
import app.model.message.media.call.CallPacketBase;

public abstract class NimAudioVideoResponseListener {
	public void invite(CallPacketBase pkgR) {
	};

	public void cancel(ChatSyncEvent pkgRM) {
	};

	public void reject(ChatSyncEvent pkgRM) {
	};

	public void accept(ChatSyncEvent pkgRM) {
	};

	public void end(ChatSyncEvent pkgRM) {
	};

	public void init(ChatSyncEvent pkgRM) {
	};

	public void start(CallPacketBase pkgR) {
	};

	public void out(ChatSyncEvent pkgRM) {
	};

	public void timeOut(ChatSyncEvent pkgRM) {
	};

	/**
	 * The default returns null; returning TeamAVChatActivity.class tells the service that the call
	 * screen is open.
	 */
	public Class status(CallPacketBase pkgR) {
		return null;
	};
}
