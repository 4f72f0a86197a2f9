/*
 * Chat-event listener that a subclass extends instead of implementing ChatListener directly. Every
 * method declared here other than onDataChanged has an empty body, so an event reaching one of
 * them is dropped unless a subclass overrides it. onDataChanged stays abstract, so any concrete
 * subclass has to supply it. The class holds no fields, shares no state and needs no call order.
 * Several methods carry no @Override, so the compiler does not check them against ChatListener.
 */
package com.netease.nim.avchatkit.teamavchat.listener;

import app.chat.core.listener.ChatListener;
import app.model.TimedInfo;
import app.state.ItemBatch;
import c.h.b.l.chat.ChatPage;
import app.chat.events.ChatRequest;
import app.cloud.model.NamedEntity;
import app.media.link.LinkToken;
import app.media.link.MediaRef;
import app.media.link.SourcedLink;
import app.upload2.UploadParams;
import app.upload.chat.ChatUploadParams;
import chat.conversation.ConversationItemInfo;
import app.chat.type.ResultCode;
import app.transfer.logging.command.LogCommand;
import app.command.dispatch.model.SessionEnvelope;
import app.net.model.ConnectionInfo;
import app.net.model.IdListHolder;
import app.net.model.ItemListHolder;
import app.net.model.LegacyAdapter;
import app.net.model.ProfileInfo;
import app.net.model.ResponseHolder;
import app.net.model.SessionInfo;
import client.messaging.service.app.module.logging.record.LogData;
import app.session3.SessionId;
import client.messaging.util.common.net.reconnect.SocketConfig;

import app.im.conversation.ConversationResult;
import app.im.conversation.ExtendedPageResult;
import app.chat.change.ChatRoomSummary;
import app.chat.event.batch.ChatEventBatch;
import app.model.request.Section;
import app.model.request.type.Typed;
import app.chat.event3.ChatEventEnvelope;
import app.chat.event3.ChatMessageEvent;
import app.chat.event3.ChatTypeEvent;
import app.chat.event3.EventData;
import app.chat.event3.EventInfo;
import app.chat.event3.GroupMembersEvent;
import app.chat.event3.MemberVersionEvent;
import app.chat.event3.TimedChatEvent;
import app.chat.event3.TimestampInfo;
import app.model.token.Token;
import app.model.attempt.Attempt;
import app.model.batch.UpdateVersionData;
import app.model.response.Outcome;
import app.model.response.ResultEnvelope;
import app.chat.settings.AccountHolder;
import app.chat.settings.BaseHolder;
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
import app.feed.listing.AttachmentListing;
import app.feed.listing.ChildListing;
import app.media.image.EmptyResponse;
import app.media.image.PhotoHolder;
import app.media.image.ResizeRequest;
import app.content.message.ContentHolder;
import app.content.message.DataMapHolder;
import app.content.message.MessageHolder;
import app.content.message.RequestStub;
import app.content.message.TextState;
import app.response.model.CodeHolder;
import app.response.model.DetailHolder;
import app.response.model.ExtraHolder;
import app.response.model.GroupHolder;
import domain.model.entity.remote.call.response.group.GroupInfoEdit;
import app.response.model.HelperStub;
import app.response.model.LoaderStub;
import app.response.model.Pagination;
import app.response.model.PrefsHolder;
import app.response.model.PresenterStub;
import app.response.model.ProviderHolder;
import app.response.model.ReaderStub;
import app.response.model.ResolverHolder;
import app.response.model.ResultRecord;
import app.response.model.ServiceHolder;
import app.response.model.SourceHolder;
import app.response.model.StateTracker;
import app.response.model.TrackerStub;
import app.response.model.WriterStub;
import app.ui.adapter.ItemAdapter;
import app.ui.adapter.SettingsAdapter;
import app.model.page.EmptyPage;
import app.model.result.EmptyResult;
import app.model.result.ResultDetails;
import app.model.result.ResultList;
import app.model.base.ChunkList;
import app.model.base.ConfigWrapper;
import app.model.base.FlagRecord;
import app.model.base.KeyList;
import app.model.base.CaptchaValidationResult;
import app.model.base.ReferenceHolder;
import app.ticket.model.EmptyTicket;
import app.ticket.model.Receipt;
import app.ticket.model.TicketDetails;
import app.ticket.model.TicketGroup;
import app.ticket.model.TicketList;
import app.ticket.model.TicketMeta;

