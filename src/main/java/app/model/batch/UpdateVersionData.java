/*
 * Pairs an optional NotificationMode with an optional Batch. Either, both or neither may be
 * present, and each getter returns the Optional stored at construction.
 */
package app.model.batch;

import app.settings5.NotificationMode;

import com.google.common.base.Optional;

public class UpdateVersionData {
    private final Optional<NotificationMode> primary;
    private final Optional<Batch> secondary;

    public UpdateVersionData(Optional<NotificationMode> primary, Optional<Batch> secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    public Optional<Batch> getSecondary() {
        return secondary;
    }

    public Optional<NotificationMode> getPrimary() {
        return primary;
    }
}
