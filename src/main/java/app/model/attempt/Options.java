/*
 * Immutable wrapper around a Guava Optional list of FlaggedRecord, where an absent list and a
 * present but empty list stay distinct cases for callers.
 */
package app.model.attempt;

import app.event2.FlaggedRecord;

import com.google.common.base.Optional;

import java.util.List;

public final class Options {
    private final Optional<List<FlaggedRecord>> choices;

    public Options(Optional<List<FlaggedRecord>> choices) {
        this.choices = choices;
    }

    public Optional<List<FlaggedRecord>> getChoices() {
        return choices;
    }
}
