package app.callback.listener;

import app.feed.listing.AttachmentListing;
import app.model.attempt.Attempt;
import app.chat.event.batch.ChatEventBatch;
import c.h.b.l.chat.ChatPage;
import app.chat.change.ChatRoomSummary;
import app.upload.chat.ChatUploadParams;
import app.feed.listing.ChildListing;
import app.content.message.ContentHolder;
import app.content.message.DataMapHolder;
import app.ui.adapter.ItemAdapter;
import app.content.message.MessageHolder;
import app.model.response.Outcome;
import app.media.image.PhotoHolder;
import app.ticket.model.Receipt;
import app.content.message.RequestStub;
import app.media.image.ResizeRequest;
import app.model.result.ResultDetails;
import app.model.response.ResultEnvelope;
import app.model.result.ResultList;
import app.ui.adapter.SettingsAdapter;
import app.ticket.model.TicketDetails;
import app.ticket.model.TicketGroup;
import app.ticket.model.TicketList;
import app.ticket.model.TicketMeta;
import app.model.TimedInfo;
import app.model.token.Token;
import app.model.request.type.Typed;
import app.listener3.UserListenerAdapter;
import app.chat.core.listener.ChatListener;

import app.response.model.SourceHolder;
import app.response.model.CodeHolder;
import app.response.model.ExtraHolder;
import app.response.model.GroupHolder;
import app.response.model.ResolverHolder;
import app.response.model.Pagination;
import app.response.model.TrackerStub;
import app.response.model.StateTracker;
import app.response.model.PrefsHolder;
import app.response.model.TextState;
import app.response.model.PresenterStub;
import app.response.model.ProviderHolder;
import app.response.model.ServiceHolder;
import app.response.model.HelperStub;
import app.response.model.ReaderStub;
import app.response.model.WriterStub;
import app.response.model.LoaderStub;
import app.response.model.ResultRecord;
import app.chat.type.ResultCode;
import chat.conversation.ConversationItemInfo;
import app.chat.settings.ProfileHolder;
import app.chat.settings.StatusHolder;
import app.chat.settings.SessionState;
import app.chat.settings.ChatSettings;
import app.chat.settings.SettingValue;
import app.chat.settings.ConfigHolder;
import app.chat.settings.ConfigBinder;
import app.chat.settings.EventBinder;
import app.chat.settings.LocationBinder;
import app.chat.settings.MetaHolder;
import app.chat.settings.AccountHolder;
import app.chat.settings.ListHolder;
import app.chat.settings.TokenHolder;
import app.chat.settings.SessionHolder;
import app.model.base.DetailHolder;
import app.model.base.FlagRecord;
import app.model.base.ChunkList;
import app.model.base.KeyList;
import app.model.base.ReferenceHolder;
import app.model.base.ConfigWrapper;
import app.model.base.CaptchaValidationResult;
import app.chat.event3.ChatEventEnvelope;
import app.chat.event3.ChatMessageEvent;
import app.chat.event3.ChatTypeEvent;
import app.chat.event3.EventData;
import app.chat.event3.EventInfo;
import app.chat.event3.TimestampInfo;
import app.chat.event3.TimedChatEvent;
import app.chat.event3.MemberVersionEvent;
import app.chat.event3.GroupMembersEvent;
import app.chat.events.ChatRequest;
import app.state.ItemBatch;
import app.model.batch.UpdateVersionData;
import app.model.request.Section;

/**
 * An abstract base class for ChatListener, providing no-op default implementations for all methods.
 * This allows concrete implementations to only override the methods they need.
 */
public abstract class ServerListenerAdapter extends UserListenerAdapter implements ChatListener {

    @Override
    public void onOfflineMessages(ChatRequest offlineMessageCount) {
        // Default no-op implementation.
    }

    @Override
    public void onCorrectChatRoomStatus(EventData data) {
        // Default no-op implementation.
    }

    /**
     * Reached through SocketEventDispatcher.notifyIgnoreUnreadMessages. The dispatcher's method
     * names drop the SocketInbound and PacketReceived parts, so renaming one side means updating
     * the matching lambda.
     */
    @Override
    public void onSocketInboundIgnoreUnreadMessagesPacketReceived(TimestampInfo chatRoomInfo) {
        // Default no-op implementation.
    }

