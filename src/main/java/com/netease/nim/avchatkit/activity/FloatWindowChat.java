/*
 * Shows an app-wide floating window that stands in for a minimized one-to-one or team audio/video
 * call, and reopens the call screen when tapped. A call activity calls finishBackFloatWindow to
 * check the overlay permission, store the timer base and set ChatState.callMinimized. After that,
 * showFloatWindowChat (directly or through refreshSenderUI) builds the EasyFloat window once and
 * on later calls only shows it again. Tapping the float runs click, which restarts the private
 * call activity or, after a delay, the team call activity. hide resets the shared ChatState
 * fields, both call profiles and the audio mode, then hides the float.
 */
package com.netease.nim.avchatkit.activity;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.TextView;

import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.task.executor.ExecutorHolder;
import app.util.collect.StringUtils;

import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.lzf.easyfloat.permission.PermissionUtils;
import com.lanvevo.android.cache.ContextUtils;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.avchatkit.AVChatProfile;
import com.netease.nim.avchatkit.ActivityMgr;
import com.netease.nim.avchatkit.R;
import com.netease.nim.avchatkit.TeamAVChatProfile;
import com.netease.nim.avchatkit.common.Handlers;
import com.netease.nim.avchatkit.controll.AVChatSoundPlayer;
import com.netease.nim.avchatkit.record.TeamChatUser;
import com.netease.nim.avchatkit.teamavchat.activity.TeamAVChatActivity;
import com.netease.nim.avchatkit.ui.AVChatAudioUI;
import com.netease.nim.avchatkit.ui.AVChatVideoUI;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.video.AVChatSurfaceViewRenderer;
import com.melnorix.talkmessage.utils.ChatState;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.PermissionUtil;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.utils.ActivityHelper;
import com.melnorix.talkmessage.widget.dialog.TextContentDialog;

import java.util.ArrayList;

public class FloatWindowChat {
    /**
     * True once the EasyFloat window has been built. showFloatWindowChat uses it to choose between
     * building a new float and calling showAppFloat, and hide resets it so the next show builds
     * again.
     */
    public static boolean isFirstInit;

