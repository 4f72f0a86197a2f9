/*
 * Holds a tag's color, title and reverse value for display; RecommendMessage's tag parsers build
 * these objects.
 */
package message.content;

public final class RegisterTag {

    private final String color;
    private final String title;
    private final int reverse;

    public RegisterTag(long id, String color, String title, String type, int reverse) {
        this.color = color;
        this.title = title;
        this.reverse = reverse;
    }

    public String getColor() {
        return color;
    }

    public int getReverse() {
        return reverse;
    }

    public String getTitle() {
        return title;
    }
}
