/*
 * Screen showing one file message: its icon, name and size come from intent extras, and the
 * message object comes from TimedCache. The action button's text acts as its state: with a local
 * or cached copy it reads "read file" and opens the file; otherwise a tap hides it, shows progress
 * and starts a download whose results reach FileDownloadListener, which flips the button to "read
 * file" or to a failure label. Once fileReady is set, the right button opens a popup to forward
 * the file or open it.
 */
package com.melnorix.talkmessage.chat.search.content;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.cache.ImageUrls;
import app.util.collect.StringUtils;
import app.chat.type.ChatType;
import app.message.model.MessageContent;

import com.google.common.base.Optional;
import com.lanvevo.android.cache.CachedDownloadTask;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.cache.DownloadManager;
import com.melnorix.talkmessage.cache.ViewLoader;
import com.melnorix.talkmessage.chat.ChatMediaHelper;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.chat.forward.ForwardActivity;
import com.melnorix.talkmessage.chat.forward.ForwardItem;
import com.melnorix.talkmessage.chat.search.popup.SearchPopup;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithCreate;
import com.melnorix.talkmessage.utils.ChatState;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.FileUtils;
import com.melnorix.talkmessage.utils.TimedCache;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

import java.util.ArrayList;

public class LookFileActivity extends ShanLiaoActivityWithCreate {
    private CustomRoundImage iconView;

    private TextView nameView, sizeView;
    /**
     * These fields are package-visible so that FileDownloadListener can update the button, the
     * progress view and fileReady.
     */
    String fileName, filePath, fileType, localPath;
    long fileSize, userId;
    TextView actionButton;
    View progressView;
    ChatType roomType;

    ChatMessageItem chatMessage;
    /**
     * Set by setupActionButton or by a successful download; it blocks the right-button popup until
     * the file is available.
     */
    boolean fileReady = false;
    /** Kept by the screen: the running download holds its loader, and the loader its listener, only weakly. */
    private final FileDownloadListener downloadListener = new FileDownloadListener(this);
    /**
     * Set only when a download starts; it stays null until then.
     */
    private ViewLoader downloadLoader;

    /**
     * The button starts as send_file only when there is no local path and no cached copy of
     * filePath; otherwise it starts as read_file. The click handler decides by comparing the
     * button's current text with those two strings.
     */
    private void setupActionButton(){
        if (StringUtils.isEmpty(localPath) && !FileUtils.existsInCacheLoad(filePath)) {
            actionButton.setText(R.string.send_file);
            fileReady = false;
        } else {
            fileReady = true;
            actionButton.setText(R.string.read_file);
        }
        actionButton.setOnClickListener(v -> {
            if (StringUtils.equalsIgnoreCase(actionButton.getText().toString(), getString(R.string.read_file))) {
                // The local path is preferred; an empty one falls back to filePath.
                FileUtils.openFile(getContext(), StringUtils.isEmpty(localPath) ? filePath : localPath);
            } else {
                // The button is hidden and the progress shown right away, before the network wait.
                UiUtils.setGone(actionButton);
                UiUtils.setVisible(progressView);
                if (StringUtils.equalsIgnoreCase(actionButton.getText().toString(), getString(R.string.send_file))) {
                    DownloadManager.getInstance().runWhenNetworkReady(filePath, () -> {
                        // Returns early when filePath is a local file not marked for download.
                        if (!DownloadManager.getInstance().isDownloadMarked(filePath) && ChatMediaHelper.isLocalFile(filePath)) {
                            return;
                        }
                        // Steps run in order: clear the mark, create and save the task, set its
                        // fallback length, then register the listener that reports the result.
                        DownloadManager.getInstance().markNotDownloaded(filePath);
                        CachedDownloadTask downloadTask = DownloadManager.getInstance().saveTaskAndDownload(filePath, iconView, progressView, roomType, userId, messageUuid, MessageContent.ContentType.FILE);
                        // A fallback length is set only when the intent gave a positive size; the
                        // default of 0 leaves the task's own length.
                        if (downloadTask != null && fileSize > 0) {
                            downloadTask.setFallbackLength(fileSize);
                        }
                        downloadLoader = DownloadManager.getInstance().startDownloadWithListener(filePath, null, null, 0, downloadListener, true);
                    });
                }
            }
        });
    }

