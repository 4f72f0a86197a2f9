/*
 * General text item with an optional title and a pinned flag; equality extends the base
 * text-and-type check with both.
 */
package app.chat.model.message;

import com.google.common.base.Objects;
import com.google.common.base.Optional;
import com.google.common.base.Strings;

public final class GeneralMessage extends BaseMessage {
    private final boolean pinned;
    private final String title;

    public GeneralMessage(String text, String title, boolean pinned, RequirementLevel requirement) {
        super(text, requirement);
        this.title = title;
        this.pinned = pinned;
    }

    public Optional<String> getTitle() {
        // Empty and null titles both read as absent, e.g. a title of "" gives Optional.absent().
        return Optional.fromNullable(Strings.emptyToNull(this.title));
    }

    public boolean isPinned() {
        return this.pinned;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof GeneralMessage)) {
            return false;
        }
        GeneralMessage rhs = (GeneralMessage) obj;
        // Titles are compared through getTitle, so a null title equals an empty one; hashCode is
        // inherited, which stays consistent because equal messages already share text and type.
        if (rhs.pinned != this.pinned || !super.equals(rhs) || !Objects.equal(rhs.getTitle(), getTitle())) {
            return false;
        }
        return true;
    }

    @Override
    public ItemType getType() {
        return ItemType.GENERAL;
    }
}
