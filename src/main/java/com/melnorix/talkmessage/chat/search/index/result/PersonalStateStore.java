package com.melnorix.talkmessage.chat.search.index.result;

/**
 * The message the user last revoked in the open chat, and whether its revoke tip is silent. The
 * list marks that message revoked.
 */
public final class PersonalStateStore {

    private static final PersonalStateStore INSTANCE = new PersonalStateStore();

    private String sceneId;
    private boolean silent;

    public static PersonalStateStore getInstance() {
        return INSTANCE;
    }

    public void setRevoked(String sceneId, boolean silent) {
        this.sceneId = sceneId;
        this.silent = silent;
    }

    public String getSceneId() {
        return sceneId;
    }

    public boolean isSilent() {
        return silent;
    }
}
