/*
 * Handles content shared in from outside the app. It reads the launch intent to decide whether
 * text, an image or a link is being shared, and loads contacts and pending conversations for the
 * inherited picker. After the user confirms a private or group chat in a dialog, it opens that
 * chat with the content and finishes. readIntentExtras must run before a target is picked, because
 * the type and preview it sets drive both the dialog and the share switch. Text and link messages
 * reach the chat through the shared TimedCache; image, file and video data go as intent extras.
 */
package com.melnorix.talkmessage.share;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import app.cache.MainThread;
import app.cache.model2.VersionCheckRecord;
import app.callback.listener.ServerListenerAdapter;
import app.chat.core.listener.ChatListener;
import app.chat.events.ChatRequest;
import app.facade.ChatSessionManager;
import app.facade.MessageQueryService;
import app.state.SettingsStore;
import app.log.AsyncLog;
import app.model.message.MessageModel;
import app.util.collect.ExecutableTask;
import message.content.ResourceInfo;
import app.message.model.MessageContent;
import app.privacy.ContactInfo;
import app.conversation.ConversationInfo;
import app.model.base.DetailHolder;
import app.model.request.type.Typed;

import com.google.common.base.Preconditions;
import com.lanvevo.android.cache.AppPreferences;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.api.CXEntryLauncher;
import com.melnorix.talkmessage.api.ImageTextPayload;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.chat.PersonalChatActivity;
import com.melnorix.talkmessage.chat.forward.ForwardActivity;
import com.melnorix.talkmessage.chat.forward.ForwardCallback;
import com.melnorix.talkmessage.chat.groupchat.GroupChatActivity;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.setting.myself.aboutme.ApkHashChecker;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.ContactManager;
import com.melnorix.talkmessage.utils.ImageUtils;
import com.melnorix.talkmessage.utils.MessageConverter;
import com.melnorix.talkmessage.utils.PermissionUtil;
import com.melnorix.talkmessage.utils.TimedCache;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.dialog.UserCardDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class ToShareLaunchActivity extends ForwardActivity implements ForwardCallback {

    private Uri imageUri;
    private ArrayList<Uri> imageUris;
    private String shareText;
    private Uri fileUri;
    private ArrayList<Uri> fileUris;
    private Uri videoUri;
    private ArrayList<Uri> videoUris;
    /**
     * Set in readIntentExtras through parseShareType. The confirm dialogs use it to choose between
     * an image preview and a title, and both share methods switch on it.
     */
    private ShareType shareType;
    /**
     * Filled only when the share is an image; the confirm dialog shows it as the preview.
     */
    private Uri previewImageUri;
    /**
     * For text shares this is the shared text itself; for link shares it is the share_to string, a
     * space and the incoming title.
     */
    private String shareTitle;
    /**
     * Created on first use in showPopMenu and reused afterwards; its contacts are reset on every
     * show.
     */
    private ShareMenu shareView;
    /**
     * Same lazy reuse as shareView, but used for the conversations tab; its conversations are
     * refreshed on every show.
     */
    private ShareMenuHandler forwardView;

    /**
     * Hands a finished link message to the chat screen without putting it in the intent. It marks
     * the message encrypted, wraps it in a one-item list and stores the list under
     * "SEND_LINK_MESSAGES" in the process-wide TimedCache. A null message is ignored.
     */
    private void sendLinkMessage(ChatMessageItem msg){
        if(msg == null){
            return;
        }
        msg.setEncrypted(true);
        List<ChatMessageItem> value = new ArrayList<>();
        value.add(msg);
        TimedCache.getInstance().put("SEND_LINK_MESSAGES",value);

    }


    /**
     * Same hand-off as sendLinkMessage but under "FORWARD_MESSAGES"; the text branches of both
     * share methods use it.
     */
    private void forwardMessage(ChatMessageItem msg) {
        if(msg == null){
            return;
        }
        msg.setEncrypted(true);
        List<ChatMessageItem> value = new ArrayList<>();
        value.add(msg);
        TimedCache.getInstance().put("FORWARD_MESSAGES",value);
    }

    /**
     * Clears the first-run loading indicator only if member profiles already exist when the check
     * runs on the main thread. If the list is empty, the indicator stays up until ChatDataListener
     * dismisses it on a data change or on offline messages.
     */
    private void dismissLoadingWhenReady(){
        IoController.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(!MessageQueryService.getInstance().listMemberProfiles().isEmpty()) {
                    MainThread.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            LoadingUtils.dismiss();
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds the group-chat payload from the launch intent, opens the group chat and finishes.
     * Paths that resolve inside this app's data directory are left out by isPrivateAppFile. Empty
     * lists and an empty file path are still sent when nothing applies, so the chat screen always
     * receives every extra key.
     */
    private void shareToGroup(long id, String name) {
        ArrayList<String> imagePaths = new ArrayList<>();
        ArrayList<String> filePaths = new ArrayList<>();
        String filePath = "";
        if (null != shareType) {
            switch (shareType) {
                case TEXT:
                    shareText = getIntent().getStringExtra("INTENT_OUT_INTENT_TEXT");
                    ChatMessageItem msg = new ChatMessageItem();
                    msg.setClientTime(id);
                    msg.setPredefineType(MessageContent.ContentType.TEXT);
                    msg.setCaption(shareText);
                    //设置附加信息
                    ConversationInfo authInfo = CXEntryLauncher.getInstance().getAuthInfo();
                    // Without auth info from the launcher the share is abandoned: the activity
                    // finishes and returns before the chat intent is built, so no chat opens.
                    if(authInfo == null){
                        finish();
                        return;
                    }
                    // Attaches the calling app's id together with the name, avatar, timestamp and
                    // cover from the auth info as the message extra.
                    ResourceInfo resourceInfo = new ResourceInfo(CXEntryLauncher.getInstance().getAppId(),
                            authInfo.getName(), authInfo.getAvatarUrl(), authInfo.getTimestamp(), authInfo.getCoverUrl());
                    msg.setMessageExtra(resourceInfo);
                    forwardMessage(msg);
                    // The text is also reported back through the launcher with payload type 0 and
                    // no URI.
                    sendApiRequest(0, null, shareText);
                    break;
                case IMAGE:
                    imageUri = getIntent().getParcelableExtra("INTENT_OUT_INTENT_IMAGE");
                    String imagePath = ImageUtils.getFilePath(this, imageUri);
                    // A private path is simply omitted, so the chat gets an empty image list; the
                    // launcher request below still carries the original URI.
                    if (!isPrivateAppFile(imagePath)) {
                        imagePaths.add(imagePath);
                    }
                    sendApiRequest(0, imageUri, "");
                    break;
                case IMAGE_MUL:
                    imageUris = (ArrayList<Uri>) getIntent().getSerializableExtra("INTENT_OUT_INTENT_IMAGE_MUL");
                    for (Uri uri : imageUris) {
                        String path = ImageUtils.getFilePath(this, uri);
                        if (!isPrivateAppFile(path)) {
                            imagePaths.add(path);
                        }
                    }
                    break;
                case FILE:
                    fileUri = getIntent().getParcelableExtra("INTENT_OUT_INTENT_FILE");
                    // When the URI is missing or private, filePath stays "" and the chat receives
                    // an empty string rather than null.
                    if (fileUri != null && !isPrivateAppFile(fileUri.getPath())) {
                        filePath = fileUri.getPath();
                    }
                    break;
                case MULTI_FILE:
                    fileUris = getIntent().getParcelableArrayListExtra("INTENT_OUT_INTENT_FILE_LIST");
                    if (fileUris != null) {
                        for (Uri uri : fileUris) {
                            if (!isPrivateAppFile(uri.getPath())) {
                                filePaths.add(uri.getPath());
                            }
                        }
                    }
                    break;
                case VIDEO:
                    videoUri = getIntent().getParcelableExtra("INTENT_OUT_INTENT_VIDEO");
                    break;
                case MULTI_VIDEO:
                    videoUris = getIntent().getParcelableArrayListExtra("INTENT_OUT_INTENT_VIDEO_LIST");
                    break;
                case LINK_MESSAGE:
                    String title = getIntent().getStringExtra("INTENT_OUT_INTENT_TITLE");
                    String desc = getIntent().getStringExtra("INTENT_OUT_INTENT_DESC");
                    String linkUrl = getIntent().getStringExtra("INTENT_OUT_INTENT_LINK_URL");
                    String thumbnailUrl = getIntent().getStringExtra("INTENT_OUT_INTENT_THUMBNAIL_URL");
                    // A random UUID gives each link message its own id.
                    ChatMessageItem linkMessage = new ChatMessageItem(UUID.randomUUID().toString());
                    linkMessage.setPredefineType(MessageContent.ContentType.LINK);
                    // The title, description, thumbnail URL and link URL are stored in the
                    // local-path, quote, reply and original-text fields, so anything that reads
                    // this message must use the same mapping.
                    linkMessage.setLocalPath(title);
                    linkMessage.setQuoteContent(desc);
                    linkMessage.setReplyContent(thumbnailUrl);
                    linkMessage.setOriginalText(linkUrl);
                    linkMessage.setClientTime(id);
                    ConversationInfo info = CXEntryLauncher.getInstance().getAuthInfo();
                    if(info == null){
                        finish();
                        return;
                    }
                    linkMessage.setMessageExtra(new ResourceInfo(CXEntryLauncher.getInstance().getAppId(),
                            info.getName(), info.getAvatarUrl(), info.getTimestamp(), info.getCoverUrl()));
                    // The message is converted to a remote message and back, and only the
                    // converted copy is stored. The group path uses toRemoteMessage/toChatMessage,
                    // whereas shareToPerson uses toOutgoingMessage/toChatMessageWithTime with the
                    // id.
                    ChatMessageItem linkMessage2 = MessageConverter.toChatMessage(MessageConverter.toRemoteMessage(linkMessage));
                    linkMessage2.setBubbleStyle(MessageModel.Status.SENDING_ATTACHMENT);
                    sendLinkMessage(linkMessage2);
                    break;
            }
        }
        Intent shareIntent = new Intent(this, GroupChatActivity.class);
        shareIntent.putExtra("INTENT_KEY_GROUPID", id);
        shareIntent.putExtra("IS_FROM_LAUNAPP", true);
        shareIntent.putExtra("INTENT_KEY_GROUPNAME", name);
        shareIntent.putStringArrayListExtra("INTENT_OUT_INTENT_IMAGE_PATHS", imagePaths);
        shareIntent.putStringArrayListExtra("INTENT_OUT_INTENT_FILE_PATHS", filePaths);
        shareIntent.putExtra("INTENT_OUT_INTENT_FILE_PATH", filePath);
        // videoUri and videoUris are filled only by the video branches; other share types pass
        // whatever they currently hold, null unless set earlier.
        shareIntent.putExtra("INTENT_OUT_INTENT_VIDEO_PATH", videoUri);
        shareIntent.putParcelableArrayListExtra("INTENT_OUT_INTENT_VIDEO_PATHS", videoUris);
        shareIntent.putExtra("INTENT_OUT_INTENT_TYPE", shareType);
        // NEW_TASK together with CLEAR_TASK empties the target task before the chat starts, so the
        // chat becomes its root and Back does not return to this screen.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(shareIntent);
        finish();

    }

    /**
     * Follows the same steps as shareToGroup for a one-to-one chat. Here the text and link
     * messages carry the user id as conversation id instead of a client time, the link message is
     * converted with the id passed as its time, and the target is the personal chat screen keyed
     * by user id and name.
     */
    private void shareToPerson(long id, String name) {
        ArrayList<String> imagePaths = new ArrayList<>();
        ArrayList<String> filePaths = new ArrayList<>();
        String filePath = "";
        if (null != shareType) {
            switch (shareType) {
                case TEXT:
                    ChatMessageItem msg = new ChatMessageItem();
                    shareText = getIntent().getStringExtra("INTENT_OUT_INTENT_TEXT");
                    msg.setCaption(shareText);
                    msg.setConversationId(id);
                    msg.setPredefineType(MessageContent.ContentType.TEXT);
                    //设置附加信息
                    ConversationInfo authInfo = CXEntryLauncher.getInstance().getAuthInfo();
                    if(authInfo == null){
                        finish();
                        return;
                    }
                    ResourceInfo resourceInfo = new ResourceInfo(CXEntryLauncher.getInstance().getAppId(),
                            authInfo.getName(), authInfo.getAvatarUrl(), authInfo.getTimestamp(), authInfo.getCoverUrl());
                    msg.setMessageExtra(resourceInfo);
                    forwardMessage(msg);
                    sendApiRequest(0, null, shareText);
                    break;
                case IMAGE:
                    imageUri = getIntent().getParcelableExtra("INTENT_OUT_INTENT_IMAGE");
                    String imagePath = ImageUtils.getFilePath(this, imageUri);
                    if (!isPrivateAppFile(imagePath)) {
                        imagePaths.add(imagePath);
                    }
                    sendApiRequest(0, imageUri, "");
                    break;
                case IMAGE_MUL:
                    imageUris = (ArrayList<Uri>) getIntent().getSerializableExtra("INTENT_OUT_INTENT_IMAGE_MUL");
                    for (Uri uri : imageUris) {
                        String path = ImageUtils.getFilePath(this, uri);
                        if (!isPrivateAppFile(path)) {
                            imagePaths.add(path);
                        }
                    }
                    break;
                case FILE:
                    fileUri = getIntent().getParcelableExtra("INTENT_OUT_INTENT_FILE");
                    if (fileUri != null && !isPrivateAppFile(fileUri.getPath())) {
                        filePath = fileUri.getPath();
                    }
                    break;
                case MULTI_FILE:
                    fileUris = getIntent().getParcelableArrayListExtra("INTENT_OUT_INTENT_FILE_LIST");
                    if (fileUris != null) {
                        for (Uri uri : fileUris) {
                            if (!isPrivateAppFile(uri.getPath())) {
                                filePaths.add(uri.getPath());
                            }
                        }
                    }
                    break;
                case VIDEO:
                    videoUri = getIntent().getParcelableExtra("INTENT_OUT_INTENT_VIDEO");
                    break;
                case MULTI_VIDEO:
                    videoUris = getIntent().getParcelableArrayListExtra("INTENT_OUT_INTENT_VIDEO_LIST");
                    break;
                case LINK_MESSAGE:
                    String title = getIntent().getStringExtra("INTENT_OUT_INTENT_TITLE");
                    String desc = getIntent().getStringExtra("INTENT_OUT_INTENT_DESC");
                    String linkUrl = getIntent().getStringExtra("INTENT_OUT_INTENT_LINK_URL");
                    String thumbnailUrl = getIntent().getStringExtra("INTENT_OUT_INTENT_THUMBNAIL_URL");
                    ChatMessageItem linkMessage = new ChatMessageItem(UUID.randomUUID().toString());
                    linkMessage.setConversationId(id);
                    linkMessage.setPredefineType(MessageContent.ContentType.LINK);
                    linkMessage.setLocalPath(title);
                    linkMessage.setQuoteContent(desc);
                    linkMessage.setReplyContent(thumbnailUrl);
                    linkMessage.setOriginalText(linkUrl);
                    ConversationInfo info = CXEntryLauncher.getInstance().getAuthInfo();
                    if(info == null){
                        finish();
                        return;
                    }
                    linkMessage.setMessageExtra(new ResourceInfo(CXEntryLauncher.getInstance().getAppId(),
                            info.getName(), info.getAvatarUrl(), info.getTimestamp(), info.getCoverUrl()));
                    ChatMessageItem linkMessage2 = MessageConverter.toChatMessageWithTime(MessageConverter.toOutgoingMessage(linkMessage), id);
                    linkMessage2.setBubbleStyle(MessageModel.Status.SENDING_ATTACHMENT);
                    sendLinkMessage(linkMessage2);
                    break;
            }
        }
        Intent shareIntent = new Intent(this, PersonalChatActivity.class);
        shareIntent.putExtra("IS_FROM_LAUNAPP", true);
        shareIntent.putExtra("INTENT_KEY_USERID", id);
        shareIntent.putExtra("INTENT_KEY_USER_NAME", name);
        shareIntent.putStringArrayListExtra("INTENT_OUT_INTENT_IMAGE_PATHS", imagePaths);
        shareIntent.putStringArrayListExtra("INTENT_OUT_INTENT_FILE_PATHS", filePaths);
        shareIntent.putExtra("INTENT_OUT_INTENT_FILE_PATH", filePath);
        shareIntent.putExtra("INTENT_OUT_INTENT_VIDEO_PATH", videoUri);
        shareIntent.putParcelableArrayListExtra("INTENT_OUT_INTENT_VIDEO_PATHS", videoUris);
        shareIntent.putExtra("INTENT_OUT_INTENT_TYPE", shareType);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(shareIntent);
        finish();
    }

    /**
     * Maps a type token to a ShareType, storing it in the field as well as returning it. "text"
     * gives TEXT and "image" gives IMAGE; any other token, such as the "mix_link" passed by
     * readIntentExtras, gives LINK_MESSAGE. A null token throws NullPointerException from Guava's
     * checkNotNull.
     */
    private ShareType parseShareType(String intent) {
        Preconditions.checkNotNull(intent);
        if (intent.equals("text")) {
            shareType = ShareType.TEXT;
        } else if (intent.equals("image")) {
            shareType = ShareType.IMAGE;
        } else {
            shareType = ShareType.LINK_MESSAGE;
        }
        return shareType;
    }

    /**
     * True only when a stored version-check record exists, its user key equals the current user
     * id, and it marks a test user. A missing record gives false.
     */
    private boolean checkEligibility() {
        VersionCheckRecord info = AppPreferences.getCheckVersionResult();
        return info == null ? false : info.getUserKey() == SettingsStore.getInstance().getUserId()
                && info.isTestUser();
    }

    /**
     * Forwards a payload of type, URI and text to the launcher, always with 1 as the first
     * argument.
     */
    private void sendApiRequest(int type, Uri uri, String text) {
        CXEntryLauncher.getInstance().launch(1,
                new ImageTextPayload(type, uri, text));
    }

    /**
     * Resolves both this path and the app's data directory to canonical form first, so paths
     * written with ".." or reached through a symbolic link are judged by where they really point.
     * Example: with dataDir /d/app, "/d/app/../app/f" becomes /d/app/f and returns true, while
     * /d/app2/f returns false because the prefix must end in a separator. A null path returns
     * false, so it is kept; an IOException returns true, so the path is dropped.
     */
    private boolean isPrivateAppFile(String path) {
        if (path == null) {
            return false;
        }
        try {
            String canonical = new File(path).getCanonicalPath();
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            return canonical.equals(dataDir) || canonical.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * Chooses the log state on the main thread: STOP when the title's text is not a known hash, a
     * user id of at least 1 is set and checkEligibility fails; PERMANENT in every other case.
     * Example: with user id 0 the state is always PERMANENT.
     */
    private void updateCacheStrategy() {
        IoController.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // String concatenation turns a null title into the text "null" instead of
                // throwing.
                if (!ApkHashChecker.isKnownHash("" + SettingsStore.getInstance().getTitle())
                        && SettingsStore.getInstance().getUserId() >= 1L && !checkEligibility()) {

                    IoController.getInstance().updateStatus(AppPreferences.LogState.STOP, 0L);
                } else {
                    IoController.getInstance().updateStatus(AppPreferences.LogState.PERMANENT, 0L);
                }
            }
        });
    }

    /**
     * When storage permission is held, it records that for the current user. When it is missing
     * but was recorded before, it asks again. The request does not block, so targets load at once
     * with isFirst as the force-save flag, and a later grant loads them again in
     * onRequestPermissionsResult.
     */
    private void checkStoragePermission(boolean isFirst) {
        if (PermissionUtil.getInstance().hasStoragePermission(this)) {
            AppPreferences.setContactEmpowered(this, true, SettingsStore.getInstance().getUserId());

        } else {
            if (AppPreferences.isContactEmpowered(this, SettingsStore.getInstance().getUserId())) {
                PermissionUtil.getInstance().requestStoragePermission(this);
            }
        }
        loadShareTargets(isFirst);
    }

    /**
     * Picks the share type from the extras that are present. Text wins over an image, so an intent
     * carrying both is treated as TEXT. With neither extra the share is a link titled from
     * INTENT_OUT_INTENT_TITLE, and only the image case sets previewImageUri.
     */
    @Override
    public void readIntentExtras() {
        Uri shareUriExtra = getIntent().getParcelableExtra("INTENT_OUT_INTENT_IMAGE");
        String shareTextExtra = getIntent().getStringExtra("INTENT_OUT_INTENT_TEXT");
        String shareTitleExtra = getIntent().getStringExtra("INTENT_OUT_INTENT_TITLE");
        if (shareUriExtra == null && shareTextExtra == null) {
            shareType = parseShareType("mix_link");
            shareTitle =  getString(R.string.share_to) + " " +shareTitleExtra;
        } else if (shareTextExtra != null) {
            shareType = parseShareType("text");
            shareTitle = shareTextExtra;
        } else {
            shareType = parseShareType("image");
            previewImageUri = shareUriExtra;
        }
    }

    /**
     * Asks for confirmation before sending to a private chat. headerUrl is used only for the
     * dialog, and only the confirm button leads to shareToPerson.
     */
    @Override
    public void onPrivateChatSelected(final long id, final String name, String headerUrl) {

        final UserCardDialog userCardDialog = new UserCardDialog(this, headerUrl, name);
        if (shareType == ShareType.IMAGE) {
            userCardDialog.showImage(previewImageUri);
        } else {
            userCardDialog.setTitle(shareTitle);
        }
        userCardDialog.getCancelButton().setText(R.string.un_send);
        userCardDialog.setMessageText(getString(R.string.is_send_to));
        userCardDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToPerson(id, name);
            }
        });
        userCardDialog.show();
    }

    /**
     * Tab 1 shows the conversation menu built from the adapter's current conversations; any other
     * tab shows the contact menu. Both menus anchor to the inherited root and navigation bar
     * layouts.
     */
    @Override
    public void showPopMenu() {
        if (tabIndex == 1) {
            if(forwardView == null){
                forwardView = new ShareMenuHandler(this);
            }
            forwardView.setConversations(forwardListAdapter.getConversations());
            forwardView.showFromLayout(m_root, rlNavigationBar);
        } else {
            if(shareView == null){
                shareView = new ShareMenu(this);
            }
            shareView.setContacts(contactItems);
            shareView.showFromLayout(m_root, rlNavigationBar);
        }
    }

    /**
     * Same confirmation dialog as onPrivateChatSelected; confirming calls shareToGroup with the
     * selected group's id and name.
     */
    @Override
    public void onGroupChatSelected(final long id, final String name, String headerUrl) {
       final UserCardDialog userCardDialog = new UserCardDialog(this, headerUrl, name);
        if (shareType == ShareType.IMAGE) {
            userCardDialog.showImage(previewImageUri);
        } else {
            userCardDialog.setTitle(shareTitle);
        }
        userCardDialog.setMessageText(getString(R.string.is_send_to));
        userCardDialog.getCancelButton().setText(R.string.un_send);
        userCardDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToGroup(id, name);
            }
        });
        userCardDialog.show();
    }

    /**
     * Rebuilds the contact data before notifying the adapter, so the list redraws from the new
     * items rather than the old ones.
     */
    protected void refreshData() {
        initContactData();
        contactsAdapter.notifyDataSetChanged();
    }

    /**
     * Loads contacts on a background task. The result is saved when the flag is set or at least
     * one contact came back, so a non-forced empty load (flag false, 0 contacts) leaves the saved
     * list untouched, while a forced one clears it. Any exception is logged and not rethrown.
     */
    public void loadShareTargets(final boolean useReflect) {
        IoController.getInstance().submitTask(new ExecutableTask() {
            @Override
            public void execute() {
                try {
                    List<ContactInfo> data = ContactManager.loadContacts();
                    // 若是强制刷新或者获取到了数据，则将其保存
                    if (useReflect || !data.isEmpty()) {
                        MessageQueryService.getInstance().saveSessionList(data);
                    }
                } catch (Exception e) {
                    AsyncLog.exception(e);
                }
            }
        });
    }

    /**
     * Each call creates a fresh ChatDataListener bound to this activity.
     */
    @Override
    protected ChatListener getDataListener() {
        return new ChatDataListener();
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.message_title);
    }

    /**
     * Replaces the conversation list with the session manager's pending items instead of appending
     * them.
     */
    @Override
    protected void initData() {
        forwardListAdapter.replaceConversations(ChatSessionManager.getInstance().listPendingItems());
    }

    /**
     * After the default Back handling, it reports back to the launcher with payload type 40099 and
     * the intent's original image and text, either of which may be null.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        String text = getIntent().getStringExtra("INTENT_OUT_INTENT_TEXT");
        Uri image = getIntent().getParcelableExtra("INTENT_OUT_INTENT_IMAGE");
        ImageTextPayload payload = new ImageTextPayload(40099,
                image, text);
        CXEntryLauncher.getInstance().launch(
                1, payload);
    }

    /**
     * When the user setting is enabled it shows loading, updates the log state, loads targets with
     * forced saving and schedules the loading dismissal; otherwise it only checks permission and
     * loads targets without forcing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isFirstRun = AppPreferences.isUserSettingEnabled(this);
        if(isFirstRun){
            LoadingUtils.showLoading(this);
            updateCacheStrategy();
            checkStoragePermission(true);
            dismissLoadingWhenReady();
        } else {
            checkStoragePermission(false);
        }
    }

    /**
     * An empty result array, as when the request is interrupted, goes straight to the superclass.
     * For request code 1 a grant forces a reload of targets. A denial while the contact-updated
     * flag is set saves an empty session list and clears the flag, so stale contacts are not kept.
     * Other codes reach only the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (grantResults.length <= 0) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        switch (requestCode) {
            case 1:
                LoadingUtils.showLoading(this);
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadShareTargets(true);
                } else if(AppPreferences.isContactUpdated(this, SettingsStore.getInstance().getUserId())){
                    MessageQueryService.getInstance().saveSessionList(new ArrayList<>());
                    AppPreferences.setContactUpdated(this, false, SettingsStore.getInstance().getUserId());
                }
                break;

        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    /**
     * Refreshes both lists when chat data arrives: pending conversations first through initData,
     * then contacts through refreshData.
     */
    private class ChatDataListener extends ServerListenerAdapter {

        /**
         * A null event is ignored, and only CHAT_ROOM_DATA_CHANGED triggers work; that case also
         * clears the loading indicator.
         */
        @Override
        public void onDataChanged(Typed typed) {
            if (typed == null) {
                return;
            }
            switch (typed.getType()) {
                case CHAT_ROOM_DATA_CHANGED:
                    LoadingUtils.dismiss();
                    initData();
                    refreshData();
                    break;
            }
        }

        /**
         * A true source reloads both lists. A false source only shows the offline-failure toast
         * and leaves the lists and the loading indicator as they are.
         */
        @Override
        public void onGetMyChatRoomAndUserData(DetailHolder detailHolder) {
            if (detailHolder.getSource()) {
                initData();
                refreshData();
            } else {
                ToastUtils.showToastText(ToShareLaunchActivity.this,
                        getString(R.string.offline_faild));
            }
        }

        /**
         * Arrival of offline messages always clears loading and reloads both lists.
         */
        @Override
        public void onOfflineMessages(ChatRequest request) {
            LoadingUtils.dismiss();
            initData();
            refreshData();
        }
    }
}
