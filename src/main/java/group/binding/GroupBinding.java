/*
 * Exposes a group's settings, held in the current object of the ConfigHolder base, as typed
 * getters and setters. Every method that reads or writes current calls ensureLoaded() first. Every
 * write to current is followed by notifyChanged(), so each stored change is announced. These
 * methods are synchronized on the binding. The has... checks are built on the getters rather than
 * reading current themselves.
 */
package group.binding;

import app.chat.settings.SessionApi;
import app.geo.CountdownInfo;
import app.settings5.ConfigHolder;
import app.settings5.TimedToken;
import app.user.model.User;

import com.google.common.base.Optional;
import com.google.common.base.Strings;

public abstract class GroupBinding<D extends SessionApi> extends ConfigHolder<D> {

    public final synchronized Optional<Long> getEndTime() {
        ensureLoaded();
        return current.getTimestamp();
    }

    public final synchronized Optional<Long> getStartTime() {
        ensureLoaded();
        return current.getDeadline();
    }

    public final synchronized Optional<String> getTitle2() {
        ensureLoaded();
        return current.getEmail();
    }

    public final synchronized Optional<Integer> getMemberCount() {
        ensureLoaded();
        return current.getRank();
    }

    public final synchronized String getSignature3() {
        ensureLoaded();
        return current.getSignature();
    }

    public final synchronized Optional<String> getTag2() {
        ensureLoaded();
        return current.getTag();
    }

    public final synchronized User.UserType getMemberType() {
        ensureLoaded();
        return current.getStore();
    }

    public final synchronized Optional<String> getNickname() {
        ensureLoaded();
        return current.getNickname();
    }

    public final synchronized boolean isVerified() {
        ensureLoaded();
        return current.isEnabled();
    }

    /**
     * Takes the lock through getAvatarUrl, and is true only when current's key is present.
     */
    public final boolean hasAvatarUrl() {
        return getAvatarUrl().isPresent();
    }

    /**
     * True only when both checks pass; && skips the avatar check once hasSignature is false.
     */
    public final boolean hasFullProfile() {
        return hasSignature() && hasAvatarUrl();
    }

    /**
     * A null name and an empty name both give false. current is reached through getName(), which
     * loads it; Java locks are re-entrant, so the nested synchronized call runs on the lock
     * already held.
     */
    public final synchronized boolean hasSignature() {
        return !Strings.isNullOrEmpty(getName());
    }

    public final synchronized void setEndTime(long endTime) {
        ensureLoaded();
        current.removePayload(endTime);
        notifyChanged();
    }

    public final synchronized void setRank(Integer memberCount) {
        ensureLoaded();
        current.setLevel(memberCount);
        notifyChanged();
    }

    public final synchronized void setLevel(Integer raw) {
        ensureLoaded();
        current.setScore(raw);
        notifyChanged();
    }

    public final synchronized void setName(String description) {
        ensureLoaded();
        current.setName(description);
        notifyChanged();
    }

    public final synchronized void setMemberType(TimedToken roleInfo) {
        ensureLoaded();
        current.setPayload(roleInfo);
        notifyChanged();
    }

    public final synchronized void setDescription(String signature) {
        ensureLoaded();
        current.setDescription(signature);
        notifyChanged();
    }

    public final synchronized void setTitle2(String title) {
        ensureLoaded();
        // A null or empty title is ignored: the stored label stays as it was and no change is
        // announced. ensureLoaded still runs beforehand.
        if (!Strings.isNullOrEmpty(title)) {
            current.setLabel(Optional.of(title));
            notifyChanged();
        }
    }

    public final synchronized void setStartTime(long startTime) {
        ensureLoaded();
        // Only positive times are stored. A value of 0 or below leaves the timestamp untouched and
        // sends no notification.
        if (startTime > 0L) {
            current.setTimestamp(Optional.of(startTime));
            notifyChanged();
        }
    }

    public final synchronized void setCreateTime(long createTime) {
        ensureLoaded();
        // Uses the same guard as setStartTime: createTime 0 stores nothing and announces nothing,
        // while createTime 5 sets the deadline to Optional.of(5).
        if (createTime > 0L) {
            current.setDeadline(Optional.of(createTime));
            notifyChanged();
        }
    }

    public final synchronized void setSignature(String title) {
        ensureLoaded();
        current.setEmail(title);
        notifyChanged();
    }

    public final synchronized void setPriority(Integer version) {
        ensureLoaded();
        current.setRank(version);
        notifyChanged();
    }

    public final synchronized void setAlias(String avatarUrl) {
        ensureLoaded();
        current.setTag(avatarUrl);
        notifyChanged();
    }

    public final synchronized void setNote(String avatarUrl) {
        ensureLoaded();
        current.setNickname(avatarUrl);
        notifyChanged();
    }

    public final synchronized Optional<String> getDescription() {
        ensureLoaded();
        // current.getDescription() may return null; fromNullable turns that into absent, whereas
        // getName() returns the same value raw.
        return Optional.fromNullable(current.getDescription());
    }

    public final synchronized Optional<Integer> getLevel() {
        ensureLoaded();
        return current.getLevel();
    }

    public final synchronized Optional<String> getAvatarUrl() {
        ensureLoaded();
        return current.getKey();
    }

    public final synchronized Optional<Integer> getRank() {
        ensureLoaded();
        return current.getScore();
    }

    public final synchronized Optional<String> getNote() {
        ensureLoaded();
        return current.getName();
    }

    public final synchronized String getDisplayName(long publicKey) {
        ensureLoaded();
        // Returns the name stored for this id, falling back to current's default name when there
        // is none, so the result is a String rather than an Optional. The fallback is an ordinary
        // argument, so getDefaultName() is evaluated on every call, even when a stored name is
        // found.
        return current.getPayloadById(publicKey).or(current.getDefaultName());
    }

    public final synchronized Optional<String> findName(long publicKey) {
        // Like the other accessors, this calls ensureLoaded() before reading current.
        ensureLoaded();
        // Returns absent when no name is stored for the id, leaving any fallback to the caller.
        return current.getPayloadById(publicKey);
    }

    public final synchronized Optional<TimedToken> getRoleInfo() {
        ensureLoaded();
        return current.getPayload();
    }

    public final synchronized CountdownInfo getGroupInfo() {
        ensureLoaded();
        return current.getProvider();
    }

    public final synchronized String getName() {
        ensureLoaded();
        return current.getDescription();
    }

    public final synchronized Optional<String> getAvatarName() {
        ensureLoaded();
        return current.getLabel();
    }
}
