/*
 * Holds a list of Config links, storing and returning the same list reference without copying.
 */
package app.media.link;

import app.settings3.Config;

import java.util.List;

public class MediaLinks {

    private final List<Config> links;

    public MediaLinks(final List<Config> links) {
        this.links = links;
    }

    public List<Config> getLinks() {
        return links;
    }
}
