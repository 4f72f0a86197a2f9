/*
 * Lets the user pick a private or group chat as the destination for text, images, files or videos
 * shared into the app, then opens that chat screen carrying the shared content. readIntentExtras
 * stores the share type. Choosing a chat shows a confirm dialog, and confirming calls
 * forwardToPerson or forwardToGroup. These read the matching intent extra, turn content URIs into
 * local paths through resolveFilePath, put text into TimedCache, then finish and start the chat
 * activity with the results. The static ChatState.shareActive flag is set in onCreate and cleared
 * in finish, and ShareDataListener reloads the list when server data arrives.
 */
package com.melnorix.talkmessage.share;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.View;

import app.callback.listener.ServerListenerAdapter;
import app.chat.core.listener.ChatListener;
import app.chat.events.ChatRequest;
import app.facade.ChatSessionManager;
import app.message.model.MessageContent;
import app.model.base.DetailHolder;
import app.util.collect.StringUtils;

import com.blankj.utilcode.util.UriUtils;
import com.netease.nim.uikit.R;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.chat.PersonalChatActivity;
import com.melnorix.talkmessage.chat.forward.ForwardActivity;
import com.melnorix.talkmessage.chat.forward.ForwardCallback;
import com.melnorix.talkmessage.chat.groupchat.GroupChatActivity;
import com.melnorix.talkmessage.event.EventBusProvider;
import com.melnorix.talkmessage.unlock.state.ToggleState;
import com.melnorix.talkmessage.utils.ChatState;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.utils.TimedCache;
import com.melnorix.talkmessage.widget.dialog.TextContentDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** 文件分享到应用会话界面 */
public final class ToShareActivity extends ForwardActivity implements ForwardCallback {

    /**
     * Created on the first showPopMenu call while tabIndex is 1, then reused for every later call.
     */
    private ShareMenuHandler groupListView;
    /**
     * The menu used on every tab other than 1, created and reused the same way.
     */
    private ShareMenu contactListView2;
    /**
     * Set by readIntentExtras. When it is null, both forward methods skip their switch and open
     * the chat with empty path lists.
     */
    private ShareType shareType;
    /** 分享文字时传递的文字内容 */
    private String sharedText;
    /**
     * These fields keep whatever the last forward call read. The two video fields go into the
     * outgoing intent unchanged, so they stay null unless a video case set them.
     */
    private Uri imageUri;
    private ArrayList<Uri> imageUris;
    private Uri fileUri;
    private ArrayList<Uri> fileUris;
    private Uri videoUri;
    private ArrayList<Uri> videoUris;

    /**
     * Marks the message encrypted and stores it as a one-item list under FORWARD_MESSAGES,
     * replacing any list already held under that key. A null message stores nothing.
     */
    private void cacheForwardMessage(ChatMessageItem chatMessage) {
        if (chatMessage == null)
            return;
        chatMessage.setEncrypted(true);
        List<ChatMessageItem> chatMessages = new ArrayList<>();
        chatMessages.add(chatMessage);
        TimedCache.getInstance().put("FORWARD_MESSAGES", chatMessages);
    }