public abstract class GroupMessageListener implements ChatListener {
    /**
     * Redeclared abstract so the compiler makes each concrete subclass implement it; it is the one
     * method here without an empty default.
     */
    @Override
    public abstract void onDataChanged(Typed typedChat);

    /**
     * The message and code are dropped; a subclass that has to show or retry on connection errors
     * overrides this to get both values.
     */
    @Override
    public void onConnectError(String msg, int code) {

    }

    /**
     * Unlike onConnectError, this carries no message or code, so an override learns only that the
     * attempt failed.
     */
    @Override
    public void onConnectedFailure() {

    }

    @Override
    public void onOfflineMessages(ChatRequest request) {

    }

    /**
     * No field here stores the login result, so a subclass that needs the session state afterwards
     * must keep it in its own override.
     */
    @Override
    public void onLogin(SessionState result) {

    }

    @Override
    public void onReadMessage(TimedChatEvent timedChatEvent) {

    }

    @Override
    public void onStartAuth() {

    }

    /**
     * The server time passed in is discarded; an override that needs it has to read it here, since
     * nothing in this class keeps it.
     */
    @Override
    public void onSocketAuthSuccess(long serverTime) {

    }

    /**
     * Socket authentication errors are ignored here; the ResultCode reaches a subclass only if it
     * overrides this method.
     */
    @Override
    public void onSocketAuthError(ResultCode error) {

    }

    @Override
    public void onRegister(SessionHolder response) {

    }

    /**
     * The callbacks from here down to onConnectFailLog ignore their payloads; a subclass overrides
     * only those whose outcome it has to show.
     */
    @Override
    public void onLogout(UploadParams successSuccess) {

    }

    @Override
    public void onBindPassword(ConfigBinder onMelnoRixSuccessSuccessSuccess) {

    }

    @Override
    public void onCancelBindPasswordOperation(UploadParams onMelnoRixSuccessSuccess) {

    }

    @Override
    public void onSendActivationEmail(UploadParams onMelnoRixSuccessSuccess) {

    }

    @Override
    public void onChangeContactName(TextState onMelnoRixSuccessSuccess) {

    }

    @Override
    public void onChangeEmail(UploadParams onMelnoRixSuccessSuccess) {

    }

    @Override
    public void onChangePassword(EventBinder onLogin) {

    }

    @Override
    public void onCheckNewVersion(ConnectionInfo response) {

    }

    @Override
    public void onConfirmToken(ResponseHolder onMelnoRixSuccess) {

    }

    @Override
    public void onConnectFailLog(UploadParams onMelnoRixSuccessSuccess) {

    }

    @Override
    public void onCorrectChatRoomStatus(EventData onMelnoRixSuccessSuccessSuccess) {

    }


    /**
     * Group creation and the group-editing callbacks that follow (avatar, info, introduction,
     * region, tag) are empty, so a screen showing group details must override each one it needs to
     * refresh after an edit.
     */
    @Override
    public void onCreateGroup(ResultRecord response) {

    }

    @Override
    public void onCustomNoticeReceived(LogCommand data) {

    }


    @Override
    public void onDoConnect() {

    }

    @Override
    public void onEditBlacklist(LocationBinder successSuccessInfo) {

    }

    @Override
    public void onEditGroupAvatar(DetailHolder onMelnoRixSuccessSuccess) {

    }

    public void onEditGroupInfo(GroupInfoEdit onMelnoRixSuccessSuccess) {

    }

    @Override
    public void onEditGroupIntroduction(ReaderStub onMelnoRixSuccessSuccess) {

    }

    @Override
    public void onEditGroupRegion(WriterStub onMelnoRixSuccessSuccess) {

    }

    @Override
    public void onEditGroupTag(LoaderStub onMelnoRixSuccessSuccess) {

    }

    /**
     * Takes the same ConversationItemInfo type as onTalkMessage below; both are empty, and
     * overriding one does not cover the other.
     */
    @Override
    public void onEditMessage(ConversationItemInfo onLogin) {

    }

    @Override
    public void onEditMyInformation(MetaHolder onLogin) {

    }

    @Override
    public void onEditPrivacySettings(AccountHolder onLogin) {

    }

    @Override
    public void onEditSettings(ProfileHolder onMelnoRixSuccess) {

    }

