package app.dispatch;

/**
 * 消息通知分发器 负责 聊天设备相关的通知分发
 *
 */

public abstract class ExtendedEventDispatcher extends BaseEventDispatcher {
}