    /**
     * Ends the minimized call state for both call kinds and hides the float; the float can be
     * shown again only after a call is active and minimized again.
     */
    public static void hide() {

        // The audio mode is put back to normal only when ActivityHelper has an activity; otherwise
        // that step is skipped.
        if (ActivityHelper.getInstance().getActivity() != null) {
            AudioManager audioManager = (AudioManager) ActivityHelper.getInstance().getActivity()
                    .getSystemService(Context.AUDIO_SERVICE);
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }

        // Clearing this flag makes showFloatWindowChat return early until a finishBackFloatWindow
        // method sets it again.
        ChatState.callMinimized = false;
        isFirstInit = false;
        AVChatSoundPlayer.instance().stop();
        TeamAVChatProfile.sharedInstance().setTeamAVChatting(false);
        AVChatProfile.getInstance().setAVChatting(false);
        ChatState.teamChatUser = null;
        // Off the main looper, hideAppFloat is handed to ExecutorHolder.execute; on the main
        // looper it is called directly.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            ExecutorHolder.execute(new Runnable() {
                @Override
                public void run() {
                    EasyFloat.hideAppFloat();
                }
            });
        } else {
            EasyFloat.hideAppFloat();
        }
    }

    /**
     * Returns without showing anything while a call screen is the top activity. Otherwise it shows
     * the float using ActivityHelper's activity, which need not be the top activity.
     */
    public static void refreshSenderUI() {
        Activity activity = ActivityMgr.INST.getTopActivity();
        if (activity != null) {
            if (activity instanceof AVChatActivity) {
                return;
            }
            if (activity instanceof TeamAVChatActivity) {
                return;
            }
        }
        activity = ActivityHelper.getInstance().getActivity();
        showFloatWindowChat(activity);
    }

    /**
     * Shows only when a private or team call is active and ChatState.callMinimized is set. The
     * finishBackFloatWindow methods set that flag.
     */
    public static void showFloatWindowChat(Activity context) {
        // Returns only when neither the private nor the team profile reports an active call;
        // either one being active lets it continue.
        if (!AVChatProfile.getInstance().isAVChatting() && !TeamAVChatProfile.sharedInstance().isTeamAVChatting()) {
            return;
        }
        if (!ChatState.callMinimized) {
            return;
        }
        // The view, click listener and callbacks are created only on the first pass, so they keep
        // the context given at that time. Later calls just run showAppFloat on the existing float.
        if (!isFirstInit) {
            isFirstInit = true;
            // The float is shown at all times, placed right-aligned with a -20 dp x and 40 dp y
            // offset, and kept off AVChatActivity and TeamAVChatActivity through the filter.
            EasyFloat.with(context)
                    .setShowPattern(ShowPattern.ALL_TIME)
                    .setSidePattern(SidePattern.RESULT_SIDE)
                    .setGravity(Gravity.RIGHT, UiUtils.dpToPx(-20.0F), UiUtils.dpToPx(40.0F))
                    .setFilter(AVChatActivity.class, TeamAVChatActivity.class)
                    .setLayout(R.layout.view_float_window_chatv3)
                    .invokeView(floatV -> {
                        // Tapping the float hands the first-build context to click, which decides
                        // which call screen to reopen.
                        floatV.setOnClickListener(v -> {
                            click(context);
                        });
                    }).registerCallbacks(new OnFloatCallbacks() {
                @Override
                public void createdResult(boolean b, @org.jetbrains.annotations.Nullable String s, @org.jetbrains.annotations.Nullable View view) {
                    // The keep-on, turn-on, show-when-locked and dismiss-keyguard flags go on the
                    // context's window only when a private call is active, not for team calls.
                    initView(view);
                    if (AVChatProfile.getInstance().isAVChatting()) {
                        Window window = context.getWindow();
                        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
                    }
                }

                @Override
                public void show(@org.jetbrains.annotations.Nullable View view) {
                    // Runs initView each time the float is shown again, so the timer and status
                    // text follow the current ChatState.
                    initView(view);
                }

                @Override
                public void hide(View view) {
                }

                // Chooses between the running timer and the waiting text from ChatState: the team
                // user is checked first, and the private user only when there is no team user.
                private void initView(View view) {
                    // If no view came back, showFloatWindowChat runs again. Because isFirstInit is
                    // already true, this takes the showAppFloat branch.
                    if (view == null) {
                        showFloatWindowChat(ActivityHelper.getInstance().getActivity());
                        return;
                    }
                    Chronometer chronometerTime = view.findViewById(R.id.chronometerTime);
                    TextView chatStatue = view.findViewById(R.id.chatStatue);
                    // Starts with the waiting text; the branches below decide whether the timer
                    // replaces it.
                    chatStatue.setText(ContextUtils.getAppContext().getString(R.string.wait_video));
                    chronometerTime.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                        @Override
                        public void onChronometerTick(Chronometer chronometer) {
                            // Elapsed time since the base, formatted as mm:ss. For example, 125000
                            // ms gives minute 2 and sec 5, which shows as "02:05". From 100
                            // minutes on, the minute part has three digits.
                            long time =
                                    SystemClock.elapsedRealtime() - chronometerTime.getBase(); //millisecond
                            String timeStr;
                            int minute = (int) time / 60000;
                            int sec = (int) (time - 60000 * minute) / 1000;

                            String strMin = minute < 10 ? "0" + minute : minute + "";
                            String strSec = sec < 10 ? "0" + sec : "" + sec;
                            timeStr = strMin + ":" + strSec;

                            chronometerTime.setText(timeStr);
                        }
                    });
                    if (ChatState.teamChatUser != null) {
                        if (ChatState.teamChatUser.isConnected()) {
                            long base = ChatState.teamChatUser.getConnectTime();
                            // A connected team call with a connect time of 0 has no start point
                            // yet, so the waiting text is shown instead of the timer.
                            if (base == 0) {
                                chronometerTime.setVisibility(View.GONE);
                                chatStatue.setVisibility(View.VISIBLE);
                                chatStatue.setText(ContextUtils.getAppContext().getString(R.string.wait_video));
                            } else {
                                chronometerTime.setVisibility(View.VISIBLE);
                                chatStatue.setVisibility(View.GONE);
                                // The connect time is used directly as the chronometer base, and
                                // the tick listener measures it against
                                // SystemClock.elapsedRealtime.
                                chronometerTime.setBase(base);
                                chronometerTime.start();
                            }
                        } else {
                            chronometerTime.setVisibility(View.GONE);
                            chatStatue.setVisibility(View.VISIBLE);
                        }
                    } else if (ChatState.privateChatUser != null) {
                        if (ChatState.privateChatUser.isConnected()) {
                            // finishBackFloatWindow stores -1 here when sharing was off. A base of
                            // 0 or more shows the running timer, and a negative one shows the
                            // status text instead.
                            chronometerTime.setBase(ChatState.privateChatUser.getTimeBase());
                            if (ChatState.privateChatUser.getTimeBase() >= 0) {
                                // As in hide, visibility changes made off the main looper are
                                // handed to ExecutorHolder.execute, and on it they run directly.
                                if (Looper.getMainLooper() != Looper.myLooper()) {
                                    ExecutorHolder.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            chatStatue.setVisibility(View.GONE);
                                            chronometerTime.setVisibility(View.VISIBLE);
                                        }
                                    });
                                } else {
                                    chatStatue.setVisibility(View.GONE);
                                    chronometerTime.setVisibility(View.VISIBLE);
                                }
                                chronometerTime.setBase(ChatState.privateChatUser.getTimeBase());
                                chronometerTime.start();

                            } else {
                                if (Looper.getMainLooper() != Looper.myLooper()) {
                                    ExecutorHolder.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            chronometerTime.setVisibility(View.GONE);
                                            chatStatue.setVisibility(View.VISIBLE);
                                        }
                                    });
                                } else {
                                    chronometerTime.setVisibility(View.GONE);
                                    chatStatue.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            chronometerTime.setVisibility(View.GONE);
                            chatStatue.setVisibility(View.VISIBLE);
                        }
                    }


                }

                @Override
                public void dismiss() {
                    // This and the remaining callbacks only print their name.
                    System.out.println("dismiss ");
                }

                @Override
                public void touchEvent(View view, MotionEvent motionEvent) {
                    System.out.println("touchEvent ");
                }

                @Override
                public void drag(View view, MotionEvent motionEvent) {
                    System.out.println("drag ");
                }

                @Override
                public void dragEnd(View view) {
                    System.out.println("dragEnd ");

                }
            }).show();
        } else {
            EasyFloat.showAppFloat();
        }
    }

    /**
     * Minimizes a private call. It returns at once when no private call is active, checks the
     * overlay permission, then stores the timer base. The base is the audio or video UI timestamp
     * when isSharingSate is true, and -1 otherwise. Finally it sets callMinimized.
     */
    public static void finishBackFloatWindow(Activity activity, int chatType, boolean isSharingSate, AVChatAudioUI audioUi, AVChatVideoUI avChatVideoUi, boolean closeRtc) {
        if (!AVChatProfile.getInstance().isAVChatting()) {
            return;
        }
        // When overlay permission is already granted, this finishes the activity; otherwise it
        // shows the permission dialog. In both cases the steps below still run.
        checkPermission(activity);
        if (ChatState.privateChatUser == null) {
            return;
        }
        // Audio calls read the timestamp from audioUi and all other types read it from
        // avChatVideoUi, so the matching UI must be non-null when isSharingSate is true.
        if (chatType == AVChatType.AUDIO.getValue()) {
            long timeStamp = -1;
            if (isSharingSate) {
                timeStamp = audioUi.getTimestamp();
            }
            ChatState.privateChatUser.setTimeBase(timeStamp);
        } else {
            long timeStamp = -1;
            if (isSharingSate) {
                timeStamp = avChatVideoUi.getTimestamp();
            }
            ChatState.privateChatUser.setTimeBase(timeStamp);

        }
        ChatState.callMinimized = true;
    }

    /**
     * Team variant. It does nothing without a team user, and once permission is granted it runs
     * gotoGroupChatRoom instead of finishing the activity. callMinimized is set whether or not the
     * dialog was shown.
     */
    public static void finishBackFloatWindow(TeamAVChatActivity activity) {
        if (ChatState.teamChatUser == null) {
            return;
        }
        checkPermission(activity, new UploadCallback() {
            @Override
            public void execute(UploadParams params) {
                activity.gotoGroupChatRoom();
            }
        });
        ChatState.callMinimized = true;
    }

    /**
     * With overlay permission, runs the callback with null params, or finishes the activity when
     * the callback is null. Without it, shows a dialog whose confirm button requests the
     * permission.
     */
    public static void checkPermission(Activity activity, UploadCallback retryCallback) {
        if (PermissionUtils.checkPermission(activity)) {
            if (retryCallback != null) {
                retryCallback.execute(null);
            } else {
                activity.finish();
            }
        } else {
            TextContentDialog textContentDialog = new TextContentDialog(activity);
            textContentDialog.setTitle(ContextUtils.getAppContext().getString(R.string.not_open_floating_follow));
            textContentDialog.getCancelButton().setText(ContextUtils.getAppContext().getString(R.string.cancel));
            textContentDialog.setConfirmListener(v -> {
                // The isGranted result is ignored and the check runs again with the same callback.
                // A grant then runs it, or finishes the activity if there is none, and a refusal
                // shows the dialog again.
                PermissionUtils.requestPermission(activity, isGranted -> {

                    checkPermission(activity, retryCallback);
                });
            });
            textContentDialog.show();
        }
    }

    /**
     * Shortcut for the no-callback case, where a granted permission finishes the activity.
     */
    public static void checkPermission(Activity activity) {
        checkPermission(activity, null);
    }

    public static void click(Activity context) {
        // enabledT works as a one-shot guard against repeated taps. This method clears it and
        // never sets it back to true.
        if (!ChatState.enabledT) {
            return;
        }
        ChatState.enabledT = false;
        // For a team call, the room is reopened through launchActivity. isOweOpen is true when the
        // team user is not connected and false when it is.
        if (ChatState.teamChatUser != null) {
            if (ChatState.teamChatUser.isConnected()) {
                // The callee list holds the account of every team user, in getTeamUsers order.
                ArrayList<String> teamList = new ArrayList<>();
                for (TeamChatUser.TeamUser teamUser : ChatState.teamChatUser.getTeamUsers()) {
                    teamList.add(teamUser.getAccount());
                }
                launchActivity(ChatState.teamChatUser.isCameraOn(), context, false, ChatState.teamChatUser.getTeamId(), ChatState.teamChatUser.getRoomName(), teamList);
            } else {
                ArrayList<String> teamList = new ArrayList<>();
                for (TeamChatUser.TeamUser teamUser : ChatState.teamChatUser.getTeamUsers()) {
                    teamList.add(teamUser.getAccount());
                }
                launchActivity(ChatState.teamChatUser.isCameraOn(), context, true, ChatState.teamChatUser.getTeamId(), ChatState.teamChatUser.getRoomName(), teamList);
            }
            return;
        } else if (ChatState.privateChatUser == null) {
            return;
        } else if (ChatState.privateChatUser != null) {
            // Marks the private call as being reopened from the small window before the activity
            // is started.
            ChatState.privateChatUser.setFormSmallState(true);
        }

        // In the call-in case, a new renderer is attached to the other party's remote video, and
        // the call screen is reopened through incomingCallFromService with the kit's context. The
        // call type is VIDEO or AUDIO, following the video mode.
        if (ChatState.privateChatUser.isCallInState()) {
            String account = ChatState.privateChatUser.getOtherUserState().getAccount();
            AVChatSurfaceViewRenderer renderer = new AVChatSurfaceViewRenderer(context);
            AVChatManager.getInstance().setupRemoteVideoRender(account, renderer, false, 2);
            AVChatActivity.incomingCallFromService(AVChatKit.getContext(), account, ChatState.privateChatUser.getChatId()
                    , UserInfoHelper.getUserDisplayName(account), ChatState.privateChatUser.isVideoMode() ? AVChatType.VIDEO.getValue() : AVChatType.AUDIO.getValue());
        } else if (!ChatState.privateChatUser.isCallInState()) {
            // In the outgoing case, the other party's account and user id are passed to
            // outgoingCall.
            String account = ChatState.privateChatUser.getOtherUserState().getAccount();
            long chatId = ChatState.privateChatUser.getOtherUserState().getUserId();
            AVChatSurfaceViewRenderer renderer = new AVChatSurfaceViewRenderer(context);
            // Renderers are rebound only in video mode. Each binding is first cleared with null
            // and then set to the new renderer.
            if (ChatState.privateChatUser != null && ChatState.privateChatUser.isVideoMode()) {
                if (ChatState.privateChatUser.isConnected()) {
                    // When the other party's account equals the signed-in account, the local
                    // render is rebound; otherwise the remote render for that account is. If the
                    // call is not yet connected, only the local render is rebound.
                    if (StringUtils.equalsNullSafe(account, AVChatKit.getAccount())) {
                        AVChatManager.getInstance().setupLocalVideoRender(null, false, 2);
                        AVChatManager.getInstance().setupLocalVideoRender(renderer, false, 2);
                    } else {
                        AVChatManager.getInstance().setupRemoteVideoRender(account, null, false, 2);
                        AVChatManager.getInstance().setupRemoteVideoRender(account, renderer, false, 2);
                    }
                } else {
                    AVChatManager.getInstance().setupLocalVideoRender(null, false, 2);
                    AVChatManager.getInstance().setupLocalVideoRender(renderer, false, 2);
                }
            }
            AVChatActivity.outgoingCall(context, account, chatId, UserInfoHelper.getUserDisplayName(account),
                    ChatState.privateChatUser.isVideoMode() ? AVChatType.VIDEO.getValue() : AVChatType.AUDIO.getValue());

        }
    }

    /**
     * Opens the team call activity once the main task is no longer launching. The camera flag is
     * passed inverted as the first argument.
     */
    private static void launchActivity(boolean still, Activity context, boolean isOweOpen, String groupID, String roomName, ArrayList<String> callees) {
        Activity activity = ActivityMgr.INST.getTopActivity();
        // Without record permission, a toast is shown on the top activity and nothing is launched.
        if (!PermissionUtil.getInstance().hasRecordPermission(activity)) {
            ToastUtils.showToastText(activity, ContextUtils.getAppContext().getString(R.string.no_record_permission));
            return;
        }
        // Retries until the main task has finished launching
        final Runnable launcher = new Runnable() {
            @Override
            public void run() {
                if (!AVChatKit.isMainTaskLaunching()) {
                    TeamAVChatActivity.startActivity(!still, context, isOweOpen, groupID, roomName, callees, true);
                } else {
                    // A retry calls launchActivity again, which checks record permission again and
                    // posts another attempt 200 ms later.
                    launchActivity(still, context, isOweOpen, groupID, roomName, callees);
                }
            }

        };
        // Even the first attempt waits 200 ms on the shared handler before checking
        // isMainTaskLaunching.
        Handlers.sharedHandler(AVChatKit.getContext()).postDelayed(launcher, 200);
    }

}
