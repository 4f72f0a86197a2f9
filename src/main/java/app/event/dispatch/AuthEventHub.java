/*
 * Relays the server's reply to each inbound socket authentication packet to a list of profile
 * listeners. The first getInstance call builds the hub, and building it registers one anonymous
 * ChatListener with SocketEventDispatcher. From then on, each authentication packet makes that
 * listener send a request through RequestManager. When the reply's getLink() value is 0, the reply
 * is cast to RoomSettings and passed to each callback in the list, in the order the callbacks were
 * added through addCallback. Callbacks are only ever appended, and they sit in one ArrayList that
 * the request callback walks again on every reply.
 */
package app.event.dispatch;

import app.chat.core.ProfileListener;
import app.chat.core.listener.ChatListener;
import app.facade.RequestManager;
import app.media.link.MediaRef;
import app.content.message.ContentHolder;
import app.content.message.MessageHolder;
import app.chat.change.ChatRoomSummary;
import app.chat.settings.LocationBinder;
import app.chat.settings.ConfigBinder;
import app.chat.settings.EventBinder;
import app.chat.settings.ConfigHolder;
import app.chat.settings.SettingValue;
import app.chat.settings.StatusHolder;
import app.chat.settings.SessionState;
import app.chat.settings.SessionHolder;
import app.chat.settings.MetaHolder;
import app.chat.settings.AccountHolder;
import app.chat.settings.ProfileHolder;
import app.chat.settings.ListHolder;
import app.chat.settings.TokenHolder;
import app.chat.settings.ChatSettings;
import app.upload2.UploadParams;
import app.upload.chat.ChatUploadParams;
import app.media.image.PhotoHolder;
import app.media.image.ResizeRequest;
import app.net.model.ConnectionInfo;
import app.net.model.ResponseHolder;
import app.net.model.SessionInfo;
import app.net.model.ProfileInfo;
import app.net.model.LegacyAdapter;
import app.net.model.ItemListHolder;
import app.net.model.IdListHolder;
import app.chat.event3.EventData;
import app.chat.event3.ChatEventEnvelope;
import app.chat.event3.ChatTypeEvent;
import app.chat.event3.TimedChatEvent;
import app.chat.event3.ChatMessageEvent;
import app.chat.event3.EventInfo;
import app.chat.event3.MemberVersionEvent;
import app.chat.event3.GroupMembersEvent;
import app.chat.event3.TimestampInfo;
import app.chat.event.batch.ChatEventBatch;
import app.chat.events.ChatRequest;
import app.chat.type.ResultCode;
import app.response.model.ResultRecord;
import app.transfer.logging.command.LogCommand;
import app.model.request.type.Typed;
import app.model.request.Section;
import app.model.batch.UpdateVersionData;
import app.model.attempt.Attempt;
import app.model.response.Outcome;
import app.model.response.ResultEnvelope;
import app.model.token.Token;
import app.model.TimedInfo;
import app.feed.listing.ChildListing;
import app.feed.listing.AttachmentListing;
import app.im.conversation.ConversationResult;
import app.im.conversation.ExtendedPageResult;
import app.ui.adapter.SettingsAdapter;
import app.ui.adapter.ItemAdapter;
import app.model.result.ResultDetails;
import app.model.result.ResultList;
import app.model.base.ConfigWrapper;
import app.model.base.FlagRecord;
import app.model.base.ChunkList;
import app.model.base.CaptchaValidationResult;
import app.model.base.KeyList;
import app.model.base.ReferenceHolder;
import app.ticket.model.TicketList;
import app.ticket.model.TicketDetails;
import app.ticket.model.Receipt;
import app.ticket.model.TicketMeta;
import app.ticket.model.TicketGroup;
import app.state.ItemBatch;
import c.h.b.l.chat.ChatPage;
import app.cloud.model.NamedEntity;
import app.media.link.SourcedLink;
import app.media.link.LinkToken;
import app.command.dispatch.model.SessionEnvelope;
import app.content.message.DataMapHolder;
import app.content.message.RequestStub;
import chat.conversation.ConversationItemInfo;
import app.response.model.SourceHolder;
import app.response.model.CodeHolder;
import app.response.model.DetailHolder;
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
import app.room.RoomSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that turns inbound socket authentication packets into RoomSettings callbacks for
 * registered ProfileListeners. Of the ChatListener methods implemented here, only the
 * authentication packet handler does any work; all others are no-ops.
 */
public class AuthEventHub {
    /**
     * Set on the first getInstance call and never cleared by this class, so the hub, its
     * registration and its callbacks stay for as long as the class is loaded.
     */
    private static AuthEventHub instance;
    /**
     * Listeners that receive each RoomSettings reply, kept in the order they were added. No method
     * here removes an entry, so a registered listener keeps being called on every later reply.
     */
    private List<ProfileListener> callbacks;

