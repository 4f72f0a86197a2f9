/*
 * Turns the result of an activity launched from GroupChatActivity into chat actions. The
 * constructor captures the request type, result code and result intent, and handleResult
 * dispatches on them. Depending on the pair, it refreshes or updates the activity, or sends a
 * contact or bot card, picked files, pictures, a recorded video or a location. Video and picture
 * sending go through PhotoSelectionManager: sendVideo stores an UploadState for the clip, then
 * sendImages and sendImageFile look it up by path. The final send runs through IoController and
 * ExecutorHolder tasks.
 */
package com.melnorix.talkmessage.chat;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import app.cache.ImageUrls;
import app.cache.ConnectivityUtils;
import app.facade.ChatManager;
import app.message.model.MessageContent;
import app.model.message.MessageModel;
import app.order.model.OrderState;
import app.privacy.ProfileEditor;
import app.state.SettingsStore;
import app.task.executor.ExecutorHolder;
import app.upload.UploadState;
import app.user.model.User;
import app.util.collect.StringUtils;
import app.util2.UrlUtils;

import com.google.common.base.Optional;
import com.lanvevo.android.cache.BitmapUtils;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.file.DocumentItem;
import com.melnorix.talkmessage.chat.groupchat.GroupChatActivity;
import com.melnorix.talkmessage.chat.photo.PhotoGridAdapter;
import com.melnorix.talkmessage.chat.photo.PhotoSelectionManager;
import com.melnorix.talkmessage.chat.photo.TakePhotoPreviewActivity;
import com.melnorix.talkmessage.dialog.ButtonDialog;
import com.melnorix.talkmessage.dialog.MessageDialogHelper;
import com.melnorix.talkmessage.setting.myself.privacysecurit.gesturelock.GestureLockConfig;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.AudioMetadataUtils;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.ChatState;
import com.melnorix.talkmessage.utils.FileUtils;
import com.melnorix.talkmessage.utils.image2.ImageCache;
import com.melnorix.talkmessage.utils.ImageUtils;
import com.melnorix.talkmessage.utils.MediaMetadataUtils;
import com.melnorix.talkmessage.utils.MediaPickerLauncher;
import com.melnorix.talkmessage.utils.TimedCache;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class GroupChatIntentHandler {

    private final GroupChatActivity activity;
    /**
     * The request code the finished activity was started with; resultCode and intent are what it
     * returned, and intent may be null.
     */
    private final int requestType;
    private final int resultCode;
    private final Intent intent;

    public GroupChatIntentHandler(GroupChatActivity activity, int requestType, int resultCode, Intent intent) {
        this.activity = activity;
        this.requestType = requestType;
        this.resultCode = resultCode;
        this.intent = intent;
    }

    /**
     * Builds one outgoing card message from the result extras and hands it to the activity. It
     * does nothing when there is no result intent.
     */
    private void sendPersonalCard() {
        if (intent == null) {
            return;
        }

        final boolean isContacts = intent.getBooleanExtra("IS_APP_CONTACTS", true);
        final long cardId = intent.getLongExtra("CARD_ID", -1L);
        final String cardHeadurl = intent.getStringExtra("CARD_HEAD_URL");
        final String cardName = intent.getStringExtra("CARD_NAME");
        final String localPhone = intent.getStringExtra("LOCAL_PHONE");
        final boolean isBot = intent.getBooleanExtra("IS_BOT", false);

        // Each card gets a fresh random UUID as its id and starts in the SENDING bubble state.
        ChatMessageItem message = new ChatMessageItem(UUID.randomUUID().toString());
        message.setMessageType(MessageType.MESSAGE_GROUP_TO);
        message.setBubbleStyle(MessageModel.Status.SENDING);
        message.setClientTime(activity.getCurrentTime());
        message.setChatId(SettingsStore.getInstance().getUserIdString());
        message.setConversationId(SettingsStore.getInstance().getUserId());
        // The same server-time reading is used for both server time and local sequence, so the new
        // message sorts at the current server time.
        long currentTimeMillis = UrlUtils.currentServerTime();
        message.setServerTime(currentTimeMillis);
        message.setLocalSeq(currentTimeMillis);

        Optional<ProfileEditor> userEntry = ChatManager.getInstance().findEntry(cardId);

        if (userEntry.isPresent()) {
            message.setMediaUrl(userEntry.get().getAvatarUrl());
        }
        // This check runs after the entry lookup, so for the user's own card the stored own avatar
        // wins over any entry avatar.
        if (cardId == SettingsStore.getInstance().getUserId()) {
            message.setMediaUrl(SettingsStore.getInstance().getAvatar());
        }

        // There are three shapes. A bot card carries id, head url and name as BOT_USER_CARD. An
        // app-contact card adds media info for GENERAL users. A phone-contact card carries only
        // name and phone.
        if (!isBot) {
            if (isContacts) {
                message.setCreateTime(cardId);
                message.setSubject(cardHeadurl);
                message.setExtraContent(cardName);

                User targetUser = (User) ChatManager.getInstance().getSessionInfo(cardId);
                if (targetUser.getType() == User.UserType.GENERAL) {
                    // For the user's own card the value comes from getCurrentCountdown in
                    // SettingsStore; otherwise the target session object is cast to OrderState and
                    // its getAddress is used.
                    message.setMediaInfo(cardId == SettingsStore.getInstance().getUserId()
                            ? SettingsStore.getInstance().getCurrentCountdown()
                            : ((OrderState) targetUser).getAddress());
                }
                message.setSourceType(ChatMessageItem.ContactSource.FRIENDS);

            } else {
                message.setExtraContent(cardName);
                message.setRemark(localPhone);
                message.setSourceType(ChatMessageItem.ContactSource.CONTACT);
            }

            message.setPredefineType(MessageContent.ContentType.PERSONAL_CARD);
        } else {
            message.setCreateTime(cardId);
            message.setSubject(cardHeadurl);
            message.setExtraContent(cardName);

            message.setPredefineType(MessageContent.ContentType.BOT_USER_CARD);
        }

        activity.sendChatMessage(message);
    }

    /**
     * An .mp3 file whose audio metadata can be read is sent with that metadata. Any other file, or
     * an mp3 without readable metadata, goes out as a plain local file.
     */
    private void sendSelectedFile(File file) {
        String extension = FileUtils.getFileExtension(file.getName());
        if (FileUtils.isMp3(extension)) {
            Optional<ChatMessage> audioInfo = MediaMetadataUtils.extractAudioInfo(file);
            if (audioInfo.isPresent()) {
                activity.sendFileMessage(file, audioInfo.get());
            } else {
                activity.sendLocalFile(file);
            }
        } else {
            activity.sendLocalFile(file);
        }
    }

    private void sendPendingFiles() {
        // Reads the selection stored under "SEND_FILES_PATH". Anything other than a HashMap is
        // ignored, so nothing is sent.
        Object object = TimedCache.getInstance().take("SEND_FILES_PATH");
        HashMap<String, DocumentItem> selectedFiles = null;
        if (object != null && object instanceof HashMap) {
            selectedFiles = (HashMap<String, DocumentItem>) object;
        }
        if (selectedFiles != null) {
            // Entries with no item or no file are skipped. HashMap order is unspecified, so the
            // files go out in no set order.
            for (Map.Entry<String, DocumentItem> entry : selectedFiles.entrySet()) {
                if (entry.getValue() == null || entry.getValue().file == null) {
                    continue;
                }
                sendSelectedFile(entry.getValue().file);
            }
        }
    }

    /**
     * Only paths whose index in PhotoSelectionManager is above zero are sent. An index of zero or
     * below, for example -1 for an unknown path, just displays the image instead.
     */
    private void sendImages(ArrayList<String> files) {
        for (String path : files) {
            int position = PhotoSelectionManager.getInstance().indexOfPath(path);
            if (position > 0) {
                if (ConnectivityUtils.isWifi()) {
                    sendImageFile(path);
                } else {
                    // Off Wi-Fi, the user is asked first. The path is sent only from onNegative,
                    // and onPositive does nothing, so that choice drops this one path.
                    MessageDialogHelper.getInstance().showWithListener(new MessageDialogHelper.ResultListener() {
                        @Override
                        public void onNegative(Object data) {
                            sendImageFile(path);
                        }

                        @Override
                        public void onPositive(Object data) {

                        }
                    }, activity, activity.getString(R.string.cellular_data), activity.getString(R.string.check_cellular_data), activity.getString(R.string.determine), null);
                }
            } else {
                ImageUtils.displayImage(path, activity, null);
            }
        }
    }

    /**
     * Expects a non-null result intent. Missing longitude or latitude extras default to 0.0.
     */
    private void sendLocation() {
        activity.chatInputWidget.sendLocationMessage(intent.getDoubleExtra("Longitude", 0D), intent.getDoubleExtra("Latitude", 0D),
                intent.getStringExtra("title"), intent.getStringExtra("address"));
    }

    private void sendVideo(Uri videoUri) {
        // Gesture lock is turned off before the null check, so it stays off even when no video uri
        // came back.
        GestureLockConfig.enabled = false;
        if (videoUri == null) {
            return;
        }
        // Reads only the first row for the uri. Column 0 is taken as the media id and column 4 as
        // the size, by position in PhotoGridAdapter.PROJECTION, while the other values are looked
        // up by column name.
        final Cursor c = activity.getContentResolver().query(
                videoUri, PhotoGridAdapter.PROJECTION, null, null, null);
        if (c != null) {
            c.moveToFirst();
            final int imageId = c.getInt(0);
            int videoWidth = c.getInt(c
                    .getColumnIndex(MediaStore.Video.Media.WIDTH));
            int videoHeight = c.getInt(c
                    .getColumnIndex(MediaStore.Video.Media.HEIGHT));
            long size = c.getLong(4);
            int duration = c.getInt(c
                    .getColumnIndex(MediaStore.Video.Media.DURATION));
            String path = c.getString(c
                    .getColumnIndex(MediaStore.Video.Media.DATA));
            c.close();
            String[] selectionArgs = new String[]{String
                    .valueOf(imageId)};
            UploadState itemInfo = new UploadState(imageId);
            final String[] videoThumbColumns = {
                    MediaStore.Video.Thumbnails.DATA,
                    MediaStore.Video.Thumbnails.VIDEO_ID};
            Cursor videoThumbCursor = activity.getContentResolver()
                    .query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                            videoThumbColumns,
                            MediaStore.Video.Thumbnails.VIDEO_ID
                                    + "=?", selectionArgs, null);
            // Without a thumbnail cursor, the method returns before the clip is registered or
            // sent.
            if (videoThumbCursor == null) {
                return;
            }
            if (videoThumbCursor.moveToFirst()) {
                itemInfo.setUrl(videoThumbCursor.getString(videoThumbCursor
                        .getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA)));
            }
            videoThumbCursor.close();
            // The clip's facts go into reused UploadState fields. Duration in ms becomes seconds
            // in mode, so 125000 becomes 125. Size goes to startOffset, path to sessionId, width
            // to progress and height to chunkSize. sendImageFile later reads progress and
            // chunkSize back as width and height.
            itemInfo.setMode(duration / 1000);
            itemInfo.setStartOffset(size);
            itemInfo.setSessionId(path);
            itemInfo.setProgress(videoWidth);
            itemInfo.setChunkSize(videoHeight);
            itemInfo.setPaused(true);
            // The item is stored under the media id so that sendImages and sendImageFile can find
            // it again by path.
            PhotoSelectionManager.getInstance().putItemInfo(imageId, itemInfo);
            ArrayList<String> paths = new ArrayList<>();
            paths.add(path);
            sendImages(paths);
        }
    }

    /**
     * Blocks media over five minutes with a dialog. Anything shorter is prepared on an
     * IoController task and then sent from an ExecutorHolder task.
     */
    private void sendImageFile(final String path) {
        Optional<AudioMetadataUtils.MediaInfo> durationInfo = AudioMetadataUtils.getMediaInfo(path);
        // TimeUnit gives 300 here, so a duration of 301 shows the limit dialog and nothing is
        // sent, while 300 is still sent.
        if (durationInfo.isPresent() && durationInfo.get().getDuration() > TimeUnit.MINUTES.toSeconds(5)) {

            final ButtonDialog buttonDialog = new ButtonDialog(activity);
            buttonDialog.setMessageRes(R.string.send_file_hint);
            buttonDialog.setTitleRes(R.string.send_video_limit_hint);
            buttonDialog.setButton(R.string.ok, view -> buttonDialog.dismiss());

            if (!buttonDialog.isShowing()) {
                buttonDialog.show();
            }
        } else {
            IoController.getInstance().submitTask(() -> {
                String thumbUrl = null;
                int itemIndex = PhotoSelectionManager.getInstance().indexOfPath(path);
                // When no UploadState matches the path, the task ends without sending anything.
                final UploadState itemInfo = PhotoSelectionManager.getInstance().getItemInfo(itemIndex);
                if (itemInfo != null) {
                    UiUtils.loadVideoSize(itemInfo);
                    thumbUrl = itemInfo.getUrl();
                    if (!StringUtils.isEmpty(thumbUrl)) {
                        // The thumbnail is decoded at about 160 by 160, rotated by its EXIF data
                        // and cached under the medium-size url of the thumbnail path.
                        Bitmap thumb = BitmapUtils.decodeFileSized(thumbUrl, 160, 160);
                        Bitmap rotatedThumb = ImageUtils.rotateByExif(thumb, thumbUrl);
                        if (rotatedThumb != null) {
                            ImageCache.getInstance().addBitmap(ImageUrls.toMediumUrl(thumbUrl), rotatedThumb);
                            // Without a known width, the size is estimated from the thumbnail at
                            // three times its dimensions: a 160 by 120 thumbnail gives 480 by 360.
                            if (itemInfo.getProgress() <= 0) {
                                itemInfo.setProgress(rotatedThumb.getWidth() * 3);
                                itemInfo.setChunkSize(rotatedThumb.getHeight() * 3);
                            }
                        }
                    }

                    itemInfo.setSessionId(path);
                    itemInfo.onWarning(path);

                    final String finalThumbUrl = thumbUrl;
                    // Width and height passed to sendMediaMessage come from progress and
                    // chunkSize, together with the original-quality flag of the current selection.
                    ExecutorHolder.execute(() ->
                            activity.sendMediaMessage(path, finalThumbUrl, itemInfo.getProgress(), itemInfo.getChunkSize(),
                                    PhotoSelectionManager.getInstance().isOriginal()));
                }
            });

        }

    }

    /**
     * The order of checks matters. Result 258 refreshes the chat for any request type and stops
     * there. Request 10 maps result codes to activity actions and then keeps falling through to
     * the later checks. Location and request 16 come next. A cancelled result stops everything
     * after that point.
     */
    public void handleResult() {
        if (this.resultCode == 258) {
            activity.refreshChat();
            return;
        }

        if (requestType == 10) {
            switch (resultCode) {
                case 258:
                    activity.openTextInput();
                    break;
                case 262:
                    activity.finish();
                    break;
                case 263:
                    activity.openBackgroundSetting();
                    break;
                case 514:
                    if (intent != null) {
                        activity.hasNewMessage = intent.getBooleanExtra("SHOW_INVITE_BAR", false);
                        activity.chatTitle = intent.getStringExtra("USER_REGISTERED_NAME_KEY");
                        activity.updateGroupNameMessage();
                    }
                    break;
                case 264:
                    // With no intent this returns from handleResult entirely, not just from the
                    // switch.
                    if (intent == null) {
                        return;
                    }
                    activity.setCurrentKey(intent.getStringExtra("INTENT_KEY_STRING"));
                    break;
                case 265:
                    activity.refreshMessages();
                    break;
            }
        }
        // A location pick needs both request 8 and result 64, and it is handled before the cancel
        // check.
        if (requestType == 8
                && resultCode == 64) {
            sendLocation();
            return;
        }
        // Request 16 sends as the first stored chat controller whenever one exists, whatever the
        // result code.
        if (requestType == 16 && ChatState.chatControllers.size() > 0) {
            activity.sendMessageAs(activity.getCurrentTime(), ChatState.chatControllers.get(0));
            return;
        }

        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        // Defaults to false when there is no result intent.
        boolean photoOriginal = intent != null
                && intent.getBooleanExtra("INTENT_KEY_PASSPHOTOISORIGINAL",
                false);
        ArrayList<String> photoUrlList;
        switch (requestType) {
            case 7:
                activity.restoreCurrentItem();
                return;
            case 6:
                sendPendingFiles();
                return;
            case 17:
                activity.getChatInputController().refreshInputLayout();
                break;
            case 222:
            // A returned photo list is sent through sendImages. With no list, the single data uri
            // is opened in the preview, and if the preview does not start, the image is displayed.
            case 2021:
                if (intent != null) {
                    photoUrlList = intent.getStringArrayListExtra("INTENT_KEY_PASSPHOTOURLLIST");
                    if (photoUrlList != null && !photoUrlList.isEmpty()) {
                        sendImages(photoUrlList);
                    } else {
                        Uri photoUri = intent.getData();
                        if (!TakePhotoPreviewActivity.startTakePhotoPreview(activity, intent, photoUri)) {
                            ImageUtils.displayImage(ImageUtils.getFilePath(activity, photoUri), activity, null);
                        }
                    }
                }
                return;
            case 1919:
                sendPersonalCard();
                return;
            case 3025:
                // Result 1 means a photo taken at the launcher's uri, and result 2 means a video
                // whose uri is in the "video_uri" extra.
                if (resultCode == 1) {
                    Uri photoUri = MediaPickerLauncher.getInstance(activity).getPhotoUri();
                    GestureLockConfig.enabled = false;
                    if (!TakePhotoPreviewActivity.startTakePhotoPreviewSmall(activity, intent, photoUri)) {
                        ImageUtils.displayImage(ImageUtils.getFilePath(activity, photoUri), activity, null);
                    }

                } else if (resultCode == 2) {
                    sendVideo(intent.getParcelableExtra("video_uri"));
                }
                break;
            // A camera photo is read from the uri kept by MediaPickerLauncher, not from the
            // intent, and goes through the small preview first.
            case 3023: {
                GestureLockConfig.enabled = false;
                Uri photoUri = MediaPickerLauncher.getInstance(activity).getPhotoUri();
                if (!TakePhotoPreviewActivity.startTakePhotoPreviewSmall(activity, intent, photoUri)) {
                    ImageUtils.displayImage(ImageUtils.getFilePath(activity, photoUri), activity, null);
                }
                return;
            }
            case 514:
                if (intent != null) {
                    activity.hasNewMessage = intent.getBooleanExtra("SHOW_INVITE_BAR", false);
                    activity.chatTitle = intent.getStringExtra("USER_REGISTERED_NAME_KEY");
                    activity.updateGroupNameMessage();
                }
                break;
        }
        if (!StringUtils.isEmpty("")) {
            activity.sendImageMessage("", photoOriginal, null);
        }
    }
}
