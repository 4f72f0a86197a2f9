/*
 * Keeps one process-wide instance, created by startService, that attaches listeners to the server
 * connection, the packet hub and the session dispatcher once AppInitializer reports ready. It also
 * registers receivers for connectivity, media downloads, incoming messages, reads and contact
 * permission, plus a contacts observer, a foreground listener and a timed alarm. Server callbacks
 * in the inner listener classes update caches and settings, then report results as app broadcasts
 * through BroadcastHelper, many on one message action whose INTENT_KEY_INT value tells receivers
 * what happened. Every forced-logout path stores a text with setCustomDefault, sets the stored
 * flag and broadcasts type 9; all but the UNKNOWN_ERROR auth branch also drop the token.
 */
package com.melnorix.talkmessage.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.View;

import app.event.dispatch.PacketListenerHub;
import app.callback.listener.GroupListenerAdapter;
import app.callback.listener.ServerListenerAdapter;
import app.settings.AppConfig;
import app.connection.ConnectionManager;
import app.connection.NetworkState;
import app.facade.AccountFacade;
import app.facade.ActionGateway;
import app.facade.ChatManager;
import app.facade.ConversationStore;
import app.facade.ItemFacade;
import app.facade.MessageQueryService;
import app.facade.MessageRepository;
import app.chat.events.ChatRequest;
import app.state.SettingsStore;
import c.h.b.l.chat.Chat;
import app.log.AsyncLog;
import app.model.message.MessageModel;
import app.config2.NetworkType;
import app.user.model.User;
import app.session.ResendQueue;
import app.util.collect.StringUtils;
import chat.conversation.ConversationItemInfo;
import chat.conversation.PrivateConversation;
import app.chat.type.ChatType;
import app.chat.type.ResultCode;
import app.privacy.ContactInfo;
import app.group.detail.GroupInfo;
import message.content.RemoveReason;
import app.message.model.GifMessage;
import app.message.model.ImageMessage;
import app.message.model.MessageContent;
import app.message.model.PredefinedMessage;
import app.message.model.SoundMessage;
import app.message.model.VideoMessage;
import app.chat.event.vibrate.VibrationEvent;
import app.chat.event.vibrate.message.TextVibrationMessage;
import app.chat.event.vibrate.message.VibrationMessage;
import app.transfer.logging.command.LogCommand;
import app.transfer.logging.command.StartLoggingCommand;
import app.transfer.logging.command.UploadLogCommand;
import app.notify.NotificationSound;
import app.notify.VibrateMode;
import app.executor.NullExecutor;
import app.net.model.ProfileInfo;
import app.session3.SessionId;
import app.session3.SessionInfo;
import app.util2.UrlUtils;
import app.media.link.SourcedLink;
import app.media.link.TimedLink;
import app.upload2.UploadParams;
import app.broadcast.BroadcastHelper;
import app.cache.task.SendBoxModel;
import app.cache.task.SendBoxPresenter;
import app.cache.MainThread;
import app.cache.UpgradeManager;
import app.cache.model2.VibrateModel;

import app.sync3.PagedResult;
import app.model.chat.GroupChat;
import app.event2.ExtendedConversation;
import app.chat.change.ChatRoomDataChangedEvent;
import app.chat.change.ChatRoomSummary;
import app.chat.change.GroupMemberDataEvent;
import app.chat.change.UserDataChangedEvent;
import app.chat.event3.RemovalFlag;
import app.chat.event3.ChatMessageEvent;
import app.chat.event3.ChatResultEvent;
import app.chat.event3.GroupMemberEvent;
import app.chat.event3.PrivateMemberEvent;
import app.chat.event3.RemovalEvent;
import app.chat.event3.EventInfo;
import app.chat.event3.TimedChatEvent;
import app.model.request.type.Typed;
import app.model.response.Outcome;
import app.model.batch.UpdateVersionData;
import app.chat.settings.SessionHolder;
import app.chat.settings.SessionState;
import app.content.message.DataMapHolder;
import app.model.base.DetailHolder;
import app.events.session.SessionDispatcher;
import app.im.tagging.TagGroup;
import app.signal.SignalDbMaintenance;
import app.signal.SignalManager;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.lanvevo.android.cache.AppEnvironment;
import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.android.cache.CachedDownloadTask;
import com.lanvevo.android.cache.LogUploader;
import com.netease.nim.avchatkit.common.util.TimeUtil;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.account.NimManager;
import com.melnorix.talkmessage.cache.DownloadManager;
import com.melnorix.talkmessage.cache.MemoryCache;
import com.melnorix.talkmessage.chat.ChatMessage;
import com.melnorix.talkmessage.chat.PersonalChatActivity;
import com.melnorix.talkmessage.chat.groupchat.ReadReceiptRanker;
import com.melnorix.talkmessage.chat.sound.MessageAlertManager;
import com.melnorix.talkmessage.contact.ContactSyncDisableTask;
import com.melnorix.talkmessage.event.EventBusProvider;
import com.melnorix.talkmessage.group.GroupMemberUtils;
import com.melnorix.talkmessage.mainview.ShanLiaoActivity;
import com.melnorix.talkmessage.message.MessageStyler;
import com.melnorix.talkmessage.message.SendBoxManager;
import com.melnorix.talkmessage.messagepush.PushHub;
import com.melnorix.talkmessage.pay.api.RemoteApi;
import com.melnorix.talkmessage.proxy.ProxyRegistration;
import com.melnorix.talkmessage.setting.myself.keepalive.FlagValue;
import com.melnorix.talkmessage.setting.myself.privacysecurit.gesturelock.GestureLockConfig;
import com.melnorix.talkmessage.setting.myself.schedule.QuietHours;
import com.melnorix.talkmessage.splash.AppInitializer;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.ActivityHelper;
import com.melnorix.talkmessage.utils.AppForegroundMonitor;
import com.melnorix.talkmessage.utils.AudioMetadataUtils;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.utils.ContactManager;
import com.melnorix.talkmessage.utils.MediaMetadataUtils;
import com.melnorix.talkmessage.utils.PermissionUtil;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.utils.base64.ReEncryptHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implementing PhotoItemListener lets initialize register this object with SendBoxManager for
 * send-box type 1824, whose status changes then arrive in onItemStatusChanged.
 */
public class TalkMessageService implements SendBoxPresenter.PhotoItemListener{
	/**
	 * Wall-clock milliseconds of the last isRefreshDue call, shared by all instances because it is
	 * static. Starting at 0 makes the first check after process start come out due, since the gap
	 * is then the whole epoch time.
	 */
	private static long lastRefreshTime = 0;
	/**
	 * Comes from CacheManager during initialize and prefixes every logServiceEvent line; it is
	 * null until then.
	 */
	private String serviceTag;
	/**
	 * Holds the SocketEventListener; ensureConnected either re-enables it or attaches a new
	 * listener the first time.
	 */
	private final ProxyRegistration sessionStateMachine = new ProxyRegistration();
	/**
	 * Last connection type seen by NetworkChangeReceiver. Starting at NOT_CONNECTED means the
	 * first broadcast with an active network counts as a change.
	 */
	private NetworkType networkState = NetworkType.NOT_CONNECTED;
	private BroadcastReceiver networkChangeReceiver;
	private MelnoRixBroadcastReceiver melnoRixReceiver;
	private ReadMessageReceiver readMessageReceiver;
	private ContactPermissionReceiver contactPermissionReceiver;
	/**
	 * Filled lazily by startService; a non-null value stops further instances from being built
	 * through that method.
	 */
	static TalkMessageService instance;
	private MultimediaDownloadReceiver multimediaDownloadReceiver;
	/**
	 * Keeps registerContactsObserver from registering the observer twice, because both initialize
	 * and ContactPermissionReceiver call it.
	 */
	private boolean contactObserverRegistered;
	/**
	 * Replaced by a new SignalDbMaintenance, then reset, on each auth success that isRefreshDue
	 * reports as due.
	 */
	private SignalDbMaintenance syncTimer;
	/**
	 * Counts delayed re-sync attempts made after onGetMyChatRoomAndUserData reports failure;
	 * retries are scheduled only while it is below 3.
	 */
	private int loginRetryCount = 0;
	/**
	 * Per-instance guard so the body of initialize runs at most once.
	 */
	private boolean initialized = false;


