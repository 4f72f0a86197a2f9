package net.api.bean.user.info.request.profile.tag;

/**
 * One tag on a user's profile card (age, job, star sign): its kind, background colour, text and
 * colour index.
 */
public class UserTag {
    private final String color;
    private final String text;
    private final int index;

    public UserTag(int type, String color, String text, int index) {
        this.color = color;
        this.text = text;
        this.index = index;
    }

    public String getCode() {
        return text;
    }

    public String getTitle() {
        return color;
    }

    public int getQuantity() {
        return index;
    }
}
