/*
 * Handles incoming one-to-one call signalling and network changes for the whole app, and keeps the
 * current call in the static ChatState.privateChatUser. Start events create that state and open
 * the call screen through onComingCall. Accept, cancel, end, reject and timeout events update or
 * tear down the call with AVChatManager, the float window and the ringtone player. Each of those
 * five handlers stops early when AVChatActivity is the top activity. register must run before any
 * events arrive, and saveActivity supplies the screen whose observers are turned off during
 * teardown.
 */
package com.netease.nim.avchatkit;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import app.config.EnvironmentConfig;
import app.data.ValueRepository;
import app.events.dispatch.CallEventDispatcher;
import app.chat.core.listener.AudioVideoHmStartListener;
import app.chat.core.listener.AudioVideoNimListener;
import app.facade.MessageRepository;
import app.state.SettingsStore;
import app.chat.type.ChatType;
import app.chat.type.CallMediaType;
import app.model.message.media.call.CallPacketBase;
import app.model.message.media.call.CallPacketFull;
import app.chat.event.sync.ChatSyncEvent;

import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.android.cache.SystemUtils;
import com.netease.nim.avchatkit.activity.AVChatActivity;
import com.netease.nim.avchatkit.activity.FloatWindowChat;
import com.netease.nim.avchatkit.controll.AVChatSoundPlayer;
import com.netease.nim.avchatkit.model.IUserInfoProvider;
import com.netease.nim.avchatkit.receiver.PhoneCallStateObserver;
import com.netease.nim.avchatkit.record.PrivateChatUser;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.melnorix.talkmessage.mainview.MainTabActivity;
import com.melnorix.talkmessage.messagepush.NetWorkStateReceiver;
import com.melnorix.talkmessage.messagepush.PushHub;
import com.melnorix.talkmessage.notification.NotificationHelper;
import com.melnorix.talkmessage.notification.model.NotificationInfo;
import com.melnorix.talkmessage.utils.ChatState;
import com.melnorix.talkmessage.utils.PermissionUtil;
import com.melnorix.talkmessage.utils.ToastUtils;

import java.lang.ref.WeakReference;

public class AVChatFromService implements AudioVideoHmStartListener, AudioVideoNimListener, NetWorkStateReceiver.NetworkStateListener {

    /**
     * Comes from the first get call, and the contexts passed to later calls are ignored.
     */
    private Context mContext;
    private static IUserInfoProvider userInfoProvider;
    /**
     * Weak, so holding it does not keep a finished call screen alive. The end, reject and timeout
     * handlers read it.
     */
    private WeakReference<AVChatActivity> reference;


    private static AVChatFromService AVChatFromService;
    private AVChatFromService(Context context){
        this.mContext=context;
    }
    public static AVChatFromService get(Context context){
        if (AVChatFromService == null) {
            AVChatFromService = new AVChatFromService(context);
        }
        return AVChatFromService;
    }

