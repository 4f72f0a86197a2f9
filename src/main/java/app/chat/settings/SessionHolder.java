/*
 * Holds one user's chat login state on top of AbstractMetadata: the owner registration data fixed
 * at construction, user settings, a status mode, chat members, a timeout and a refresh token. Some
 * values reuse slots instead of having fields of their own. The user id lives in the inherited
 * metadata timestamp, and the signature lives in name, so setName and setName2 write the value
 * that getName and getToken both return.
 */
package app.chat.settings;

import app.ads.RegisterData;
import app.model.base.AbstractMetadata;
import app.model.text.ChatMember;
import app.settings.empty.EmptyUserSettings;
import app.settings5.UserSettings;
import app.sync.mode.DefaultMode;
import app.sync.mode.LeveledMode;

import com.google.common.collect.ImmutableList;

public final class SessionHolder extends AbstractMetadata {
    /**
     * Each non-final field starts as a shared empty singleton, an empty string, an empty list or
     * -1, so none reads as null until a setter stores null.
     */
    private UserSettings config = EmptyUserSettings.getInstance();
    private String name = "";
    private String description = "";
    private long timeout = -1;
    private LeveledMode status = DefaultMode.getInstance();
    private ImmutableList<ChatMember> items = ImmutableList.of();
    private String refreshToken = "";
    private long tokenRefreshTime = -1;
    private final RegisterData owner;

    public SessionHolder(RegisterData owner) {
        this.owner = owner;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(LeveledMode status) {
        this.status = status;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ImmutableList<ChatMember> getItems() {
        return this.items;
    }

    public long getTimeout() {
        return this.timeout;
    }

    public RegisterData getOwner() {
        return this.owner;
    }

    public UserSettings getConfig() {
        return this.config;
    }

    public String getName() {
        return this.name;
    }

    public LeveledMode getStatus() {
        return this.status;
    }

    public String getDescription() {
        return this.description;
    }

    public void setItems(ImmutableList<ChatMember> items) {
        this.items = items;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void setConfig(UserSettings config) {
        this.config = config;
    }

    /**
     * The user's id ("uid"), kept as the metadata timestamp that MessageConverter reads as the id.
     */
    public void setOwner(long userId) {
        // Overwrites the inherited timestamp. getUserId reads the same slot, so any other write to
        // the timestamp also changes the user id.
        setTimestamp(userId);
    }

    public long getUserId() {
        return getTimestamp();
    }

    /**
     * The signature ("sig"), kept under the name that MessageConverter reads as the signature.
     */
    public void setName2(String signature) {
        setName(signature);
    }

    /**
     * The IM login token is the signature, as in NimManager.loginWithUserInfo.
     */
    public String getToken() {
        return getName();
    }

    /**
     * The refresh token is exposed under the subtitle name, and getSubtitle returns it unchanged.
     */
    public void setSubtitle(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getSubtitle() {
        return refreshToken;
    }

    public void setUpdatedAt(long tokenRefreshTime) {
        this.tokenRefreshTime = tokenRefreshTime;
    }
}
