package app.state;

import app.chat.settings.EmptyChatSettings;
import app.chat.settings.SessionApi;
import app.geo.CountdownInfo;
import app.log.AsyncLog;
import app.settings3.ConfigException;
import app.settings3.ConfigRegistry;
import app.settings5.TimedToken;
import app.user.json.UserProfileJson;
import app.user.model.User;

import com.google.common.base.Optional;
import com.google.common.base.Strings;

import group.binding.GroupBinding;

/**
 * The signed-in user's profile. Until sign-in hands one over through setCurrent, the profile is
 * EmptyChatSettings and the user id is -1. The profile's per-id names are the user's nicknames in
 * group chats, keyed by room id. Kept in the app's private preferences (SessionState) in the
 * form UserProfileJson writes, and read back on first use after a start.
 */
public final class SettingsStore extends GroupBinding<SessionApi> {

    private static final String PROFILE = "SESSION_PROFILE";

    private static final SettingsStore INSTANCE = new SettingsStore();

    private SettingsStore() {
    }

    public static SettingsStore getInstance() {
        return INSTANCE;
    }

    public static SettingsStore getConfig() {
        return INSTANCE;
    }

    @Override
    protected SessionApi createDefault() {
        return EmptyChatSettings.getInstance();
    }

    /**
     * While no profile is held (after a start, or reload), reads the kept one, if any.
     */
    @Override
    protected void ensureLoaded() {
        if (current.isEmpty()) {
            String kept = SessionState.preferences().getString(PROFILE, null);
            if (kept != null) {
                try {
                    current = UserProfileJson.fromJson(ConfigRegistry.parse(kept));
                } catch (ConfigException e) {
                    AsyncLog.exception(e);
                }
            }
        }
    }

    /**
     * Keeps the profile; the empty one (sign-out) removes the kept one.
     */
    @Override
    protected void onChanged(SessionApi profile) {
        if (profile.isEmpty()) {
            SessionState.preferences().edit().remove(PROFILE).apply();
        } else {
            SessionState.preferences().edit().putString(PROFILE, UserProfileJson.toJson(profile).toString()).apply();
        }
    }

    public synchronized boolean isLoggedIn() {
        ensureLoaded();
        return !current.isEmpty();
    }

    /**
     * The signed-in user's id; -1 before sign-in.
     */
    public long getUserId() {
        return getTimestamp();
    }

    public long getCurrentUserId() {
        return getUserId();
    }

    public long getSelfId() {
        return getUserId();
    }

    public long getMyUserId() {
        return getUserId();
    }

    public long getUid() {
        return getUserId();
    }

    public long getId() {
        return getUserId();
    }

    public long getAccountId() {
        return getUserId();
    }

    public long getCurrentTime() {
        return getUserId();
    }

    public long getSelfTimestamp() {
        return getUserId();
    }

    public String getUserIdString() {
        return String.valueOf(getUserId());
    }

    /**
     * The user's own name: the nickname, else the account name.
     */
    public synchronized String getDisplayName() {
        ensureLoaded();
        return current.getDefaultName();
    }

    public String getSelfName() {
        return getDisplayName();
    }

    public String getUserName() {
        return getDisplayName();
    }

    public String getSignature() {
        return getSignature3();
    }

    /**
     * The avatar path as the server gave it; UrlUtils.resolveUrl makes it a full url.
     */
    public String getAvatar() {
        return getSummary();
    }

    public User.UserType getType() {
        return getMemberType();
    }

    public User.UserType getUserType() {
        return getMemberType();
    }

    /**
     * The user's nickname in the group chat roomId, if one is set.
     */
    public Optional<String> findNickname(long roomId) {
        return findName(roomId);
    }

    public Optional<String> findRoomDisplayName(long roomId) {
        return findName(roomId);
    }

    /**
     * The user's nickname in the group chat roomId, else getDisplayName().
     */
    public String getGroupNickname(long roomId) {
        return getDisplayName(roomId);
    }

    public String getRoomDisplayName(long roomId) {
        return getDisplayName(roomId);
    }

    /**
     * Drops the user's nickname for a group chat that is gone.
     */
    public void clearChatSettings(long roomId) {
        setEndTime(roomId);
    }

    public void setToken(TimedToken token) {
        setMemberType(token);
    }

    public Optional<TimedToken> getStatusRecord() {
        return getRoleInfo();
    }

    /**
     * The new avatar path (the profile's "pt"), which getAvatar reads.
     */
    public void setLabel(String label) {
        setTitle(label);
    }

    public CountdownInfo getCurrentCountdown() {
        return getGroupInfo();
    }

    public boolean isEnabled() {
        return isVerified();
    }

    /**
     * The account has a sign-in password (the profile's "hp").
     */
    public boolean hasPassword() {
        return isVerified();
    }

    /**
     * The email bound to the account and still waiting for activation (the profile's "peml");
     * null or empty when there is none.
     */
    public String getEmail() {
        return getName();
    }

    public String getBoundEmail() {
        return getEmail();
    }

    /**
     * The bound email is activated: the profile holds it as the account email ("eml").
     */
    public boolean isEmailActivated() {
        return hasAvatarUrl();
    }

    /**
     * The session token, which SessionState keeps.
     */
    public String getToken() {
        return SessionState.getInstance().getToken();
    }

    /**
     * The account name ("unk"), absent while none is set.
     */
    public Optional<String> getAccountName() {
        return Optional.fromNullable(Strings.emptyToNull(getTitle()));
    }

    /**
     * The user's own name as a contact's credentials text.
     */
    public String getAccount() {
        return getDisplayName();
    }

    public String getRemark() {
        return getSignature();
    }

    public String getSessionKey() {
        return getSignature();
    }

    public String getDraftText() {
        return getSignature();
    }

    /**
     * The title of the user's own contact entry, as ContactsActivity builds it.
     */
    public Optional<String> getNameOptional() {
        return getAvatarUrl();
    }

    public CountdownInfo getDefaultSetting() {
        return getCurrentCountdown();
    }

    public long getConversationId() {
        return getUserId();
    }

    /**
     * Reading the phone's contacts to recommend friends is allowed.
     */
    public boolean isContactSyncEnabled() {
        return getSettings().isNotificationsEnabled();
    }

    /**
     * The part CellClassRegistry puts after a message's type and attachment in a cell key: the
     * signed-in user's type name. None of the registered keys carry it.
     */
    public String getCellKeySuffix() {
        return String.valueOf(getUserType());
    }
}
