/*
 * Group action of type CONTACT_REGISTERED that pairs a user id with a CountdownInfo contact value.
 * Both come from the constructor, are final, and the getters return them as given, including null
 * for the contact.
 */
package app.group.event;

import im.group.event.GroupEventType;
import app.geo.CountdownInfo;

public final class ContactRegisteredAction extends AbstractGroupAction {
    private final long userId;
    private final CountdownInfo contact;

    public ContactRegisteredAction(long userId, CountdownInfo contact) {
        this.userId = userId;
        this.contact = contact;
    }

    public long getUserId() {
        return this.userId;
    }

    @Override
    public GroupEventType getActionType() {
        return GroupEventType.CONTACT_REGISTERED;
    }

    public CountdownInfo getContact() {
        return this.contact;
    }
}
