/*
 * Process-wide singleton that holds a pending share selection: a list of ids, an avatar URI and
 * two mode flags. The setters and getters store and return these values without copying them. The
 * static clear resets the same instance for its next use.
 */
package com.melnorix.talkmessage.group.state;

import android.net.Uri;

import java.util.List;

public class ShareSelection {

    /**
     * The list is stored by reference as given, so changes the caller makes to it later show
     * through getIds.
     */
    private List<Long> ids;

    private Uri avatarUri;

    private boolean singleChoice;

    private boolean showAll;

    public static ShareSelection getInstance() {
        return InstanceHolder.getInstance();
    }

    public List<Long> getIds() {
        return ids;
    }

    public Uri getAvatarUri() {
        return avatarUri;
    }

    public boolean isSingleChoice() {
        return singleChoice;
    }

    public boolean isShowAll() {
        return showAll;
    }

    public void setIds(List<Long> ids) {
        this.ids = ids;
    }

    public void setAvatarUri(Uri avatarUri) {
        this.avatarUri = avatarUri;
    }

    public void setSingleChoice(boolean singleChoice) {
        this.singleChoice = singleChoice;
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    /**
     * Forgets the selection: ids and avatar back to null, both flags off.
     */
    public static void clear() {
        ShareSelection selection = getInstance();
        selection.ids = null;
        selection.avatarUri = null;
        selection.singleChoice = false;
        selection.showAll = false;
    }

    private ShareSelection() {

    }

    /**
     * INSTANCE is created when this holder class is first used, which is the first getInstance or
     * clear call.
     */
    private static class InstanceHolder {
        private static ShareSelection INSTANCE = new ShareSelection();

        public static ShareSelection getInstance() {
            return INSTANCE;
        }
    }
}
