package c.h.b.l.media;

import app.group.model.GroupInfo;

/**
 * Simple {@link SelectableMedia} implementation with immutable selection state.
 * <p>
 * Natural ordering compares by {@code id} (descending): items with larger IDs sort first.
 */
public final class SelectedMedia implements SelectableMedia {

    /** Backing media. */
    private final GroupInfo media;

    /** Selection state. */
    private final boolean selected;

    /**
     * Media and selection are fixed at construction, so changing selection means creating a new
     * instance.
     */
    public SelectedMedia(GroupInfo media, boolean selected) {
        this.media = media;
        this.selected = selected;
    }

    /**
     * Compare by media {@code id} in descending order.
     *
     * @param o another {@link SelectableMedia}
     * @return the result of comparing the other id with this id
     */
    @Override
    public int compareTo(SelectableMedia o) {
        // Orders by id descending by comparing the other id with this id. For
        // example, this id 5 and other id 9 give a positive result, so this item sorts after the other.
        return Long.compare(o.getMedia().getId(), media.getId());
    }


    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public GroupInfo getMedia() {
        return media;
    }
}
