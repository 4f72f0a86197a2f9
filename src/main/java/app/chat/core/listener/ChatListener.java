/*
 * Callback contract for the results of account, contact, group, chat room and settings operations,
 * plus socket-inbound packets such as read cursors and member status lists; because it extends
 * AccountEventListener, implementers also handle that interface's callbacks. Every method takes a
 * single argument. Several signatures repeat ones in SocketListener, ChatRoomListener,
 * ContactEventListener and SettingsListener, so a class that implements these together covers each
 * shared method once.
 */
package app.chat.core.listener;

import app.chat.change.ChatRoomSummary;
import app.chat.event.batch.ChatEventBatch;
import app.chat.event3.ChatEventEnvelope;
import app.chat.event3.ChatMessageEvent;
import app.chat.event3.ChatTypeEvent;
import app.chat.event3.EventData;
import app.chat.event3.EventInfo;
import app.chat.event3.GroupMembersEvent;
import app.chat.event3.MemberVersionEvent;
import app.chat.event3.TimedChatEvent;
import app.chat.event3.TimestampInfo;
import app.chat.events.ChatRequest;
import app.chat.settings.AccountHolder;
import app.chat.settings.ChatSettings;
import app.chat.settings.ConfigBinder;
import app.chat.settings.ConfigHolder;
import app.chat.settings.EventBinder;
import app.chat.settings.ListHolder;
import app.chat.settings.LocationBinder;
import app.chat.settings.MetaHolder;
import app.chat.settings.ProfileHolder;
import app.chat.settings.SessionHolder;
import app.chat.settings.SessionState;
import app.chat.settings.SettingValue;
import app.chat.settings.StatusHolder;
import app.chat.settings.TokenHolder;
import app.upload.chat.ChatUploadParams;
import app.content.message.ContentHolder;
import app.content.message.DataMapHolder;
import app.content.message.MessageHolder;
import app.content.message.RequestStub;
import app.content.message.TextState;
import app.feed.listing.AttachmentListing;
import app.feed.listing.ChildListing;
import app.listener2.AccountEventListener;
import app.media.image.PhotoHolder;
import app.media.image.ResizeRequest;
import app.model.TimedInfo;
import app.model.attempt.Attempt;
import app.model.base.ChunkList;
import app.model.base.ConfigWrapper;
import app.model.base.FlagRecord;
import app.model.base.KeyList;
import app.model.base.CaptchaValidationResult;
import app.model.base.ReferenceHolder;
import app.model.batch.UpdateVersionData;
import app.model.request.Section;
import app.model.request.type.Typed;
import app.model.response.Outcome;
import app.model.response.ResultEnvelope;
import app.model.result.ResultDetails;
import app.model.result.ResultList;
import app.model.token.Token;
import app.response.model.CodeHolder;
import app.response.model.DetailHolder;
import app.response.model.ExtraHolder;
import app.response.model.GroupHolder;
import app.response.model.HelperStub;
import app.response.model.LoaderStub;
import app.response.model.Pagination;
import app.response.model.PresenterStub;
import app.response.model.PrefsHolder;
import app.response.model.ProviderHolder;
import app.response.model.ReaderStub;
import app.response.model.ResolverHolder;
import app.response.model.ResultRecord;
import app.response.model.ServiceHolder;
import app.response.model.SourceHolder;
import app.response.model.StateTracker;
import app.response.model.TrackerStub;
import app.response.model.WriterStub;
import app.state.ItemBatch;
import c.h.b.l.chat.ChatPage;
import app.ticket.model.Receipt;
import app.ticket.model.TicketDetails;
import app.ticket.model.TicketGroup;
import app.ticket.model.TicketList;
import app.ticket.model.TicketMeta;
import app.ui.adapter.ItemAdapter;
import app.ui.adapter.SettingsAdapter;

public interface ChatListener extends AccountEventListener {

    void onDataChanged(Typed typed);

    void onAddContact(ContentHolder contentHolder);

    void onRemoveContact(RequestStub requestStub);

    void onLogin(SessionState sessionState);

    void onSendRecoverCodeEmailWithoutLogin(SettingValue settingValue);