	/**
	 * Ties each constant to an int code (1, 2 or 3) so callers can convert codes both ways.
	 */
	public enum JumpToType{
		eJumpToType_1st(1),
		eJumpToType_2nd(2),
		eJumpToType_3rd(3);
		int value;
		JumpToType(int value){
			this.value = value;
		}
		public int getValue(){
			return  value;
		}
		/**
		 * Linear search over values(); any code without a match, for example 7 or 0, falls back to
		 * eJumpToType_1st instead of returning null or throwing.
		 */
		public static JumpToType from(int value){
			JumpToType s[] = JumpToType.values();
			for(JumpToType s1 : s){
				if(s1.getValue() == value){
					return s1;
				}
			}
			return eJumpToType_1st;
		}
	}

	/**
	 * If AppInitializer.initialized is still false, initialize returns without registering
	 * anything, and the object stays inert.
	 */
	public TalkMessageService(){
		initialize();
	}

	/**
	 * Attached to sessionStateMachine by ensureConnected. Its callbacks run for connection, auth,
	 * message and notice events and turn them into cache updates, settings changes and broadcasts.
	 */
	class SocketEventListener extends ServerListenerAdapter {
		final TalkMessageService service = TalkMessageService.this;

		/**
		 * Due when at least 2 hours (1000 * 3600 * 2 = 7,200,000 ms) have passed since the
		 * previous call. The timestamp is updated on every call, due or not, so the gap is
		 * measured from the last check. Example: checks at 0 h, 1 h and 2.5 h give due (first
		 * after start), not due, not due (1.5 h gap).
		 */
		private boolean isRefreshDue(){
			long currentTime = System.currentTimeMillis();
			long refreshInterval = currentTime - lastRefreshTime;
			boolean needsRefresh = refreshInterval >= 1000 * 3600 * 2;
			lastRefreshTime = currentTime;
			return needsRefresh;
		}

		/**
		 * Shared forced-logout sequence: it saves the localized text for later display, sets the
		 * stored flag and drops the token. It then disconnects on an IoController task, off the
		 * calling thread, and finally broadcasts type 9.
		 */
		private void showErrorAndLogout(int stringId) {
			AppPreferences.setCustomDefault(getContext().getString(stringId));
			AppEnvironment.setStoredFlag(true);
			AccountFacade.getInstance().dropToken();
			IoController.getInstance().submitTask(()-> ConnectionManager.getInstance().disconnect());
			sendMessageBroadcast(9, null);
		}

		/**
		 * Builds the notice text from parts. With an empty operator only kickedMsg is used. With
		 * an operator and a negative banDuration, the operator text is appended. Otherwise the
		 * formatted duration is appended as well. Unlike showErrorAndLogout it submits no
		 * disconnect.
		 */
		private void showKickedMessage(String kickedMsg, String operator, long banDuration) {
			String operatorText = String.format(getContext().getString(R.string.system_tip_message_kicked_text), operator);
			String messAddon = String.format(getContext().getString(R.string.system_tip_message_kicked_duration_text), CommonFunc.formatDuration(banDuration));
			String msg = kickedMsg;
			if(!StringUtils.isEmpty(operator)){
				if(banDuration < 0){
					msg = kickedMsg + operatorText;
				}else{
					msg = kickedMsg + operatorText + messAddon;
				}
			}
			AppPreferences.setCustomDefault(msg);
			AppEnvironment.setStoredFlag(true);
			AccountFacade.getInstance().dropToken();
			sendMessageBroadcast(9, null);
		}

		/**
		 * Passes the three values of the SessionInfo built in onCustomNoticeReceived straight to
		 * LogUploader.
		 */
		public void uploadLog(SessionInfo logInfo) {
			LogUploader.getInstance().uploadLogs(logInfo.getSessionId(), logInfo.getToken(), logInfo.getPayload());
		}

		@Override
		public void onCustomNoticeReceived(LogCommand message) {
			// Each branch casts to the subclass that matches its type; notice types not listed
			// here are ignored.
			switch (message.getType()) {
				case START_LOGGING:
					StartLoggingCommand alarmMessage = (StartLoggingCommand) message;
					handleStartLogging(new SessionId(alarmMessage.getInterval()));
					break;
				case UPLOAD_LOG:
					UploadLogCommand cmd = (UploadLogCommand) message;
					uploadLog(new SessionInfo(cmd.getLogId(), cmd.getLogPath(), cmd.getConfig()));
					break;
				case STOP_LOGGING:
					handleStopLogging();
					break;
			}
		}

		/**
		 * An id of 0 selects permanent logging with a second argument of 0; any other id starts
		 * logging with that id. Example: an interval of 0 gives (PERMANENT, 0), and 30 gives
		 * (START, 30).
		 */
		public void handleStartLogging(SessionId sessionId) {
			if (sessionId.getId() == 0) {
				IoController.getInstance().updateStatus(AppPreferences.LogState.PERMANENT, 0);
			} else {
				IoController.getInstance().updateStatus(AppPreferences.LogState.START, sessionId.getId());
			}
		}

		public void handleStopLogging() {
			IoController.getInstance().updateStatus(AppPreferences.LogState.STOP , 0);
		}

		@Override
		public void onImportContacts(DataMapHolder resp) {
			// Only a true source clears the stored user-empowered flag; false leaves it unchanged.
			if (resp.getSource()) {
				AppPreferences.clearUserEmpowered(getContext());
			}
		}

		@Override
		public void onMessageSendFailed(EventInfo event) {
			sendMessageStatusBroadcast(event.getUuid(), MessageModel.Status.FAILED.getValue());
		}

		@Override
		public void onSocketInboundSetMessageReadPacketReceived(ChatMessageEvent bean) {
			if (bean.getChatType() != ChatType.UNKNOWN) {
				ConversationItemInfo msg = MemoryCache.getInstance().getObject(bean.getContent());
				if (msg != null) {
					if (msg.getContent().getContentType() == MessageContent.ContentType.SOUND) {
						((SoundMessage) msg.getContent()).setPlayDuration(bean.getCount());
					}

					if (msg.getContent().getContentType() == MessageContent.ContentType.VIDEO) {
						((VideoMessage) msg.getContent()).setPosition(bean.getCount());
					}
				}
			}
			sendMessageStatusBroadcast(bean.getContent(), MessageModel.Status.READ.getValue());
		}

		@Override
		public void onReadMessage(TimedChatEvent pkt) {
			// A null packet is dropped before any cast or broadcast.
			if (pkt == null) {
				return;
			}

			long contactId;
			// In a private chat the reader is the packet's user id. Any other chat type is cast to
			// GroupMemberEvent, and its member id is the reader.
			if (pkt.getChatType() == ChatType.PRIVATE_CHAT) {
				contactId = ((PrivateMemberEvent) pkt).getUserId();
				if (contactId != SettingsStore.getInstance().getCurrentUserId()) {
					sendMessageStatusBroadcast(pkt.getUuid(), MessageModel.Status.READ.getValue());
				}
			} else {
				contactId = ((GroupMemberEvent)pkt).getMemberId();
				if (contactId != SettingsStore.getInstance().getCurrentUserId()) {
					// The group read-receipt ranking is updated on the main thread, and the READ
					// broadcast is sent from the same runnable right after it.
					IoController.getInstance().runOnMainThread(()-> {
						ReadReceiptRanker.getInstance().updateEntry(((GroupMemberEvent) pkt).getGroupId(), ((GroupMemberEvent) pkt).getMemberId(), pkt.getTimestamp());
						sendMessageStatusBroadcast(pkt.getUuid(), MessageModel.Status.READ.getValue());
					});
				}
			}

			// A read made by the current user only announces which conversation was read. The
			// private chat id comes from a repository lookup by uuid, so it runs in the
			// background. If no conversation is found, or the packet is neither private nor a
			// group event, the id stays -1.
			if (contactId == SettingsStore.getInstance().getCurrentUserId()) {
				IoController.getInstance().runOnBackground(()->{
					long conversationId = -1;
					if (pkt.getChatType() == ChatType.PRIVATE_CHAT) {
						Optional<PrivateConversation> optConv = MessageRepository.getInstance().findByUuid(pkt.getUuid());
						if (optConv.isPresent()) {
							conversationId = optConv.get().getChatId();
						}
					} else if (pkt instanceof GroupMemberEvent) {
						conversationId = ((GroupMemberEvent) pkt).getGroupId();
					}
					sendReadMessageBroadcast(conversationId);
				});
			}
		}

