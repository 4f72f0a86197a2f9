package app.cache.model.message;

import app.user.model.Timestamped;

/** 消息内容的相关接口 */
public interface QuotedMessage extends Timestamped {
  /**
   * getEntityId comes from Timestamped. MessageCodec encodes all four values.
   */
  public String getRoomUuid();

  /** 消息记录的唯一标识 */
  public String getMessageUuid();

  /** 是否不可见 */
  boolean isInvisible();
}