    void onRegister(SessionHolder sessionHolder);

    /**
     * User search returns a TicketGroup and status lookup a TicketMeta, both from
     * app.ticket.model, like the TicketDetails, Receipt and TicketList used further down.
     */
    void onSearchUser(TicketGroup ticketGroup);

    void onGetUserStatus(TicketMeta ticketMeta);

    void onEditGroup(ServiceHolder serviceHolder);

    void onGroupAddMember(PresenterStub presenterStub);

    void onKickMemberOutOfGroup(TrackerStub trackerStub);

    void onSwitchStatus(Attempt attempt);

    void onCreateGroup(ResultRecord resultRecord);

    void onChangeContactName(TextState textState);

    void onGetCaptcha(FlagRecord flagRecord);

    void onValidateCaptcha(CaptchaValidationResult marker2);

    void onGetStickerPackList(ResultList resultList);

    void onGetStickerPackDetails(ResultDetails resultDetails);

    void onGetBlacklist(ListHolder listHolder);

    void onBindPassword(ConfigBinder configBinder);

    void onGetLoggedInDevices(KeyList keyList);

    void onLogoutOtherDevice(ConfigWrapper configWrapper);

    void onChangePassword(EventBinder eventBinder);

    /**
     * The parameter is fully qualified because the imported DetailHolder is
     * app.response.model.DetailHolder, which onEditGroupAvatar takes; the two are distinct types.
     */
    void onGetMyChatRoomAndUserData(app.model.base.DetailHolder chatRoomUserData);

    /**
     * onVibrate takes a ResultEnvelope while onReplyVibration at the end takes an Outcome, so the
     * two vibration callbacks are not interchangeable.
     */
    void onVibrate(ResultEnvelope resultEnvelope);

    void onFriendStatusChanged(TimedInfo timedInfo);

    void onGetUserInfoByHash(TicketDetails ticketDetails);

    void onGetUserInformation(Receipt receipt);

    void onEnterChatRoom(ChatEventEnvelope chatEventEnvelope);

    /**
     * Matches ChatRoomListener and SocketListener exactly, so one implementation satisfies all
     * three when they are implemented together.
     */
    void onCorrectChatRoomStatus(EventData eventData);

    /**
     * Previous and next private-chat pages share the ItemBatch type, while the group-chat
     * equivalents below use ChatPage, so private and group history cannot share a handler.
     */
    void onGetPreviousPrivateChatMessages(ItemBatch itemBatch);

    void onGetNextPrivateChatMessages(ItemBatch itemBatch);

    /**
     * Same signature as ContactEventListener.onAppContactListChanged, so a class implementing both
     * interfaces fulfils both with this one method.
     */
    void onAppContactListChanged(ChatRoomSummary chatRoomSummary);

    void onGetPreviousGroupChatMessages(ChatPage chatPage);

    void onGetNextGroupChatMessages(ChatPage chatPage);

    void onReadMessage(TimedChatEvent timedChatEvent);

    void onAddBotContact(MessageHolder messageHolder);

    void onChangeGroupChatNotificationSetting(PhotoHolder photoHolder);

    void onChangePrivateChatNotificationSetting(ResizeRequest resizeRequest);

    void onQuitGroup(PrefsHolder prefsHolder);

    void onOfflineMessages(ChatRequest chatRequest);

    void onImportContacts(DataMapHolder dataMapHolder);

    void onGetMyLinkSignature(Token token);

    void onEditBlacklist(LocationBinder locationBinder);

    /**
     * Private and group media lists both arrive as AttachmentListing, and the two link-list
     * callbacks below both use ChildListing, so the method called, not the parameter type,
     * separates private from group.
     */
    void onGetPrivateChatMediaList(AttachmentListing attachmentListing);

    void onGetGroupChatMediaList(AttachmentListing attachmentListing);

    void onGetGroupChatLinkList(ChildListing childListing);

    void onGetPrivateChatLinkList(ChildListing childListing);

    void onGetGroupMemberList(Pagination pagination);

    void onQuitChatRoom(ChatTypeEvent chatTypeEvent);

    void onEditGroupIntroduction(ReaderStub readerStub);