    @Override
    public void onMessageSendFailed(EventInfo data) {
        // Default no-op implementation.
    }

    @Override
    public void onReadMessage(TimedChatEvent readMessageData) {
        // Default no-op implementation.
    }

    @Override
    public void onEnterChatRoom(ChatEventEnvelope enterChatRoomData) {
        // Default no-op implementation.
    }

    /**
     * Reached through notifyMemberReadCursorList.
     */
    @Override
    public void onSocketInboundGetMemberReadCursorListPacketReceived(MemberVersionEvent getMemberReadCursorListData) {
        // Default no-op implementation.
    }

    /**
     * Reached through notifyConvoReadConfirmBatch.
     */
    @Override
    public void onSocketInboundGroupChatConvoReadConfirmBatchMessagePacketReceived(GroupMembersEvent convoReadConfirmBatchData) {
        // Default no-op implementation.
    }

    /**
     * Reached through notifySetMessageRead.
     */
    @Override
    public void onSocketInboundSetMessageReadPacketReceived(ChatMessageEvent setMessageReadData) {
        // Default no-op implementation.
    }

    @Override
    public void onQuitChatRoom(ChatTypeEvent quitChatRoomData) {
        // Default no-op implementation.
    }

    /**
     * Reached through notifyGroupMemberStatusList.
     */
    @Override
    public void onSocketInboundGroupMemberStatusListPacketReceived(ChatEventBatch groupMemberStatusListData) {
        // Default no-op implementation.
    }

    @Override
    public void onGetLoggedInDevices(KeyList getLoggedInDevicesData) {
        // Default no-op implementation.
    }

    @Override
    public void onGetMyLinkSignature(Token getMyLinkSignatureData) {
        // Default no-op implementation.
    }

    /**
     * Reached through notifyUpdateVersionData.
     */
    @Override
    public void onSocketInboundUpdateVersionDataReceived(UpdateVersionData updateVersionDataData) {
        // Default no-op implementation.
    }

    @Override
    public void onGetUserInfoByHash(TicketDetails getUserInfoByHashData) {
        // Default no-op implementation.
    }

    @Override
    public void onSwitchStatus(Attempt switchStatusData) {
        // Default no-op implementation.
    }

    @Override
    public void onSocketAuthError(ResultCode socketAuthErrorData) {
        // Default no-op implementation.
    }

    /**
     * Reached through notifyUnknownProtocolBatch.
     */
    @Override
    public void onSocketInboundUnknownProtocolBatchMessagePacketReceived(Section unknownProtocolBatchData) {
        // Default no-op implementation.
    }

    @Override
    public void onDataChanged(Typed dataChangedInfo) {
        // Default no-op implementation.
    }

    @Override
    public void onReplyVibration(Outcome replyVibrationData) {
        // Default no-op implementation.
    }

    @Override
    public void onVibrate(ResultEnvelope vibrateData) {
        // Default no-op implementation.
    }

    @Override
    public void onAppContactListChanged(ChatRoomSummary appContactListChangedData) {
        // Default no-op implementation.
    }

    /**
     * Previous and next group pages share the ChatPage type, so only the callback called tells the
     * direction. The dispatcher catches and logs exceptions from this override per listener, so
     * the other listeners still run.
     */
    @Override
    public void onGetPreviousGroupChatMessages(ChatPage getMessagesData) {
        // Default no-op implementation.
    }

    /**
     * Same ChatPage type as the previous-page callback, with the same per-listener catch in the
     * dispatcher.
     */
    @Override
    public void onGetNextGroupChatMessages(ChatPage getMessagesData) {
        // Default no-op implementation.
    }

    /**
     * Private pages use ItemBatch rather than ChatPage. Previous and next share that type and also
     * get a per-listener catch in the dispatcher.
     */
    @Override
    public void onGetPreviousPrivateChatMessages(ItemBatch getPreviousMessagesData) {
        // Default no-op implementation.
    }

    @Override
    public void onGetNextPrivateChatMessages(ItemBatch getNextMessagesData) {
        // Default no-op implementation.
    }

    /**
     * Private and group media lists both take AttachmentListing. Only the method name separates
     * them.
     */
    @Override
    public void onGetPrivateChatMediaList(AttachmentListing getChatMediaListData) {
        // Default no-op implementation.
    }

