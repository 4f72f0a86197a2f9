/*
 * Abstract base for account records. The timestamp, message and extra string go to BaseElement,
 * while owner, name, subtitle and the active and visible flags stay here as final fields.
 * Subclasses fix the account kind by overriding getState.
 */
package app.model.account;

import app.upload.element.BaseElement;
import app.user.model.Credentials;

import com.google.common.base.Optional;
import com.google.common.base.Strings;

public abstract class BaseRecord extends BaseElement {

    private final Credentials owner;
    private final String name, subtitle;
    private final boolean active, visible;

    /**
     * Package-private, so only classes in this package can call it and extend BaseRecord.
     */
    BaseRecord(long timestamp, String message, Credentials owner, String name, String subtitle,
               String extra, boolean active, boolean visible) {
        super(timestamp, message, extra);
        this.name = name;
        this.subtitle = subtitle;
        this.owner = owner;
        this.active = active;
        this.visible = visible;
    }

    /**
     * Only the subtitle is Optional; null and "" both become absent, while getName returns the
     * name raw.
     */
    public final Optional<String> getSubtitle() {
        return Optional.fromNullable(Strings.emptyToNull(subtitle));
    }

    public final boolean isActive() {
        return active;
    }

    public final Credentials getOwner() {
        return owner;
    }

    public final boolean isVisible2() {
        return visible;
    }

    public final String getName() {
        return name;
    }

}
