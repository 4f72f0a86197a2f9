package app.state;

import android.content.Context;
import android.content.SharedPreferences;

import app.chat.settings.EmptyChatSettings;
import app.chat.settings.SessionApi;
import app.chat.type.ChatType;
import app.resource.profile.PresenceState;
import app.session2.ClientPlatform;
import app.upload2.Language;

import com.lanvevo.android.cache.ContextUtils;

/**
 * The running session: the tokens the server gave at sign-in, the client's language and
 * platform, and (static) the app's presence and the chat it has open. The user id and the tokens
 * are kept in the app's private preferences, so a start of the app finds the session again; the
 * rest lives in memory.
 */
public final class SessionState {

    private static final SessionState INSTANCE = new SessionState();

    private static volatile PresenceState status = PresenceState.OFFLINE;
    private static volatile long openChatId = -1L;
    private static volatile ChatType openChatType = ChatType.UNKNOWN;

    private static final String USER_ID = "SESSION_USER_ID";
    private static final String TOKEN = "SESSION_TOKEN";
    private static final String AUTH_TOKEN = "SESSION_AUTH_TOKEN";
    private static final String REFRESH_TOKEN = "SESSION_REFRESH_TOKEN";
    private static final String EXPIRES_AT = "SESSION_EXPIRES_AT";

    private volatile Language language = Language.UNKNOW;
    private volatile ClientPlatform clientPlatform = ClientPlatform.ANDROID_OFFICIAL;

    private SessionState() {
    }

    public static SessionState getInstance() {
        return INSTANCE;
    }

    /**
     * The app's private preferences, where the session and the profile (SettingsStore) are kept.
     */
    static SharedPreferences preferences() {
        Context context = ContextUtils.getAppContext();
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static PresenceState getStatus() {
        return status;
    }

    public static void setStatus(PresenceState state) {
        status = state;
    }

    /**
     * Records the chat the user has open.
     */
    public static void setOpenChat(long chatId, ChatType type) {
        openChatId = chatId;
        openChatType = type;
    }

    /**
     * The id of the open chat; -1 when none is open.
     */
    public static long getSyncTime() {
        return openChatId;
    }

    /**
     * The type of the open chat; UNKNOWN when none is open.
     */
    public static ChatType getConnectionState() {
        return openChatType;
    }

    /**
     * The id of the open group chat; -1 when the open chat is not a group chat.
     */
    public static long getCurrentGroupId() {
        return openChatType == ChatType.GROUP_CHAT ? openChatId : -1L;
    }

    /**
     * Forgets the open chat, as when the app leaves the foreground.
     */
    public static void reset() {
        openChatId = -1L;
        openChatType = ChatType.UNKNOWN;
    }

    /**
     * The presence the app last switched to.
     */
    public PresenceState getState() {
        return status;
    }

    /**
     * Stores what sign-in gave: the user id and the tokens with the time (ms) they expire.
     */
    public void signIn(String userId, String token, String authToken, String refreshToken,
            long expiresAt) {
        preferences().edit().putString(USER_ID, userId).putString(TOKEN, token)
                .putString(AUTH_TOKEN, authToken).putString(REFRESH_TOKEN, refreshToken)
                .putLong(EXPIRES_AT, expiresAt).apply();
    }

    /**
     * Makes a sign-in's answer the session: the profile becomes the signed-in user
     * (SettingsStore), the tokens this session's.
     */
    public void signIn(SessionApi profile, String token, String refreshToken, long expiresAt) {
        SettingsStore.getInstance().setCurrent(profile);
        signIn(String.valueOf(profile.getEntityId()), token, "", refreshToken, expiresAt);
    }

    /**
     * Forgets the user, the tokens and the profile.
     */
    public void signOut() {
        signIn("", "", "", "", -1L);
        SettingsStore.getInstance().setCurrent(EmptyChatSettings.getInstance());
    }

    public boolean isLoggedIn() {
        return !getUserId().isEmpty() && !getToken().isEmpty();
    }

    public String getUserId() {
        return preferences().getString(USER_ID, "");
    }

    /**
     * The signed-in user's id as a number; -1 when nobody is signed in.
     */
    public long getOwnerId() {
        try {
            return Long.parseLong(getUserId());
        } catch (NumberFormatException e) {
            return -1L;
        }
    }

    public String getToken() {
        return preferences().getString(TOKEN, "");
    }

    public String getAuthToken() {
        return preferences().getString(AUTH_TOKEN, "");
    }

    public String getRefreshToken() {
        return preferences().getString(REFRESH_TOKEN, "");
    }

    /**
     * True once the expiry time has passed; a session without one never expires.
     */
    public boolean isTokenExpired() {
        long expiresAt = preferences().getLong(EXPIRES_AT, -1L);
        return expiresAt > 0 && System.currentTimeMillis() >= expiresAt;
    }

    /**
     * The device sequence sent with device-state requests; no sign-in path sets one yet, so "".
     */
    public String getSequence() {
        return "";
    }

    public Language getLanguage() {
        return language;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }

    public void setClientPlatform(ClientPlatform platform) {
        this.clientPlatform = platform;
    }
}
