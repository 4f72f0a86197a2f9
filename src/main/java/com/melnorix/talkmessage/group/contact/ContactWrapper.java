/*
 * Serializable view of a contact for selection screens, built in one of three ways: from a group
 * member, from a ChatSummary or from an existing NamedChat. The first two create a new GeneralChat
 * as appItem, while the NamedChat constructor keeps the given chat and copies presence data from
 * it for general users. Identity is the id alone. The display name is worked out at call time from
 * ChatManager session info and SettingsStore, not stored.
 */
package com.melnorix.talkmessage.group.contact;

import app.facade.ChatManager;
import app.state.SettingsStore;
import app.contact.ContactEntry;
import app.contact.model.ChatSummary;
import app.contact.model.GeneralChat;
import app.contact.model.ModeratedChat;
import app.contact.model.NamedChat;
import app.user.model.CredentialsImpl;
import app.user.model.User;
import group.roster.TypedMember;
import app.privacy.OnlineStatus;
import app.privacy.ProfileInfo;

import com.google.common.base.Optional;
import com.google.common.base.Strings;

import java.io.Serializable;

public class ContactWrapper implements Serializable {

    private ContactEntry item;

    private NamedChat appItem;

    private long id;

    private String signatureDescription;

    private boolean isChecked;

    private boolean isOnline;


    private long lastActiveTime;

    private boolean useFuzzyTime = false;

    private String name;

    /**
     * A boxed Boolean starting at false; its setter stores whatever it is given, including null.
     */
    private Boolean inviteJoinGroupRequireOwnerApprove = false;

    /**
     * Absent until a constructor or setUsername fills it.
     */
    private Optional<String> username = Optional.absent();

    private String phonenum = "";

    private User.UserType userType = User.UserType.UNKNOWN;

    private OnlineStatus fuzzyLastActiveTime = OnlineStatus.UNKNOWN;

    /**
     * Public and also written through setEdit.
     */
    public Boolean isEdit = false;

    /**
     * name keeps the raw member name, which may be null, while the GeneralChat receives "" in that
     * case. Either way the chat is given the member's about text, 0L and null extras.
     */
    public ContactWrapper(TypedMember typedMember) {
        this.id = typedMember.getId();
        this.name = typedMember.getName();
        this.userType = typedMember.getMemberType();
        // The credentials are built from name, nickname and about, in that order.
        CredentialsImpl credentials = new CredentialsImpl(typedMember.getName(), typedMember.getNickname(), typedMember.getAbout());
        if (!Strings.isNullOrEmpty(typedMember.getName())) {
            appItem = new GeneralChat(typedMember.getId(), typedMember.getName(), credentials,
                    typedMember.getAbout(), 0L, null, null, false);
        } else {
            appItem = new GeneralChat(typedMember.getId(), "", credentials,
                    typedMember.getAbout(), 0L, null, null, false);
        }
        isChecked = false;
    }

    public NamedChat getAppItem() {
        return appItem;
    }

    public OnlineStatus getFuzzyLastActiveTime() {
        return fuzzyLastActiveTime;
    }

    public long getLastActiveTime() {
        return lastActiveTime;
    }

    /**
     * Uses the session remark (ProfileInfo.getEmail, empty when none) when one is set, except for the signed-in user, who always sees the
     * plain name. The profile is read without a null check, so one must exist for every id.
     */
    public String getDisplayName() {
        ProfileInfo profileInfo = ChatManager.getInstance().getSessionInfo(id);
        return id != SettingsStore.getInstance().getUserId() && !Strings.isNullOrEmpty(profileInfo.getEmail()) ? profileInfo.getEmail() : getName();
    }

    public String getPhonenum() {
        return phonenum;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (ContactWrapper.class != obj.getClass())
            return false;
        ContactWrapper other = (ContactWrapper) obj;
        // Only the id is compared, with the exact class required, so the checked and online flags
        // do not affect equality.
        return id == other.id;
    }

    public User.UserType getUserType() {
        return userType;
    }

