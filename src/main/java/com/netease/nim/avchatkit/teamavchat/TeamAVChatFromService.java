/*
 * Singleton that receives group call signalling events from VideoEventDispatcher and passes most
 * of them to registered NimAudioVideoResponseListener objects in registration order. It keeps
 * shared call state in ChatState.teamChatUser and in the TeamAvchatData cache. Start packets from
 * another user go through startNim to launch a team call. END, ring timeout, an emptied status and
 * a lost network all lead to endTeamCall, which tears the session down. initregister must run
 * before events can arrive, and saveActivity lets teardown reach the live call screen.
 */
package com.netease.nim.avchatkit.teamavchat;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import app.chat.core.listener.AudioVideoInviteListener;
import app.chat.core.listener.AudioVideoListener;
import app.events.dispatch.VideoEventDispatcher;
import app.event.dispatch.SocketEventDispatcher;
import app.facade.BatchFacade;
import app.facade.ItemFacade;
import app.state.SettingsStore;
import app.log.AsyncLog;
import app.task.executor.ExecutorHolder;
import app.chat.type.CallMediaType;

import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.avchatkit.TeamAVChatProfile;
import com.netease.nim.avchatkit.activity.FloatWindowChat;
import com.netease.nim.avchatkit.record.TeamChatUser;
import com.netease.nim.avchatkit.teamavchat.activity.TeamAVChatActivity;
import com.netease.nim.avchatkit.teamavchat.listener.GroupMessageListener;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.melnorix.talkmessage.utils.ChatState;
import com.melnorix.talkmessage.utils.ToastUtils;

import app.model.chat.GroupChat;
import app.im.code.DataChangeType;
import app.chat.event.sync.ChatSyncEvent;
import app.chat.change.ChatRoomData;
import app.chat.change.ChatRoomDataChangedEvent;
import app.model.request.type.Typed;
import app.model.message.media.call.CallPacketBase;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

//网络通话后台服务，响应视频拨打 网络接听等请求  刷新界面等操作
public class TeamAVChatFromService implements AudioVideoInviteListener , AudioVideoListener.AudioVideoHmStatusListener {
	private final String TAG = "TeamAVChatFromService";
	private Context mContext ;
	/**
	 * Held weakly so the service does not keep a finished call screen alive; endTeamCall reads it
	 * and skips that step when the reference was collected or never set.
	 */
	private WeakReference<TeamAVChatActivity> reference;
	/**
	 * Listeners are notified in the order they were registered; 5 is only the initial capacity,
	 * not a limit.
	 */
	private List<NimAudioVideoResponseListener> nimResponseListeners = new ArrayList<NimAudioVideoResponseListener>(5);
	private static TeamAVChatFromService teamAVChatFromService ;

	private TeamAVChatFromService(Context mContext){
		this.mContext = mContext ;
	}

	//唯一实例
	public static TeamAVChatFromService get(Context mContext) {
		if(teamAVChatFromService == null){
			teamAVChatFromService = new TeamAVChatFromService(mContext) ;
		}
		return teamAVChatFromService;
	}

	/**填充数据，准备启动Nim*/
	private void startNim(CallPacketBase pkgRS) {
		TeamChatUser teamChatUser= new TeamChatUser(CallMediaType.from(pkgRS.getReceiverType()) == CallMediaType.PERSONAL_VIDEO, CallMediaType.from(pkgRS.getReceiverType()) == CallMediaType.PERSONAL_VIDEO, true, true,
						false);
		ChatState.teamChatUser = teamChatUser;
		// Nicknames come first, then tags, and a null list is skipped: nicknames [a] with tags [b,
		// c] give accounts [a, b, c] and three TeamUser entries.
		List<String> accounts = new ArrayList<>() ;
		List<String> djt = pkgRS.getNicknames();
		List<String> cal = pkgRS.getTags();
		if(djt!=null){
			accounts.addAll(djt);
		}
		if(cal!=null){
			accounts.addAll(cal);
		}
		ArrayList<String> accoun = new ArrayList<String>();
		for (int i = 0; i < accounts.size(); i++) {
			accoun.add("" + accounts.get(i));
			TeamChatUser.TeamUser teamUser = new TeamChatUser.TeamUser("" + accounts.get(i),
					CallMediaType.from(pkgRS.getReceiverType()) == CallMediaType.PERSONAL_VIDEO, CallMediaType.from(pkgRS.getReceiverType()) == CallMediaType.PERSONAL_VIDEO, 0);
			ChatState.teamChatUser.getTeamUsers().add(teamUser);
		}
		// The first argument is true only for PERSONAL_AUDIO; msgSid and the timestamp value are
		// passed as strings.
		AVChatKit.outgoingTeamCall(
				CallMediaType.from(pkgRS.getReceiverType()) == CallMediaType.PERSONAL_AUDIO, mContext, true,
				"" + pkgRS.getMsgSid(), pkgRS.getUuid(), accoun, "" + pkgRS.getTimestamp());
	}