    private void updateSizeText() {
        // fileSize is 0 when the extra was absent, so the label then shows the formatted size of
        // 0.
        sizeView.setText(getResources().getString(R.string.size) + FileUtils.formatFileSize(fileSize));
    }

    /**
     * Same order as FileSearchAdapter's icon choice, but the resource lookup uses fileName, and
     * there is no mp3 branch, so an mp3 gets the default icon unless fileName yields a resource.
     */
    private void updateIcon() {
        if (StringUtils.isEmpty(fileType)) {
            iconView.setImageResource(R.drawable.default_file);
        } else {
            int fileIconResId = FileUtils.getFileIconResByPath(fileName);
            if(fileIconResId > 0) {
                iconView.setImageResource(fileIconResId);
            } else if (FileUtils.isImageFile(fileType)) {
                iconView.setImageUrl(ImageUrls.toSmallJpgUrl(filePath));
            } else if (FileUtils.isMp4(fileType)) {
                iconView.setImageResource(R.drawable.setting_video_thumb);
            } else {
                iconView.setImageResource(R.drawable.default_file);
            }
        }
    }

    private void updateNameText() {
        nameView.setText(fileName);
    }

    @Override
    protected void onRightButtonClick() {
        // The popup appears only once the file is available locally or has downloaded.
        if(!fileReady) {
            return;
        }
        SearchPopup popup = new SearchPopup((Activity) getContext(),v -> {
                ArrayList<ForwardItem> list = new ArrayList<ForwardItem>();
                // The forward item is built from the file fields plus the message taken from
                // TimedCache. A missing badge count becomes 0, and a missing sticker id or hint
                // becomes "".
                list.add(new ForwardItem(fileName, filePath, fileSize, "", null, chatMessage.getConversationId(), chatMessage.getDraftText(), chatMessage.getTopic(), chatMessage.getCaption(), !Optional.fromNullable(chatMessage.getBadgeCount()).isPresent() ? 0 : chatMessage.getBadgeCount().get(), chatMessage.getStickerId().isPresent() ? chatMessage.getStickerId().get() : "", chatMessage.getHintText().isPresent() ? chatMessage.getHintText().get() : "", chatMessage.getSendStatus()));
                // The forward list goes to ForwardActivity through the static ChatState field, not
                // the intent.
                ChatState.forwardMessages = list;
                Intent intent = new Intent(getContext(), ForwardActivity.class);
                // userId holds the peer's id for a private chat and the group's id otherwise, so
                // the extra key follows roomType.
                if(roomType == ChatType.PRIVATE_CHAT)
                    intent.putExtra("INTENT_KEY_USERID", userId);
                else
                    intent.putExtra("INTENT_KEY_GROUPID", userId);
                intent.putExtra("CHAT_FILE_SHOW", true);
                gotoActivity(intent);
        },v -> FileUtils.openFile(getContext(), StringUtils.isEmpty(localPath) ? filePath : localPath));
        popup.show();
    }

    String messageUuid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_file);
        setRightButtonRes(R.drawable.right_menu_item_3dot);
        setThemeStyle(R.color.look_file_theme);
        Intent intent = getIntent();
        fileType = intent.getStringExtra("file_type");
        fileName = intent.getStringExtra("file_name");
        filePath = intent.getStringExtra("file_path");
        fileSize = intent.getLongExtra("file_size", 0);
        localPath = intent.getStringExtra("file_local_path");
        messageUuid = intent.getStringExtra("message_uuid");
        // A missing ROOM_TYPE falls back to a private chat.
        roomType = ChatType.from(intent.getIntExtra("ROOM_TYPE", ChatType.PRIVATE_CHAT.getValue()));
        userId = intent.getLongExtra("USER_ID", 0);
        // Takes the message FileSearchAdapter put under the same "file_message" key before
        // starting this screen.
        chatMessage = (ChatMessageItem) TimedCache.getInstance().take("file_message");
        iconView = (CustomRoundImage) findViewById(R.id.file_img);
        nameView = (TextView) findViewById(R.id.textView1);
        sizeView = (TextView) findViewById(R.id.textView2);
        actionButton = (TextView) findViewById(R.id.read_file_button);
        progressView = findViewById(R.id.file_upload_progress);
        // Views must be found before these calls. setupActionButton comes last because its first
        // state depends on localPath and filePath, read above.
        updateIcon();
        updateNameText();
        updateSizeText();
        setupActionButton();
    }

}
