/*
 * Supplies one shared do-nothing implementation of SessionApi on top of NullSettings. Each setter
 * discards its argument, and each Optional getter returns absent. The string getters return an
 * empty string, getPayloads returns an empty immutable map, isEnabled returns false and getStore
 * returns UNKNOWN. getSettings and getProvider return shared instances of other empty or default
 * types, so callers can follow those calls without null checks. The instance keeps no state, so
 * every caller sees the same answers whatever was set before.
 */
package app.chat.settings;

import app.geo.CountdownInfo;
import app.group.info.DefaultValues;
import app.settings.empty.EmptyUserSettings;
import app.settings5.NullSettings;
import app.settings5.TimedToken;
import app.settings5.UserSettings;
import app.user.model.User;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

public final class EmptyChatSettings extends NullSettings implements SessionApi {

    /**
     * Built once when the class initializes; with the private constructor this is the only
     * instance, and getInstance always returns it.
     */
    private final static EmptyChatSettings INSTANCE = new EmptyChatSettings();

    /**
     * Private to avoid object creation.
     */
    private EmptyChatSettings() {
    }

    public static EmptyChatSettings getInstance() {
        return INSTANCE;
    }

    @Override
    public Optional<Integer> getLevel() {
        return Optional.absent();
    }

    /**
     * Like every setter here it ignores its argument, so a later getLevel still returns absent.
     */
    @Override
    public void setLevel(Integer level) {
        // Do nothing
    }

    @Override
    public void setPayloads(Map value) {
        // Do nothing
    }

    @Override
    public Optional<Long> getTimestamp() {
        return Optional.absent();
    }

    @Override
    public void setTag(String tag) {
        // Do nothing
    }

    @Override
    public Optional<Integer> getScore() {
        return Optional.absent();
    }

    /**
     * Not an Optional: the fixed UNKNOWN user type is returned in place of a missing value.
     */
    @Override
    public User.UserType getStore() {
        return User.UserType.UNKNOWN;
    }

    /**
     * No payloads are held, so there is nothing to remove and any time value is accepted.
     */
    @Override
    public void removePayload(long time) {
        // Do nothing
    }

    @Override
    public Optional<String> getName() {
        return Optional.absent();
    }

    @Override
    public void setDescription(String description) {
        // Do nothing
    }

    @Override
    public Optional<TimedToken> getPayload() {
        return Optional.absent();
    }

    @Override
    public void setRank(Integer rank) {
        // Do nothing
    }

    @Override
    public void setDeadline(Optional deadline) {
        // Do nothing
    }

    /**
     * Returns absent for every id, matching the empty map from getPayloads.
     */
    @Override
    public Optional<String> getPayloadById(long time) {
        return Optional.absent();
    }

    @Override
    public String getSignature() {
        return "";
    }

    @Override
    public void setKey(String key) {
        // Do nothing
    }

    /**
     * Guava's ImmutableMap.of() is empty and throws UnsupportedOperationException on put or
     * remove, so callers cannot add payloads through the returned map.
     */
    @Override
    public Map<Long, String> getPayloads() {
        return ImmutableMap.of();
    }

    @Override
    public void setLabel(Optional labels) {
        // Do nothing
    }

    @Override
    public Optional<Long> getDeadline() {
        return Optional.absent();
    }

    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public void setNickname(String nickname) {
        // Do nothing
    }

    @Override
    public void setTimestamp(Optional startTime) {
        // Do nothing
    }

    /**
     * Always false; setEnabled below cannot change it.
     */
    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Do nothing
    }

    @Override
    public Optional<String> getKey() {
        return Optional.absent();
    }

    @Override
    public void setSignature(String value) {
        // Do nothing
    }

    @Override
    public void setName(String name) {
        // Do nothing
    }

    @Override
    public void setScore(Integer score) {
        // Do nothing
    }

    @Override
    public Optional<String> getLabel() {
        return Optional.absent();
    }

    @Override
    public Optional<String> getTag() {
        return Optional.absent();
    }

    @Override
    public Optional<Integer> getRank() {
        return Optional.absent();
    }

    @Override
    public Optional<String> getEmail() {
        return Optional.absent();
    }

    @Override
    public void setEmail(String value) {
        // Do nothing
    }

    /**
     * Returns the shared EmptyUserSettings instance rather than null, carrying the empty behavior
     * on to callers that read settings.
     */
    @Override
    public UserSettings getSettings() {
        return EmptyUserSettings.getInstance();
    }

    /**
     * Returns the shared DefaultValues instance as the CountdownInfo.
     */
    @Override
    public CountdownInfo getProvider() {
        return DefaultValues.getInstance();
    }

    @Override
    public void setPayload(TimedToken token) {
        // Do nothing
    }

    @Override
    public Optional<String> getNickname() {
        return Optional.absent();
    }
}