		@Override
		public void onConnectError(String s, int result) {
			NetworkEventReporter.getInstance().report(s, result);
		}

		@Override
		public void onOfflineMessages(ChatRequest bean) {
			// Order of work: first announce that offline messages arrived (type 15), refresh the
			// unread count and start the send queue. Then report the first chat: private as type
			// 10 with its uuid, group through sendGroupMessageBroadcast with its room id; other
			// chat types send nothing. Then process push tokens, room changes, group updates and
			// user changes from the same request.
			super.onOfflineMessages(bean);
			sendMessageBroadcast(15, null);
			IoController.getInstance().refreshUnreadCount();
			IoController.getInstance().triggerMessageQueue();

			Optional<? extends ConversationItemInfo> opt = bean.getDetails().getFirstChat();
			if (opt.isPresent()) {
				ConversationItemInfo msg = opt.get();
				switch (msg.getChatType()) {
					case PRIVATE_CHAT:
						sendMessageBroadcast(10, msg.getUuid());
						break;
					case GROUP_CHAT:
						Chat fm = (Chat) msg;
						sendGroupMessageBroadcast(fm.getChatId(), msg.getUuid());
						break;
				}
			}

			handlePushTokens(bean);
			if (bean.getSource().isPresent() && bean.getSource().get().getParticipants().isPresent()) {
				handleChatRoomChanges(bean.getSource().get().getParticipants().get());
			}
			handleGroupUpdates(bean);
			handleUserInfoUpdate(bean);
		}

		private void handleUserInfoUpdate(ChatRequest bean) {
			// Sends one user-change broadcast per member in the request's scope; if the scope or
			// its members are absent, nothing is sent.
			if (bean.getScope().isPresent() && bean.getScope().get().getMembers().isPresent()) {
				ImmutableList<ExtendedConversation> list = bean.getScope().get().getMembers().get();
				for (ExtendedConversation ui : list) {
					sendUserChangeBroadcast(ui.getEntityId());
				}
			}
		}

		private void handleChatRoomChanges(List<GroupChat> rooms) {
			// A null or empty list does nothing. For a group that is not topped, member names and
			// avatars are rebuilt, matching handleGroupVibrate, where such groups take their room
			// name from GroupMemberUtils.getMemberNames. Every room gets a group-change broadcast
			// either way.
			if (rooms != null && !rooms.isEmpty()) {
				for (GroupChat room : rooms) {
					GroupInfo g = ItemFacade.getInstance().getGroupInfo(room.getEntityId());
					if (!g.isTopped()) {
						GroupMemberUtils.updateGroupMemberNames(room.getEntityId());
						GroupMemberUtils.notifyMemberAvatars(room.getEntityId());
					}
					sendGroupChangeBroadcast(room.getEntityId());
				}
			}
		}

		private void handleGroupUpdates(ChatRequest bean) {
			// One group-change broadcast per recipient id; if recipients are absent, nothing is
			// sent.
			if (bean.getRecipients().isPresent()) {
 				for (PagedResult info : bean.getRecipients().get()) {
					sendGroupChangeBroadcast(info.getId());
				}
			}
		}

		private void handlePushTokens(ChatRequest bean) {
			Optional<String> opt;
			// Push is turned off when the provider labels are present and the stored token is
			// missing or is not one of their values. Example: labels {a: t1, b: t2} with token t3
			// disable push, while token t2 leaves it on. If labels or provider are absent, nothing
			// is checked.
			if (bean.getProvider().isPresent()) {
				Optional<ImmutableMap<String, String>> labels = bean.getProvider().get().getValue().getLabels();
				if (labels.isPresent()) {
					ImmutableMap<String, String> m = labels.get();
					opt = AccountFacade.getInstance().findToken();
					if (!opt.isPresent() || !m.containsValue(opt.get())) {
						PushHub.getInstance().disable();
					}
				}
			}
		}

		@Override
		public void onSocketInboundUpdateVersionDataReceived(UpdateVersionData bean) {
			// After the base handling, the outgoing message queue is started again.
			super.onSocketInboundUpdateVersionDataReceived(bean);
			IoController.getInstance().triggerMessageQueue();
		}

		@Override
		public void onStartRequestTalkMessage() {

		}

		@Override
		public void onTalkMessage(ConversationItemInfo msg) {
			super.onTalkMessage(msg);
			// Cleared here and set again by sendVibrationBroadcast, so it stays true only when
			// this message itself leads to a vibration broadcast.
			GestureLockConfig.pending = false;
			// The message is cached under its uuid, and its arrival time in milliseconds is stored
			// as a string under the uuid plus a resource suffix. The cast requires every delivered
			// item to be a ConversationItem.
			MemoryCache.getInstance().putObject(msg.getUuid(), (chat.conversation.ConversationItem) msg);
			MemoryCache.getInstance().putString(msg.getUuid()+getContext().getString(R.string.cache_pre_notice), System.currentTimeMillis()+"");
			// The unread refresh, queue start and FlagValue event run 200 ms later on the main
			// thread, not inline.
			MainThread.postRunnableDelayed(()-> {
				IoController.getInstance().refreshUnreadCount();
				IoController.getInstance().triggerMessageQueue();
				EventBusProvider.getEventBus().post(new FlagValue(true));
			}, 200);
			if(msg instanceof PrivateConversation){
				// A message from another user may trigger a vibration. The current user's own echo
				// is promoted from SENDING or UNKNOWN to SERVER_RECEIVED and keeps any other
				// status. Private messages are then announced with type 59392, the same code that
				// handleUserVibrate sends.
				if(msg.getSenderId() != SettingsStore.getInstance().getCurrentUserId()){
					handleUserVibrate((PrivateConversation)msg);
				}else{
					if (msg.getStatus() == MessageModel.Status.SENDING || msg.getStatus() == MessageModel.Status.UNKNOWN) {
						msg.setStatus(MessageModel.Status.SERVER_RECEIVED);
					}
				}
				sendMessageBroadcast(59392, msg.getUuid());
			}else if(msg instanceof Chat){
				if(msg.getSenderId() != SettingsStore.getInstance().getCurrentUserId()){
					handleGroupVibrate((Chat)msg);
				}else{
					if (msg.getStatus() == MessageModel.Status.SENDING || msg.getStatus() == MessageModel.Status.UNKNOWN) {
						msg.setStatus(MessageModel.Status.SERVER_RECEIVED);
					}
				}
				// Group messages are announced through sendRoomMessageBroadcast, which uses type 2
				// and includes the chat id.
				sendRoomMessageBroadcast(((Chat)msg).getChatId(), msg.getUuid());
			}

			// Each branch checks both the declared content type and the real class before casting,
			// so a mismatch falls through to the next branch instead of throwing.
			if (msg.getContent().getContentType() == MessageContent.ContentType.IMAGE && msg.getContent() instanceof ImageMessage) {
				ImageMessage im = (ImageMessage) msg.getContent();
				String url = UrlUtils.resolveUrl(im.getImagePath());
				PreloadManager.getInstance().preloadFile(url);
			} else if (msg.getContent().getContentType() == MessageContent.ContentType.GIF && msg.getContent() instanceof GifMessage) {
				GifMessage im = (GifMessage) msg.getContent();
				String url = UrlUtils.resolveUrl(im.getEncodedPath());
				PreloadManager.getInstance().preloadFile(url);
			} else if (msg.getContent().getContentType() == MessageContent.ContentType.SOUND && msg.getContent() instanceof SoundMessage) {
				// Voice clips are prefetched only when CommonFunc.shouldNotify allows it for the
				// chat type. Group clips are tagged with their chat id; others use
				// CachedDownloadTask.unknownLength.
				if(CommonFunc.shouldNotify(msg.getChatType())){
					SoundMessage im = (SoundMessage)msg.getContent();
					String url = UrlUtils.resolveUrl(im.getUrl());
					long tag = CachedDownloadTask.unknownLength;
					if(msg instanceof Chat){
						tag = ((Chat)msg).getChatId();
					}

					PreloadManager.getInstance().preload(url, tag);
				}

			} else if (msg.getContent().getContentType() == MessageContent.ContentType.PREDEFINED && msg.getContent() instanceof PredefinedMessage) {
				try {
					// When isMsgNotification is true, the double vibration happens only if the top
					// activity's simple name is PersonalChatActivity; otherwise it always happens.
					// Any exception from the lookup or the vibration is logged and goes no
					// further.
					if(TimeUtil.isMsgNotification()){
						String clsName = ContextUtils.getTopActivityName(getContext());
						if(StringUtils.equalsNullSafe(clsName, PersonalChatActivity.class.getSimpleName())){
							MessageAlertManager.getInstance().vibrateDouble(ActivityHelper.getInstance().getActivity());
						}
					}else{
						MessageAlertManager.getInstance().vibrateDouble(ActivityHelper.getInstance().getActivity());
					}
				} catch (Exception e) {
					AsyncLog.exception(e);
				}
			}
		}

