/*
 * Text entry tagged with a visibility scope. Equality compares name, description and scope, and
 * the hash mixes the same fields, using the scope's integer code.
 */
package app.chat.model4;

import app.model.text.TextEntry;

import com.google.common.base.Objects;

public final class ScopedItem extends TextEntry {
    private final Visibility scope;

    public ScopedItem(String id, String name, Visibility scope) {
        super(id, name);
        this.scope = scope;
    }

    public Visibility getScope() {
        return scope;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The exact class match, rather than instanceof, means a plain TextEntry or any other
        // subclass never equals a ScopedItem.
        if (obj != null && ScopedItem.class == obj.getClass()) {
            ScopedItem other = (ScopedItem) obj;
            // The ternary returns false as soon as the name, the description or the scope differs,
            // and true only when all three match; Objects.equal counts two nulls as equal.
            return !Objects.equal(getName(), other.getName())
                    || !Objects.equal(getDescription(), other.getDescription())
                    || this.scope != other.scope
                    ? false : true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Calls scope.getValue(), so the scope must be non-null; equal items share a scope and
        // therefore the same code.
        return Objects.hashCode(getName(), getDescription(), Integer.valueOf(this.scope.getValue()));
    }

    public enum Visibility {
        GLOBAL(0),
        PRIVATE_CHAT_ONLY(1),
        GROUP_CHAT_ONLY(2);

        private final int value;

        Visibility(int value) {
            this.value = value;
        }

        /**
         * Codes with no match fall back to GLOBAL: from(2) gives GROUP_CHAT_ONLY, but from(5)
         * gives GLOBAL.
         */
        public static Visibility from(int value) {
            for (Visibility code : Visibility.values()) {
                if (code.getValue() == value) {
                    return code;
                }
            }
            return GLOBAL;
        }

        public int getValue() {
            return this.value;
        }
    }
}
