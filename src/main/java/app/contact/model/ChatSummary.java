/*
 * Immutable summary holding an id, a key, a name, a raw name and an owner string. getFormattedName
 * resolves the raw name through UrlUtils.resolveUrl on each call.
 */
package app.contact.model;

import app.util.FixedIdentified;
import app.util2.UrlUtils;

public final class ChatSummary extends FixedIdentified implements Comparable<NamedChat> {
    private final String key;
    private final String name;
    private final String rawName;
    private final String owner;

    public ChatSummary(long id, String key, String name, String rawName, String owner) {
        super(id);
        this.key = key;
        this.name = name;
        this.rawName = rawName;
        this.owner = owner;
    }

    public final String getName() {
        return name;
    }

    public final String getKey() {
        return key;
    }

    public final String getFormattedName() {
        return UrlUtils.resolveUrl(rawName);
    }

    public final String getOwner() {
        return owner;
    }

    @Override
    public int compareTo(NamedChat another) {
        // Returns 0 for every argument, so any NamedChat compares as equal to a summary.
        return 0;
    }
}
