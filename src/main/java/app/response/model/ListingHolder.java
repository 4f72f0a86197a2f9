/*
 * Carries a list of Listing records set through setListings. Each Listing keeps six of its nine
 * constructor arguments, under other names. RouteHolder reuses the Listing type to hold a single
 * entry.
 */
package app.response.model;

import app.upload2.UploadParams;

import com.google.common.collect.ImmutableList;

public class ListingHolder extends UploadParams {

    /**
     * No default value, so getListings returns null until setListings is called.
     */
    private ImmutableList<Listing> listings;

    // GETTERS

    public ImmutableList<Listing> getListings() {
        return listings;
    }

    // SETTERS

    public void setListings(ImmutableList<Listing> listings) {
        this.listings = listings;
    }

    // inner

    public static final class Listing {

        /**
         * These fields are not final, but no method changes them after the constructor, so a
         * Listing stays as built.
         */
        private boolean enabled;
        private String title;
        private String subtitle;
        private long startTime;
        private long duration;
        private long endTime;

        /**
         * controlled, description and resolverHost are accepted but not stored. locked is stored
         * as enabled, id as title and name as subtitle, so getTitle returns the id argument and
         * getSubtitle returns the name argument.
         */
        public Listing(
                boolean locked,
                boolean controlled,
                String id,
                String name,
                String description,
                long durationMs,
                long startTime,
                long endTime,
                String resolverHost) {
            this.enabled = locked;
            this.title = id;
            this.subtitle = name;
            this.startTime = durationMs;
            this.duration = startTime;
            this.endTime = endTime;
        }

        // GETTERS

        public long getEndTime() {
            return endTime;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public long getDuration() {
            return duration;
        }

        public String getTitle() {
            return title;
        }

        public long getStartTime() {
            return startTime;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }
}