    /**
     * Private and group link lists both take ChildListing. Only the method name separates them.
     */
    @Override
    public void onGetPrivateChatLinkList(ChildListing getChatLinkListData) {
        // Default no-op implementation.
    }

    @Override
    public void onGetGroupChatMediaList(AttachmentListing getChatMediaListData) {
        // Default no-op implementation.
    }

    @Override
    public void onGetGroupChatLinkList(ChildListing getChatLinkListData) {
        // Default no-op implementation.
    }

    @Override
    public void onFriendStatusChanged(TimedInfo friendStatusData) {
        // Default no-op implementation.
    }

    /**
     * Carries no payload. SocketEventDispatcher invokes it through a method reference.
     */
    @Override
    public void onStartRequestTalkMessage() {
        // Default no-op implementation.
    }

    @Override
    public void onLogin(SessionState loginData) {
        // Default no-op implementation.
    }

    @Override
    public void onRegister(SessionHolder registerData) {
        // Default no-op implementation.
    }

    @Override
    public void onValidateCaptcha(CaptchaValidationResult validateCaptchaData) {
        // Default no-op implementation.
    }

    @Override
    public void onGetCaptcha(FlagRecord captchaInfo) {
        // Default no-op implementation.
    }

    @Override
    public void onCreateGroup(ResultRecord createGroupData) {
        // Default no-op implementation.
    }

    @Override
    public void onAddContact(ContentHolder addContactData) {
        // Default no-op implementation.
    }

    @Override
    public void onAddBotContact(MessageHolder addContactData) {
        // Default no-op implementation.
    }

    @Override
    public void onEditGroupTag(LoaderStub editGroupTagData) {
        // Default no-op implementation.
    }

    @Override
    public void onSetSearchGroupByGroupNameEnabled(ExtraHolder setSearchGroupByGroupNameEnabledData) {
        // Default no-op implementation.
    }

    @Override
    public void onEditGroupIntroduction(ReaderStub editGroupIntroductionData) {
        // Default no-op implementation.
    }

    @Override
    public void onEditGroupRegion(WriterStub editGroupRegionData) {
        // Default no-op implementation.
    }

    @Override
    public void onModifyGroupQrCodeEnabledSwitch(SourceHolder modifyGroupQrCodeEnabledSwitchData) {
        // Default no-op implementation.
    }

    @Override
    public void onSetSystemRecommendGroupEnabled(GroupHolder setSystemRecommendGroupEnabledData) {
        // Default no-op implementation.
    }

    @Override
    public void onSetGroupMemberAddMemberEnabled(CodeHolder setGroupMemberAddMemberEnabledData) {
        // Default no-op implementation.
    }

    @Override
    public void onResetSettings(ChatSettings resetSettingsData) {
        // Default no-op implementation.
    }

    @Override
    public void onEditSettings(ProfileHolder editSettingsData) {
        // Default no-op implementation.
    }

    @Override
    public void onChangeContactName(app.content.message.TextState changeContactNameState) {
        // Default no-op implementation.
    }

    @Override
    public void onGetGroupMemberList(Pagination getGroupMemberListData) {
        // Default no-op implementation.
    }

    @Override
    public void onChangeGroupChatNotificationSetting(PhotoHolder changeGroupChatNotificationSettingData) {
        // Default no-op implementation.
    }

    @Override
    public void onSetGroupChatVibrationNotificationType(ProviderHolder setGroupChatVibrationNotificationTypeData) {
        // Default no-op implementation.
    }

    @Override
    public void onEditGroup(ServiceHolder editGroupData) {
        // Default no-op implementation.
    }

    @Override
    public void onBindPassword(ConfigBinder bindPasswordData) {
        // Default no-op implementation.
    }

    @Override
    public void onEditGroupAvatar(app.response.model.DetailHolder editGroupAvatarData) {
        // Default no-op implementation.
    }

    @Override
    public void onGetMyChatRoomAndUserData(DetailHolder getMyChatRoomAndUserInfoData) {
        // Default no-op implementation.
    }

    @Override
    public void onGroupAddMember(PresenterStub groupAddMemberData) {
        // Default no-op implementation.
    }

