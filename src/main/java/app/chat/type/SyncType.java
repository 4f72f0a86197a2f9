/*
 * Maps sync request codes to constants, from 0 (private chat list) through 4 (single group chat),
 * with UNKNOWN at -1; from scans values() linearly and returns UNKNOWN for unmatched codes such as
 * 5.
 */
package app.chat.type;

public enum SyncType  {
    UNKNOWN(-1),
    // 拉取所有私聊的会话列表拉取
    SYNC_PRIVATE_CHAT_LIST(0),
    // 拉取所有群聊的会话列表拉取
    SYNC_GROUP_CHAT_LIST(1),
    // 拉取私聊和群聊会话列表
    SYNC_ALL(2),
    // 根据会话拉取的历史数据。
    SYNC_PRIVATE_CHAT(3),
    // 根据群聊ID，拉取指定群聊的消息拉取
    SYNC_GROUP_CHAT(4);

    private final int value;

    SyncType(final int value) {
        this.value = value;
    }

    public static SyncType from(int value) {
        for (SyncType syncType : values()) {
            if (syncType.getValue() == value) {
                return syncType;
            }
        }
        return UNKNOWN;
    }

    public int getValue() {
        return value;
    }
}