    /**
     * Private, so getInstance is the only way to get a hub. Constructing the hub is what
     * subscribes it to SocketEventDispatcher, so until the first getInstance call no
     * authentication packet reaches any ProfileListener.
     */
    private AuthEventHub(){
        // The list starts empty, so a reply that arrives before any addCallback call is delivered
        // to nobody.
        callbacks = new ArrayList<>();
        // The anonymous listener is an inner class of this instance, so it reads the callbacks
        // field at reply time instead of holding a copy made at registration.
        SocketEventDispatcher.getInstance().addListener(new ChatListener() {
            // The handshake LinkToken is not stored anywhere, so the authentication handler below
            // has nothing from the handshake to use.
            @Override
            public void onHandShake(LinkToken param1) {

            }

            // The MediaRef carried by the packet is never read; the packet only triggers a
            // request, and what the callbacks receive is that request's result. Each packet sends
            // its own request, so three packets can lead to three RoomSettings deliveries to every
            // callback.
            @Override
            public void onSocketInboundAuthenticationPacketReceived(MediaRef param1) {
                // Only a request that succeeded (code 0) reaches the callbacks
                RequestManager.getInstance().sendRequest(result -> {
                    // Any result whose getLink() is not 0 is dropped here: no callback is told and
                    // nothing is logged.
                    if (result.getLink() == 0){
                        // The list is walked when the reply arrives, so a callback added after the
                        // packet but before the reply still receives it. Listeners are called in
                        // list order with no try/catch, so any exception from one listener skips
                        // the rest for that reply. A listener must not call addCallback from
                        // inside onRoomSettingsChanged, because the ArrayList iterator would then
                        // throw ConcurrentModificationException on its next step.
                        for (ProfileListener listener :
                                callbacks) {
                            // The result must be a RoomSettings. Any other type makes the cast
                            // throw ClassCastException inside the request callback.
                            listener.onRoomSettingsChanged((RoomSettings) result);
                        }
                    }
                });
            }

            @Override
            public void onSocketInboundSetMessageReadPacketReceived(ChatMessageEvent param1) {

            }

            @Override
            public void onSocketInboundUnknownProtocolBatchMessagePacketReceived(Section param1) {

            }

            @Override
            public void onSocketInboundGroupChatConvoReadConfirmBatchMessagePacketReceived(GroupMembersEvent param1) {

            }

            @Override
            public void onSocketInboundIgnoreUnreadMessagesPacketReceived(TimestampInfo param1) {

            }

            @Override
            public void onSocketInboundGetMemberReadCursorListPacketReceived(MemberVersionEvent param1) {

            }

            // Authentication failures produce nothing here, so ProfileListeners are not told when
            // authentication fails; only the inbound authentication packet path reaches them.
            @Override
            public void onSocketAuthError(ResultCode param1) {

            }

            // The value passed with an authentication success is discarded. RoomSettings delivery
            // depends on the inbound authentication packet and the request it triggers, not on
            // this event.
            @Override
            public void onSocketAuthSuccess(long l) {

            }

            @Override
            public void onOfflineMessages(ChatRequest chatRequest) {

            }

            @Override
            public void onMessageSendFailed(EventInfo eventInfo) {

            }

            @Override
            public void onConnectedFailure() {

            }

            @Override
            public void onQuitChatRoom(ChatTypeEvent param1) {

            }

            @Override
            public void onReadMessage(TimedChatEvent param1) {

            }

            @Override
            public void onCorrectChatRoomStatus(EventData param1) {

            }

            @Override
            public void onEnterChatRoom(ChatEventEnvelope param1) {

            }

            @Override
            public void onAddBotContact(MessageHolder param1) {

            }

            @Override
            public void onAddContact(ContentHolder param1) {

            }

            @Override
            public void onInlineBotQuery(NamedEntity param1) {

            }

            @Override
            public void onStartRequestTalkMessage() {

            }

            @Override
            public void onTalkMessage(ConversationItemInfo param1) {

            }

            @Override
            public void onGetLoggedInDevices(KeyList param1) {

            }

            @Override
            public void onCheckNewVersion(ConnectionInfo param1) {

            }

            @Override
            public void onReportUserWithCustomReason(ItemAdapter param1) {

            }

            @Override
            public void onGetStickerPackList(ResultList packList) {

            }

            @Override
            public void onGetStickerPackDetails(ResultDetails packDetails) {

            }

            @Override
            public void onAppContactListChanged(ChatRoomSummary param1) {

            }

            @Override
            public void onGetGroupMemberList(Pagination param1) {

            }

            @Override
            public void onRemoveContact(RequestStub param1) {

            }

            // Written fully qualified because the simple name TextState is already imported from
            // app.response.model, which onGetInviteJoinGroupUrl uses.
            @Override
            public void onChangeContactName(app.content.message.TextState param1) {

            }

            @Override
            public void onEditBlacklist(LocationBinder param1) {

            }

            @Override
            public void onGetBlacklist(ListHolder param1) {

            }

            @Override
            public void onFriendStatusChanged(TimedInfo param1) {

            }

            @Override
            public void onGetInfoByHash(StatusHolder param1) {

            }

            @Override
            public void onCreateGroup(ResultRecord param1) {

            }

            @Override
            public void onJoinGroup(ResolverHolder param1) {

            }

            @Override
            public void onEditGroup(ServiceHolder param1) {

            }

            @Override
            public void onKickMemberOutOfGroup(TrackerStub param1) {

            }

            @Override
            public void onQuitGroup(PrefsHolder param1) {

            }

            @Override
            public void onGetPrivateChatLinkList(ChildListing param1) {

            }

            @Override
            public void onGetPrivateChatMediaList(AttachmentListing param1) {

            }

            @Override
            public void onGetGroupChatLinkList(ChildListing param1) {

            }

            @Override
            public void onGetGroupChatMediaList(AttachmentListing param1) {

            }

            @Override
            public void onGetLastActiveTimeInvisibleUserList(TicketList param1) {

            }

            @Override
            public void onSetMyUsername(ConfigHolder param1) {

            }

            // Connection errors are not passed on, and the callbacks list keeps all its entries
            // across them.
            @Override
            public void onConnectError(String param1, int param2) {

            }

            @Override
            public void onSendActivationEmail(UploadParams param1) {

            }

            @Override
            public void onVerifyPassword(UploadParams param1) {

            }

            @Override
            public void onSendRecoverCodeEmail(UploadParams param1) {

            }

            @Override
            public void onSendRecoverCodeEmailWithoutLogin(SettingValue param1) {

            }

            @Override
            public void onVerifyRecoverCode(UploadParams param1) {

            }

            @Override
            public void onVerifyRecoverCodeWithoutLogin(UploadParams param1) {

            }

            @Override
            public void onDoConnect() {

            }

            @Override
            public void onUpdateDeviceToken(LegacyAdapter param1) {

            }

            @Override
            public void onChangeGroupChatNotificationSetting(PhotoHolder param1) {

            }

            @Override
            public void onChangePrivateChatNotificationSetting(ResizeRequest param1) {

            }

            @Override
            public void onGetMyQRCode(TokenHolder param1) {

            }

            @Override
            public void onReportUser(SettingsAdapter param1) {

            }

            @Override
            public void onGetRecommendedBotList(ExtendedPageResult param1) {

            }

            @Override
            public void onFindBot(ConversationResult param1) {

            }

            @Override
            public void onStartAuth() {

            }

            // Fully qualified because the simple name DetailHolder is imported from
            // app.response.model for onEditGroupAvatar.
            @Override
            public void onGetMyChatRoomAndUserData(app.model.base.DetailHolder param1) {

            }

            @Override
            public void onSetGroupMemberAddMemberEnabled(CodeHolder param1) {

            }

            @Override
            public void onSetStickyConversation(UploadParams param1) {

            }

            @Override
            public void onCancelStickyConversation(UploadParams param1) {

            }

            @Override
            public void onSetPrivateChatSelfDestructMode(ChatUploadParams param1) {

            }

            @Override
            public void onSetGroupChatSelfDestructMode(ChatUploadParams param1) {

            }

            @Override
            public void onGetServerInfoList(ReferenceHolder param1) {

            }

            @Override
            public void onGroupAddMember(PresenterStub param1) {

            }

            @Override
            public void onGetNextGroupChatMessages(ChatPage param1) {

            }

            @Override
            public void onImportContacts(DataMapHolder param1) {

            }

            @Override
            public void onChangePassword(EventBinder param1) {

            }

            @Override
            public void onGetNextPrivateChatMessages(ItemBatch param1) {

            }

            @Override
            public void onGetUserStatus(TicketMeta param1) {

            }

            @Override
            public void onGetUserInformation(Receipt param1) {

            }

            @Override
            public void onGetInviteJoinGroupUrl(TextState param1) {

            }

            @Override
            public void onGetCaptcha(FlagRecord param1) {

            }

            @Override
            public void onValidateCaptcha(CaptchaValidationResult param1) {

            }

            @Override
            public void onGetInviteJoinGroupInfo(StateTracker param1) {

            }

            @Override
            public void onGetPreviousPrivateChatMessages(ItemBatch param1) {

            }

            @Override
            public void onSetSearchGroupByGroupNameEnabled(ExtraHolder param1) {

            }

            @Override
            public void onModifyGroupQrCodeEnabledSwitch(SourceHolder param1) {

            }

            @Override
            public void onSetSystemRecommendGroupEnabled(GroupHolder param1) {

            }

            @Override
            public void onServerNoticeDataReceived(SessionEnvelope param1) {

            }

            @Override
            public void onGetChatRoomBackground(ChunkList param1) {

            }

            @Override
            public void onSearchUser(TicketGroup param1) {

            }

            @Override
            public void onLogoutOtherDevice(ConfigWrapper param1) {

            }

            @Override
            public void onGetPreviousGroupChatMessages(ChatPage param1) {

            }

            @Override
            public void onGetMyIp(SessionInfo param1) {

            }

            @Override
            public void onGetMyLinkSignature(Token param1) {

            }

            @Override
            public void onSwitchStatus(Attempt param1) {

            }

            // Logging out does not clear callbacks, so listeners added earlier still receive
            // RoomSettings if a later authentication packet brings a successful reply.
            @Override
            public void onLogout(UploadParams param1) {

            }

            @Override
            public void onLogoutAllOtherDevices(UploadParams param1) {

            }

            @Override
            public void onGetUserInfoByHash(TicketDetails param1) {

            }

            // A registration reply produces no callback; only the request sent after an inbound
            // authentication packet does.
            @Override
            public void onRegister(SessionHolder param1) {

            }

            @Override
            public void onConfirmToken(ResponseHolder param1) {

            }

            @Override
            public void onRefreshToken(ProfileInfo param1) {

            }

            // A login reply produces no callback either, and nothing from it is kept for the
            // authentication handler.
            @Override
            public void onLogin(SessionState param1) {

            }

            // Nothing here unregisters the listener from SocketEventDispatcher or clears callbacks
            // when the server socket closes.
            @Override
            public void onServerSocketClosed(SourcedLink param1) {

            }

            @Override
            public void onCustomNoticeReceived(LogCommand param1) {

            }

            @Override
            public void onEditSettings(ProfileHolder param1) {

            }

            @Override
            public void onEditMyInformation(MetaHolder param1) {

            }

            @Override
            public void onChangeEmail(UploadParams param1) {

            }

            @Override
            public void onResetSettings(ChatSettings param1) {

            }

            @Override
            public void onRemoveMyAccount(UploadParams param1) {

            }

            @Override
            public void onEditMessage(ConversationItemInfo param1) {

            }

            @Override
            public void onSocketInboundUpdateVersionDataReceived(UpdateVersionData param1) {

            }

            @Override
            public void onValidateApk(UploadParams param1) {

            }

            @Override
            public void onEditGroupTag(LoaderStub param1) {

            }

            @Override
            public void onEditGroupRegion(WriterStub param1) {

            }

            @Override
            public void onEditGroupAvatar(DetailHolder param1) {

            }

            @Override
            public void onEditGroupIntroduction(ReaderStub param1) {

            }

            @Override
            public void onEditPrivacySettings(AccountHolder param1) {

            }

            @Override
            public void onDataChanged(Typed param1) {

            }

            @Override
            public void onUploadErrorReport(ItemListHolder param1) {

            }

            @Override
            public void onUploadHttpRecord(IdListHolder param1) {

            }

            @Override
            public void onConnectFailLog(UploadParams param1) {

            }

            @Override
            public void onCancelBindPasswordOperation(UploadParams param1) {

            }

            @Override
            public void onUnbindPassword(UploadParams param1) {

            }

            @Override
            public void onBindPassword(ConfigBinder param1) {

            }

            @Override
            public void onReplyVibration(Outcome param1) {

            }

            @Override
            public void onVibrate(ResultEnvelope param1) {

            }

            @Override
            public void onSetGroupRemarkName(HelperStub param1) {

            }

            @Override
            public void onSetGroupChatVibrationNotificationType(ProviderHolder param1) {

            }

            @Override
            public void onSocketInboundGroupMemberStatusListPacketReceived(ChatEventBatch param1) {

            }

        });
    }

    /**
     * Lazy: the first caller builds the hub and so triggers the SocketEventDispatcher
     * registration. Each later call returns that same object, whose listener stays registered.
     */
    public static AuthEventHub getInstance() {
        if (instance == null){
            instance = new AuthEventHub();
        }
        return instance;
    }

    /**
     * The callback must not be null. A null entry would throw NullPointerException when the next
     * successful RoomSettings result is delivered, and callbacks after it would not be called.
     */
    public void addCallback(ProfileListener callback){
        // Appends to the end, so this callback runs after every one added earlier. There is no
        // duplicate check, so a callback added twice is called twice on each successful reply.
        callbacks.add(callback);
    }
}