    @Override
    public void onGetChatRoomBackground(ChunkList getChatRoomBackgroundData) {
        // Default no-op implementation.
    }

    @Override
    public void onGetUserInformation(Receipt getUserInformationData) {
        // Default no-op implementation.
    }

    @Override
    public void onEditMyInformation(MetaHolder editMyInformationData) {
        // Default no-op implementation.
    }

    @Override
    public void onRemoveContact(RequestStub removeContactData) {
        // Default no-op implementation.
    }

    @Override
    public void onGetUserStatus(TicketMeta getUserStatusData) {
        // Default no-op implementation.
    }

    @Override
    public void onEditMessage(ConversationItemInfo editData) {
        // Default no-op implementation.
    }

    @Override
    public void onGetStickerPackList(ResultList resultData) {
        // Default no-op implementation.
    }

    @Override
    public void onGetStickerPackDetails(ResultDetails resultData) {
        // Default no-op implementation.
    }

    @Override
    public void onGetServerInfoList(ReferenceHolder resultData) {
        // Default no-op implementation.
    }

    @Override
    public void onGetInviteJoinGroupInfo(StateTracker getInviteJoinGroupInfoData) {
        // Default no-op implementation.
    }

    @Override
    public void onJoinGroup(ResolverHolder joinGroupData) {
        // Default no-op implementation.
    }

    @Override
    public void onKickMemberOutOfGroup(TrackerStub kickMemberOutOfGroupData) {
        // Default no-op implementation.
    }

    @Override
    public void onReportUser(SettingsAdapter reportUserData) {
        // Default no-op implementation.
    }

    @Override
    public void onSetGroupRemarkName(HelperStub setGroupRemarkNameData) {
        // Default no-op implementation.
    }

    @Override
    public void onReportUserWithCustomReason(ItemAdapter reportUserWithCustomReasonData) {
        // Default no-op implementation.
    }

    @Override
    public void onGetInviteJoinGroupUrl(TextState getInviteJoinGroupUrlData) {
        // Default no-op implementation.
    }

    @Override
    public void onQuitGroup(PrefsHolder quitGroupData) {
        // Default no-op implementation.
    }

    @Override
    public void onGetInfoByHash(StatusHolder getInfoByHashData) {
        // Default no-op implementation.
    }

    @Override
    public void onSearchUser(TicketGroup searchUserData) {
        // Default no-op implementation.
    }

    @Override
    public void onLogoutOtherDevice(ConfigWrapper logoutOtherDeviceData) {
        // Default no-op implementation.
    }

    @Override
    public void onGetMyQRCode(TokenHolder getMyQRCodeData) {
        // Default no-op implementation.
    }

    @Override
    public void onChangePrivateChatNotificationSetting(ResizeRequest changePrivateChatNotificationSettingData) {
        // Default no-op implementation.
    }

    @Override
    public void onEditPrivacySettings(AccountHolder editPrivacySettingsData) {
        // Default no-op implementation.
    }

    @Override
    public void onSetMyUsername(ConfigHolder setMyUsernameData) {
        // Default no-op implementation.
    }

    @Override
    public void onChangePassword(EventBinder changePasswordData) {
        // Default no-op implementation.
    }

    @Override
    public void onSendRecoverCodeEmailWithoutLogin(SettingValue resultData) {
        // Default no-op implementation.
    }

    @Override
    public void onGetBlacklist(ListHolder getBlacklistData) {
        // Default no-op implementation.
    }

    @Override
    public void onEditBlacklist(LocationBinder editBlacklistData) {
        // Default no-op implementation.
    }

    /**
     * Group and private self-destruct callbacks both take ChatUploadParams. Only the method name
     * says which kind of chat changed.
     */
    @Override
    public void onSetGroupChatSelfDestructMode(ChatUploadParams setGroupChatSelfDestructModeData) {
        // Default no-op implementation.
    }

    @Override
    public void onSetPrivateChatSelfDestructMode(ChatUploadParams setPrivateChatSelfDestructModeData) {
        // Default no-op implementation.
    }

    @Override
    public void onGetLastActiveTimeInvisibleUserList(TicketList getLastActiveTimeInvisibleUserListData) {
        // Default no-op implementation.
    }

    @Override
    public void onImportContacts(DataMapHolder importContactsData) {
        // Default no-op implementation.
    }
}
