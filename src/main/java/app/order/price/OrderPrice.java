/*
 * Immutable price holding an amount, currency and code plus two notes. The notes are stored raw
 * but are handed out through Guava Optional, so callers never receive a null note.
 */
package app.order.price;

import com.google.common.base.Optional;
import com.google.common.base.Strings;

public final class OrderPrice {
    private final double amount;
    private final String currency;
    private final String code;
    private final String fallbackNote;
    private final String note;

    public OrderPrice(double amount, String currency, String code, String fallbackNote, String note) {
        this.amount = amount;
        this.currency = currency;
        this.code = code;
        this.fallbackNote = fallbackNote;
        this.note = note;
    }

    public double getAmount() { return amount; }
    public String getCurrency() { return currency; }
    public String getCode() { return code; }

    /**
     * Both a null and an empty note become absent through emptyToNull. A note of " " stays
     * present, because only a zero-length string is treated as empty.
     */
    public Optional<String> getNote() {
        return Optional.fromNullable(Strings.emptyToNull(note));
    }

    public Optional<String> getFallbackNote() {
        return Optional.fromNullable(Strings.emptyToNull(fallbackNote));
    }
}
