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
     * @return the difference of the other id and this id, cast to {@code int}
     */
    @Override
    public int compareTo(SelectableMedia o) {
        // Orders by id descending by subtracting this id from the other id and casting to int. For
        // example, this id 5 and other id 9 give 4, so this item sorts after the other.
        return (int) (o.getMedia().getId() - media.getId());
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
