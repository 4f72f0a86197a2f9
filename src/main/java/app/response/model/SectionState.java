/*
 * Describes a list of Section entries with a title, subtitle, request status, timestamp and key.
 * The constructor sets defaults and setters fill in the rest. The title and subtitle getters turn
 * both null and empty strings into an absent Optional, so callers test for presence rather than
 * emptiness. The RefId constructor argument is discarded.
 */
package app.response.model;

import app.group.request.JoinMethodHolder;
import app.upload2.UploadParams;
import app.user.model.User;
import app.user.option.RefId;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;

public final class SectionState extends UploadParams {

    private boolean loaded;
    /**
     * The constructor does not set title, so it starts null and getTitle reports it absent.
     */
    private String title;
    private ImmutableList<Section> sections;
    private String subtitle;
    private JoinMethodHolder.RequestType status;
    private long timestamp;
    private String key;

    /**
     * Defaults are: not loaded, empty sections, UNKNOWN status, timestamp -1 and an empty key.
     * Before any setter runs, getSections, getStatus and getKey all return non-null values.
     */
    public SectionState(RefId data) {
        loaded = false;
        sections = ImmutableList.of();
        subtitle = null;
        status = JoinMethodHolder.RequestType.UNKNOWN;
        timestamp = -1;
        key = "";
    }

    // public

    public Optional<String> getTitle() {
        // Strings.emptyToNull maps "" to null, so setTitle(null) and setTitle("") both give
        // Optional.absent(), while setTitle("A") gives Optional.of("A").
        return Optional.fromNullable(Strings.emptyToNull(title));
    }

    public ImmutableList<Section> getSections() {
        return sections;
    }

    /**
     * Same rule as getTitle; subtitle starts null, so this is absent until a non-empty subtitle is
     * set.
     */
    public Optional<String> getSubtitle() {
        return Optional.fromNullable(Strings.emptyToNull(subtitle));
    }

    public JoinMethodHolder.RequestType getStatus() {
        return status;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getKey() {
        return key;
    }

    public boolean isLoaded() {
        return loaded;
    }

    // SETTERS

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSections(ImmutableList<Section> sections) {
        this.sections = sections;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setStatus(JoinMethodHolder.RequestType status) {
        this.status = status;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setKey(String key) {
        this.key = key;
    }

    // inner

    public static final class Section {

        /**
         * The fields are final, so a Section cannot change once built.
         */
        private final long position;
        private final User.UserType kind;
        private final String name;
        private final String label;
        private final boolean visible;

        /**
         * subtitle is accepted but not stored. timestamp is kept as position, owner as kind, id as
         * name, name as label and locked as visible, so getName returns the id argument and
         * isVisible returns locked.
         */
        public Section(
                long timestamp,
                User.UserType owner,
                String id,
                String name,
                String subtitle,
                boolean locked) {
            this.position = timestamp;
            this.kind = owner;
            this.name = id;
            this.label = name;
            this.visible = locked;
        }

        // GETTERS

        public String getLabel() {
            return label;
        }

        public String getName() {
            return name;
        }

        public long getPosition() {
            return position;
        }

        public User.UserType getKind() {
            return kind;
        }

        public boolean isVisible() {
            return visible;
        }
    }
}
