/*
 * Holds one shared set of entry parameters and auth state, filled by setters and read by getters,
 * and sends a result back to a calling app by starting that app's CXEntryActivity. packageName
 * must be set before launch, because the target component is built from it. The launch type
 * decides which payload fields go into the intent.
 */
package com.melnorix.talkmessage.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.cache.MainThread;
import app.conversation.ConversationInfo;
import app.log.AsyncLog;

import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.utils.ToastUtils;

public class CXEntryLauncher {
    private Uri uri;
    private String title;
    private String scope;
    private String callbackUrl;
    private String appName;
    private String description;
    private ConversationInfo authInfo;
    /**
     * Stays -1 until setResultCode is called.
     */
    private int resultCode = -1;
    private String packageName;
    private String appId;
    private String extra;

    private static CXEntryLauncher instance;
    private static Context context;
    /**
     * Public and writable from anywhere; in this class launch only sets it to false, and only
     * after startActivity returns without an exception.
     */
    public static boolean launching;

    /**
     * Creates the instance on the first call and captures the application context at the same
     * time, so context stays null until getInstance has run once.
     */
    public static CXEntryLauncher getInstance() {
        if (instance == null) {
            instance = new CXEntryLauncher();
            context = ContextUtils.getAppContext().getApplicationContext();
        }
        return instance;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExtra() {
        return extra;
    }

    public ConversationInfo getAuthInfo() {
        return authInfo;
    }

    /**
     * Returns the avatar URL of the stored ConversationInfo; throws NullPointerException if
     * authInfo was never set, as do isAuthed and isAuthValid.
     */
    public String getAuthAppName() {
        return authInfo.getAvatarUrl();
    }

    public String getAppId() {
        return appId;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Uri getUri() {
        return uri;
    }

    public String getTitle() {
        return title;
    }

    public String getScope() {
        return scope;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getAppName() {
        return appName;
    }

    public String getDescription() {
        return description;
    }

    public boolean isAuthed() {
        return authInfo.isMuted();
    }

    public boolean isAuthValid() {
        return authInfo.isPinned();

    }

    /**
     * Any exception is caught, logged and reported by a toast. This includes a null packageName, a
     * payload whose class does not match type, or an activity that cannot be found.
     */
    public void launch(int type, BaseResult result) {
        try {
            Intent intent = new Intent();
            // For packageName com.example.app the target class is
            // com.example.app.cxapi.CXEntryActivity.
            intent.setComponent(new ComponentName(packageName, packageName + ".cxapi.CXEntryActivity"));
            intent.putExtra("LAUNCH_TYPE", type);
            // Type 1 expects an ImageTextPayload and type 0 an AuthResult; any other type sends
            // only LAUNCH_TYPE and LAUNCH_RESULT_CODE.
            switch (type) {
                case 1:
                    ImageTextPayload pload = (ImageTextPayload) result;
                    intent.putExtra("INTENT_OUT_INTENT_IMAGE", pload.getImage());
                    intent.putExtra("INTENT_OUT_INTENT_TEXT", pload.getText());
                    break;
                case 0:
                    AuthResult authResult2 = (AuthResult) result;
                    intent.putExtra("LAUNCH_ACCESS_CODE", authResult2.getOpenId());
                    intent.putExtra("LAUNCH_ACCESS_STATE", authResult2.getAccessToken());
                    break;
            }
            intent.putExtra("LAUNCH_RESULT_CODE", result.getCode());
            // Required because context is the application context, not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            launching = false;
        } catch (Exception e) {
            // Posting keeps the toast on the main thread, whichever thread called launch.
            MainThread.postRunnable(() -> ToastUtils.showToastText(context, "you must register CXEntryActivity in your manifest.xml first or check package is not null"));
            AsyncLog.exception(e);
        }
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setAuthInfo(ConversationInfo authInfo) {
        this.authInfo = authInfo;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
