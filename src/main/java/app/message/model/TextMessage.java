/*
 * Wraps message text in a RichText holder and adds a caption and a checked flag, which are the
 * only state that changes after construction.
 */
package app.message.model;

import app.group.info.link.RichText;

/**
 * Instances of this class are not immutable.
 */
public final class TextMessage extends MessageBase {
    private final RichText textHolder;
    /**
     * Starts as an empty string rather than null, so getCaption returns "" until setCaption is
     * called.
     */
    private String caption = "";
    private boolean checked = false;

    public TextMessage(String text) {
        this(new RichText(text));
    }

    public String getCaption() {
        return caption;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.TEXT;
    }

    public RichText getTextHolder() {
        return textHolder;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Reads the text back from the holder's name, so a message built from a String returns that
     * String here.
     */
    public String getText() {
        return getTextHolder().getName();
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public TextMessage(RichText textHolder) {
        this.textHolder = textHolder;
    }
}
