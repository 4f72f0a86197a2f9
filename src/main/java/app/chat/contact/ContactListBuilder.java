/*
 * Turns a list of contacts into an AccountList of EventRecords. A contact is kept only when its
 * nickname is a key in the given map and the mapped CountdownInfo differs from the current
 * countdown held by SettingsStore. Output keeps the input order.
 */
package app.chat.contact;

import app.event2.EventRecord;
import app.geo.CountdownInfo;
import app.privacy.ContactInfo;
import app.state.SettingsStore;
import app.user.selector.AccountList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ContactListBuilder {

    public static AccountList buildContactList(List<ContactInfo> contacts,
                                          Map<String, CountdownInfo> map) {
        CountdownInfo current = SettingsStore.getInstance().getCurrentCountdown();
        List<EventRecord> list = new ArrayList<>();

        for (ContactInfo contact : contacts) {
            String key = contact.getNickname();
            CountdownInfo window = map.get(key);

            if (window == null) {
                continue;
            }

            // The test uses CountdownInfo.equals, so a contact whose window equals the current
            // countdown is left out.
            if (!window.equals(current)) {
                EventRecord record = new EventRecord(
                        contact.getContactId(),
                        contact.getName(),
                        key,
                        contact.getType(),
                        window
                );

                list.add(record);
            }
        }
        return new AccountList(list);
    }

}