    public Optional<String> getUsername() {
        return username;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public int hashCode() {
        // Same id folding as Long.hashCode, which keeps it consistent with equals.
        return (int)(id ^ (id >>> 32));
    }

    public boolean isOnline() {
        return isOnline;
    }

    public boolean isUseFuzzyTime() {
        return useFuzzyTime;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public void setInviteJoinGroupRequireOwnerApprove(Boolean inviteJoinGroupRequireOwnerApprove) {
        this.inviteJoinGroupRequireOwnerApprove = inviteJoinGroupRequireOwnerApprove;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    // bots never use the fuzzy time display
    public void setUseFuzzyTime(boolean useFuzzyTime) {
        this.useFuzzyTime = (appItem == null || appItem.getChatType() != User.UserType.BOT) && useFuzzyTime;
    }

    public void setLastActiveTime(long lastActiveTime) {
        this.lastActiveTime = lastActiveTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhonenum(String phonenum) {
        this.phonenum = phonenum;
    }

    /**
     * Optional.of throws on null, so callers must pass a value; an empty string is kept as
     * present, unlike the constructors, which turn an empty title into absent.
     */
    public void setUsername(String username) {
        this.username = Optional.of(username);
    }

    @Override
    public String toString() {
        return "ContactWrapper{" +
                "item=" + item +
                ", appItem=" + appItem +
                ", id=" + id +
                ", signatureDescription='" + signatureDescription + '\'' +
                ", isChecked=" + isChecked +
                ", isOnline=" + isOnline +
                ", lastActiveTime=" + lastActiveTime +
                ", isUseFuzzyTime=" + useFuzzyTime +
                ", name='" + name + '\'' +
                ", inviteJoinGroupRequireOwnerApprove=" + inviteJoinGroupRequireOwnerApprove +
                ", username=" + username +
                ", phonenum='" + phonenum + '\'' +
                ", userType=" + userType +
                ", fuzzyLastActiveTime=" + fuzzyLastActiveTime +
                ", isEdit=" + isEdit +
                '}';
    }

    /**
     * The type, name, username and id are read back from the new GeneralChat, so they reflect how
     * that chat exposes the summary's key, name and formatted name.
     */
    public ContactWrapper(ChatSummary chatSummary) {
        CredentialsImpl credentials = new CredentialsImpl(chatSummary.getName(), "", chatSummary.getFormattedName());
        this.appItem = new GeneralChat(chatSummary.getId(), chatSummary.getKey(), credentials,
                chatSummary.getFormattedName(), 0L, null, null, false);
        // The only constructor that sets signatureDescription; it takes the summary's owner.
        this.signatureDescription = chatSummary.getOwner();
        this.userType = appItem.getChatType();
        this.name = appItem.getOwner().getText();
        // An empty or null title becomes absent. For example, "" gives Optional.absent().
        this.username = Optional.fromNullable(Strings.emptyToNull(appItem.getTitle()));
        this.id = appItem.getId();
        isChecked = false;
    }



    public ContactWrapper(NamedChat item) {
        this.appItem = item;
        // For GENERAL chats the item is cast to GeneralChat, so a general chat of any other class
        // throws ClassCastException.
        if (User.UserType.GENERAL == item.getChatType()) {
            ModeratedChat generalChat = (GeneralChat) item;
            // Online comes from isModerated and last active time from getVersion. Fuzzy time is
            // turned on exactly when the settings status is not UNKNOWN.
            isOnline = generalChat.isModerated();
            lastActiveTime = generalChat.getVersion();
            this.username = Optional.fromNullable(Strings.emptyToNull(item.getTitle()));
            useFuzzyTime = generalChat.getSettings() != OnlineStatus.UNKNOWN;
            fuzzyLastActiveTime = generalChat.getSettings();
        } else if (User.UserType.BOT == item.getChatType()) {
            // Optional.of throws on a null title, so a bot chat must have one; fuzzy time is
            // forced off. Any other chat type keeps the defaults: absent username, offline and
            // UNKNOWN fuzzy status.
            this.username = Optional.of(item.getTitle());
            useFuzzyTime = false;
        }
        userType = item.getChatType();
        name = item.getOwner().getText();
        this.id = item.getId();
        isChecked = false;
    }


}
