/*
 * Presents an Attachment as a QuotedMessage so MessageCodec can encode it. The URL becomes the
 * room uuid, the MIME type the message uuid and the encrypted flag invisible, while the entity id
 * passes through.
 */
package app.cache.delegate;

import app.cache.model.message.QuotedMessage;
import app.model.text.Attachment;

/** 将 Attachment 适配为 QuotedMessage */
public final class RecordDelegate implements QuotedMessage {
  private final Attachment delegate;

  public RecordDelegate(Attachment delegate) {
    this.delegate = delegate;
  }

  @Override
  public String getRoomUuid() {
    return delegate.getUrl();
  }

  @Override
  public String getMessageUuid() {
    return delegate.getMimeType();
  }

  @Override
  public long getEntityId() {
    return delegate.getEntityId();
  }

  @Override
  public boolean isInvisible() {
    return delegate.isEncrypted();
  }
}
