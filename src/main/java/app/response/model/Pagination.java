/*
 * Holds the IdHolder it was built from, plus a version number and a list of StatefulConversation
 * entries filled in through setters. hasVersion reports whether a positive version has been set.
 */
package app.response.model;

import app.model.conversation.StatefulConversation;
import app.upload2.UploadParams;
import app.user.option.IdHolder;

import java.util.Collections;
import java.util.List;

public final class Pagination extends UploadParams {

    private final IdHolder source;

    /**
     * -1 marks no version, and hasVersion treats any value at or below 0 as absent: setVersion(0)
     * still gives false, while setVersion(5) gives true.
     */
    private long version = -1;
    /**
     * Starts as the immutable empty list from Collections.emptyList, so adding to the result of
     * getEntries before setEntries throws UnsupportedOperationException.
     */
    private List<StatefulConversation> entries = Collections.emptyList();

    public Pagination(IdHolder source) {
        this.source = source;
    }

    // GETTERS

    public long getVersion() {
        return version;
    }

    public List<StatefulConversation> getEntries() {
        return entries;
    }

    public IdHolder getSource7() {
        return source;
    }

    public boolean hasVersion() {
        return 0 < getVersion();
    }

    // SETTERS

    public void setVersion(long version) {
        this.version = version;
    }

    /**
     * Keeps the given list reference without copying, so later changes to that list show through
     * getEntries.
     */
    public void setEntries(List<StatefulConversation> entries) {
        this.entries = entries;
    }
}
