/*
 * Holds a group announcement's title and a body that is kept as RichText.
 */
package app.message.model;

import app.group.info.link.RichText;

public final class GroupAnnouncement extends MessageBase {
    private final RichText info;
    private final String title;

    public GroupAnnouncement(String content, String title, long time) {

        // Wraps the plain content in a new RichText and delegates, so both constructors store the
        // same form.
        this(new RichText(content), title, time);
    }

    public String getTitle() {
        return title;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.GROUP_ANNOUNCEMENT;
    }

    public RichText getInfo() {
        return info;
    }

    public String getText() {
        // The text is read from the stored RichText's getName on each call.
        return getInfo().getName();
    }

    public GroupAnnouncement(RichText info, String title, long time) {
        this.info = info;
        this.title = title;
    }

}
