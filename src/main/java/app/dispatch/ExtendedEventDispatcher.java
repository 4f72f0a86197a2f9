package app.dispatch;

/**
 * 消息通知分发器 负责 聊天设备相关的通知分发
 *
 */

public abstract class ExtendedEventDispatcher extends BaseEventDispatcher {

    /**
     * A private chat's message with the given uuid was confirmed sent at time.
     */
    public abstract void notifyUpdate(long messageId, String uuid, long time);
}
