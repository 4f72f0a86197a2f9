/*
 * Lists history query modes keyed by integer codes 0 to 5, with UNKNOWN at -1; from scans values()
 * linearly and returns UNKNOWN when no code matches, for example from(6).
 */
package app.chat.type;

public enum HistoryType {
    UNKNOWN(-1),
    //最近N天的聊天记录
    HISTORY_DAYS(0),
    // 最近N天及当日的聊天记录（N > 0）
    HISTORY_AND_TODAY_WITH_COUNT(1),
    // 最近N天的聊天记录（N > 0）
    HISTORY_COUNTS(2),
    // 最近N天及当日的聊天记录
    HISTORY_AND_TODAY_ALL(3),
    ALL(4),
    // 分页
    PAGINATION(5);




    private final int value;

    HistoryType(final int value) {
        this.value = value;
    }

    public static HistoryType from(int value) {
        for (HistoryType historyType : values()) {
            if (historyType.getValue() == value) {
                return historyType;
            }
        }
        return UNKNOWN;
    }

    public int getValue() {
        return value;
    }

}
