/*
 * Pairs each gender constant with its display text. from matches the text exactly and falls back
 * to UNKNOW for null or unmatched strings.
 */
package app.resource.profile;

public enum GenderSimplified {
    MALE("男"), FEMALE("女"), CONFIDENTIAL("保密"), UNKNOW("未设置");
    private final String text;

    GenderSimplified(String text) {
        this.text = text;
    }

    public static GenderSimplified from(String value) {
        for (GenderSimplified item : values()) {
            if (item.getText().equals(value)) return item;
        }
        return UNKNOW;
    }

    public String getText() {
        return text;
    }
}
