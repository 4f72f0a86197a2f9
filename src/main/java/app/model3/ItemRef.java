/*
 * Pairs a SearchMode with a name; both are fixed at construction and only read afterwards.
 */
package app.model3;

import app.search.SearchMode;

public final class ItemRef {

    private final SearchMode type;
    private final String name;

    public ItemRef(SearchMode type, String name) {
        this.type = type;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public SearchMode getType() {
        return type;
    }
}