    /**
     * Collects the shared content for the chosen share type. Then it finishes this screen and
     * starts GroupChatActivity with the paths as extras. An oversize file ends the method early
     * without finishing, so the user stays on the picker.
     */
    private void forwardToGroup(final long groupId, final String groupName) {
        final ArrayList<String> photoPaths = new ArrayList<String>();
        final ArrayList<String> filePaths = new ArrayList<String>();
        // Starts as an empty string, so the file-path extra is "" rather than null for every type
        // except FILE.
        String filePath = "";
        if (shareType != null) {
            switch (shareType) {
                // 分享文字时
                case TEXT:
                    // The text is read here, at confirm time, not in readIntentExtras.
                    sharedText = getIntent().getStringExtra("INTENT_OUT_INTENT_TEXT");
                    ChatMessageItem chatMessage = new ChatMessageItem();
                    chatMessage.setConversationId(groupId);
                    chatMessage.setPredefineType(MessageContent.ContentType.TEXT);
                    chatMessage.setCaption(sharedText);
                    cacheForwardMessage(chatMessage);
                    break;
                case IMAGE:
                    imageUri = getIntent().getParcelableExtra("INTENT_OUT_INTENT_IMAGE");
                    // resolveFilePath can return "" (a file in the app's data dir, or a failed
                    // copy) or null (a URI with no path), and that value is added as it is.
                    String photoPath = resolveFilePath(this, imageUri);
                    photoPaths.add(photoPath);
                    break;
                case IMAGE_MUL:
                    // Read as a Serializable, unlike the file and video lists, which are read as
                    // parcelable array lists.
                    imageUris = (ArrayList<Uri>) getIntent().getSerializableExtra("INTENT_OUT_INTENT_IMAGE_MUL");
                    for (Uri imageUri : imageUris) {
                        photoPath = resolveFilePath(this, imageUri);
                        photoPaths.add(photoPath);
                    }
                    break;
                case FILE:
                    fileUri = getIntent().getParcelableExtra("INTENT_OUT_INTENT_FILE");
                    if (fileUri != null) {
                        filePath = resolveFilePath(this, fileUri);
                    }
                    // If fileUri was null, filePath stays "". new File("") does not exist, so the
                    // size check is skipped.
                    File file = new File(filePath);
                    // 200 * 1024 * 1024 = 209,715,200 bytes. The test is strict, so a file of
                    // exactly that size is accepted.
                    if (file.exists() && file.length() > 200 * 1024 * 1024) {
                        ToastUtils.showToastText(getContext(), getString(2131822771));
                        // Returning here skips finish(), so the screen and its ChatState flags
                        // stay as they are.
                        return;
                    }
                    break;
                case MULTI_FILE: //文件多选
                    fileUris = getIntent().getParcelableArrayListExtra("INTENT_OUT_INTENT_FILE_LIST");
                    if (fileUris != null) {
                        for (Uri uri : fileUris) {
                            String selectedFilePath = resolveFilePath(this, uri);
                            // Reuses the file variable declared in the FILE case, since all cases
                            // of a switch share one scope.
                            file = new File(selectedFilePath);
                            // One oversize file cancels the whole share, including paths already
                            // collected for earlier files.
                            if (file.exists() && file.length() > 200 * 1024 * 1024) {
                                ToastUtils.showToastText(getContext(), getString(2131822771));
                                return;
                            }
                            filePaths.add(selectedFilePath);
                        }
                    }
                    break;
                case VIDEO:
                    videoUri = getIntent().getParcelableExtra("INTENT_OUT_INTENT_VIDEO");
                    String path = videoUri.getPath();
                    // Looks the raw path up in the media store. The result replaces the field that
                    // is sent as the video extra.
                    videoUri = findVideoUri(this, path);
                    break;
                case MULTI_VIDEO:
                    // Passed on unchanged, with no path resolution.
                    videoUris = getIntent().getParcelableArrayListExtra("INTENT_OUT_INTENT_VIDEO_LIST");
                    break;
            }
        }
        // finish() runs before the new screen starts, and it clears both ChatState flags.
        finish();
        Intent intent = new Intent(ToShareActivity.this, GroupChatActivity.class);
        intent.putExtra("INTENT_KEY_GROUPID", groupId);
        intent.putExtra("INTENT_KEY_GROUPNAME", groupName);
        intent.putStringArrayListExtra("INTENT_OUT_INTENT_IMAGE_PATHS", photoPaths);
        intent.putStringArrayListExtra("INTENT_OUT_INTENT_FILE_PATHS", filePaths);
        intent.putExtra("INTENT_OUT_INTENT_FILE_PATH", filePath);
        intent.putExtra("INTENT_OUT_INTENT_VIDEO_PATH", videoUri);
        intent.putParcelableArrayListExtra("INTENT_OUT_INTENT_VIDEO_PATHS", videoUris);
        intent.putExtra("INTENT_OUT_INTENT_TYPE", shareType);
        // NEW_TASK together with CLEAR_TASK clears any task that would host the chat screen, so it
        // starts as that task's root and Back does not return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Mirrors forwardToGroup but opens PersonalChatActivity. Its FILE case also rejects a missing
     * URI.
     */
    private void forwardToPerson(final long userId, final String userName) {
        final ArrayList<String> imagePaths = new ArrayList<String>();
        final ArrayList<String> filePaths = new ArrayList<String>();
        String filePath = "";
        if (shareType != null) {
            switch (shareType) {
                case TEXT:
                    sharedText = getIntent().getStringExtra("INTENT_OUT_INTENT_TEXT");
                    ChatMessageItem chatMessage = new ChatMessageItem();
                    chatMessage.setCaption(sharedText);
                    chatMessage.setConversationId(userId);
                    chatMessage.setPredefineType(MessageContent.ContentType.TEXT);
                    cacheForwardMessage(chatMessage);
                    break;
                case IMAGE:
                    imageUri = getIntent().getParcelableExtra("INTENT_OUT_INTENT_IMAGE");
                    String photoPath = resolveFilePath(this, imageUri);
                    imagePaths.add(photoPath);
                    break;
                case IMAGE_MUL:
                    imageUris = (ArrayList<Uri>) getIntent().getSerializableExtra("INTENT_OUT_INTENT_IMAGE_MUL");
                    for (Uri imageUri : imageUris) {
                        photoPath = resolveFilePath(this, imageUri);
                        imagePaths.add(photoPath);
                    }
                    break;
                case FILE:
                    fileUri = getIntent().getParcelableExtra("INTENT_OUT_INTENT_FILE");
                    // Unlike the group version, a null URI or one with an empty string form is
                    // rejected rather than sent as an empty path.
                    if (fileUri != null && !StringUtils.isEmpty(fileUri.toString())) {
                        filePath = resolveFilePath(this, fileUri);
                        File file = new File(filePath);
                        if (file.exists() && file.length() > 200 * 1024 * 1024) {
                            ToastUtils.showToastText(getContext(), getString(2131822771));
                            return;
                        }
                    } else {
                        // Shows a string-resource toast and stays on this screen.
                        ToastUtils.showToastText(getContext(), getString(2131822866));
                        return;
                    }
                    break;
                case MULTI_FILE: //文件多选
                    fileUris = getIntent().getParcelableArrayListExtra("INTENT_OUT_INTENT_FILE_LIST");
                    if (fileUris != null) {
                        for (Uri uri : fileUris) {
                            String selectedFilePath = resolveFilePath(this, uri);
                            File file = new File(selectedFilePath);
                            if (file.exists() && file.length() > 200 * 1024 * 1024) {
                                ToastUtils.showToastText(getContext(), getString(2131822771));
                                return;
                            }
                            filePaths.add(selectedFilePath);
                        }
                    }
                    break;
                case VIDEO:
                    // Same lookup as in the group flow: the media store row whose path matches
                    // replaces the incoming URI.
                    videoUri = getIntent().getParcelableExtra("INTENT_OUT_INTENT_VIDEO");
                    String path = videoUri.getPath();
                    videoUri = findVideoUri(this, path);
                    break;
                case MULTI_VIDEO:
                    videoUris = getIntent().getParcelableArrayListExtra("INTENT_OUT_INTENT_VIDEO_LIST");
                    break;
            }
        }
        // The extras below use the same keys as the group flow. Only the chat id and name keys
        // differ.
        finish();
        Intent intent = new Intent(ToShareActivity.this, PersonalChatActivity.class);
        intent.putExtra("INTENT_KEY_USERID", userId);
        intent.putExtra("INTENT_KEY_USER_NAME", userName);
        intent.putStringArrayListExtra("INTENT_OUT_INTENT_IMAGE_PATHS", imagePaths);
        intent.putStringArrayListExtra("INTENT_OUT_INTENT_FILE_PATHS", filePaths);
        intent.putExtra("INTENT_OUT_INTENT_FILE_PATH", filePath);
        intent.putExtra("INTENT_OUT_INTENT_VIDEO_PATH", videoUri);
        intent.putParcelableArrayListExtra("INTENT_OUT_INTENT_VIDEO_PATHS", videoUris);
        intent.putExtra("INTENT_OUT_INTENT_TYPE", shareType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * 将 uri 指向的内容复制到外部存储的 melnorix 目录，失败时返回空字符串
     */
    private static String copyUriToSdcard(Context context, Uri uri) {
        // Any exception, whether from the query, the name lookup or the write, ends in the catch
        // and gives "".
        try {
            String fileName;
            Cursor returnCursor =
                    context.getContentResolver().query(uri,
                            null, null, null, null);
            try {
                /*
                 * Get the column indexes of the data in the Cursor,
                 * * move to the first row in the Cursor and get the data.
                 * */
                int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                // The size is read only to log it; it limits nothing.
                int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
                // Only the first row is used; a provider row describes a single document.
                returnCursor.moveToFirst();
                fileName = returnCursor.getString(nameIndex);
                String size = returnCursor.getString(sizeIndex);
                Log.d("*****", String.valueOf(size));
            } finally {
                returnCursor.close();
            }
            if (fileName != null) {
                // 只保留文件名，防止路径穿越
                fileName = new File(fileName).getName();
            }

            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            // The copy goes to the melnorix folder under external storage and uses the provider's
            // display name. A file with the same name is overwritten.
            fileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/melnorix/" + fileName;
            File file = new File(fileName);
            File parentDir = file.getParentFile();
            // Creates the melnorix folder on the first copy. An existing folder is left as it is.
            if (parentDir != null && !parentDir.exists()) {
                parentDir.mkdirs();
            }
            // writeStreamToFile closes inputStream itself, in every case.
            writeStreamToFile(fileName, inputStream);
            return fileName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** 将 uri 解析为本地文件路径，找不到文件时复制一份到外部存储 */
    public static String resolveFilePath(Context context, Uri uri) {
        String filePath = uri.getPath();
        if (filePath != null) {
            try {
                File file = UriUtils.uri2File(uri);
                filePath = file.getPath();
            } catch (Exception e) {
                e.printStackTrace();
                File file = new File(filePath);
                filePath = file.getAbsolutePath();
            }
            File file = new File(filePath);
            if (!file.exists()) {
                // Rewrite for a missing file, example /root/DCIM/a.jpg: drop the leading slash,
                // split into [root, DCIM, a.jpg], and rebuild from the second segment as
                // /DCIM/a.jpg. If that is also missing, the result is the external storage root
                // followed by /DCIM/a.jpg.
                if (filePath.startsWith("/")) {
                    filePath = filePath.substring(1, filePath.length());
                }
                String[] temp = filePath.split("/");
                // With two or fewer segments, for example /x/a.jpg, the path stays as x/a.jpg
                // without its leading slash. Usually that does not exist, which leads to the copy
                // below.
                if (temp.length > 2) {
                    filePath = "";
                    for (int i = 1; i < temp.length; i++) {
                        filePath += ("/" + temp[i]);
                    }
                    file = new File(filePath);
                    if (!file.exists()) {
                        filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + filePath;
                    }
                }
            }
            file = new File(filePath);
            // Checked after every rewrite, so any candidate that lands in the app's own data
            // directory gives "", and no copy is made.
            if (isInsideAppDataDir(context, file)) {
                return "";
            }
            if (!file.exists()) {
                // The copy's result becomes the return value, including "" if the copy fails.
                filePath = copyUriToSdcard(context, uri);
            }
            return filePath;
        }
        return null;
    }

    /** 判断文件是否位于本应用的私有数据目录内 */
    private static boolean isInsideAppDataDir(Context context, File file) {
        // Canonical paths resolve symbolic links and "..", so the comparison uses the real
        // location.
        try {
            String dataDir = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
            String target = file.getCanonicalPath();
            // Appending the separator means the data dir itself or anything below it matches,
            // while a sibling whose name only starts with the same text does not.
            return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            // If either path cannot be resolved, the file is treated as inside and rejected.
            return true;
        }
    }

    /**
     * Copies in 1024-byte chunks and flushes after each write. The nested finally blocks close the
     * output stream and then the input stream, even when a read or write throws.
     */
    private static void writeStreamToFile(String path, InputStream inputStream) throws IOException {
        int bytesRead;
        byte[] buffer = new byte[1024];
        try {
            // Creates the file, or truncates an existing one, before any bytes are read.
            FileOutputStream outputStream = new FileOutputStream(path);
            try {
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                    outputStream.flush();
                }
            } finally {
                outputStream.close();
            }
        } finally {
            inputStream.close();
        }
    }

    @Override
    public void readIntentExtras() {
        // Only the share type is read at startup. The content extras are read later, inside the
        // forward method for that type.
        shareType = (ShareType) this.getIntent().getSerializableExtra("INTENT_OUT_INTENT_TYPE");
    }

    /**
     * The dialog message is a string resource followed by the user name. Only the confirm button
     * gets a listener here, and it starts forwardToPerson.
     */
    @Override
    public void onPrivateChatSelected(final long userId, final String userName, String iconId) {
        final TextContentDialog textContentDialog = new TextContentDialog(this);
        textContentDialog.setMessageText(this.getString(2131821572) + userName);
        textContentDialog.getConfirmButton().setText(R.string.forward);
        textContentDialog.getCancelButton().setText(this.getString(2131821397));
        textContentDialog.setConfirmButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forwardToPerson(userId, userName);
            }
        });
        textContentDialog.show();
    }

    /** 展现弹出菜单 */
    @Override
    public void showPopMenu() {
        // Tab 1 shows the conversation list from the adapter. Every other tab shows contactItems,
        // both supplied by ForwardActivity.
        if (tabIndex == 1) {
            if (groupListView == null) {
                groupListView = new ShareMenuHandler(this);
            }
            // The data is set again on every show, so a reused menu reflects the current list.
            groupListView.setConversations(forwardListAdapter.getConversations());
            groupListView.showFromLayout(m_root, rlNavigationBar);
        } else {
            if (contactListView2 == null) {
                contactListView2 = new ShareMenu(this);
            }
            contactListView2.setContacts(contactItems);
            contactListView2.showFromLayout(m_root, rlNavigationBar);
        }
    }

    /** 在媒体库中查找与路径对应的视频 uri，找不到时返回由路径解析出的 uri */
    public Uri findVideoUri(Context context, String videoPath) {
        Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = context.getContentResolver().query(videoUri, null, null, null, null);
        Uri uri = Uri.parse(videoPath);
        if (cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                int id = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                // Rows are skipped when the DATA column is missing, because getColumnIndex returns
                // -1.
                if (id != -1) {
                    String name = cursor.getString(id);
                    if (name.equals(videoPath)) {
                        int idd = cursor.getColumnIndex(MediaStore.Video.Media._ID);
                        long videoId = cursor.getLong(idd);
                        uri = ContentUris.withAppendedId(videoUri, videoId);
                        // Stops at the first matching row, so duplicates later in the table are
                        // ignored.
                        break;
                    }
                }
            }
        }
        // Closed on both the match and no-match paths, before returning.
        cursor.close();
        return uri;
    }

