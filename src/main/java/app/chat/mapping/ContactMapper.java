/*
 * Turns contact records into profile records, filling two name forms from a lookup map keyed by
 * the contact's name and falling back to text conversion of that name. The list method applies the
 * single conversion to each item in iteration order.
 */
package app.chat.mapping;

import app.helper.TextConverter;
import app.privacy.ContactInfo;
import app.model4.ProfileInfo;
import app.token.StringPair;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

public final class ContactMapper {

    public static ImmutableList<ProfileInfo> convertAll(Iterable<ContactInfo> contactInfos, ImmutableMap<String, StringPair> names) {
        ImmutableList.Builder<ProfileInfo> listBuilder = new ImmutableList.Builder<>();
        for (ContactInfo info : contactInfos) {
            listBuilder.add(ContactMapper.convert(info, names));
        }
        return listBuilder.build();
    }

    public static ProfileInfo convert(ContactInfo info, ImmutableMap<String, StringPair> names) {
        String name = info.getName();
        // A missing key makes the map return null, which becomes absent here. The map itself must
        // be non-null.
        Optional<StringPair> optionalEntry = Optional.fromNullable(names.get(name));
        // Without a mapped entry both forms are derived from the name itself
        String firstName = optionalEntry.isPresent() ? optionalEntry.get().getFirst() : TextConverter.toSimplified(name);
        String lastName = optionalEntry.isPresent() ? optionalEntry.get().getSecond() : TextConverter.toTraditional(name);
        return new ProfileInfo(info.getContactId(), name, firstName, lastName,
                info.getNickname(), info.getType());
    }
}
