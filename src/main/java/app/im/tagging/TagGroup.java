/*
 * Names a group of tags, and returns the list passed in as is, not copied.
 */
package app.im.tagging;

import java.util.List;

public class TagGroup {
    private String name;
    private List<Tag> tags;

    public TagGroup(String name, List<Tag> tags) {
        this.name = name;
        this.tags = tags;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public String getName() {
        return name;
    }
}
