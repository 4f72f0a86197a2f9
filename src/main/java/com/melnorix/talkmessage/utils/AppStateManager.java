/*
 * Tracks whether the app is in the foreground or background and turns each change into a presence
 * update. Building the singleton runs scheduleAuth, which either enables the proxy registration or
 * attaches a listener that, on socket auth success, reapplies the current state through
 * enterForeground or enterBackground. While a single or team audio/video call is active, the enter
 * methods only record the state and the handle methods do nothing. Every state write goes through
 * updateState, which stamps lastStateChangeTime only on a real change.
 */
package com.melnorix.talkmessage.utils;

import app.upload.type.ProcessPriority;
import app.net.dto.ErrorResult;
import app.util.collect.ExecutableTask;
import app.callback.listener.ServerListenerAdapter;
import app.facade.AccountFacade;
import app.facade.PresenceManager;

import com.netease.nim.avchatkit.AVChatProfile;
import com.netease.nim.avchatkit.TeamAVChatProfile;
import com.melnorix.talkmessage.proxy.ProxyRegistration;
import com.melnorix.talkmessage.task.IoController;

/**
 * 状态管理类
 */
public class AppStateManager {

	/**
	 * Each constant carries an int code (BACKGROUND 1, FOREGROUND 2), exposed through getValue.
	 */
	public static enum AppState {
		BACKGROUND(1), FOREGROUND(2);

		int value;

		AppState(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	private static class InstanceHolder {
		public final static AppStateManager INSTANCE = new AppStateManager();
	}

	public static AppStateManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * Starts as BACKGROUND, so an auth success that arrives before any transition replays
	 * enterBackground.
	 */
	private AppState state = AppState.BACKGROUND;

	// 状态变更时记录当前系统时间
	private long lastStateChangeTime;
	/**
	 * Used only by scheduleAuth, once, from the constructor.
	 */
	private final ProxyRegistration taskExecutor = new ProxyRegistration();


	private AppStateManager() {
		scheduleAuth();
	}

	/**
	 * Does nothing if already enabled, so the listener is never attached on top of an enabled
	 * registration.
	 */
	private void scheduleAuth() {
		if (taskExecutor.isEnabled()) {
			return;
		}

		if (taskExecutor.hasProxy()) {
			taskExecutor.enable();
		} else {
			ServerListenerAdapter callback = new AuthSuccessListener();
			taskExecutor.attach(callback);
		}
	}

	/**
	 * Reads the state through the synchronized getter, so it replays whatever state was last
	 * recorded.
	 */
	private class AuthSuccessListener extends ServerListenerAdapter {
		@Override
		public void onSocketAuthSuccess(long transactionId) {
			super.onSocketAuthSuccess(transactionId);

			switch (getState()) {
				case FOREGROUND:
					enterForeground();
					break;
				default:
					enterBackground();
			}
		}
	}

	/**
	 * The unread count is read inside the task on IoController, not at post time, and a summary is
	 * fetched only when it is positive.
	 */
	private void postPendingEvent() {
		ExecutableTask task = new ExecutableTask() {
			@Override
			public void execute() {
				long unreadCount = IoController.getInstance().getUnreadTotal();
				if (unreadCount > 0) {
					ErrorResult result = new ErrorResult(
							(int) unreadCount,
							ProcessPriority.BACKGROUND );
					AccountFacade.getInstance().fetchSummary(result);
				}
			}
		};
		IoController.getInstance().submitTask( task );
	}

	/**
	 * Setting the same state twice, such as BACKGROUND to BACKGROUND, leaves the timestamp
	 * unchanged.
	 */
	private void updateState(AppState newState) {
		if (state != newState) {
			state = newState;
			lastStateChangeTime = System.currentTimeMillis();
		}
	}

	private void notifyBackground() {
		PresenceManager.getInstance().moveToBackgroundIfNeeded();
	}

	private void notifyForeground() {
		PresenceManager.getInstance().moveToOnlineIfNeeded();
	}

	private void dispatchIdle() {
		PresenceManager.getInstance().moveToOfflineIfNeeded();
	}

	/**
	 * Both branches record BACKGROUND, but only outside a call is presence switched first.
	 */
	public synchronized void enterBackground() {
		if (AVChatProfile.getInstance().isAVChatting() || TeamAVChatProfile.sharedInstance().isTeamAVChatting ()) {
			updateState(AppState.BACKGROUND);
		} else {
			PresenceManager.getInstance().switchToBackground();
			updateState(AppState.BACKGROUND);
		}
	}

	public synchronized void enterForeground() {
		if (AVChatProfile.getInstance().isAVChatting() || TeamAVChatProfile.sharedInstance().isTeamAVChatting ()) {
			updateState(AppState.FOREGROUND);
		} else {
			PresenceManager.getInstance().switchToOnline();
			updateState(AppState.FOREGROUND);
		}
	}

	/**
	 * Not synchronized, and 0 until the first real state change.
	 */
	public long getLastStateChangeTime() {
		return lastStateChangeTime;
	}

	public synchronized AppState getState() {
		return state;
	}

	public boolean isBackground() {
		return getState() == AppState.BACKGROUND;
	}

	public boolean isForeground() {
		return getState() == AppState.FOREGROUND;
	}

	/**
	 * Order matters: presence and state change first, then the refresh, then the unread task is
	 * posted. During a call even the state is left alone.
	 */
	public synchronized void handleBackground() {
		if (AVChatProfile.getInstance().isAVChatting() || TeamAVChatProfile.sharedInstance().isTeamAVChatting ()) {
			return;
		}

		transitionTo(AppState.BACKGROUND);
		IoController.getInstance().refreshAll();
		postPendingEvent();
	}

	public synchronized void handleForeground() {
		if (AVChatProfile.getInstance().isAVChatting() || TeamAVChatProfile.sharedInstance().isTeamAVChatting ()) {
			return;
		}

		transitionTo(AppState.FOREGROUND);
	}

	/**
	 * Changes presence only, and the recorded state stays as it was.
	 */
	public synchronized void onIdle() {
		dispatchIdle();
	}

	/**
	 * Uses the IfNeeded presence calls, unlike the enter methods, which switch presence directly.
	 */
	public synchronized void transitionTo(AppState newState) {
	    switch (newState) {
            case FOREGROUND: {
				notifyForeground();
				break;
			}
            case BACKGROUND: {
                notifyBackground();
                break;
            }
            default:
                break;
        }
		updateState(newState);
	}
}
