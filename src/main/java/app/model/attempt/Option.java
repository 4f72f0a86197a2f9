/*
 * Immutable wrapper holding a Guava Optional of one FlaggedRecord, so a caller can pass a choice
 * that may be absent.
 */
package app.model.attempt;

import app.event2.FlaggedRecord;

import com.google.common.base.Optional;

public final class Option {
    private final Optional<FlaggedRecord> choice;

    public Option(Optional<FlaggedRecord> choice) {
        this.choice = choice;
    }

    public Optional<FlaggedRecord> getChoice() {
        return choice;
    }
}
