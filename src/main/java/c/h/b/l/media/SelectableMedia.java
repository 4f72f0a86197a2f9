package c.h.b.l.media;

import app.group.model.GroupInfo;

/**
 * A media wrapper that supports selection and natural ordering.
 * <p>
 * All implementations should:
 * <ul>
 *   <li>Expose the underlying {@link GroupInfo} via {@link #getMedia()}.</li>
 *   <li>Indicate whether the item is selected via {@link #isSelected()}.</li>
 *   <li>Support comparison via {@link java.lang.Comparable}.</li>
 * </ul>
 */
public interface SelectableMedia extends Comparable<SelectableMedia> {

    /**
     * Returns whether this media item is currently selected.
     *
     * @return {@code true} if selected; otherwise {@code false}
     */
    boolean isSelected();

    /**
     * Returns the underlying group info associated with this media item.
     *
     * @return the {@link GroupInfo} for this item
     */
    GroupInfo getMedia();
}
