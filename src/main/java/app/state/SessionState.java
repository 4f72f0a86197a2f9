package app.state;

import app.chat.settings.SessionApi;
import app.chat.type.ChatType;
import app.resource.profile.PresenceState;
import app.session2.ClientPlatform;
import app.upload2.Language;

/**
 * The running session: the tokens the server gave at sign-in, the client's language and
 * platform, and (static) the app's presence and the chat it has open. Nothing is kept across a
 * restart.
 */
public final class SessionState {

    private static final SessionState INSTANCE = new SessionState();

    private static volatile PresenceState status = PresenceState.OFFLINE;
    private static volatile long openChatId = -1L;
    private static volatile ChatType openChatType = ChatType.UNKNOWN;

    private volatile String userId = "";
    private volatile String token = "";
    private volatile String authToken = "";
    private volatile String refreshToken = "";
    private volatile long tokenExpiresAt = -1L;
    private volatile Language language = Language.UNKNOW;
    private volatile ClientPlatform clientPlatform = ClientPlatform.ANDROID_OFFICIAL;

    private SessionState() {
    }

    public static SessionState getInstance() {
        return INSTANCE;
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
        this.userId = userId;
        this.token = token;
        this.authToken = authToken;
        this.refreshToken = refreshToken;
        this.tokenExpiresAt = expiresAt;
    }

    /**
     * Makes a sign-in's answer the session: the profile becomes the signed-in user
     * (SettingsStore), the tokens this session's.
     */
    public void signIn(SessionApi profile, String token, String refreshToken, long expiresAt) {
        SettingsStore.getInstance().setCurrent(profile);
        signIn(String.valueOf(profile.getTimestamp3()), token, "", refreshToken, expiresAt);
    }

    /**
     * Forgets the user and the tokens.
     */
    public void signOut() {
        signIn("", "", "", "", -1L);
    }

    public boolean isLoggedIn() {
        return !userId.isEmpty() && !token.isEmpty();
    }

    public String getUserId() {
        return userId;
    }

    /**
     * The signed-in user's id as a number; -1 when nobody is signed in.
     */
    public long getOwnerId() {
        try {
            return Long.parseLong(userId);
        } catch (NumberFormatException e) {
            return -1L;
        }
    }

    public String getToken() {
        return token;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    /**
     * True once the expiry time has passed; a session without one never expires.
     */
    public boolean isTokenExpired() {
        return tokenExpiresAt > 0 && System.currentTimeMillis() >= tokenExpiresAt;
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