		@Override
		/**
		 * the operation will start doing after client received server response.
		 */
		public void onSocketAuthSuccess(final long userId) {
			ResendQueue.getInstance().resendAll();
			sendMessageBroadcast(11, null);
			ShanLiaoActivity.isMyselfOnline = true;
			PushHub.getInstance().turnOff();
			if(SettingsStore.getInstance().isContactSyncEnabled()){
				ConversationStore.getInstance().clearAll();
				ConversationStore.getInstance().refresh();
			}

			handleLoginSuccessTasks();
			if(isRefreshDue()){
				syncTimer = new SignalDbMaintenance();
				syncTimer.resetAll();
			}
		}

		private void handleLoginSuccessTasks() {
			// Inside this lambda, this is the SocketEventListener, so SwitchStateListener receives
			// the listener and not the outer service. The device query runs only when
			// ActionGateway is disabled and the account is marked as registered.
			IoController.getInstance().runOnBackground(()->{
				if(!ActionGateway.getInstance().isEnabled() && AppPreferences.isRegisterAccount(getContext())){
					RemoteApi.getInstance().queryDeviceInfo(new SwitchStateListener(this));
				}
			});
		}

		@Override
		public void onGetMyChatRoomAndUserData(DetailHolder resp) {
			// Success flushes pending chat data. On failure a re-sync is posted 15 s later, but
			// only while loginRetryCount is below 3. The counter is checked when the retry is
			// scheduled and raised only when it runs. new Handler() binds to the calling thread's
			// Looper, so this callback must run on a thread that has one.
			if (resp.getSource()) {
				ChatManager.getInstance().flushPending();
			}else{
				if (loginRetryCount < 3) {
					new Handler().postDelayed(() -> {
						AccountFacade.getInstance().maybeSync(false);
						loginRetryCount++;
					}, 15 * 1000);
				}
			}
		}

		@Override
		public void onAppContactListChanged(ChatRoomSummary bean) {
			// Only members with a title and a position whose user type is not BOT count. More than
			// 3 such members cause one full flushPending; 1 to 3 cause a flushCache per id; none
			// do nothing. Example: 5 eligible members give one flushPending, and 2 give two
			// flushCache calls.
			if (bean.getMembers().isPresent()) {
				ImmutableList<ExtendedConversation> l = bean.getMembers().get();
				List<Long> ids = new ArrayList<>();
				for (ExtendedConversation ui : l) {
					if (ui.getTitle().isPresent() && ui.getPosition().isPresent() && User.UserType.from(ui.getPosition().get()) != User.UserType.BOT) {
						ids.add(ui.getEntityId());
					}
				}
				if (ids.size() > 3) {
					ChatManager.getInstance().flushPending();
				} else {
					for (Long id : ids) {
						ChatManager.getInstance().flushCache(id);
					}
				}
			}
		}

		@Override
		public void onSocketAuthError(ResultCode resultCode) {
			// The event text is logged with the code, or with "null". FAIL, TOKEN_EXPIRED and
			// UNKNOWN_ERROR each store a text, set the stored flag and broadcast type 9, and only
			// the first two also drop the token. Other codes just log. Every code ends with the
			// user marked offline. The raw id used for TOKEN_EXPIRED is the same one
			// onRefreshToken passes to showErrorAndLogout.
			CacheManager.getInstance().logEvent("socketautherror" + ((resultCode == null) ? "null" : resultCode.toString()), "token");
			if (resultCode == ResultCode.FAIL) {
				String msg = getContext().getString(R.string.repeat_login);
				AppPreferences.setCustomDefault(msg);
				AppEnvironment.setStoredFlag(true);
				AccountFacade.getInstance().dropToken();
				sendMessageBroadcast(9, null);
				AsyncLog.exception(new Exception(msg + "  Auth fail! result:1"));
			} else if(resultCode == ResultCode.TOKEN_EXPIRED) {
				AppPreferences.setCustomDefault(getContext().getString(2131822208));
				AccountFacade.getInstance().dropToken();
				AppEnvironment.setStoredFlag(true);
				sendMessageBroadcast(9, null);
			} else if(resultCode == ResultCode.UNKNOWN_ERROR) {
				AppPreferences.setCustomDefault(getContext().getString(2131822213));
				AppEnvironment.setStoredFlag(true);
				sendMessageBroadcast(9, null);
			}
			ShanLiaoActivity.isMyselfOnline = false;
		}

		@Override
		public void onLogin(SessionState resp) {
			// Only a successful login sets the logged-in flag and hands the session state to
			// NimManager.
			if (resp.getSource()) {
				AppEnvironment.setLoggedIn(true);
				new NimManager().loginWithUserInfo(resp);
			}
		}

		@Override
		public void onReplyVibration(Outcome resp) {
			if (resp == null)  return;
			// Only a SUCCEED result refreshes the visible alert; other results, and a null
			// response, change nothing.
			switch (resp.getResult()) {
				case SUCCEED:
					MessageAlertManager.getInstance().refreshIfVisible();
					break;
			}
		}

		@Override
		public void onConnectedFailure() {
			ShanLiaoActivity.isMyselfOnline = false;
		}

		@Override
		public void onRefreshToken(ProfileInfo resp) {
			// Only the three link values 22, 23 and 24 log an event and force a logout; any other
			// value is ignored.
			if (resp.getLink() == 22 || resp.getLink() == 24 || resp.getLink() == 23) {
				CacheManager.getInstance().logEvent("php refresh token error:r=" + resp.getLink(), "token");
				showErrorAndLogout(2131822208);
			}
		}

		@Override
		public void onDoConnect() {
			// Announces connection start with type 13 and does nothing else.
			sendMessageBroadcast(13, null);
			return;
		}

		//server socket disconnect.
		@Override
		public void onServerSocketClosed(SourcedLink resp) {
			// Each close reason leads to a forced logout. REPEAT_LOGIN also logs an event and an
			// exception, with a fixed marker appended to the text. Account removal, login on
			// another device and any unlisted reason also cancel pending type-1824 uploads and
			// reset AppEnvironment.
			super.onServerSocketClosed(resp);
			String msg = null;
			switch (resp.getSource()) {
				case REPEAT_LOGIN:
					CacheManager.getInstance().logEvent("socketauthclosed", "token");
					int id = R.string.repeat_login;
					showErrorAndLogout(R.string.repeat_login);
					AsyncLog.exception(new Exception(getContext().getString(id)+"  <d  m='9'/>"));
					break;
				case ACCOUNT_REMOVED:
					removeMessageListener();
					showErrorAndLogout(R.string.account_has_deleted);
					AppEnvironment.reset();
					break;
				case CURRENT_USER_BE_BANNED:
					// A ban deletes the local user session first. A TimedLink carries the operator
					// name and an offset that is passed as the ban duration to showKickedMessage;
					// a plain ban uses the generic ban text through showErrorAndLogout.
					CacheManager.getInstance().logEvent("socketban", "token");
					msg = getContext().getString(R.string.system_tip_message_banned_text);
					if (resp instanceof TimedLink) {
						TimedLink banResp = (TimedLink) resp;
						clearUserSession();
						showKickedMessage(msg, resp.getName(), banResp.getOffset());
					} else {
						clearUserSession();
						showErrorAndLogout(R.string.system_tip_message_banned_text);
					}
					break;

				case DISCONNECT_BY_OTHER:
					removeMessageListener();
					showErrorAndLogout(R.string.account_login_another_device);
					AppEnvironment.reset();
					break;

				default:
					removeMessageListener();
					showErrorAndLogout(R.string.repeat_login);
					AppEnvironment.reset();
					break;
			}
		}

