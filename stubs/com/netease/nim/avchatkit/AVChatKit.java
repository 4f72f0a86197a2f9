// Stand-in for the NetEase NIM AV chat kit (not available from a registry; the kit classes the app
// imports that are not among its own files): the kit's entry. It keeps the
// context, account, options and providers; there is no call engine, so outgoing calls start
// nothing.
package com.netease.nim.avchatkit;

import android.content.Context;

import com.netease.nim.avchatkit.common.log.ILogUtil;
import com.netease.nim.avchatkit.config.AVChatOptions;
import com.netease.nim.avchatkit.model.ITeamDataProvider;
import com.netease.nim.avchatkit.model.IUserInfoProvider;

import java.util.ArrayList;

public class AVChatKit {
    private static Context context;
    private static String account;
    private static AVChatOptions options;
    private static ILogUtil iLogUtil;
    private static IUserInfoProvider userInfoProvider;
    private static ITeamDataProvider teamDataProvider;
    private static boolean mainTaskLaunching;

    public static void init(AVChatOptions avChatOptions) { options = avChatOptions; }
    public static void setContext(Context c) { context = c; }
    public static Context getContext() { return context; }
    public static void setAccount(String a) { account = a; }
    public static String getAccount() { return account; }
    public static void setiLogUtil(ILogUtil l) { iLogUtil = l; }
    public static void setUserInfoProvider(IUserInfoProvider p) { userInfoProvider = p; }
    public static IUserInfoProvider getUserInfoProvider() { return userInfoProvider; }
    public static void setTeamDataProvider(ITeamDataProvider p) { teamDataProvider = p; }
    public static ITeamDataProvider getTeamDataProvider() { return teamDataProvider; }
    public static boolean isMainTaskLaunching() { return mainTaskLaunching; }

    public static boolean isIsChatting() {
        return AVChatProfile.getInstance().isAVChatting() || TeamAVChatProfile.sharedInstance().isTeamAVChatting();
    }

    public static void outgoingCall(Context context, String account, long userId, String displayName, int callType) {
    }

    public static void outgoingTeamCall(boolean audioOnly, Context context, boolean receivedCall, String teamId,
                                        String roomName, ArrayList<String> accounts, String teamName) {
    }
}
