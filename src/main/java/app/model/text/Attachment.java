/*
 * Immutable attachment metadata: file name, URL, MIME type and an encrypted flag. It also carries
 * a timestamp held by TimestampValue.
 */
package app.model.text;

import app.user.model.TimestampValue;

public final class Attachment extends TimestampValue
{
    private final String fileName;
    private final String url;
    private final String mimeType;
    private final boolean encrypted;

    public final String getUrl()
    {
        return url;
    }

    public final String getMimeType()
    {
        return mimeType;
    }

    public final String getFileName()
    {
        return fileName;
    }

    public final boolean isEncrypted()
    {
        return encrypted;
    }

    /**
     * The timestamp is passed to the superclass first, as Java requires. The strings are stored
     * exactly as given, nulls included.
     */
    public Attachment(final long timestamp, final String fileName, final String url, final String mimeType, final boolean encrypted)
    {
        super(timestamp);
        this.fileName = fileName;
        this.url = url;
        this.mimeType = mimeType;
        this.encrypted = encrypted;
    }

}
