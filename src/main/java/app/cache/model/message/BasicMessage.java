/*
 * Immutable QuotedMessage that holds a room uuid, a message uuid and an invisible flag, with the
 * timestamp passed to its TimestampValue parent. MessageCodec.decodeMessage builds one from the
 * four values it reads.
 */
package app.cache.model.message;

import app.user.model.TimestampValue;

/** QuotedMessage 的基本实现 */
public final class BasicMessage extends TimestampValue implements QuotedMessage {
  private final String roomUuid;
  /** 消息记录的唯一标识 */
  private final String messageUuid;
  /** 是否不可见 */
  private final boolean invisible;

  public BasicMessage(long timestamp, String roomUuid, String messageUuid, boolean invisible) {
    super(timestamp);
    this.roomUuid = roomUuid;
    this.messageUuid = messageUuid;
    this.invisible = invisible;
  }

  @Override
  public String getRoomUuid() {
    return roomUuid;
  }

  @Override
  public String getMessageUuid() {
    return messageUuid;
  }

  @Override
  public boolean isInvisible() {
    return invisible;
  }
}
