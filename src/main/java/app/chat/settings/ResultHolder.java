/*
 * Carries a list of immutable results (title, artist, duration), a timestamp and an enabled flag
 * as upload parameters. Each of the three is replaced through its setter.
 */
package app.chat.settings;

import app.upload2.UploadParams;

import com.google.common.collect.ImmutableList;

public final class ResultHolder extends UploadParams {
    private ImmutableList<Result> results = ImmutableList.of();
    /**
     * -1 stands for "no timestamp yet"; the list starts empty and the flag false.
     */
    private long timestamp = -1;
    private boolean enabled = false;

    /**
     * Value object whose three fields are set once in the constructor and only read after.
     */
    public static final class Result {
        private final String title;
        private final String artist;
        private final long duration;

        public Result(long id, String title, String artist, long duration) {
            this.title = title;
            this.artist = artist;
            this.duration = duration;
        }

        public String getArtist() {
            return this.artist;
        }

        public String getTitle() {
            return this.title;
        }

        public long getDuration() {
            return this.duration;
        }
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public ImmutableList<Result> getResults() {
        return this.results;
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
     * Stores the list as given; passing null makes getResults return null.
     */
    public void setResults(ImmutableList<Result> items) {
        this.results = items;
    }
}