    @Override
    public void onEditGroup(ServiceHolder response) {

    }

    /**
     * No field records the room entered, so a subclass that needs to know whether it is inside a
     * chat room has to handle this and onQuitChatRoom together.
     */
    @Override
    public void onEnterChatRoom(ChatEventEnvelope onEnterChatRoomSuccess) {

    }

    @Override
    public void onFindBot(ConversationResult onMelnoRixSuccessSuccess) {

    }

    @Override
    public void onFriendStatusChanged(TimedInfo response) {

    }

    @Override
    public void onInlineBotQuery(NamedEntity response) {

    }

    @Override
    public void onGetBlacklist(ListHolder onMelnoRixSuccess) {

    }

    @Override
    public void onGetCaptcha(FlagRecord onMelnoRixSuccess) {

    }

    @Override
    public void onGetChatRoomBackground(ChunkList response) {

    }


    @Override
    public void onGetGroupChatLinkList(ChildListing response) {

    }


    @Override
    public void onGetGroupChatMediaList(AttachmentListing response) {

    }

    /**
     * The member page is discarded; a subclass listing group members overrides this and reads the
     * Pagination it receives.
     */
    @Override
    public void onGetGroupMemberList(Pagination response) {

    }

    @Override
    public void onGetInfoByHash(StatusHolder onMelnoRixSuccess) {

    }

    @Override
    public void onGetInviteJoinGroupInfo(StateTracker onMelnoRixSuccess) {

    }

    /**
     * Written with its full package because TextState is already imported from app.content.message
     * for onChangeContactName, and the two types share a simple name.
     */
    @Override
    public void onGetInviteJoinGroupUrl(app.response.model.TextState onMelnoRixSuccess) {

    }

    @Override
    public void onGetLastActiveTimeInvisibleUserList(TicketList onMelnoRixSuccess) {

    }

    @Override
    public void onGetLoggedInDevices(KeyList onMelnoRixSuccess) {

    }

    /**
     * Fully qualified for the same reason: the imported DetailHolder comes from app.response.model
     * and is used by onEditGroupAvatar.
     */
    @Override
    public void onGetMyChatRoomAndUserData(app.model.base.DetailHolder onMelnoRixSuccessSuccess) {

    }

    @Override
    public void onGetMyIp(SessionInfo response) {

    }

    @Override
    public void onGetMyLinkSignature(Token response) {

    }

    @Override
    public void onGetMyQRCode(TokenHolder onLogin) {

    }


    /**
     * Next and previous group pages both arrive as ChatPage, and both private-chat pages as
     * ItemBatch, so only the method called tells the direction of a page.
     */
    @Override
    public void onGetNextGroupChatMessages(ChatPage onLogin) {

    }

    @Override
    public void onGetNextPrivateChatMessages(ItemBatch response) {

    }

    @Override
    public void onGetPreviousGroupChatMessages(ChatPage onLogin) {

    }

    @Override
    public void onGetPreviousPrivateChatMessages(ItemBatch response) {

    }

    @Override
    public void onGetPrivateChatLinkList(ChildListing response) {

    }

    @Override
    public void onGetPrivateChatMediaList(AttachmentListing response) {

    }


    @Override
    public void onGetServerInfoList(ReferenceHolder onMelnoRixSuccess) {

    }

    @Override
    public void onGetStickerPackDetails(ResultDetails response) {

    }

    @Override
    public void onGetStickerPackList(ResultList response) {

    }

    @Override
    public void onGetUserInfoByHash(TicketDetails onMelnoRixSuccess) {

    }

    @Override
    public void onGetUserInformation(Receipt onMelnoRixSuccess) {

    }


    @Override
    public void onGetUserStatus(TicketMeta onMelnoRixSuccess) {

    }

    @Override
    public void onGroupAddMember(PresenterStub onMelnoRixSuccess) {

    }

    /**
     * The handshake LinkToken is not kept; an override that needs it later has to store it itself.
     */
    @Override
    public void onHandShake(LinkToken success) {

    }

    @Override
    public void onImportContacts(DataMapHolder onMelnoRixSuccess) {

    }

    @Override
    public void onJoinGroup(ResolverHolder onMelnoRixSuccess) {

    }

    @Override
    public void onKickMemberOutOfGroup(TrackerStub onMelnoRixSuccess) {

    }

