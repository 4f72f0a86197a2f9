/*
 * Mutable bean of ticket fields filled through setters after construction, with a list of
 * immutable TicketPart entries. Until set, the strings and status are null, the ints are zero and
 * parts is an empty immutable list. Each getter returns exactly what its setter last stored, with
 * no validation or copying.
 */
package app.ticket.model;

import app.model3.Expiry;
import app.upload2.UploadParams;
import com.google.common.collect.ImmutableList;
import message.content.LabelPair;

public final class TicketInfo extends UploadParams
{
    /**
     * Immutable part holding a number, an author, a label and a size.
     */
    public static final class TicketPart
    {
        public TicketPart(final int identifier, final String origin,
                          final String creator, final String name,
                          final int subtitle)
        {
            // By position: identifier becomes number, origin author, creator label and subtitle
            // size.
            this.number = identifier;
            this.author = origin;
            this.label = creator;
            this.size = subtitle;
        }

        public String getAuthor()
        {
            return author;
        }

        public int getNumber()
        {
            return number;
        }

        public int getSize()
        {
            return size;
        }

        public String getLabel()
        {
            return label;
        }

        private final String label;
        private final int size;
        private final int number;
        private final String author;
    }

    @SuppressWarnings("unused")
    public TicketInfo(final Expiry ctx)
    {
    }

    public void setOwner(final String appModel)
    {
        this.owner = appModel;
    }

    public void setHost(final String hostName)
    {
        this.host = hostName;
    }

    public int getPageSize()
    {
        return pageSize;
    }

    public String getTitle()
    {
        return title;
    }

    public int getPageCount()
    {
        return pageCount;
    }

    public String getSubtitle()
    {
        return subtitle;
    }

    public LabelPair getStatus()
    {
        return status;
    }

    public int getVersion()
    {
        return version;
    }

    public ImmutableList<TicketPart> getParts()
    {
        // Never null unless setParts was given null; the default is an immutable list, so adding
        // to it throws.
        return parts;
    }

    public String getNote()
    {
        return note;
    }

    public String getOwner()
    {
        return owner;
    }

    public String getHost()
    {
        return host;
    }

    /**
     * No range check: a page size of 0 or below is stored as given.
     */
    public void setPageSize(final int tokenValue)
    {
        this.pageSize = tokenValue;
    }

    public void setTitle(final String pageSrc)
    {
        this.title = pageSrc;
    }

    /**
     * Also unchecked, so a negative page count is stored as is.
     */
    public void setPageCount(final int url)
    {
        this.pageCount = url;
    }

    public void setSubtitle(final String size)
    {
        this.subtitle = size;
    }

    @SuppressWarnings("UnusedDeclaration")
    public void setStatus(final LabelPair code)
    {
        this.status = code;
    }

    @SuppressWarnings("unused")
    public void setVersion(final int token)
    {
        this.version = token;
    }

    public void setParts(final ImmutableList<TicketPart> appModel)
    {
        // Keeps the caller's list instance; being immutable, it cannot change afterwards.
        this.parts = appModel;
    }

    public void setNote(final String ver)
    {
        this.note = ver;
    }

    @SuppressWarnings("UnusedDeclaration")
    public void setTimestamp(final long source)
    {
        //Do Nothing
    }

    @SuppressWarnings("UnusedDeclaration")
    public void setDescription(final String mod)
    {
        //Do Nothing
    }

    private String host;
    private String owner;
    private int pageCount;
    private int version;
    private int pageSize;
    private String title;
    private String note;
    private String subtitle;
    /**
     * Starts as an immutable empty list rather than null.
     */
    private ImmutableList<TicketPart> parts
            = ImmutableList.of();
    private LabelPair status;
}
