/*
 * Acts on an Intent and two integer codes given to a personal chat screen. handle() dispatches on
 * the action and chat type codes to refresh or search the view, open a group chat, or send a
 * location, contact card, files, photos or a video through PersonalChatActivity. A video passes
 * from sendVideo into sendPhotos, which sends each registered path at once on Wi-Fi or after a
 * dialog. sendPhoto then prepares the thumbnail and size on IoController before ExecutorHolder
 * passes them to the activity.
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
import app.privacy.ProfileInfo;
import app.state.SettingsStore;
import app.task.executor.ExecutorHolder;
import app.upload.UploadState;
import app.user.model.User;
import app.util.collect.ExecutableTask;
import app.util.collect.StringUtils;
import app.util2.UrlUtils;

import com.google.common.base.Optional;
import com.lanvevo.android.cache.BitmapUtils;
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
import java.util.Set;
import java.util.UUID;

public class ChatSendHandler {
    private final int chatType;
    private final int actionType;
    private final PersonalChatActivity activity;
    private final Intent intent;

    public ChatSendHandler(PersonalChatActivity activity, int chatType, int actionType, Intent intent) {
        this.activity = activity;
        this.chatType = chatType;
        this.actionType = actionType;
        this.intent = intent;
    }


    /**
     * Builds a card message from the intent extras and sends it, and does nothing when the intent
     * is null. Missing extras default to an app contact, card id -1 and not a bot. Local sequence
     * and server time share one server timestamp.
     */
    private void sendContactCard() {
        if (this.intent != null) {
            boolean isAppContacts = this.intent.getBooleanExtra("IS_APP_CONTACTS", true);
            long cardId = this.intent.getLongExtra("CARD_ID", -1L);
            String cardHeadUrl = this.intent.getStringExtra("CARD_HEAD_URL");
            String cardName = this.intent.getStringExtra("CARD_NAME");
            String localPhone = this.intent.getStringExtra("LOCAL_PHONE");
            String userName = this.intent.getStringExtra("USER_NAME");
            boolean isBot = this.intent.getBooleanExtra("IS_BOT", false);
            ChatMessageItem message = new ChatMessageItem(UUID.randomUUID().toString());
            message.setBubbleStyle(MessageModel.Status.SENDING);
            message.setConversationId(this.activity.getChatTargetId());
            long now = UrlUtils.currentServerTime();
            message.setLocalSeq(now);
            message.setMediaUrl(ChatManager.getInstance().getSessionInfo(cardId).getLabel());
            message.setServerTime(now);
            if (!isBot) {
                if (isAppContacts) {
                    message.setCreateTime(cardId);
                    message.setSubject(cardHeadUrl);
                    message.setExtraContent(cardName);
                    message.setMediaUrl(userName);
                    ProfileInfo profileInfo = ChatManager.getInstance().getSessionInfo(cardId);
                    // An app-contact card whose session info is not a ProfileEditor stops here, so
                    // no message is sent.
                    if (!(profileInfo instanceof ProfileEditor)) {
                        return;
                    }
                    User user = (ProfileEditor) profileInfo;
                    if (User.UserType.GENERAL == user.getType()) {
                        // Only GENERAL users get media info: the current user's own card takes the
                        // stored countdown from SettingsStore, and any other card takes the
                        // address after a cast to OrderState.
                        message.setMediaInfo(cardId == SettingsStore.getInstance().getUserId() ? SettingsStore.getInstance().getCurrentCountdown() : ((OrderState) user).getAddress());
                    }
                    message.setSourceType(ChatMessageItem.ContactSource.FRIENDS);
                } else {
                    message.setExtraContent(cardName);
                    message.setMediaUrl(userName);
                    // Phone-book contacts carry name, user name and phone number, but no card id
                    // or head URL.
                    message.setRemark(localPhone);
                    message.setSourceType(ChatMessageItem.ContactSource.CONTACT);
                }
                message.setPredefineType(MessageContent.ContentType.PERSONAL_CARD);
            } else {
                message.setCreateTime(cardId);
                message.setSubject(cardHeadUrl);
                message.setExtraContent(cardName);
                message.setMediaUrl(userName);
                message.setPredefineType(MessageContent.ContentType.BOT_USER_CARD);
            }
            this.activity.sendMessage(message);
        }
    }


    /**
     * Takes the value stored under SEND_FILES_PATH in TimedCache, and sends nothing when it is
     * missing or not a HashMap. Keys are ignored, and entries follow HashMap iteration order,
     * which is unspecified.
     */
    private void sendFiles() {
        Object value = TimedCache.getInstance().take("SEND_FILES_PATH");
        HashMap map;
        if (value != null && (value instanceof HashMap)) {
            map = (HashMap) value;
        } else {
            map = null;
        }
        if (map != null) {
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                // Entries with a null DocumentItem or a null file are skipped.
                if (!(entry.getValue() == null || ((DocumentItem) entry.getValue()).file == null)) {
                    String extension = FileUtils.getFileExtension(((DocumentItem) entry.getValue()).file.getName());
                    File file = ((DocumentItem) entry.getValue()).file;
                    // MP3 files whose audio info can be extracted go to onImageFileSelected with
                    // that info. Every other file, including an MP3 without readable info, goes to
                    // onFileSelected.
                    if (FileUtils.isMp3(extension)) {
                        Optional<ChatMessage> optional = MediaMetadataUtils.extractAudioInfo(file);
                        if (optional.isPresent()) {
                            this.activity.onImageFileSelected(file, optional.get());
                        } else {
                            this.activity.onFileSelected(file);
                        }
                    } else {
                        this.activity.onFileSelected(file);
                    }
                }
            }
        }
    }

    /**
     * Only paths that PhotoSelectionManager reports at a positive index are sent, and any other
     * path is only displayed through ImageUtils. Off Wi-Fi each path raises its own dialog:
     * sendPhoto runs only from the negative button, and the positive button does nothing.
     */
    private void sendPhotos(ArrayList<String> paths) {
        for (final String path : paths) {
            if (PhotoSelectionManager.getInstance().indexOfPath(path) > 0) {
                if (ConnectivityUtils.isWifi()) {
                    sendPhoto(path);
                } else {
                    MessageDialogHelper helper = MessageDialogHelper.getInstance();
                    MessageDialogHelper.ResultListener listener = new MessageDialogHelper.ResultListener() {
                        @Override
                        public void onPositive(Object object) {
                        }

                        @Override
                        public void onNegative(Object object) {
                            ChatSendHandler.this.sendPhoto(path);
                        }
                    };
                    Activity activity2 = this.activity;
                    helper.showWithListener(listener, activity2, activity2.getString(2131823180), this.activity.getString(2131822262), this.activity.getString(2131821052), null);
                }
            } else {
                ImageUtils.displayImage(path, this.activity, null);
            }
        }
    }

    /**
     * Missing coordinates default to 0.0. The intent must be non-null here, because it is read
     * without a check.
     */
    private void sendLocation() {
        this.activity.chatInputWidget.sendLocationMessage(this.intent.getDoubleExtra("Longitude", 0.0d), this.intent.getDoubleExtra("Latitude", 0.0d), this.intent.getStringExtra("title"), this.intent.getStringExtra("address"));
    }

    /**
     * Turns the gesture lock off first, even when the uri is null. Reads the picked video's row,
     * finds its thumbnail, registers an UploadState under the media id, and sends the video's file
     * path through sendPhotos.
     */
    private void sendVideo(Uri uri) {
        GestureLockConfig.enabled = false;
        if (uri != null) {
            Cursor cursor = this.activity.getContentResolver().query(uri, PhotoGridAdapter.PROJECTION, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                // Id and size are read by position, at indices 0 and 4 of
                // PhotoGridAdapter.PROJECTION, so that projection's column order must match these
                // reads.
                int id = cursor.getInt(0);
                int width = cursor.getInt(cursor.getColumnIndex("width"));
                int height = cursor.getInt(cursor.getColumnIndex("height"));
                long fileSize = cursor.getLong(4);
                int duration = cursor.getInt(cursor.getColumnIndex("duration"));
                String data = cursor.getString(cursor.getColumnIndex("_data"));
                cursor.close();
                String[] selectionArgs = {String.valueOf(id)};
                UploadState state = new UploadState(id);
                String[] projection = {"_data", "video_id"};
                Cursor thumbCursor = this.activity.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, projection, "video_id=?", selectionArgs, null);
                // If the thumbnail query fails, the video is neither registered nor sent. A query
                // that returns no row only leaves the thumbnail URL unset.
                if (thumbCursor == null) {
                    return;
                }
                if (thumbCursor.moveToFirst()) {
                    state.setUrl(thumbCursor.getString(thumbCursor.getColumnIndexOrThrow("_data")));
                }
                thumbCursor.close();
                // UploadState fields hold other values here: mode is the duration in whole seconds
                // (95500 ms becomes 95 by integer division), start offset is the size, session id
                // is the file path, progress is the width and chunk size is the height. sendPhoto
                // reads progress and chunk size back as width and height.
                state.setMode(duration / 1000);
                state.setStartOffset(fileSize);
                state.setSessionId(data);
                state.setProgress(width);
                state.setChunkSize(height);
                state.setPaused(true);
                PhotoSelectionManager.getInstance().putItemInfo(id, state);
                ArrayList<String> paths = new ArrayList<>();
                paths.add(data);
                sendPhotos(paths);
            }
        }
    }


    /**
     * Media whose reported duration exceeds 300, in the units AudioMetadataUtils returns, gets a
     * one-button dialog and is not sent. Otherwise the state lookup and the thumbnail decoding run
     * on IoController, and the final sendVideo call is passed to ExecutorHolder.
     */
    private void sendPhoto(String path) {
        Optional<AudioMetadataUtils.MediaInfo> optional = AudioMetadataUtils.getMediaInfo(path);
        if (optional.isPresent() && optional.get().getDuration() > 300) {
            ButtonDialog dialog = new ButtonDialog(this.activity);
            dialog.setTitleRes(2131820847);
            dialog.setMessageRes(2131823346);
            dialog.setButton(2131821768, view -> dialog.dismiss());
            if (!dialog.isShowing()) {
                dialog.show();
                return;
            }
            return;
        }
     IoController.getInstance().submitTask(new ExecutableTask() {
            @Override
            public void execute() {
                int index = PhotoSelectionManager.getInstance().indexOfPath(path);
                UploadState state = PhotoSelectionManager.getInstance().getItemInfo(index);
                // When there is no UploadState at the path's index, nothing is sent.
                if (state != null) {
                    UiUtils.loadVideoSize(state);
                    String url = state.getUrl();
                    if (!StringUtils.isEmpty(url)) {
                        // The thumbnail is decoded within 160 by 160, rotated by its EXIF data and
                        // cached under its medium-size URL.
                        Bitmap bitmap = ImageUtils.rotateByExif(BitmapUtils.decodeFileSized(url, 160, 160), url);
                        if (bitmap != null) {
                            ImageCache.getInstance().addBitmap(ImageUrls.toMediumUrl(url), bitmap);
                            // When no width is known yet, three times the thumbnail size is used,
                            // so a 160 by 90 thumbnail gives 480 by 270.
                            if (state.getProgress() <= 0) {
                                state.setProgress(bitmap.getWidth() * 3);
                                state.setChunkSize(bitmap.getHeight() * 3);
                            }
                        }
                    }
                    state.setSessionId(path);
                    state.onWarning(path);
                    ExecutorHolder.execute(new Runnable() {
                        @Override
                        public void run() {
                            ChatSendHandler.this.activity.sendVideo(path, url, state.getProgress(), state.getChunkSize(), PhotoSelectionManager.getInstance().isOriginal());
                        }
                    });
                }
            }
        });
    }

    /**
     * Checks run in a fixed order and the first match wins. Actions 291 and 4 apply to every chat
     * type. Then come location for type 8 with action 64 and room sending for type 16, and action
     * 0 skips all the chat-type branches below.
     */
    public void handle() {
        int actionType = this.actionType;
        if (actionType == 291) {
            this.activity.refreshChatView();
            return;
        }
        if (actionType == 4) {
            this.activity.showSearchView();
            return;
        }
        if (this.chatType == 8 && actionType == 64) {
            sendLocation();
            return;
        }
        // Type 16 sends only the first entry of ChatState.chatControllers to the current chat
        // target. With an empty list, handling continues to the checks below.
        if (this.chatType == 16 && ChatState.chatControllers.size() > 0) {
            PersonalChatActivity activity = this.activity;
            activity.sendMessageToRoom(activity.getChatTargetId(), ChatState.chatControllers.get(0));
            return;
        }
        if (this.actionType == 0) {
            return;
        }
        Intent intent = this.intent;
        boolean isOriginal = intent != null ? intent.getBooleanExtra("INTENT_KEY_PASSPHOTOISORIGINAL", false) : false;
        // Type 1 scrolls and returns whatever its action code.
        if (this.chatType == 1) {
            this.activity.scrollToStrangerMessage();
            return;
        }
        if (this.chatType == 2) {
            int action = this.actionType;
            if (action == 291) {
                this.activity.showSearchView();
            } else if (action == 292) {
                this.activity.openRoomBackgroundSetting();
            } else if (action == 1) {
                this.activity.scrollToStrangerMessage();
            }
        } else if (this.chatType == 3) {
            // The group id defaults to 0 when its extra is missing. This screen finishes right
            // after gotoActivity is called with the group chat intent.
            if (this.intent != null) {
                Intent groupIntent = new Intent(this.activity, GroupChatActivity.class);
                groupIntent.putExtra("INTENT_KEY_GROUPID", this.intent.getLongExtra("INTENT_KEY_GROUPID", 0L));
                groupIntent.putExtra("INTENT_KEY_GROUPNAME", this.intent.getStringExtra("INTENT_KEY_GROUPNAME"));
                this.activity.gotoActivity(groupIntent);
                this.activity.finish();
            }
            return;
        } else if (this.chatType == 6) {
            sendFiles();
            return;
        } else if (this.chatType == 7) {
            this.activity.reloadChat();
            return;
        } else if (this.chatType == 17) {
            this.activity.getInputBottomWidget().refreshInputLayout();
        } else if (this.chatType == 222 || this.chatType == 2021) {
            // A non-empty photo path list goes straight to sendPhotos. Otherwise the intent's data
            // uri goes to the preview screen, and it is displayed from its file path if
            // startTakePhotoPreview returns false.
            if (this.intent != null) {
                ArrayList<String> paths = this.intent.getStringArrayListExtra("INTENT_KEY_PASSPHOTOURLLIST");
                if (paths != null && !paths.isEmpty()) {
                    sendPhotos(paths);
                } else {
                    Uri data = this.intent.getData();
                    if (!TakePhotoPreviewActivity.startTakePhotoPreview(this.activity, this.intent, data)) {
                        ImageUtils.displayImage(ImageUtils.getFilePath(this.activity, data), this.activity, null);
                    }
                }
            }
            return;
        } else if (this.chatType == 1919) {
            sendContactCard();
            return;
        } else if (this.chatType == 3023) {
            // The photo uri comes from MediaPickerLauncher, not from the intent, and the gesture
            // lock is turned off before the small preview is tried.
            Uri uri = MediaPickerLauncher.getInstance(this.activity).getPhotoUri();
            GestureLockConfig.enabled = false;
            if (!TakePhotoPreviewActivity.startTakePhotoPreviewSmall(this.activity, this.intent, uri)) {
                ImageUtils.displayImage(ImageUtils.getFilePath(this.activity, uri), this.activity, null);
            }
            return;
        } else if (this.chatType == 3025) {
            int action = this.actionType;
            // Action 1 repeats the type 3023 photo handling. Action 2 sends the video named by the
            // video_uri extra, and any other action does nothing here.
            if (action == 1) {
                Uri uri = MediaPickerLauncher.getInstance(this.activity).getPhotoUri();
                GestureLockConfig.enabled = false;
                if (!TakePhotoPreviewActivity.startTakePhotoPreviewSmall(this.activity, this.intent, uri)) {
                    ImageUtils.displayImage(ImageUtils.getFilePath(this.activity, uri), this.activity, null);
                }
            } else if (action == 2) {
                sendVideo((Uri) this.intent.getParcelableExtra("video_uri"));
            }
        }
        if (!StringUtils.isEmpty("")) {
            this.activity.sendImageMessage("", isOriginal, null);
        }
    }
}
