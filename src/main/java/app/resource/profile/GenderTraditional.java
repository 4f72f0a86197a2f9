/*
 * Pairs each gender constant with its display text. from compares the text exactly with equals and
 * falls back to UNKNOW for null or any unmatched string.
 */
package app.resource.profile;

/**
 * 性別設置	男、女、保密、未設置
 */

public enum GenderTraditional {
    MALE("男"), FEMALE("女"), CONFIDENTIAL("保密"), UNKNOW("未設置");

    private final String text;

    GenderTraditional(String text) {
        this.text = text;
    }

    public static GenderTraditional from(String value) {
        for (GenderTraditional item : values()) {
            if (item.getText().equals(value)) return item;
        }
        return UNKNOW;
    }

    public String getText() {
        return text;
    }
}
