/*
 * Holds a chat session's state as mutable upload parameters: an active flag, title and subtitle,
 * creation, update and end times, chat settings, per-id count and total maps, group-key tags, a
 * status mode, chat members and participant sets. It also keeps the login source, which is fixed
 * at construction. Every other field has a plain setter that stores the given reference. The class
 * is not final, so subclasses inherit the whole state.
 */
package app.chat.settings;

import app.ads.LoginData;
import app.model.conversation.ParticipantSet;
import app.model.groupkey.GroupKey;
import app.model.text.ChatMember;
import app.sync.mode.DefaultMode;
import app.sync.mode.LeveledMode;
import app.upload2.UploadParams;

import com.google.common.collect.ImmutableList;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SessionState extends UploadParams {
    private boolean active;
    private String title = "";
    private String subtitle = "";
    /**
     * -1L marks a time not yet set, and createdAt and endedAt use the same sentinel, so a reader
     * should treat -1 as unset rather than as a real time.
     */
    private long updatedAt = -1L;
    /**
     * Starts as the shared EmptyChatSettings instance, so getSettings returns non-null until
     * setSettings(null) is called.
     */
    private SessionApi settings = EmptyChatSettings.getInstance();
    /**
     * Both id maps start as Collections.emptyMap(), which rejects writes; replace them through
     * setCountsById or setTotalsById instead of putting into the default.
     */
    private Map<Long, Long> countsById = Collections.emptyMap();
    private Map<Long, Long> totalsById = Collections.emptyMap();
    /**
     * The tag list and the two immutable lists below also start empty, so readers can iterate
     * without a null check.
     */
    private List<GroupKey> tags = Collections.emptyList();
    private LeveledMode status = DefaultMode.getInstance();
    private long createdAt = -1L;
    private long endedAt = -1L;
    private ImmutableList<ChatMember> entries = ImmutableList.of();
    private ImmutableList<ParticipantSet> links = ImmutableList.of();
    private final LoginData source;

    public SessionState(LoginData source) {
        this.source = source;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setEndedAt(long endedAt) {
        this.endedAt = endedAt;
    }

    public void setTotalsById(Map<Long, Long> totals) {
        this.totalsById = totals;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setTags(List<GroupKey> tags) {
        this.tags = tags;
    }

    public void setStatus(LeveledMode status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSettings(SessionApi settings) {
        this.settings = settings;
    }

    public ImmutableList<ChatMember> getEntries() {
        return this.entries;
    }

    public long getCreatedAt() {
        return this.createdAt;
    }

    public ImmutableList<ParticipantSet> getLinks() {
        return this.links;
    }

    public Map<Long, Long> getCountsById() {
        return this.countsById;
    }

    public long getEndedAt() {
        return this.endedAt;
    }

    public Map<Long, Long> getTotalsById() {
        return this.totalsById;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public long getUpdatedAt() {
        return this.updatedAt;
    }

    /**
     * Returns the LoginData passed to the constructor, which no method can replace.
     */
    public LoginData getSource2() {
        return this.source;
    }

    public List<GroupKey> getTags() {
        return this.tags;
    }

    public LeveledMode getStatus() {
        return this.status;
    }

    public String getTitle() {
        return this.title;
    }

    public SessionApi getSettings() {
        return this.settings;
    }

    public boolean isActive() {
        return this.active;
    }

    public void setEntries(ImmutableList<ChatMember> items) {
        this.entries = items;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setLinks(ImmutableList<ParticipantSet> options) {
        this.links = options;
    }

    public void setCountsById(Map<Long, Long> counts) {
        this.countsById = counts;
    }
}