		@Override
		public void onRegister(SessionHolder resp) {
			// After the base handling, a successful registration sets the logged-in flag and logs
			// in through NimManager with the account data.
			super.onRegister(resp);
			if(resp.getSource()){
				AppEnvironment.setLoggedIn(true);
				new NimManager().loginWithAccount(resp);
			}
		}

		@Override
		public void onDataChanged(Typed notice) {
			if(notice == null) return;
			// Each case casts the notice to the event class of its type. User changes broadcast
			// once per user. Room changes reuse handleChatRoomChanges, and member changes
			// broadcast for one group id. Other types and null notices are ignored.
			switch(notice.getType()) {
				case USER_DATA_CHANGED:
					ImmutableList<ExtendedConversation> list = ((UserDataChangedEvent) notice).getUserDataList().getValue();
					for (ExtendedConversation ui : list) {
						sendUserChangeBroadcast(ui.getEntityId());
					}
					break;
				case CHAT_ROOM_DATA_CHANGED:
					Optional<ImmutableList<GroupChat>> opt = ((ChatRoomDataChangedEvent) notice).getRoomData().getParticipants();
					if(opt.isPresent()) {
						handleChatRoomChanges(opt.get());
					}
					break;
				case GROUP_MEMBER_DATA_CHANGED:
					GroupMemberDataEvent gmd = (GroupMemberDataEvent)notice;
					sendGroupChangeBroadcast(gmd.getMemberData().getId());
					break;
			}
		}

		@Override
		public void onLogout(UploadParams resp) {
			// Logout cancels pending uploads of send-box type 1824 and pauses push.
			removeMessageListener();
			PushHub.getInstance().pause();
		}
	}

	/**
	 * 1824 is the same send-box type registered in initialize and handled in onItemStatusChanged.
	 */
	private void removeMessageListener() {
		// Called from onLogout and from onServerSocketClosed for account removal, login on another
		// device and unknown close reasons.
		SendBoxManager.getInstance().cancelAllOfType(1824);
	}

	/**
	 * Registered with PacketListenerHub in ensureConnected; handles message removals and the
	 * server's reply to each sent message.
	 */
	private class MessageEventListener extends GroupListenerAdapter {
		@Override
		public void onThreadOpened(RemovalFlag event) {
			// Only removable events are looked at, and they are cast to RemovalEvent. The unread
			// count is refreshed only for removal by a supervisor or a revoke.
			if (!event.isRemovable()) {
				return;
			}
			RemoveReason reason = ((RemovalEvent) event).getRemovalKind();
			if (reason == RemoveReason.REMOVE_BY_SUPERVISOR || reason == RemoveReason.REVOKE) {
				IoController.getInstance().refreshUnreadCount();
			}
		}

		@Override
		public void onThreadClosed(ChatResultEvent pkt) {
			// On success the cached message takes the server id, if it is cached and the id is
			// positive, and is marked SERVER_RECEIVED. Each refusal shows its own toast on the
			// main thread and marks the message FAILED. Any other result marks it FAILED without a
			// toast.
			switch (pkt.getResult()) {
			case SUCCEEDED:
				MessageModel tsi = MemoryCache.getInstance().getObject(pkt.getUuid());
				if (tsi != null && pkt.now() > 0) {
					tsi.setServerId(pkt.now());
				}
				sendMessageStatusBroadcast(pkt.getUuid(), MessageModel.Status.SERVER_RECEIVED.getValue());
				break;
			case DIALOGIST_DENIED_TO_TALK_WITH_STRANGERS:
				MainThread.postRunnable(() -> ToastUtils.showToastText(getContext(), getContext().getString(R.string.system_failed_without_contact_relation)));
				sendMessageStatusBroadcast(pkt.getUuid(), MessageModel.Status.FAILED.getValue());
				break;
			case MEMBER_CHAT_BE_PROHIBITED:
				MainThread.postRunnable(() -> ToastUtils.showToastText(getContext(), getContext().getString(R.string.system_forbide_send_text)));
				sendMessageStatusBroadcast(pkt.getUuid(), MessageModel.Status.FAILED.getValue());
				break;
			case BE_PROHIBITED_BY_MANAGER:
				MainThread.postRunnable(() -> ToastUtils.showToastText(getContext(), getContext().getString(R.string.system_forbide_send_text_two)));
				sendMessageStatusBroadcast(pkt.getUuid(), MessageModel.Status.FAILED.getValue());
				break;
			default:
				sendMessageStatusBroadcast(pkt.getUuid(), MessageModel.Status.FAILED.getValue());
				break;
			}
		}
	}

	/**
	 * A user who could not read texts of ours asks for them again (REQRESEND, named by that user's
	 * id): our session with that user is dropped, so that the texts go to it again encrypted in a
	 * new one (RESEND). ReEncryptHelper waits for them, so it runs off the session's thread.
	 */
	private static class ResendRequestListener implements SessionDispatcher.Listener {
		@Override
		public void onEventWithCode(TagGroup event, int statusCode) {
			// statusCode is not read. The event name must be a decimal integer string, because it
			// is passed both as the session name and, through Integer.parseInt, as the device id.
			// A non-numeric name throws NumberFormatException inside the background task.
			IoController.getInstance().runOnBackground(() -> {
				SignalManager.getInstance().getSessionStore().deleteSession(event.getName(), Integer.parseInt(event.getName()));
				ReEncryptHelper.reEncryptAppSync(event.getName(), event);
			});
		}

		@Override
		public void onEvent(TagGroup event) {
		}
	}

	/**
	 * Registers the observer only if it is not yet registered, contact sync is enabled and the
	 * contacts permission is held. If any check fails, the flag stays false, so a later permission
	 * broadcast can retry.
	 */
	private void registerContactsObserver(){
		if (!contactObserverRegistered) {
			if(SettingsStore.getInstance().isContactSyncEnabled()){
				if(PermissionUtil.getInstance().hasContactsPermission(getContext())){
					// Passing true also reports changes to URIs below the contacts URI.
					getContext().getContentResolver().registerContentObserver(
							ContactsContract.Contacts.CONTENT_URI, true,
							contactsObserver);
					contactObserverRegistered = true;
				}
			}
		}
	}