    @Override
    public void onGroupChatSelected(final long groupId, final String groupName, String iconId) {
        final TextContentDialog textContentDialog = new TextContentDialog(this);
        textContentDialog.setMessageText(this.getString(2131821572) + groupName);
        textContentDialog.getCancelButton().setText(this.getString(2131821397));
        textContentDialog.getConfirmButton().setText(R.string.forward);
        textContentDialog.setConfirmButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forwardToGroup(groupId, groupName);
            }
        });
        textContentDialog.show();
    }

    /**
     * Clears both flags on every exit. onPause clears only sendByAppOutside, so shareActive stays true
     * while this screen is in the background.
     */
    @Override
    public void finish() {
        // The flags are static in ChatState, so clearing them here affects every reader in the
        // process.
        super.finish();
        ChatState.flagP = false;
        ChatState.shareActive = false;
    }

    @Override
    protected ChatListener getDataListener() {
        // Returns a new listener on each call; each one reloads this activity's list.
        return new ShareDataListener();
    }

    @Override
    protected String getTitleString() {
        return this.getString(2131822801);
    }

    @Override
    protected void initData() {
        // Replaces the adapter contents with the pending items from ChatSessionManager.
        // ShareDataListener calls this again when server data arrives.
        forwardListAdapter.replaceConversations(ChatSessionManager.getInstance().listPendingItems());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is set before ToggleState(true) is posted, so subscribers handling the event
        // already see shareActive as true.
        ChatState.shareActive = true;
        EventBusProvider.getEventBus().post(new ToggleState(true));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // flagP is cleared whenever this screen leaves the foreground, not only when it finishes.
        ChatState.flagP = false;
    }

    /** 数据监听者 */
    private class ShareDataListener extends ServerListenerAdapter {

        @Override
        public void onGetMyChatRoomAndUserData(DetailHolder detailHolder) {
            // When getSource() is true, the list is reloaded. When it is false, a string-resource
            // toast is shown and the list is left unchanged.
            if (detailHolder.getSource()) {
                initData();
                Log.w("keke", "get CxHttpInboundGetMyChatRoomAndUserDataPacketData");
            } else {
                ToastUtils.showToastText(ToShareActivity.this, ToShareActivity.this.getString(2131822866));
            }
        }

        @Override
        public void onOfflineMessages(ChatRequest chatRequest) {
            Log.w("keke", "get CxSocketInboundHmPacketData");
            // An offline-messages event also reloads the list, and nothing else changes.
            initData();
        }
    }

}
