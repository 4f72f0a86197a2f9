/*
 * Copies a ProfileInfo's kind, label, icon and url, in that order, into a new ContactRecord
 * returned as a ContactInfo.
 */
package app.chat.contact;

import app.model4.ProfileInfo;
import app.privacy.ContactInfo;
import app.privacy.ContactRecord;

public final class ContactMapper {

    public static ContactInfo toContact(ProfileInfo input) {
        return new ContactRecord(
                input.getKind(),
                input.getLabel(),
                input.getIcon(),
                input.getUrl()
        );
    }

}
