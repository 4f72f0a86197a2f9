/*
 * Holds a voice clip's URL, length and listened flag, with the play duration kept in TimedMessage.
 * setPlayDuration and getDurationSeconds make the package-private duration accessors public.
 */
package app.message.model;

public final class SoundMessage extends TimedMessage {

    private final String url;
    private final int length;
    private boolean listened;

    public SoundMessage(boolean self, String url, int length, int duration,
                        boolean listened) {
        super(self, duration);

        this.url = url;
        this.length = length;
        this.listened = listened;
    }

    public void setPlayDuration(int duration) {
        setDuration(duration);
    }

    public void markListened() {
        // The flag only moves from false to true; no method here clears it.
        listened = true;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.SOUND;
    }

    public int getLength() {
        return length;
    }

    public int getDurationSeconds() {
        return getDuration();
    }

    public String getUrl() {
        return url;
    }

    public boolean isListened() {
        return listened;
    }
}
