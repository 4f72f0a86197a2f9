/*
 * Base for chat items that carry text and a requirement level, giving them value equality on text
 * and item type.
 */
package app.chat.model.message;

import java.util.Objects;

import app.util.collect.StringUtils;
import app.chat.model4.ChatItem;

public abstract class BaseMessage implements ChatItem {
    private final String text;
    private final RequirementLevel requirement;

    BaseMessage(String text, RequirementLevel requirement) {
        this.text = text;
        this.requirement = requirement;
    }

    public RequirementLevel getRequirement() {
        return this.requirement;
    }

    public final String getText() {
        return this.text;
    }

    @Override
    public boolean equals(Object obj) {
        boolean isEqual = false;
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof BaseMessage)) {
            return false;
        }
        BaseMessage other = (BaseMessage) obj;
        // Text is compared case-sensitively and the type comes from each subclass's getType; the
        // requirement level plays no part, so two items differing only in requirement are equal.
        if (StringUtils.equalsCaseSensitive(other.getText(), getText()) && other.getType() == getType()) {
            isEqual = true;
        }
        return isEqual;
    }

    @Override
    public int hashCode() {
        // Uses the same two inputs as equals, so subclasses that only add conditions to equals
        // keep a consistent hash code.
        return Objects.hash(getText(), getType());
    }
}
