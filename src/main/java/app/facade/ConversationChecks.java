/*
 * Static permission predicates over ItemFacade's group info and over relations between two user
 * ids. Most checks build on isProtected, which holds when isAfter or isBefore is true between the
 * user and the current user from SettingsStore. Protection either grants a right (deletable,
 * editable, forwardable) or cancels a restriction (restricted, allowed). isRestrictedPair applies
 * the same two relations to any pair of ids.
 */
package app.facade;

import app.group.detail.GroupInfo;
import app.state.SettingsStore;

public class ConversationChecks {

    /**
     * @param user 用户id
     */
    public static boolean isRestricted(long user) {
        // True only when the group info is secret and the user is not protected.
        return ItemFacade.getInstance().getGroupInfo(user).isSecret() && !isProtected(user);
    }

    /**
     * @param user 用户id
     */
    public static boolean isDeletable(long user) {
        // getGroupInfo runs before isProtected, so the lookup happens even when protection alone
        // decides the result.
        GroupInfo userType = ItemFacade.getInstance().getGroupInfo(user);
        return isProtected(user) || userType.isReadOnly();
    }

    public static boolean isSessionFlagged(long userType,long id) {
        return ItemFacade.getInstance().isBefore(userType,id);
    }

    public static boolean isRestrictedPair(long userType,long id) {
        return ItemFacade.getInstance().isAfter(userType,id) || isSessionFlagged(userType,id);
    }

    /**
     * @param user 用户id
     */
    public static boolean canEdit(long user) {
        GroupInfo info = ItemFacade.getInstance().getGroupInfo(user);
        return isProtected(user) || info.isFull();
    }

    /**
     * @param user 用户id
     */
    public static boolean canForward(long user) {
        GroupInfo userNotes = ItemFacade.getInstance().getGroupInfo(user);
        return isProtected(user) || userNotes.isSearchable();
    }

    /***
     * 相对当前用户判断
     */
    public static boolean isAllowed(long user) {
        // Requires a link to the current user and no protection; protection overrides the link.
        return ItemFacade.getInstance().isLinked(user, SettingsStore.getInstance().getUserId()) && !isProtected(user);
    }


    public static boolean isSameGroup(long user,long contact) {
        GroupInfo userNotes = ItemFacade.getInstance().getGroupInfo(user);
        // Only the first id's group info is read; the second id is tested through
        // hasPermissionFor.
        return userNotes.hasPermissionFor(contact);
    }

    /***
     * 相对当前用户判断
     */
    public static boolean isProtected(long user) {
        return ItemFacade.getInstance().isAfter(user,SettingsStore.getInstance().getUserId()) || isPinned(user);
    }

    /***
     * 相对当前用户判断
     */
    public static boolean isPinned(long userType) {
        return ItemFacade.getInstance().isBefore(userType, SettingsStore.getInstance().getUserId());
    }
}
