/*
 * Named group of Config entries. The constructor keeps the caller's list reference, and getEntries
 * returns that same list.
 */
package app.model.request;

import app.settings3.Config;

import java.util.List;

public final class Section {
    private final String name;
    private final List<Config> entries;

    public Section(String name, List<Config> entries) {
        this.name = name;
        this.entries = entries;
    }

    public List<Config> getEntries() {
        return entries;
    }

    public String getName() {
        return name;
    }
}
