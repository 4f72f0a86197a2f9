/*
 * Immutable contact summary holding a key, a name, an optional push vendor and an optional count.
 * The optional fields are Guava Optionals, so absence is explicit instead of null. The constructor
 * takes its parameters in the order key, name, extra, count.
 */
package app.net.dto;

import app.session.state.PushVendor;

import com.google.common.base.Optional;

public final class ContactSummary {

    private final String key;
    private final Optional<PushVendor> extra;
    private final Optional<Integer> count;
    private final String name;

    public ContactSummary(
            String key,
            String name,
            Optional<PushVendor> extra,
            Optional<Integer> count) {
        this.key = key;

        this.extra = extra;
        this.count = count;
        this.name = name;
    }

    public Optional<Integer> getCount() {
        return count;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public Optional<PushVendor> getExtra() {
        return extra;
    }

}
