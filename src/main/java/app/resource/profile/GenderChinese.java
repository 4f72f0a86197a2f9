/*
 * Pairs each gender constant with its display text. from matches the text exactly and falls back
 * to UNKNOW for null or unmatched strings.
 */
package app.resource.profile;

public enum GenderChinese {
    MALE("男性"), FEMALE("女性"), CONFIDENTIAL("秘密"), UNKNOW("未設定");

    private final String text;

    GenderChinese(String text) {
        this.text = text;
    }

    public static GenderChinese from(String value) {
        for (GenderChinese item : values()) {
            if (item.getText().equals(value)) return item;
        }
        return UNKNOW;
    }

    public String getText() {
        return text;
    }
}