    void onEditGroupRegion(WriterStub writerStub);

    void onModifyGroupQrCodeEnabledSwitch(SourceHolder sourceHolder);

    void onGetLastActiveTimeInvisibleUserList(TicketList ticketList);

    void onEditGroupTag(LoaderStub loaderStub);

    void onGetMyQRCode(TokenHolder tokenHolder);

    /**
     * Fully qualified because the TextState import refers to app.content.message.TextState, which
     * onChangeContactName takes; the two are different types.
     */
    void onGetInviteJoinGroupUrl(app.response.model.TextState textState);

    void onGetInviteJoinGroupInfo(StateTracker stateTracker);

    void onJoinGroup(ResolverHolder resolverHolder);

    void onEditGroupAvatar(DetailHolder detailHolder);

    /**
     * Takes EventInfo, the same type that PacketListener.onMessageSendEvent receives.
     */
    void onMessageSendFailed(EventInfo eventInfo);

    void onGetServerInfoList(ReferenceHolder referenceHolder);

    void onSetGroupRemarkName(HelperStub helperStub);

    void onSetMyUsername(ConfigHolder configHolder);

    void onEditPrivacySettings(AccountHolder accountHolder);

    /**
     * A second lookup by hash: onGetUserInfoByHash receives TicketDetails, while this one receives
     * a StatusHolder from app.chat.settings.
     */
    void onGetInfoByHash(StatusHolder statusHolder);

    void onGetChatRoomBackground(ChunkList chunkList);

    void onSetGroupChatVibrationNotificationType(ProviderHolder providerHolder);

    /**
     * Private and group self-destruct modes share ChatUploadParams.
     */
    void onSetPrivateChatSelfDestructMode(ChatUploadParams chatUploadParams);

    void onSetGroupChatSelfDestructMode(ChatUploadParams chatUploadParams);

    void onResetSettings(ChatSettings chatSettings);

    /**
     * Identical to SettingsListener.onEditSettings, so implementing both interfaces needs only
     * this method.
     */
    void onEditSettings(ProfileHolder infoData);

    void onEditMyInformation(MetaHolder metaHolder);

    /**
     * The plain and custom-reason reports take different types, SettingsAdapter and ItemAdapter,
     * so each needs its own handler.
     */
    void onReportUser(SettingsAdapter submitPayloadData);

    void onReportUserWithCustomReason(ItemAdapter submitPayloadData);

    /**
     * Each of these three on/off setting results has its own payload type, GroupHolder, CodeHolder
     * and ExtraHolder, despite the shared parameter name.
     */
    void onSetSystemRecommendGroupEnabled(GroupHolder normalSwitchPayloadData);

    void onSetGroupMemberAddMemberEnabled(CodeHolder normalSwitchPayloadData);

    void onSetSearchGroupByGroupNameEnabled(ExtraHolder normalSwitchPayloadData);

    /**
     * The socket-inbound callbacks from here reuse event types from PacketListener: TimestampInfo
     * and ChatMessageEvent appear there in onChatRoomEvent and onSetMessageRead.
     */
    void onSocketInboundIgnoreUnreadMessagesPacketReceived(TimestampInfo chatRoomEventData);

    void onSocketInboundSetMessageReadPacketReceived(ChatMessageEvent offlineMessage);

    void onSocketInboundUpdateVersionDataReceived(UpdateVersionData socketInboundUpdateTimestampData);

    void onSocketInboundUnknownProtocolBatchMessagePacketReceived(Section protocolBatchMessagePayloadData);

    /**
     * MemberVersionEvent is also the argument of SocketListener.onSocketEvent, and the
     * GroupMembersEvent below is the argument of SocketListener.onPacketReceived.
     */
    void onSocketInboundGetMemberReadCursorListPacketReceived(MemberVersionEvent socketInboundGetMemberReadCursorListPayloadData);

    void onSocketInboundGroupMemberStatusListPacketReceived(ChatEventBatch groupMemberStatusListPayloadData);

    void onSocketInboundGroupChatConvoReadConfirmBatchMessagePacketReceived(GroupMembersEvent groupMembersEvent);

    void onReplyVibration(Outcome simpleResultData);
}
