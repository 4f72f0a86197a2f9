/*
 * Describes one event in a room: the room id, an EventType, and a timestamp handed to the
 * FixedClock parent. RoomCursorTable stores now() as the cursor.
 */
package app.cache.model.message.event;

import app.util.FixedClock;

/** 房间事件的内存数据结构 */
public final class RoomEvent extends FixedClock {
  private final long roomId;
  private final EventType type;

  public RoomEvent(long roomId, long timestamp, EventType type) {
    super(timestamp);
    this.roomId = roomId;
    this.type = type;
  }

  public EventType getType() {
    return type;
  }

  public long getRoomId() {
    return roomId;
  }

  /** 房间事件的类型 */
  public enum EventType {
    UNKNOWN(-1),
    START(0),
    END(1),
    SCREENSHOT_TAKEN(2);

    private final int value;

    EventType(int value) {
      this.value = value;
    }

    /**
     * Scans the four constants in turn. Any value that matches none, such as 7, maps to UNKNOWN
     * rather than throwing.
     */
    public static EventType from(int value) {
      for (EventType t : EventType.values()) {
        if (t.getValue() == value) {
          return t;
        }
      }
      return UNKNOWN;
    }

    public int getValue() {
      return value;
    }
  }
}
