package com.melnorix.talkmessage.utils;

import android.app.Activity;

import com.google.common.collect.ImmutableList;
import com.netease.nim.avchatkit.AVChatProfile;
import com.netease.nim.avchatkit.TeamAVChatProfile;
import com.netease.nim.avchatkit.record.PrivateChatUser;
import com.netease.nim.avchatkit.record.TeamChatUser;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.chat.conversation.ConversationInfo;
import com.melnorix.talkmessage.chat.forward.ForwardItem;
import com.melnorix.talkmessage.chat.forward.ForwardTarget;

import app.message.model.MessageEntry;
import app.model.base.PageBundle;
import app.im.conversation.ConversationPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This is process-wide state held in plain static fields and unsynchronized collections. Only
 * avChatting and pendingFlag are atomic, so everything else needs a single thread or outside
 * coordination.
 */
public class ChatState {
    public static List<ConversationInfo> chatListeners = new ArrayList<>();
    public static List<ConversationInfo> chatUpdateListeners = new ArrayList<>();
    public static List<Activity> activities = new LinkedList<>();
    public static AtomicBoolean avChatting = new AtomicBoolean(false);

    public static List<ForwardTarget> forwardListeners = new ArrayList<>();
    public static List<ForwardItem> forwardMessages = new ArrayList<>();
    public static List<String> selectedIds = new ArrayList<>();
    public static ImmutableList<MessageEntry> chatMessageTypes;
    public static ChatMessageItem chatController = new ChatMessageItem();
    public static AtomicBoolean pendingFlag = new AtomicBoolean(false);

    public static boolean conversationListFetched,deletedListFetched,firstLogin,firstLoginHandled,chatListDirty,contactListDirty,groupListDirty,settingsDirty;

    public static boolean notificationEnabled = true;
    /** Set once the wallet's payment info page was opened (PaymentWebLoader). */
    public static boolean paymentInfoPageOpened;
    public static List<ChatMessageItem> chatControllers = new ArrayList<>();
    public static boolean soundEnabled = true;

    public static HashMap<Long, String> userNames = new HashMap<>();
    /**
     * Asks both call profiles live, whereas avChatting reflects only what callers have set.
     */
    public static boolean isAVChatting() {
        return TeamAVChatProfile.sharedInstance().isTeamAVChatting() || AVChatProfile.getInstance().isAVChatting();
    }

    public static PageBundle sessionInfo = null;
    public static boolean sessionActive = true;

    public static boolean joinGroupPending;
    public static boolean joinGroupDone;
    public static boolean groupNoticeEnabled = true;
    public static boolean callMinimized;
    public static boolean callConnected;

    //音视频用户
    public static PrivateChatUser privateChatUser = null;

    public static TeamChatUser teamChatUser = null;

    /**
     * Stays null until assigned, unlike the other lists, which start empty.
     */
    public static List<ConversationPage.PageEntry> transferListeners;

    public static long chatId = 0;

    /**
     * True while a collected audio message's view is being built (AudioPreview); AudioDisplayView
     * reads it.
     */
    public static boolean flagS;

    /**
     * Set once the user accepted an update prompt.
     */
    public static boolean flagD;

    /**
     * True while the gesture unlock screen is open.
     */
    public static boolean unlockScreenShown;

    /**
     * When set, the web view drops its history at the next page visit.
     */
    public static boolean clearHistoryOnNextVisit;
    // Start-path flags: a screen was created / resumed, the main tab exists, the splash got a
    // share or view intent (flagP) or is to hand over at once (flagL), a verify code was sent
    // for the typed number (enabledB), the app was opened by a caller's SDK or sent to from
    // outside, the share screen is showing.
    public static boolean activityCreated, activityResumed, skipUpdateCheck, mainTabCreated;
    public static boolean flagP, flagL, enabledB;
    public static boolean startAppByCallOurSdk, sendByAppOutside, shareActive;
    // A one-to-one call has ended.
    public static boolean callEnded;
    // The call float window takes a tap (FloatWindowChat.click lets the first one through).
    public static boolean enabledT = true;
    // The float menu stays hidden while set.
    public static boolean busy;
    // The newest stored chat of the open screen (a group page or a private conversation).
    public static com.google.common.base.Optional<?> latestMessage;
    // Games are on: a profile opened from a group runs the group check (PrivateDetailsBaseActivity).
    public static boolean gameEnabled;
}