	/**挂断(响铃)(通话中)  */
	public void endTeamCall(String chatId) {
		if(ChatState.teamChatUser!=null){
			ChatState.teamChatUser.setConnected(false);
		}
		TeamAVChatProfile.sharedInstance().setTeamAVChatting(false);
		FloatWindowChat.hide();
		// Any exception is printed and swallowed, so a failure in one step skips every step after
		// it.
		try {
			TeamAVChatActivity videoActivityn = reference != null ? reference.get() : null;
			if(videoActivityn!=null){
				videoActivityn.registerObserves(false);
			}
			AVChatManager.getInstance().stopVideoPreview();
			AVChatManager.getInstance().disableVideo();
			AVChatManager.getInstance().leaveRoom2(chatId,
					new AVChatCallback<Void>() {
						@Override
						public void onSuccess(Void aVoid) {
							if(ChatState.teamChatUser!=null){
								ChatState.teamChatUser.setConnected(false);
							}
						}

						@Override
						public void onFailed(int i) {

						}

						@Override
						public void onException(Throwable throwable) {
							throwable.printStackTrace();
						}
					});
			AVChatManager.getInstance().disableRtc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//网络状态
	public void networkchange(int netApnType) {
		if (ChatState.teamChatUser != null && ChatState.teamChatUser.isConnected() && netApnType == -100) {
			if(nimResponseListeners.size()>0){
				for (final NimAudioVideoResponseListener nimResponseListener : nimResponseListeners) {
					nimResponseListener.end(null);
				}
			}
			if(ChatState.teamChatUser!=null){
				endTeamCall(ChatState.teamChatUser.getRoomName());
			}
			// The toast text is a string resource looked up by its numeric id.
			ToastUtils.showToastText(mContext, mContext.getString(2131821148));
		} 
	}

	//初始化接口回调
	public void initregister() {
		VideoEventDispatcher.getInstance().addListener(this);
		VideoEventDispatcher.getInstance().addSecondListener(this);
		SocketEventDispatcher.getInstance().addListener(new GroupMessageListener() {
			@Override
			public void onDataChanged(Typed typed) {
				if (typed.getType() == DataChangeType.CHAT_ROOM_DATA_CHANGED && typed instanceof ChatRoomDataChangedEvent) {
					ChatRoomDataChangedEvent changedEvent = (ChatRoomDataChangedEvent) typed;
					ChatRoomData roomData = changedEvent.getRoomData();
					// For each participant group without the ItemFacade flag, putTeam is given
					// null, which clears the whole cache rather than one entry and notifies its
					// listeners.
					if (roomData.getParticipants().isPresent()) {
						for (GroupChat groupChat : roomData.getParticipants().get()) {
							long teamId = groupChat.getEntityId();
							if(!ItemFacade.getInstance().hasFlag(teamId)){
								TeamAvchatData.getInstance().putTeam("" + teamId, null);
							}
						}
					}

				}
			}
		});
	}

	/**发起聊房邀请*/
	@Override
	public void onAudioVideoNimInviteRequestReceived(ChatSyncEvent pkgRM) {
		AsyncLog.debug(TAG + "  Invite ==> ");
		if(nimResponseListeners.size()>0){
			// Only forwards the event; no shared state changes here.
			for (final NimAudioVideoResponseListener nimResponseListener : nimResponseListeners) {
				nimResponseListener.invite(pkgRM);
			}
		}
	}

	/**有人取消邀请接口回调*/
	@Override
	public void onAudioVideoNimCancelRequestReceived(ChatSyncEvent pkgRM) {
		AsyncLog.debug(TAG + "  Cancel ==> ");
		if(nimResponseListeners.size()>0){
			for (final NimAudioVideoResponseListener nimResponseListener : nimResponseListeners) {
				nimResponseListener.cancel(pkgRM);
			}
		}
	}

	/**有人拒绝邀请接口回调*/
	@Override
	public void onAudioVideoNimRejectRequestReceived(ChatSyncEvent pkgRM) {
		AsyncLog.debug(TAG + "  Reject ==> ");
		if(nimResponseListeners.size()>0){
			for (final NimAudioVideoResponseListener nimResponseListener : nimResponseListeners) {
				nimResponseListener.reject(pkgRM);
			}
		}
	}

	/**有人同意邀请*/
	@Override
	public void onAudioVideoNimAcceptRequestReceived(ChatSyncEvent pkgRM) {
		AsyncLog.debug(TAG + "  Accept ==> ");
		if(nimResponseListeners.size()>0){
			for (final NimAudioVideoResponseListener nimResponseListener : nimResponseListeners) {
				nimResponseListener.accept(pkgRM);
			}
		}
		// After the listeners run, a room id of 8 clears the whole TeamAvchatData cache, because
		// putTeam with null empties it.
		if(pkgRM.getRoomId()==8){
			TeamAvchatData.getInstance().putTeam("" + pkgRM.getMsgSid(), null);
		}
	}

	@Override
	public void onAudioVideoNimENDRequestReceived(ChatSyncEvent pkgRM) {
		// Listeners run first, then the session is torn down using the event's uuid as the room
		// id.
		AsyncLog.debug(TAG + "  END ==> ");
		if(nimResponseListeners.size()>0){
			for (final NimAudioVideoResponseListener nimResponseListener : nimResponseListeners) {
				nimResponseListener.end(pkgRM);
			}
		}
		endTeamCall(pkgRM.getUuid());
	}

	/**不是本人发起时启动聊房页面*/
	@Override
	public void onAudioVideoNimHMStartRequestReceived(CallPacketBase pkgRS) {
		AsyncLog.debug(TAG + "  HMStart ==> ");
		// Launches the call only when the current user id differs from the packet's timestamp
		// value.
		if(SettingsStore.getInstance().getUserId()!=pkgRS.getTimestamp()){
			startNim(pkgRS);
		}
	}

	/**收到房间状态数据  保存后刷新*/
	@Override
	public void onAudioVideoNimHMStatusRequestReceived(CallPacketBase pkgRS) {
		AsyncLog.debug(TAG + "  HMStatus ==> ");
		// A null packet clears the cache through putTeam; otherwise the packet is stored under its
		// msgSid.
		if(pkgRS == null){
			TeamAvchatData.getInstance().putTeam("", pkgRS);
		}else{
			TeamAvchatData.getInstance().putTeam("" + pkgRS.getMsgSid(), pkgRS);
		}
	}

	/**收到状态数据  刷新ui数据*/
	@Override
	public void onAudioVideoNimStatusRequestReceived(ChatSyncEvent pkgRM) {
		AsyncLog.debug(TAG + "  Status ==> ");
		// The event is cached under its msgSid before the listeners are asked, so their status
		// handlers can already read it through getMembers.
		TeamAvchatData.getInstance().putTeam("" + pkgRM.getMsgSid(), pkgRM);
		boolean isOnVideor = false;
		if(nimResponseListeners.size()>0){
			// Any listener returning TeamAVChatActivity.class means the call screen is open, and
			// that suppresses the floating window start below.
			for (final NimAudioVideoResponseListener nimResponseListener : nimResponseListeners) {
				if (TeamAVChatActivity.class.equals(nimResponseListener.status(pkgRM))) {
					isOnVideor = true ;
				}
			}
		}
		// Start is marked at most once per call. It needs more than one tag, the current team id
		// equal to msgSid, and start not yet set. For example, tags [a, b] on the current team
		// record elapsedRealtime as the connect time and refresh the floating window on an
		// executor.
		if(!isOnVideor && pkgRM.getTags() != null && pkgRM.getTags().size()>1 && ChatState.teamChatUser!=null &&
				(ChatState.teamChatUser.getTeamId().equals(""+pkgRM.getMsgSid())) && !ChatState.teamChatUser.isStart()){
			ChatState.teamChatUser.setStart(true);
			ChatState.teamChatUser.setConnectTime(SystemClock.elapsedRealtime());
			ExecutorHolder.execute(() -> {
				FloatWindowChat.refreshSenderUI();
			});
		}
		// An empty tag list for the current team ends the call with the event's uuid; a null tag
		// list does not.
		if(pkgRM != null && pkgRM.getTags() != null && pkgRM.getTags().size()==0){
			if(null!=ChatState.teamChatUser&& TextUtils.equals(""+(pkgRM.getMsgSid()), ChatState.teamChatUser.getTeamId())){
				endTeamCall(pkgRM.getUuid());
			}
		}
	}

	/**响铃时间到*/
	@Override
	public void onAudioVideoNimTORequestReceived(ChatSyncEvent pkgRM) {
		AsyncLog.debug(TAG + "  TO ==> ");
		if(nimResponseListeners.size()>0){
			for (final NimAudioVideoResponseListener nimResponseListener : nimResponseListeners) {
				// On ring timeout, listeners get timeOut, and then the session is torn down with
				// the event's uuid.
				nimResponseListener.timeOut(pkgRM);
			}
		}
		endTeamCall(pkgRM.getUuid());
	}

	/**开始通话  本人发起则通知监听者  否则启动聊房*/
	@Override
	public void onAudioVideoNimStartRequestReceived(CallPacketBase pkgRS) {
		AsyncLog.debug(TAG + "  Start ==> "+SettingsStore.getInstance().getUserId());
		// For the user's own start packets, where the user id equals the timestamp value,
		// listeners are only notified.
		if(SettingsStore.getInstance().getUserId()==pkgRS.getTimestamp()){//必须过滤产生的消息必须是被邀请者的消息
			if(nimResponseListeners.size()>0){
				for (final NimAudioVideoResponseListener nimResponseListener : nimResponseListeners) {
					nimResponseListener.start(pkgRS);
				}
			}
		}
		// This condition is the exact opposite of the one above, so only one branch runs. For
		// another user, msgSid is added through BatchFacade before the call is launched.
		if(SettingsStore.getInstance().getUserId()!=pkgRS.getTimestamp()) {
			BatchFacade.getInstance().addDefault(pkgRS.getMsgSid());
			startNim(pkgRS);
		}
	}

	/**有人退出*/
	@Override
	public void onAudioVideoNimOutRequestReceived(ChatSyncEvent pkgRM) {
		AsyncLog.debug(TAG + "  Out ==> ");
		if(nimResponseListeners.size()>0){
			for (final NimAudioVideoResponseListener nimResponseListener : nimResponseListeners) {
				nimResponseListener.out(pkgRM);
			}
		}
	}

	/**初始化获取数据*/
	@Override
	public void onAudioVideoNimInitRequestReceived(ChatSyncEvent pkgRM) {
		AsyncLog.info(TAG + " Init  ==> "+"event.getRid():"+pkgRM.getRoomId());
		if(nimResponseListeners.size()>0){
			for (final NimAudioVideoResponseListener nimResponseListener : nimResponseListeners) {
				nimResponseListener.init(pkgRM);
			}
		}
	}

	//注册接口回调
	public void registNimAudioVideoResponseListener(NimAudioVideoResponseListener nimResponseListener) {
		// Null and already registered listeners are ignored, so each listener is notified at most
		// once per event.
		if(nimResponseListener != null && !nimResponseListeners.contains(nimResponseListener)){
			nimResponseListeners.add(nimResponseListener);
		}
	}

	//保存群聊Activity对象
	public void saveActivity(TeamAVChatActivity videoActivity) {
		// Replaces any earlier reference, so only the latest activity is reachable from
		// endTeamCall.
		reference = new WeakReference<>(videoActivity);
	}

	//取消注册接口回调
	public void unregistNimAudioVideoResponseListener(NimAudioVideoResponseListener nimResponseListener) {
		// Null is ignored, and removing a listener that was never registered has no effect.
		if(nimResponseListener != null){
			nimResponseListeners.remove(nimResponseListener);
		}
	}
}
