/*
 * Holds one piece of incoming shared content from the splash screen until login is settled, then
 * passes it on. A caller sets the content through one setter, which also fixes the share type, and
 * then runs the task. run() either checks the saved session and sends the content at once, or
 * starts one-key login through GeYanHelper. When pre-login fails, it falls back to the
 * phone-number screen instead. Only routeLogin's logged-in path reaches sendShare, so content is
 * handed on only from there.
 */
package com.melnorix.talkmessage.login;

import android.app.Activity;
import android.net.Uri;

import app.log.AsyncLog;
import app.cache.UpgradeManager;
import app.executor.NullExecutor;
import app.facade.AccountFacade;
import app.state.SessionState;
import com.g.gysdk.GYManager;
import com.g.gysdk.GYResponse;
import com.g.gysdk.GyCallBack;
import com.google.common.collect.Lists;
import com.lanvevo.android.cache.AppEnvironment;
import com.melnorix.talkmessage.login.geyan.GeYanHelper;
import com.melnorix.talkmessage.share.ShareType;
import com.melnorix.talkmessage.unlock.ShareContent;
import com.melnorix.talkmessage.unlock.UnlockPendingHelper;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 闪屏分享任务
 *
 */
public class LoginShareTask implements Runnable {
    /**
     * Serves as the starting context for every login screen opened here, and is finished when
     * pre-login fails or throws.
     */
    private final Activity activity;
    /**
     * Stays NORMAL when no setter is called; sendShare has no case for NORMAL, so an empty
     * ShareContent is passed on.
     */
    private ShareType type = ShareType.NORMAL;
    private String text; //分享文本
    private Uri file; //分享文件
    private ArrayList<Uri> files; //分享文件
    private Uri image; //图片
    private Uri video; //视频
    private ArrayList<Uri> videos;
    private ArrayList<Uri> images;//图集
    private Uri openApp;

    public LoginShareTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shares right away only when logged in with a non-blank session key, starting the kept
     * session's socket as the sign-in screens do. Otherwise it starts one-key login, and no share
     * is sent from here.
     */
    private void routeLogin() {
        String sessionKey = SessionState.getInstance().getToken();
        if (AppEnvironment.isLoggedIn() && !StringUtils.isBlank(sessionKey)) {
            AccountFacade.getInstance().runSync(NullExecutor.getInstance());
            sendShare();
            return;
        }
        preLogin();
    }

    private void preLogin() {
        // A still-valid earlier pre-login result lets one-key login open at once, without the
        // loading dialog or a new pre-login call.
        if (GYManager.getInstance().isPreLoginResultValid()) {
            AsyncLog.info("isPreLoginResultValid ");
            GeYanHelper.oneKeyLogin(activity);
        } else {
            try {
                // The loading dialog covers the pre-login wait; each outcome below, including a
                // throw, dismisses it before moving on.
                LoadingUtils.showLoadingCancelable(activity, false);
                GYManager.getInstance().ePreLogin(5000, new GyCallBack() {
                    @Override
                    public void onSuccess(GYResponse yyResponse) {
                        LoadingUtils.dismiss();
                        AsyncLog.info(" 一键登录预登录成功");
                        GeYanHelper.oneKeyLogin(activity);
                    }

                    @Override
                    public void onFailed(GYResponse yyResponse) {
                        // On failure the user falls back to the phone-number screen, opened with
                        // onLogin false, and this activity closes.
                        LoadingUtils.dismiss();
                        AsyncLog.info(" 一键登录预登录失败 " + yyResponse.toString());
                        GeYanHelper.openInputPhone(activity,false);
                        activity.finish();
                    }
                });
            }catch (Exception exception){
                LoadingUtils.dismiss();
                exception.printStackTrace();
                GeYanHelper.openInputPhone(activity,false);
                activity.finish();
            }

        }
    }

    private void sendShare() {
        ShareContent shareContent = new ShareContent();
        // Only the field that matches the last setter's type is copied, so values left by earlier
        // setters of another type are dropped.
        switch (type) {
            case TEXT:
                shareContent.setText(text);
                break;
            case FILE:
                shareContent.setFileUri(file);
                break;
            case MULTI_FILE:
                shareContent.setFileList(files);
                break;
            case IMAGE:
                shareContent.setImageUri(image);
                break;
            case IMAGE_MUL:
                shareContent.setImageList(images);
                break;
            case VIDEO:
                shareContent.setVideoUri(video);
                break;
            case MULTI_VIDEO:
                shareContent.setVideoList(videos);
                break;
            case OPEN_APP:
                shareContent.setInviteLink(openApp);
                break;

        }
        UnlockPendingHelper.getInstance().startAppFromSplash(activity, type, shareContent);
    }

    /**
     * The setters only keep what is shared; run() hands it on once the login check passes, so it
     * is sent once and only when logged in.
     */
    public void setFile(Uri file) {
        this.file = file;
        type = ShareType.FILE;
    }

    public void setFiles(List<Uri> files) {
        // Guava copies the list here, unlike setImages and setVideos, which keep the caller's own
        // list, so later edits by the caller still show there.
        this.files = Lists.newArrayList(files);
        type = ShareType.MULTI_FILE;
    }

    public void setImage(Uri image) {
        this.image = image;
        type = ShareType.IMAGE;
    }

    public void setImages(ArrayList<Uri> images) {
        this.images = images;
        type = ShareType.IMAGE_MUL;
    }

    public void setOpenApp(Uri uri) {
        this.openApp = uri;
        type = ShareType.OPEN_APP;
    }

    public void setText(String text) {
        this.text = text;
        type = ShareType.TEXT;
    }

    public void setVideo(Uri uri) {
        type = ShareType.VIDEO;
        this.video = uri;
    }

    public void setVideos(ArrayList<Uri> uris) {
        this.videos = uris;
        type = ShareType.MULTI_VIDEO;
    }

    @Override
    public void run() {
        // During an upgrade the session check is skipped and login always starts from pre-login,
        // so this task shares nothing in that case.
        if (UpgradeManager.getInstance().isUpgrading()) {
            preLogin();
        } else {
            routeLogin();
        }
    }

}
