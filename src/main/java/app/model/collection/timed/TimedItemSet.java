/*
 * Final class with no fields, built from a long and an immutable FlagProvider list.
 */
package app.model.collection.timed;

import app.group.detail.FlagProvider;

import com.google.common.collect.ImmutableList;

public final class TimedItemSet {
    public TimedItemSet(long id, ImmutableList<FlagProvider> flag) {

    }
}
