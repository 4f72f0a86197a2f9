/*
 * Abstract in-memory holder for one stored message: its identifiers, ordering fields, content,
 * MIME type, read flag and status. Every field is fixed at construction except body, which setBody
 * can replace. Every accessor is final, so subclasses can add behaviour but cannot change how
 * these values are read.
 */
package app.cache.model.message;

import app.model.message.MessageModel;

import com.google.common.base.Optional;
import com.google.common.base.Strings;

/** 消息记录的内存模型 */
public abstract class MessageRecord {
  private final String uuid;
  private final String mimeType;
  private final String content;
  private String body;
  private final String thumbnail;
  private final int messageType;
  /**
   * The Status type comes from app.model.message.MessageModel, not the MessageModel interface in this
   * package.
   */
  private final MessageModel.Status status;
  private final long messageId;
  private final int sequence;
  private final long timestamp;
  private final boolean read;

  /**
   * Parameter order differs from field order: sequence and timestamp come before messageId, and
   * content before mimeType. Subclasses must therefore match arguments by position with care.
   */
  protected MessageRecord(String uuid, int sequence, long timestamp, long messageId, int messageType,
      String content, String mimeType, boolean read, MessageModel.Status status,
      String body, String thumbnail) {
    this.uuid = uuid;
    this.sequence = sequence;
    this.timestamp = timestamp;
    this.messageId = messageId;
    this.messageType = messageType;
    this.content = content;
    this.mimeType = mimeType;
    this.read = read;
    this.status = status;
    this.body = body;
    this.thumbnail = thumbnail;
  }

  public final String getContent() {
    return content;
  }

  public final String getBody() {
    return body;
  }

  public final long getTimestamp() {
    return timestamp;
  }

  public final int getMessageType() {
    return messageType;
  }

  public final String getMimeType() {
    return mimeType;
  }

  public final Optional<String> getThumbnail() {
    // A null thumbnail and an empty one both come back as absent, so callers never receive an
    // empty string. A thumbnail of x.jpg returns Optional.of("x.jpg").
    return Optional.fromNullable(Strings.emptyToNull(thumbnail));
  }

  public final MessageModel.Status getStatus() {
    return status;
  }

  public final long getMessageId() {
    return messageId;
  }

  public final int getSequence() {
    return sequence;
  }

  public final String getUuid() {
    return uuid;
  }

  public final boolean isRead() {
    return read;
  }

  public final void setBody(String body) {
    this.body = body;
  }
}