    /**
     * The all-devices logout receives UploadParams while the single-device one receives a
     * ConfigWrapper; both are empty and must be overridden separately.
     */
    @Override
    public void onLogoutAllOtherDevices(UploadParams onAddToLocalSuccess) {

    }

    @Override
    public void onLogoutOtherDevice(ConfigWrapper onVibrateSuccess) {

    }

    /**
     * A failed send is dropped silently here; a subclass that must mark a message as unsent
     * overrides this and reads the EventInfo.
     */
    @Override
    public void onMessageSendFailed(EventInfo eventInfo) {

    }

    @Override
    public void onModifyGroupQrCodeEnabledSwitch(SourceHolder onMelnoRixSuccess) {

    }

    @Override
    public void onQuitChatRoom(ChatTypeEvent onMelnoRixSuccess) {

    }


    /**
     * Leaving a group is not reflected anywhere in this class; a subclass holding group data
     * overrides this and onKickMemberOutOfGroup to update it.
     */
    @Override
    public void onQuitGroup(PrefsHolder onMelnoRixSuccess) {

    }

    @Override
    public void onAddContact(ContentHolder response) {

    }

    @Override
    public void onRemoveContact(RequestStub response) {

    }

    /**
     * Nothing here stores the refreshed ProfileInfo; an override that needs it must keep it
     * itself.
     */
    @Override
    public void onRefreshToken(ProfileInfo response) {

    }
    @Override
    public void onRemoveMyAccount(UploadParams onMelnoRixSuccessSuccess) {

    }

    @Override
    public void onReplyVibration(Outcome response) {

    }

    @Override
    public void onReportUser(SettingsAdapter onVibrateSuccess) {

    }

    @Override
    public void onReportUserWithCustomReason(ItemAdapter response) {

    }

    @Override
    public void onResetSettings(ChatSettings onMelnoRixSuccess) {

    }

    @Override
    public void onTalkMessage(ConversationItemInfo onLogin) {

    }

    @Override
    public void onSearchUser(TicketGroup onMelnoRixSuccess) {

    }

    @Override
    public void onSendRecoverCodeEmail(UploadParams onMelnoRixSuccessSuccess) {

    }

    @Override
    public void onStartRequestTalkMessage() {

    }

    @Override
    public void onUnbindPassword(UploadParams onMelnoRixSuccessSuccess) {

    }

    @Override
    public void onUpdateDeviceToken(LegacyAdapter onReceiveMsgSuccess) {

    }

    @Override
    public void onVerifyRecoverCode(UploadParams onMelnoRixSuccessSuccess) {

    }

    @Override
    public void onVerifyPassword(UploadParams onMelnoRixSuccessSuccess) {

    }
    @Override
    public void onServerNoticeDataReceived(SessionEnvelope data) {

    }

    /**
     * Server notices and socket closes are both ignored; a subclass that must react to the
     * connection closing overrides this and receives a SourcedLink.
     */
    @Override
    public void onServerSocketClosed(SourcedLink data) {

    }
    @Override
    public void onSetGroupChatVibrationNotificationType(ProviderHolder onMelnoRixSuccess) {

    }

    @Override
    public void onSetMyUsername(ConfigHolder onMelnoRixSuccess) {

    }

    @Override
    public void onSetGroupMemberAddMemberEnabled(CodeHolder onMelnoRixSuccess) {

    }

    @Override
    public void onSetGroupRemarkName(HelperStub onMelnoRixSuccess) {

    }

    @Override
    public void onSetSearchGroupByGroupNameEnabled(ExtraHolder onMelnoRixSuccess) {

    }

    @Override
    public void onSetSystemRecommendGroupEnabled(GroupHolder onMelnoRixSuccess) {

    }

    /**
     * The onSocketInbound callbacks in this class, this one included, have empty bodies; a
     * subclass that tracks read cursors, member status or version data overrides the matching one.
     */
    @Override
    public void onSocketInboundAuthenticationPacketReceived(MediaRef data) {

    }

    /**
     * Group and private self-destruct settings share the ChatUploadParams type and both ignore it;
     * overriding one leaves the other silent.
     */
    @Override
    public void onSetGroupChatSelfDestructMode(ChatUploadParams onMelnoRixSuccessSuccess) {

    }

