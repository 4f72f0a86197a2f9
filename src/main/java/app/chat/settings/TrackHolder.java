/*
 * Carries a list of immutable tracks, a timestamp and an enabled flag as upload parameters. Each
 * track has a title, artist, duration, URL and BombType format.
 */
package app.chat.settings;

import app.blacklist.BombType;
import app.upload2.UploadParams;

import com.google.common.collect.ImmutableList;

public final class TrackHolder extends UploadParams {
    private ImmutableList<Track> tracks = ImmutableList.of();
    /**
     * -1 means no timestamp has been set; the list starts empty and the flag false.
     */
    private long timestamp = -1;
    private boolean enabled = false;

    /**
     * Value object: the constructor sets every field once, and the getters only read them; the
     * format is the BombType passed in.
     */
    public static final class Track {
        private final String title;
        private final String artist;
        private final long duration;
        private final String url;
        private final BombType format;

        public Track(long id, String title, String artist, long duration, String url, BombType bombType) {
            this.title = title;
            this.artist = artist;
            this.duration = duration;
            this.url = url;
            this.format = bombType;
        }

        public String getArtist() {
            return this.artist;
        }

        public String getTitle() {
            return this.title;
        }

        public String getUrl() {
            return this.url;
        }

        public long getDuration() {
            return this.duration;
        }

        public BombType getFormat() {
            return this.format;
        }
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public ImmutableList<Track> getTracks() {
        return this.tracks;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Replaces the whole list with the given one, which getTracks then returns.
     */
    public void setTracks(ImmutableList<Track> items) {
        this.tracks = items;
    }
}