	/************************** Content Observer ***************************/
	@SuppressLint("HandlerLeak")
	private Handler delayedRefreshHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				syncContacts();
			}
		}
	};

	/**
	 * Debounces contact changes: each change cancels the pending message 0 and posts a new one 2 s
	 * later. Example: changes at 0 s, 1.5 s and 3 s produce one sync at 5 s.
	 */
	public ContentObserver contactsObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
		public void onChange(boolean selfChange) {
			delayedRefreshHandler.removeMessages(0);
			delayedRefreshHandler.sendEmptyMessageDelayed(0, 2000);
		}

	};

	private static void fetchProfileInBackground() {
		// The profile fetch runs on a background task and hands the call NullExecutor.
		IoController.getInstance().runOnBackground(()->AccountFacade.getInstance().fetchProfile(NullExecutor.getInstance()));
	}

	private void initialize(){
		// Order matters. ensureConnected attaches the server listeners first. The two message
		// receivers are built before registerIntentReceivers registers them, and serviceTag is set
		// before logServiceEvent reads it.
		if(AppInitializer.initialized && !initialized){
			initialized = true;
			ensureConnected();
			melnoRixReceiver = new MelnoRixBroadcastReceiver(getContext());
			readMessageReceiver = new ReadMessageReceiver(getContext());
			networkChangeReceiver = new NetworkChangeReceiver();
			// Connectivity changes are system broadcasts, so this receiver is registered directly
			// with the Context, unlike the app actions that go through BroadcastHelper.
			getContext().registerReceiver(networkChangeReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
			// 1824: portrait upload send-box type
			SendBoxManager.getInstance().notifyItemClick(this, 1824, 0);
			serviceTag = CacheManager.getInstance().getTag();
			registerIntentReceivers();
			registerContactsObserver();
			registerAppStateListener();
			registerChatHandler();
			TaskScheduler.getInstance().start();
			scheduleAlarm();
			logServiceEvent("service on create");
		}
	}

	/**
	 * Sorts the active network into Wi-Fi (including WiMAX), mobile data or none. Any active
	 * network turns push off, and the message queue is initialized on every broadcast. Callbacks,
	 * profile refresh, logging and config refresh run only when the type differs from
	 * networkState. Listeners are notified whenever the active network is CONNECTED, even without
	 * a change.
	 */
	class NetworkChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// During an upgrade the broadcast is dropped without updating networkState, so the
			// next broadcast is compared with the type from before the upgrade.
			if(UpgradeManager.getInstance().isUpgrading()){
				return;
			}
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if(connectivityManager == null) return;
			NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
			NetworkType currentState = NetworkType.NOT_CONNECTED;
			if (activeNetInfo != null) {
				int type = activeNetInfo.getType();
				if (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_WIMAX) {
					currentState = NetworkType.WIFI_CONNECTED;
				} else {
					currentState = NetworkType.DATA_CONNECTED;
				}
				PushHub.getInstance().turnOff();
			}

			IoController.getInstance().initMessageQueue();

			// Example: Wi-Fi followed by Wi-Fi skips this block, while Wi-Fi followed by none runs
			// the disconnect callback and refreshes the config.
			if(networkState != currentState){
				if (currentState == NetworkType.WIFI_CONNECTED) {
					IoController.getInstance().runOnMainThread(NetworkState::onWifiConnected);
					refreshUser();
					logServiceEvent("broadcast wifi connected");
				} else if (currentState == NetworkType.DATA_CONNECTED) {
					IoController.getInstance().runOnMainThread(NetworkState::onDataConnected);
					refreshUser();
					logServiceEvent("broadcast gprs connected");
				} else{
					IoController.getInstance().runOnMainThread(NetworkState::onNetworkDisconnected);
					logServiceEvent("broadcast netword disconnected");
				}

				AppConfig.getInstance().refreshConfig();
			}

			if (activeNetInfo != null && activeNetInfo.getState() == NetworkInfo.State.CONNECTED) {
				IoController.getInstance().notifyListeners(currentState);
			}
			networkState = currentState;
		}
	}

	private void ensureConnected(){
		// An already enabled machine is left alone. One that has a proxy is just re-enabled.
		// Otherwise a new socket listener is attached, and the packet and resend listeners are
		// added, which happens only on this first-attach path.
		if(sessionStateMachine.isEnabled()){
			return;
		}
		if(sessionStateMachine.hasProxy()){
			sessionStateMachine.enable();
		}else{
			sessionStateMachine.attach(new SocketEventListener());
			PacketListenerHub.getInstance().addListener(new MessageEventListener());
			SessionDispatcher.getInstance().addListener(new ResendRequestListener());
		}
	}

	private void registerAppStateListener(){
		// Only going to the background does work: it syncs messages from the server; coming to the
		// foreground does nothing.
		AppForegroundMonitor.getInstance().addListener(new AppForegroundMonitor.AppStateListener() {
			@Override
			public void onForeground() {
			}

			@Override
			public void onBackground() {
				MessageSyncManager.getInstance().syncFromServer();
			}
		});
	}

	private void registerMultimediaReceiver(){
		IntentFilter filter = new IntentFilter("LIAOBEI_DEFINITION_MULTIMEDIA_DOWNLOAD_TAG");
		// Priority -100 affects only ordered broadcasts, placing this receiver after
		// higher-priority ones.
		filter.setPriority(-100);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		multimediaDownloadReceiver = new MultimediaDownloadReceiver();
		getContext().registerReceiver(multimediaDownloadReceiver, filter);
	}

	/**
	 * The media receiver is registered with the Context, and the other three through
	 * BroadcastHelper. The message filter uses the same action string that the message, room,
	 * group and vibration broadcast helpers send. The read filter matches
	 * sendReadMessageBroadcast.
	 */
	private void registerIntentReceivers(){
		registerMultimediaReceiver();
		IntentFilter talkFilter = new IntentFilter("com.lanvevo.shanliao.activity.LOCATION_RECEIVE_MESSAGE");
		talkFilter.setPriority(-100);
		talkFilter.addCategory(Intent.CATEGORY_DEFAULT);
		BroadcastHelper.getInstance().registerReceiver(melnoRixReceiver, talkFilter);

		IntentFilter readFilter = new IntentFilter("com.melnorix.talkmessage.activity.readmsg");
		readFilter.setPriority(-100);
		readFilter.addCategory(Intent.CATEGORY_DEFAULT);
		BroadcastHelper.getInstance().registerReceiver(readMessageReceiver, readFilter);

		IntentFilter contactPermissionFilter = new IntentFilter("com.melnorix.talkmessage.contact.permisson");
		contactPermissionFilter.setPriority(-100);
		contactPermissionFilter.addCategory(Intent.CATEGORY_DEFAULT);
		contactPermissionReceiver = new ContactPermissionReceiver();
		BroadcastHelper.getInstance().registerReceiver(contactPermissionReceiver, contactPermissionFilter);
	}

	public Context getContext(){
		// Every string lookup, receiver registration and content resolver call in this class goes
		// through the application context returned here.
		return ContextUtils.getAppContext();
	}

	/**
	 * The room id can be -1 when onReadMessage could not resolve the conversation.
	 */
	private void sendReadMessageBroadcast(long roomId){
		Intent intent = new Intent();
		intent.setAction("com.melnorix.talkmessage.activity.readmsg");
		intent.putExtra("INTENT_KEY_ROOM_ID", roomId);
		BroadcastHelper.getInstance().sendBroadcast(intent);
	}

	private void sendContactChangeBroadcast(){
		Intent intent = new Intent();
		intent.setAction("com.melnorix.talkmessage.activity_action_contact_change");
		BroadcastHelper.getInstance().sendBroadcast(intent);
	}
	private void sendGroupChangeBroadcast(long groupId){
		Intent intent = new Intent();
		intent.putExtra("INTENT_KEY_GROUPID", groupId);
		intent.setAction("com.melnorix.talkmessage.activity.groupchange");
		BroadcastHelper.getInstance().sendBroadcast(intent);
	}

	/**
	 * Registered for the contact-permission action. It retries registering the observer, which
	 * still checks the sync setting and the permission itself.
	 */
	private class ContactPermissionReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			registerContactsObserver();
		}
	}

	/**
	 * Message broadcast with type 2. The room id is included only when positive, and the content
	 * only when non-null.
	 */
	private void sendRoomMessageBroadcast(long roomId, String content){
		Intent intent = new Intent();
		intent.putExtra("INTENT_KEY_INT", 2);
		if(roomId > 0)
			intent.putExtra("CHAT_PREFERENCE_MESSAGE_ROOM_ID_KEY", roomId);
		if (content != null) {
			intent.putExtra("CHAT_PREFERENCE_MESSAGE_KEY", content);
		}
		intent.setAction("com.lanvevo.shanliao.activity.LOCATION_RECEIVE_MESSAGE");
		BroadcastHelper.getInstance().sendBroadcast(intent);
	}

	private void clearUserSession(){
		// Runs the account deletion with NullExecutor; called before both ban notices in
		// onServerSocketClosed.
		AccountFacade.getInstance().runDelete(NullExecutor.getInstance());
	}

	/**
	 * Type 14 puts its content under INTENT_KEY_SENDCONTENT, and only when non-empty. Every other
	 * type puts non-null content, empty strings included, under CHAT_PREFERENCE_MESSAGE_KEY.
	 * Example: (14, "") adds no content, (10, "") adds an empty content, and (9, null) carries
	 * only the type.
	 */
	private void sendMessageBroadcast(int sendType, String sendContent){
		Intent intent = new Intent();
		intent.putExtra("INTENT_KEY_INT", sendType);
		if(sendType == 14){
			if(!StringUtils.isEmpty(sendContent)){
				intent.putExtra("INTENT_KEY_SENDCONTENT", sendContent);
			}
		}
		if (sendContent != null && sendType != 14) {
			intent.putExtra("CHAT_PREFERENCE_MESSAGE_KEY", sendContent);
		}
		intent.setAction("com.lanvevo.shanliao.activity.LOCATION_RECEIVE_MESSAGE");
		BroadcastHelper.getInstance().sendBroadcast(intent);
	}

	/**
	 * Runs as an IoController task and does nothing unless contact sync is enabled and the
	 * permission is held. It reads the device contacts, saves them with their count, and then
	 * posts a contact-change broadcast on the main thread.
	 */
	public void syncContacts(){
		IoController.getInstance().submitTask(()->{
			if(SettingsStore.getInstance().isContactSyncEnabled()){
				if(!PermissionUtil.getInstance().hasContactsPermission(getContext())){
					return;
				}
				try {
					List<ContactInfo> contactList = ContactManager.getContacts();
					// If the read found no contacts, or the permission was lost during it, and the
					// last saved count is above 5, nothing is saved and no broadcast follows.
					// Example: a stored "120" with an empty read keeps the old list. A stored "3"
					// lets an empty list be saved with count "0".
					if(ContactManager.noContacts || !PermissionUtil.getInstance().hasContactsPermission(getContext())){
						String cacheCount = AppPreferences.getCustomString("LAST_CONTACTS_COUNT");
						if(!StringUtils.isEmpty(cacheCount) && Integer.parseInt(cacheCount)>5){
							return;
						}
					}
					MessageQueryService.getInstance().saveSessionList(contactList);
					AppPreferences.saveCustomString("LAST_CONTACTS_COUNT", String.valueOf(contactList.size()));
				} catch (Exception e) {
					AsyncLog.exception(e);
				}
				MainThread.postRunnable(()->sendContactChangeBroadcast());

			}
		});
	}

	/**
	 * Fills in metadata for downloaded media. The content type of the whole batch comes from the
	 * state of the first download item, so every item in the intent is treated as that type.
	 */
	private class MultimediaDownloadReceiver extends BroadcastReceiver{
		/**
		 * The URL is resolved and mapped to its cache path. Nothing happens if that file does not
		 * exist or no audio info can be read from it.
		 */
		private void audioFileHandler(Intent intent){
			String filePath = intent.getStringExtra("FILE_LOAD_URL");
			ArrayList<DownloadManager.DownloadTaskInfo> files = intent.getParcelableArrayListExtra("FILE_LOAD_UUID");
			filePath = CacheManager.getInstance().getCachePath(UrlUtils.resolveUrl(filePath), true);
			File f = new File(filePath);
			if (!f.exists()) {
				return;
			}
			Optional<ChatMessage> opt = MediaMetadataUtils.extractAudioInfo(f);
			if (opt.isPresent())
				MessageStyler.applyFormatToAll(files, opt.get());
		}

		/**
		 * Gives every message in the batch the downloaded file's size in bytes, but only when the
		 * cached file exists.
		 */
		private void fileHandler(Intent intent){
			String filePath = intent.getStringExtra("FILE_LOAD_URL");
			ArrayList<DownloadManager.DownloadTaskInfo> files = intent.getParcelableArrayListExtra("FILE_LOAD_UUID");
			filePath = CacheManager.getInstance().getCachePath(UrlUtils.resolveUrl(filePath), true);
			File file = new File(filePath);
			if (!file.exists()) {
				return;
			}
			MessageStyler.setTargetForAll(files, file.length());
		}

		/**
		 * Width and height default to -1 when missing. Styling needs a non-null list and both
		 * sizes positive; for example, 640 by -1 is ignored.
		 */
		private void singleImageHandler(Intent intent){
			ArrayList<DownloadManager.DownloadTaskInfo> files = intent.getParcelableArrayListExtra("FILE_LOAD_UUID");
			int width = intent.getIntExtra("MULTIMEDIA_IMAGE_WIDTH", -1);
			int height = intent.getIntExtra("MULTIMEDIA_IMAGE_HEIGHT", -1);
			if(null!=files && 0<width && 0<height){
				MessageStyler.setMessagesStyle(files, width, height);
			}
		}

		/**
		 * Iterating asSet applies the media duration, size and dimensions only when the metadata
		 * could be read; an absent result skips the call.
		 */
		private void singleVideoHandler(Intent intent){
			ArrayList<DownloadManager.DownloadTaskInfo> files = intent.getParcelableArrayListExtra("FILE_LOAD_UUID");
			String filePath = intent.getStringExtra("FILE_LOAD_URL");
			Optional<AudioMetadataUtils.MediaInfo> optional = AudioMetadataUtils.getMediaInfo(CacheManager.getInstance().getCachePath(UrlUtils.resolveUrl(filePath), true));
			for (AudioMetadataUtils.MediaInfo mi : optional.asSet())
				MessageStyler.setAllMessagesStyle(files, mi.getDuration(), mi.getFileSize(), mi.getWidth(), mi.getHeight());
		}

		/**
		 * Same checks as singleImageHandler, but applies colors for GIF downloads.
		 */
		private void gifHandler(Intent intent){
			ArrayList<DownloadManager.DownloadTaskInfo> files = intent.getParcelableArrayListExtra("FILE_LOAD_UUID");
			int width = intent.getIntExtra("MULTIMEDIA_IMAGE_WIDTH", -1);
			int height = intent.getIntExtra("MULTIMEDIA_IMAGE_HEIGHT", -1);
			if(null!=files && 0<width && 0<height){
				MessageStyler.setMessagesColors(files, width, height);
			}
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Other actions, and a missing or empty download list, are ignored, as are content
			// types without a case below.
			if(!StringUtils.isEmpty(action) && action.equals("LIAOBEI_DEFINITION_MULTIMEDIA_DOWNLOAD_TAG")){
				ArrayList<DownloadManager.DownloadTaskInfo> files = intent.getParcelableArrayListExtra("FILE_LOAD_UUID");
				if (files == null || files.isEmpty()) return;
				int type = files.get(0).getState();
				MessageContent.ContentType ct = MessageContent.ContentType.from(type);
				switch (ct) {
					case FILE:
						fileHandler(intent);
						break;
					case AUDIO_FILE:
						audioFileHandler(intent);
						break;
					case IMAGE:
						singleImageHandler(intent);
						break;
					case VIDEO:
						singleVideoHandler(intent);
						break;
					case GIF:
						gifHandler(intent);
						break;
				}
			}
		}
	}

	/**
	 * Status updates use their own action, carrying the uuid and the int value of a
	 * MessageModel.Status.
	 */
	private void sendMessageStatusBroadcast(String uuid, int status){
		Intent intent = new Intent();
		intent.putExtra("CHAT_PREFERENCE_MESSAGE_KEY", uuid);
		intent.putExtra("message_status",status);
		intent.setAction("com.lanvevo.shanliao.activity.ACTION_MESSAGE_UPDATE_BROADCAST");
		BroadcastHelper.getInstance().sendBroadcast(intent);
	}

	/**
	 * Uses type 10, the same type onOfflineMessages sends for a private message. The room id is
	 * added only when positive, and the content only when non-empty.
	 */
	private void sendGroupMessageBroadcast(long roomId, String content){
		Intent intent = new Intent();
		intent.putExtra("INTENT_KEY_INT", 10);
		if(roomId > 0)
			intent.putExtra("CHAT_PREFERENCE_MESSAGE_ROOM_ID_KEY", roomId);
		if(!StringUtils.isEmpty(content))
			intent.putExtra("CHAT_PREFERENCE_MESSAGE_KEY",content);
		intent.setAction("com.lanvevo.shanliao.activity.LOCATION_RECEIVE_MESSAGE");
		BroadcastHelper.getInstance().sendBroadcast(intent);
	}


	/**
	 * start the timer.
	 */
	public static void scheduleAlarm() {

		// With PushHub available, the alarm tasks run in-process after 296,000 ms (296 s).
		// Otherwise, on KitKat and later, a wakeup alarm is set with a 4,000 ms window starting
		// 296 s from now; older releases schedule nothing.
		if(PushHub.getInstance().isAvailable()){
			IoController.getInstance().runDelayed(()-> new AlarmReceiver().runScheduledTasks(), 296000);
		}else{
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
				Context context = ContextUtils.getAppContext();
				Intent intent = new Intent(context, AlarmReceiver.class);
				intent.setAction("com.melnorix.talkmessage.service.AlarmReceiver");
				// Request code 0 with the same explicit intent gives the same PendingIntent each
				// time, so a new setWindow replaces the earlier alarm.
				PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
				AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				if(am != null)
					am.setWindow(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 296000L, 1000*4, pi);
			}
		}

	}

	/**
	 * Tells listeners whether the portrait upload ended in status 100 (true) or 99 (false).
	 */
	private void sendPortraitUpdateBroadcast(boolean status){
		Intent intent = new Intent();
		intent.setAction("com.melnorix.talkmessage.activity.update_portrait");
		intent.putExtra("UPDATE_PROTRAIT_STATES",status);
		BroadcastHelper.getInstance().sendBroadcast(intent);
	}

	/**
	 * One broadcast per changed user id.
	 */
	private void sendUserChangeBroadcast(long userId){
		Intent intent = new Intent();
		intent.putExtra("INTENT_KEY_USERID", userId);
		intent.setAction("com.melnorix.talkmessage.activity.userchange");
		BroadcastHelper.getInstance().sendBroadcast(intent);
	}

	/**
	 * Sets GestureLockConfig.pending before sending, which onTalkMessage clears for the next
	 * message. The model map and the uuid travel under separate keys.
	 */
	private void sendVibrationBroadcast(int sendType, String sendContent, String uuid){
		GestureLockConfig.pending = true;
		Intent intent = new Intent();
		intent.putExtra("INTENT_KEY_INT", sendType);
		intent.putExtra("CHAT_PREFERENCE_VIBRATION_KEY", sendContent);
		intent.putExtra("CHAT_PREFERENCE_MESSAGE_KEY", uuid);
		intent.setAction("com.lanvevo.shanliao.activity.LOCATION_RECEIVE_MESSAGE");
		BroadcastHelper.getInstance().sendBroadcast(intent);
	}

	/**
	 * Each log entry has the "Service Created:" line with serviceTag, then a CRLF and the given
	 * text.
	 */
	private void logServiceEvent(String text) {
		String msg = "Service Created:" + serviceTag;
		CacheManager.getInstance().logMessage(msg + "\r\n" + text);
	}

	/**
	 * The task goes onto the same ResendQueue that onSocketAuthSuccess calls resendAll on.
	 */
	private void registerChatHandler(){
		ResendQueue.getInstance().enqueue(new ContactSyncDisableTask());
	}

	/**
	 * Called by NetworkChangeReceiver when it sees a newly connected Wi-Fi or data network.
	 */
	static  void refreshUser(){
		fetchProfileInBackground();
	}

	@Override
	public void onItemStatusChanged(SendBoxModel model, View v, int position) {
		if(model.getType() == 1824){
			switch (model.getStatus()) {
				case 99:
					sendPortraitUpdateBroadcast(false);
					break;
				case 100:
					sendPortraitUpdateBroadcast(true);
					model.deleteFromDb();

					break;
			}
		}
	}

	@Override
	public void onItemDelete(SendBoxModel model, int position) {

	}

	/**
	 * Builds the single instance on the first call and ignores later calls; context is not read.
	 */
	public static void startService(Context context){
		if(null == instance){
			instance = new TalkMessageService();
		}
	}

	@Override
	public void onItemChildClick(SendBoxModel data, int position, View view, int action) {

	}

	public void handleUserVibrate(PrivateConversation msg){

		// Only text vibrations qualify: the content must be both a VibrationEvent and a
		// TextVibrationMessage.
		if (!( msg.getContent() instanceof VibrationEvent)){
			return;
		}

		if (!( msg.getContent() instanceof TextVibrationMessage)){
			return;
		}

		// Vibration must be enabled, the time must be outside quiet hours, and isArchived must be
		// true. The model uses the sender's title as both owner and nickname, and the broadcast is
		// sent only when the phone is not idle.
		if(SettingsStore.getInstance().getSettings().isVibrateEnabled() && !QuietHours.isInQuietPeriod() && SettingsStore.getInstance().getSettings().isArchived()){
			VibrateModel vibrateModel = new VibrateModel();
			vibrateModel.setRoomOwnerName(msg.getTitle());
			vibrateModel.setContent(((TextVibrationMessage) msg.getContent()).getText());
			vibrateModel.setTargetId(msg.getSenderId());
			vibrateModel.setTargetNickname(msg.getTitle());
			vibrateModel.setPortrait(msg.getLabel());
			vibrateModel.setVibrationType(VibrateMode.USER_VIBRATE_USER);
			vibrateModel.setUuid(msg.getUuid());
			vibrateModel.setExpiryTime(((TextVibrationMessage) msg.getContent()).getTimestamp());
			boolean isAppForeground = CommonFunc.isProcessInForeground(ContextUtils.getAppContext(), getContext().getApplicationInfo().packageName);
			vibrateModel.setAppOnForeground(isAppForeground);
			if(!CommonFunc.isPhoneIdle(ContextUtils.getAppContext())){
				sendVibrationBroadcast(59392, vibrateModel.toMap(), msg.getUuid());
			}
		}

	}

	/**
	 * Group variant. Besides the settings checks, the group's notification permission must not be
	 * DISABLED, and an absent permission counts as UNKNOWN and passes.
	 */
	public void handleGroupVibrate(Chat msg){
		if (!( msg.getContent() instanceof VibrationEvent)){
			return;
		}

		if (!( msg.getContent() instanceof VibrationMessage)){
			return;
		}
		GroupInfo cachedGroup = ItemFacade.getInstance().getGroupInfo(msg.getChatId());

		NotificationSound ns = cachedGroup.getPermission().or(NotificationSound.UNKNOWN);

		if(SettingsStore.getInstance().getSettings().isVibrateEnabled() && !QuietHours.isInQuietPeriod() && ns != NotificationSound.DISABLED && SettingsStore.getInstance().getSettings().isArchived()){
			VibrateModel vibrateModel = new VibrateModel();
			vibrateModel.setRoomOwnerName(msg.getTitle());
			vibrateModel.setContent(((VibrationMessage)msg.getContent()).getText());
			vibrateModel.setPortrait(msg.getLabel());
			vibrateModel.setVibrationType(VibrateMode.GROUP_OWNER_VIBRATE_ALL_MEMBERS);
			vibrateModel.setUuid(msg.getUuid());
			GroupInfo info = ItemFacade.getInstance().getGroupInfo(msg.getChatId());
			// A topped group uses its own name, and none is set if that name is absent. Any other
			// group uses the joined member names, as handleChatRoomChanges maintains them. The
			// broadcast uses type 2, like sendRoomMessageBroadcast.
			if(cachedGroup.isTopped()){
				if(info.getName().isPresent()){
					vibrateModel.setRoomName(info.getName().get());
				}
			}else{
				vibrateModel.setRoomName(GroupMemberUtils.getMemberNames(info.getId()));
			}
			vibrateModel.setRoomId(msg.getChatId());
			vibrateModel.setExpiryTime(((VibrationMessage)msg.getContent()).getTimestamp());
			vibrateModel.setAppOnForeground(CommonFunc.isProcessInForeground(ContextUtils.getAppContext(), getContext().getApplicationInfo().packageName));
			if(!CommonFunc.isPhoneIdle(ContextUtils.getAppContext()))
				sendVibrationBroadcast(2, vibrateModel.toMap(), msg.getUuid());
		}
	}
}