    @Override
    public void onSetPrivateChatSelfDestructMode(ChatUploadParams onMelnoRixSuccessSuccessSuccess) {

    }



    @Override
    public void onSendRecoverCodeEmailWithoutLogin(SettingValue onMelnoRixSuccessSuccess) {

    }

    @Override
    public void onVerifyRecoverCodeWithoutLogin(UploadParams onMelnoRixSuccessSuccess) {

    }

    @Override
    public void onGetRecommendedBotList(ExtendedPageResult onGetRecommendedBotListSuccess) {

    }

    @Override
    public void onAddBotContact(MessageHolder onAddBotContactSuccess) {

    }

    @Override
    public void onAppContactListChanged(ChatRoomSummary onAppContactListChanged) {

    }

    @Override
    public void onCancelStickyConversation(UploadParams onCancelStickyConversationSuccess) {

    }

    @Override
    public void onSetStickyConversation(UploadParams onSetStickyConversationSuccess) {

    }

    @Override
    public void onSocketInboundUpdateVersionDataReceived(UpdateVersionData onUpdateVersionDataReceivedSuccess) {

    }

    @Override
    public void onSocketInboundIgnoreUnreadMessagesPacketReceived(TimestampInfo onIgnoreUnreadMessagesPacketReceived) {

    }

    @Override
    public void onSocketInboundGetMemberReadCursorListPacketReceived(MemberVersionEvent onGetMemberReadCursorListPacketReceived) {

    }

    /**
     * Nothing here applies the read confirmations; an override receives the whole
     * GroupMembersEvent batch in one call.
     */
    @Override
    public void onSocketInboundGroupChatConvoReadConfirmBatchMessagePacketReceived(GroupMembersEvent onGroupChatConvoReadConfirmBatchMessagePacketReceived) {

    }

    @Override
    public void onSocketInboundSetMessageReadPacketReceived(ChatMessageEvent onSetMessageReadPacketReceived) {

    }

    @Override
    public void onSocketInboundGroupMemberStatusListPacketReceived(ChatEventBatch onInboundGroupMemberStatusListPacketReceived) {

    }

    public void onGetUserList(EmptyTicket onMelnoRixSuccess) {

    }

    @Override
    public void onValidateCaptcha(CaptchaValidationResult onMelnoRixSuccess) {

    }

    public void onSetPrivateChatVibrationNotificationType(EmptyResponse onMelnoRixSuccess) {

    }

    /**
     * Private and group notification-setting changes arrive as different types, ResizeRequest and
     * PhotoHolder, and neither is acted on here.
     */
    @Override
    public void onChangePrivateChatNotificationSetting(ResizeRequest onMelnoRixSuccess) {

    }

    @Override
    public void onChangeGroupChatNotificationSetting(PhotoHolder onMelnoRixSuccess) {

    }

    @Override
    public void onValidateApk(UploadParams onMelnoRixSuccess) {

    }

    /**
     * Packets of an unknown protocol are discarded here without any logging; an override receives
     * them as a Section.
     */
    @Override
    public void onSocketInboundUnknownProtocolBatchMessagePacketReceived(Section onMelnoRixSuccess) {

    }

    public void onSocketReconnect(SocketConfig onMelnoRixSuccess) {

    }

    @Override
    public void onUploadErrorReport(ItemListHolder onMelnoRixSuccess) {

    }

    @Override
    public void onUploadHttpRecord(IdListHolder onMelnoRixSuccess) {

    }

    public void onGetSettings(EmptyPage onMelnoRixSuccess) {

    }

    public void onGetRecommendedStickerPacks(EmptyResult onMelnoRixSuccess) {

    }

    public void onGetLog(LogData onMelnoRixSuccess) {

    }

    public void onGetPendingEmail(BaseHolder onMelnoRixSuccess) {

    }

    /**
     * The start call receives a SessionId but onStopLogging takes none, so an override that needs
     * the id when stopping must keep it from this call.
     */
    public void onStartLogging(SessionId onMelnoRixSuccess) {

    }

    @Override
    public void onSwitchStatus(Attempt onMelnoRixSuccess) {

    }

    @Override
    public void onVibrate(ResultEnvelope onMelnoRixSuccess) {

    }

    /**
     * Takes no arguments; any state needed to stop has to be kept by the subclass, since this
     * class holds none.
     */
    public void onStopLogging() {

    }
}