    /**
     * Full local teardown. The SDK hang-up must run before privateChatUser is cleared because it
     * reads the chat id from it. Hang-up results are ignored.
     */
    private void hangup() {
        AVChatActivity.isInBlack = false;
        ChatState.callEnded = true;
        if(ChatState.privateChatUser!=null){
            AVChatManager.getInstance().hangUp2(ChatState.privateChatUser.getChatId(), new AVChatCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                }
                @Override
                public void onFailed(int code) {
                }
                @Override
                public void onException(Throwable exception) {
                }
            });
        }

        AVChatManager.getInstance().disableRtc();
        AVChatProfile.getInstance().setAVChatting(false);
        ChatState.privateChatUser = null;
        AVChatSoundPlayer.instance().stop();
    }

    private void sendReject(long to, String uuid) {
        // The uuid is parsed to a long and turned back into text, so "007" is sent as "7" and a
        // non-numeric uuid throws NumberFormatException. The media type is always PERSONAL_AUDIO.
        MessageRepository.getInstance().postMuteEvent(new CallPacketFull(SettingsStore.getInstance().getCurrentUserId(), to, CallMediaType.PERSONAL_AUDIO, ChatType.PRIVATE_CHAT, SystemUtils.getAppVersionName(mContext), 0L, ""+Long.parseLong(uuid), 0));
    }

    public static void setUserInfoProvider(IUserInfoProvider provider) {
        userInfoProvider = provider;
    }


    /**
     * Returns the other party's display name, or "" when there is no call, no other user, or a
     * user id of 0 or less.
     */
    public String getAcceptNickName() {
        if(ChatState.privateChatUser!=null&&ChatState.privateChatUser.getOtherUserState()!=null
                &&ChatState.privateChatUser.getOtherUserState().getUserId()>0){
            return ValueRepository.getInstance().getEntity(ChatState.privateChatUser.getOtherUserState().getUserId()).getDisplayName();
        }
        return "";
    }

    @Override
    public void onAudioVideoNimAcceptRequestReceived(ChatSyncEvent aceptInfo) {
        // The notification is posted before the top-activity check, so it appears even while the
        // call screen is open.
        String nickName = getAcceptNickName();
        if (!nickName.equals("")) {
            onAvChatNotification(String.format(mContext.getString(R.string.avchat_has_accept_des), nickName), AVChatActivity.class);
        }
        Activity activity = ActivityMgr.INST.getTopActivity();
        if (activity != null && activity instanceof AVChatActivity) {
            return;
        }
        //設置撥通
        ChatState.privateChatUser.setConnected(true);
        // 对方接听，停止播放提示音，启动计时器
        AVChatSoundPlayer.instance().stop();
        // The call timer starts from elapsedRealtime, so changes to the wall clock do not move it.
        // This path expects privateChatUser to be set.
        ChatState.privateChatUser.setTimeBase(SystemClock.elapsedRealtime());
        // Updates the float window so it shows the connected call.
        FloatWindowChat.refreshSenderUI();
    }

    @Override
    public void onAudioVideoNimCancelRequestReceived(ChatSyncEvent cancelInfo) {
        AVChatProfile.getInstance().setAVChatting(false);
        Activity activity = ActivityMgr.INST.getTopActivity();
        // Room id 8 suppresses the cancel toast. Any other id shows it, even when the call screen
        // is on top.
        if (cancelInfo.getRoomId() != 8) {
            ToastUtils.showCenterToast(ContextUtils.getAppContext(), ContextUtils.getAppContext().getString(R.string.call_sender_cancel));
        }
        if (activity != null && activity instanceof AVChatActivity) {
            return;
        }
        // From here on the cancellation happens without the call screen: a missed-call
        // notification is posted, the window is hidden, RTC is disabled and the call state is
        // cleared.
        onAvChatMissNotification(mContext.getString(R.string.call_sender_cancel), MainTabActivity.class);
        FloatWindowChat.hide();
        AVChatManager.getInstance().disableRtc();
        ChatState.privateChatUser = null;
    }

    @Override
    public void onAudioVideoNimENDRequestReceived(ChatSyncEvent chatSyncEvent) {
        AVChatProfile.getInstance().setAVChatting(false);
        Activity activity = ActivityMgr.INST.getTopActivity();
        if (activity != null && activity instanceof AVChatActivity) {
            return;
        }
        ChatState.callEnded = true;
        // A non-empty label means the end is reported here and the whole call is torn down through
        // hangup. Room id 8 shows nothing, 11 shows a fixed text, and any other id shows the label
        // itself.
        if (!TextUtils.isEmpty(chatSyncEvent.getLabel())) {
            if (chatSyncEvent.getRoomId() != 8) {
                if (chatSyncEvent.getRoomId() ==11) {
                    ToastUtils.showToastText(ContextUtils.getAppContext(), ContextUtils.getAppContext().getString(R.string.call_remote_response));
                } else {
                    ToastUtils.showToastText(ContextUtils.getAppContext(), chatSyncEvent.getLabel());
                }

            }
            hangup();
            FloatWindowChat.hide();
            return;
        }

        // On the path without a label, only positive chat ids are hung up, and
        // ChatState.privateChatUser is left in place.
        if(ChatState.privateChatUser!=null&&ChatState.privateChatUser.getChatId()>0){
            AVChatManager.getInstance().hangUp2(ChatState.privateChatUser.getChatId(), new AVChatCallback<Void>() {
                @Override
                public void onSuccess(Void v) {

                }

                @Override
                public void onFailed(int code) {

                }

                @Override
                public void onException(Throwable exception) {

                }
            });
        }

        FloatWindowChat.hide();
        if (ChatState.privateChatUser != null
                && ChatState.privateChatUser.isVideoMode()) {
            // Video preview and video are released only for video calls.
            AVChatManager.getInstance().stopVideoPreview();
            AVChatManager.getInstance().disableVideo();
        }

        AVChatActivity avChatActivity = reference != null ? reference.get() : null;
        if (avChatActivity != null) {
            // Stops the saved call screen's observers so that it no longer reacts to this call.
            avChatActivity.registerObserves(false);
        }
        AVChatManager.getInstance().disableRtc();
    }

    @Override
    public void onAudioVideoNimHMStartRequestReceived(CallPacketBase hmReceived) {
        Activity activity = ActivityMgr.INST.getTopActivity();
        // Permission is checked against the top activity. Without it, only a toast appears and no
        // call state is created.
        if (PermissionUtil.getInstance().hasCallPermission(activity)) {
            int type = -1;
            // 300 maps to audio and 301 to video. Any other value leaves type at -1, which counts
            // as a non-video call.
            if (hmReceived.getReceiverType() == 300)
                type = AVChatType.AUDIO.getValue();
            if (hmReceived.getReceiverType() == 301)
                type = AVChatType.VIDEO.getValue();

            ChatState.privateChatUser = new PrivateChatUser();
            ChatState.privateChatUser.setVideoMode(type == AVChatType.VIDEO.getValue());
            ChatState.privateChatUser.setCameraOn(type == AVChatType.VIDEO.getValue());
            ChatState.privateChatUser.setCallInState(true);
            ChatState.privateChatUser.setConnected(false);
            ChatState.privateChatUser.setFormSmallState(false);
            // The uuid must be numeric, since Long.parseLong throws otherwise.
            ChatState.privateChatUser.setChatId(Long.parseLong(hmReceived.getUuid()));
            // The peer account id is the app tag followed by the sequence; for example, tag "ab"
            // and sequence 42 give "ab42".
            PrivateChatUser.OtherUserState states = new PrivateChatUser.OtherUserState(type == AVChatType.VIDEO.getValue(),
                    type == AVChatType.VIDEO.getValue(), EnvironmentConfig.getInstance().getAppTag() + hmReceived.getSequence(), Long.valueOf(hmReceived.getSequence()));
            ChatState.privateChatUser.setOtherUserState(states);
            // Sends control command 12 on the uuid's channel and ignores the result. onComingCall
            // then rebuilds privateChatUser from the same inputs, and if onComingCall returns
            // early, the state set here stays.
            AVChatManager.getInstance().sendControlCommand(Long.valueOf(hmReceived.getUuid()), (byte) 12, new AVChatCallback<Void>() {
                @Override
                public void onSuccess(Void v) {

                }

                @Override
                public void onFailed(int code) {

                }

                @Override
                public void onException(Throwable exception) {

                }
            });
            onComingCall(Long.valueOf(hmReceived.getSequence()), hmReceived.getUuid(), hmReceived.getReceiverType());
        } else {
            ToastUtils.showCenterToast(ContextUtils.getAppContext(), mContext.getString(R.string.reciving_call_permssion));
        }

    }

    @Override
    public void onAudioVideoNimInitRequestReceived(ChatSyncEvent initInfo) {
        // Expects a current call, and the init packet is stored on it before branching.
        ChatState.privateChatUser.setPacket(initInfo);
        // Room ids 1 to 10 mark the call screen with isInBlack and show the label. Id 0 posts a
        // video or voice notification depending on the call mode. Other ids do nothing.
        switch (initInfo.getRoomId()) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                AVChatActivity.isInBlack = true;
                ToastUtils.showCenterToast(ContextUtils.getAppContext(), initInfo.getLabel());
                break;
            case 0:
                String messageNotify;
                if (ChatState.privateChatUser.isVideoMode()) {
                    messageNotify = mContext.getResources().getString(R.string.avchat_has_video_des);
                } else {
                    messageNotify = mContext.getResources().getString(R.string.avchat_has_voice_des);
                }
                onAvChatNotification(messageNotify, AVChatActivity.class);

                break;
            default:
                break;
        }
    }

    @Override
    public void onAudioVideoNimRejectRequestReceived(ChatSyncEvent rejectInfo) {
        // The missed-call notification and toast come before the top-activity check, so they
        // appear even with the call screen open.
        onAvChatMissNotification(mContext.getString(R.string.call_receiver_reject), MainTabActivity.class);
        if (rejectInfo.getRoomId() != 8) {
            ToastUtils.showCenterToast(ContextUtils.getAppContext(), ContextUtils.getAppContext().getResources().getString(R.string.call_receiver_reject));
        }
        AVChatProfile.getInstance().setAVChatting(false);
        Activity activity = ActivityMgr.INST.getTopActivity();
        if (activity != null && activity instanceof AVChatActivity) {
            return;
        }
        // Only video calls are hung up and have their video released here, so audio calls skip
        // hangUp2.
        if (ChatState.privateChatUser != null
                && ChatState.privateChatUser.isVideoMode()) {
            AVChatManager.getInstance().hangUp2(ChatState.privateChatUser.getChatId(), new AVChatCallback<Void>() {
                @Override
                public void onSuccess(Void v) {

                }

                @Override
                public void onFailed(int code) {

                }

                @Override
                public void onException(Throwable exception) {

                }
            });
            AVChatManager.getInstance().stopVideoPreview();
            AVChatManager.getInstance().disableVideo();
        }
        AVChatActivity chatActivity = reference != null ? reference.get() : null;
        if (chatActivity != null) {
            chatActivity.registerObserves(false);
        }
        // Runs after the early return, but privateChatUser is not cleared on this path.
        AVChatSoundPlayer.instance().stop();
        AVChatManager.getInstance().disableRtc();
        FloatWindowChat.hide();

    }

    @Override
    public void onAudioVideoNimStartRequestReceived(CallPacketBase chatSyncEvent) {
        // Goes straight to onComingCall, without the permission check and control command of the
        // HM start path.
        onComingCall(Long.valueOf(chatSyncEvent.getSequence()), chatSyncEvent.getUuid(), chatSyncEvent.getReceiverType());
    }

    @Override
    public void onAudioVideoNimTORequestReceived(ChatSyncEvent timeOutInfo) {
        // The notification and window hide happen before the top-activity check.
        onAvChatMissNotification(mContext.getString(R.string.call_receiver_no_response), MainTabActivity.class);
        FloatWindowChat.hide();
        Activity activity = ActivityMgr.INST.getTopActivity();
        if (activity instanceof AVChatActivity) {
            return;
        }
        AVChatProfile.getInstance().setAVChatting(false);
        if (null != ChatState.privateChatUser) {
            AVChatManager.getInstance().hangUp2(ChatState.privateChatUser.getChatId(), new AVChatCallback<Void>() {
                @Override
                public void onSuccess(Void v) {

                }

                @Override
                public void onFailed(int code) {
                }

                @Override
                public void onException(Throwable exception) {

                }
            });
            // Unlike in reject, video preview and video are released for any current call, audio
            // ones included.
            AVChatManager.getInstance().stopVideoPreview();
            AVChatManager.getInstance().disableVideo();
        }
        AVChatActivity chatActivity = reference != null ? reference.get() : null;
        if (chatActivity != null) {
            chatActivity.registerObserves(false);
        }
        // 停止响铃
        AVChatSoundPlayer.instance().stop();
        AVChatManager.getInstance().disableRtc();

    }


    /**
     * Initialises PushHub when a notification manager exists, then posts through notifyMessage.
     * onAvChatNotification differs only by using notifyNotice.
     */
    public void onAvChatMissNotification(String message, Class<?> clss) {
        if (NotificationHelper.getInstance().getNotificationManager() != null) {
            PushHub.getInstance().init();
        }
        NotificationInfo noInfo = new NotificationInfo.AvChatBuilder(message, clss).build();
        Notification n = NotificationHelper.getInstance().buildNotification(noInfo);
        NotificationHelper.getInstance().notifyMessage(n);
    }

    public void onAvChatNotification(String message, Class<?> clss) {
        if (NotificationHelper.getInstance().getNotificationManager() != null) {
            PushHub.getInstance().init();
        }
        NotificationInfo noInfo = new NotificationInfo.AvChatBuilder(message, clss).build();
        Notification n = NotificationHelper.getInstance().buildNotification(noInfo);
        NotificationHelper.getInstance().notifyNotice(n);
    }

    @Override
    public void onChangeListener(int code) {
        // Acts only when code is -100 during a call. It closes the call screen, hangs up, releases
        // video for video calls, hides the window, clears the call state and disables RTC.
        if (AVChatProfile.getInstance().isAVChatting() && code == -100) {
            Activity cActivity = ActivityMgr.INST.getTopActivity();
            if (cActivity != null && cActivity instanceof AVChatActivity) {
                cActivity.finish();
            }
            if (ChatState.privateChatUser != null) {
                AVChatManager.getInstance().hangUp2(ChatState.privateChatUser.getChatId(), new AVChatCallback<Void>() {
                    @Override
                    public void onSuccess(Void v) {

                    }

                    @Override
                    public void onFailed(int code) {

                    }

                    @Override
                    public void onException(Throwable exception) {

                    }
                });
                if (ChatState.privateChatUser.isVideoMode()) {
                    AVChatManager.getInstance().stopVideoPreview();
                    AVChatManager.getInstance().disableVideo();
                }
            }
            FloatWindowChat.hide();
            ChatState.privateChatUser = null;
            AVChatManager.getInstance().disableRtc();
        }
    }


    /**
     * Entry point for an incoming call. A busy phone or an active team call sends a refusal. If
     * the call screen is already on top, the call is ignored. Otherwise the call state is built
     * and the call screen is launched.
     */
    public void onComingCall(long sender, String uuid, int receiverType) {
        int type = -1;
        if (receiverType == 300)
            type = AVChatType.AUDIO.getValue();
        if (receiverType == 301)
            type = AVChatType.VIDEO.getValue();

        // 电话拨入时，不允许接听
        if (PhoneCallStateObserver.getInstance().getPhoneCallState() != PhoneCallStateObserver.PhoneCallStateEnum.IDLE || ChatState.teamChatUser != null) {
            // On the busy path, command 9 is sent with no callback and no local call state is
            // created.
            AVChatManager.getInstance().sendControlCommand(Long.parseLong(uuid), (byte) 9, null);
            return;
        }
        Activity activity = ActivityMgr.INST.getTopActivity();
        if (activity instanceof AVChatActivity) {
            return;
        }
        // Built the same way as in the HM path, as app tag followed by the sender id, and used to
        // look up the caller's display name.
        final String accId = EnvironmentConfig.getInstance().getAppTag() + sender;

        ChatState.privateChatUser = new PrivateChatUser();
        ChatState.privateChatUser.setVideoMode(type == AVChatType.VIDEO.getValue());
        ChatState.privateChatUser.setCameraOn(type == AVChatType.VIDEO.getValue());
        ChatState.privateChatUser.setCallInState(true);
        ChatState.privateChatUser.setConnected(false);
        ChatState.privateChatUser.setFormSmallState(false);
        ChatState.privateChatUser.setChatId(Long.parseLong(uuid));
        PrivateChatUser.OtherUserState states = new PrivateChatUser.OtherUserState(type == AVChatType.VIDEO.getValue(),
                type == AVChatType.VIDEO.getValue(), accId, sender);
        ChatState.privateChatUser.setOtherUserState(states);
        // 来电时标记通话状态
        AVChatProfile.getInstance().setAVChatting(true);
        // setUserInfoProvider must have been called before a call arrives, because the provider is
        // dereferenced here.
        AVChatProfile.getInstance().launchActivityFromService(Long.parseLong(uuid), accId, userInfoProvider.getUserDisplayName(accId), type);

    }

    /**
     * Joins the dispatcher as both primary and second listener, and publishes this instance as the
     * static network listener.
     */
    public void register() {
        listener = this;
        CallEventDispatcher.getInstance().addListener(this);
        CallEventDispatcher.getInstance().addSecondListener(this);

    }

    /**
     * Null until register sets it.
     */
    public static NetWorkStateReceiver.NetworkStateListener listener;

    /**
     * Replaces any earlier reference, so only the latest call screen is kept.
     */
    public void saveActivity (AVChatActivity activity) {
        reference = new WeakReference<AVChatActivity>(activity);
    }

}
