/*
 * Declares the order contract on top of ProfileEditor: creation time, owner status, paid and done
 * markers, open and closed checks, and preferred label and summary text.
 */
package app.order.model;

import app.privacy.OnlineStatus;
import app.privacy.ProfileEditor;

public interface OrderBase extends ProfileEditor {

    @Override
    boolean isAnonymous();

    void setCreatedAt(long createdAt);

    void markDone();

    OnlineStatus getOwner();

    void setPaid(boolean enabled);

    long getCreatedAt();

    void setOwner(OnlineStatus kind);

    boolean isOpen();

    boolean isClosed();

    String getPreferredSummary();

    String getPreferredLabel();
}
