/*
 * Pairs each gender constant with its English display text. from matches the text exactly and
 * case-sensitively, so "female" gives UNKNOW, as do null and unmatched strings.
 */
package app.resource.profile;

/**
 * 性別設置	男、女、保密、未設置
 */

public enum GenderEnglish {
    MALE("Males"), FEMALE("Female"), CONFIDENTIAL("Secrecy"), UNKNOW("Not set");

    private final String text;

    GenderEnglish(String text) {
        this.text = text;
    }

    public static GenderEnglish from(String value) {
        for (GenderEnglish item : values()) {
            if (item.getText().equals(value)) return item;
        }
        return UNKNOW;
    }

    public String getText() {
        return text;
    }
}
