/*
 * Gives one shared EventDispatcher, created on first use through the holder-class idiom.
 */
package app.cache.singleton;

import app.cache.provider.CacheEvent;

/**
 *	事件分发器, 单例
 */
public class EventDispatcher {
	/**
	 * 分发
	 * @param event 事件
	 */
	public void onEvent(CacheEvent event) {
	}

	private static class InstanceHolder {
		private final static EventDispatcher INSTANCE = new EventDispatcher();
	}

	public static EventDispatcher getInstance() {
		return InstanceHolder.INSTANCE;
	}
}
