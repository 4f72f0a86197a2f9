/*
 * Base for refund-family content: unlike the red-packet bases, the content type is whatever the
 * constructor receives, stored alongside a transfer type, and isEmpty is left to subclasses.
 */
package app.message.model.refund;

import app.message.model.MessageContent;

public abstract class RefundBase implements MessageContent {
    private final ContentType type;
    private final TransferType transferType;

    public RefundBase(ContentType type, TransferType transferType) {
        this.type = type;

        this.transferType = transferType;
    }

    public TransferType getTransferType() {
        return transferType;
    }

    @Override
    public ContentType getContentType() {
        return type;
    }
}
