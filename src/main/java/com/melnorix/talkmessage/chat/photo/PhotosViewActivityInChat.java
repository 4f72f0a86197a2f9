/*
 * Shows a chat's image, GIF and video messages in a swipeable viewer, and adds on-demand download
 * of original images, forwarding and QR-code scanning. onIntentParsed builds chatItems, uuidList,
 * imageUrls and loadingFlags as lists kept in the same order, and puts the starting page into the
 * intent's "index" extra. updateCaption reads loadingFlags to show a tappable size prompt. Tapping
 * it calls downloadCurrentPhoto, whose download reports back through onProgress and onResult;
 * onResult rewrites that page's URL, copies cache files and refreshes the pager. The pending URL
 * is kept so its network listener can be removed on back or destroy.
 */
package com.melnorix.talkmessage.chat.photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.broadcast.BroadcastHelper;
import app.cache.ImageUrls;
import app.cache.MainThread;
import app.util.collect.StringUtils;
import app.message.model.GifMessage;
import app.message.model.ImageMessage;
import app.message.model.MessageContent;
import app.message.model.MessageEntry;
import app.message.model.VideoMessage;
import app.chat.type.ChatType;
import app.messages.store.ItemSyncManager;
import app.messages.store.MessageSyncManager;
import app.state.SettingsStore;
import app.util2.UrlUtils;

import com.google.common.base.Optional;
import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.android.cache.FileUtils2;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.cache.DownloadManager;
import com.melnorix.talkmessage.cache.ViewLoader;
import com.melnorix.talkmessage.chat.forward.ForwardImageActivity;
import com.melnorix.talkmessage.chat.groupchat.GroupChatActivity;
import com.melnorix.talkmessage.scan.QrCodeDecoder;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.ChatState;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.menu.ItemType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class PhotosViewActivityInChat extends PhotosViewActivity implements ViewLoader.Listener {
    /**
     * Holds either the "read original" prompt with the file size or the download percentage;
     * initViewPager makes a click on it start the download.
     */
    private TextView progressText;
    /**
     * Indexed like chatItems and imageUrls. True only for an original image whose cached file is
     * absent. It is allocated only when chatItems is non-empty.
     */
    private boolean[] loadingFlags;

    /**
     * URL of the last download requested from the prompt, or absent. On back and destroy it is
     * removed from DownloadManager's network listeners, with "" passed when absent.
     */
    private Optional<String> downloadingPath = Optional.absent();

    @Override
    protected void initView() {
        super.initView();
        progressText = (TextView) findViewById(R.id.progressText);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photoviewpager_explor;
    }

    @Override
    protected void updateCaption(int index) {
        super.updateCaption(index);

        // The range check also covers an empty chatItems list, where loadingFlags stays null and
        // is never read.
        if (index >= 0 && index < chatItems.size()) {
            if (loadingFlags[index]) {
                // loadingFlags is only set true for image entries, so the ImageMessage cast in
                // getFileSizeText matches the entry here.
                String fileSizeStr = getFileSizeText(index);
                progressText.setText(getString(R.string.click_read_original, fileSizeStr));
                progressText.setVisibility(View.VISIBLE);

                // Raising the bottom margin by the navigation bar height keeps the prompt above
                // that bar.
                if (hasNavigationBar(this)) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) progressText.getLayoutParams();
                    lp.setMargins(0, 0, 0, getNavigationBarHeightSafe());
                    progressText.setLayoutParams(lp);
                }
            } else {
                // GIFs, videos, non-original images and originals already in the cache all reach
                // this branch.
                progressText.setVisibility(View.GONE);
            }
        }
    }

    private void downloadCurrentPhoto() {
        // The position is captured here, so the deferred download and its userTag refer to the
        // page shown at tap time even if the user swipes away.
        final int position = viewPager.getCurrentItem();
        final String toResolvePath = getPhotoPath(position);
        final String url = UrlUtils.resolveUrl(toResolvePath);
        // The start is deferred until the network is ready. The position travels as userTag so
        // onResult knows which slot to update.
        DownloadManager.getInstance().runWhenNetworkReady(url, new Runnable() {
            @Override
            public void run() {
                DownloadManager.getInstance().startDownloadWithListener(url, null, position, 0, PhotosViewActivityInChat.this, true);
            }
        });

        downloadingPath = Optional.fromNullable(url);
        // Calling onProgress directly with 0 of 100 replaces the size prompt with "0%" at once.
        onProgress(url, null, position, 0, 0, 100);
    }

    /**
     * Images and videos get the origin suffix, while GIFs use their encoded path unchanged. Any
     * entry that is neither image nor GIF is cast as a video. A null list or an index past the end
     * gives "".
     */
    private String getPhotoPath(int index) {
        if (chatItems != null && chatItems.size() > index) {
            if (isImage(chatItems.get(index))) {
                return CommonFunc.addOriginSuffix(((ImageMessage) chatItems.get(index).getMessage()).getImagePath());
            } else if (isGif(chatItems.get(index))) {
                return ((GifMessage) chatItems.get(index).getMessage()).getEncodedPath();
            } else {
                return CommonFunc.addOriginSuffix(((VideoMessage) chatItems.get(index).getMessage()).getVideoId());
            }
        }
        return "";
    }
    /**
     * Uses the image's optional file size, or 0 when it is absent or the index is past the end, so
     * the prompt then shows the formatted size of 0.
     */
    private String getFileSizeText(int index) {
        long fileSizeInBytes = 0;
        if (chatItems != null && chatItems.size() > index) {
            fileSizeInBytes = ((ImageMessage)(chatItems.get(index)).getMessage()).getFileSize().or(0L);
        }
        return CommonFunc.formatFileSize(fileSizeInBytes);
    }

    /**
     * True only for an original whose suffixed path maps to a non-empty cache path with no file
     * there. An empty cache path gives false, so no prompt is shown.
     */
    private boolean needsDownload(boolean isOriginal, String path) {
        if (!isOriginal) {
            return false;
        }
        String pathOrigin = CommonFunc.addOriginSuffix(path);
        String result = CacheManager.getInstance().getCachePath(pathOrigin, false);
        if (!StringUtils.isEmpty(result)) {
            File file = new File(result);
            return !file.exists();
        } else {
            return false;
        }
    }

    private boolean isGif(MessageEntry data) {
        return data.getMessage().getContentType() == MessageContent.ContentType.GIF;
    }

    private boolean isImage(MessageEntry data) {
        return data.getMessage().getContentType() == MessageContent.ContentType.IMAGE;
    }

    /**
     * Overwritten by each hasQrCode call during a long press, and read by onThirdMenuItem.
     */
    private String qrCodeResult;

    @Override
    public void onResult(String url, boolean loaded, Object srcUrl, Object userTag, int resultCode, String resultUrl, byte[] data, Object extraData, Exception ex, boolean fromCache) {
        // On failure a toast is shown and the method returns early, so progressText keeps its last
        // text.
        if (loaded) {
            // userTag is the page position set by downloadCurrentPhoto. Other tags skip the update
            // but still hide progressText.
            if (userTag != null && userTag instanceof Integer) {
                int position = (int) userTag;
                String prevPhotoUrl = imageUrls.get(position);
                // The slot now points at the downloaded result and its flag is cleared, so
                // updateCaption hides the prompt for that page.
                imageUrls.set(position, resultUrl);
                loadingFlags[position] = false;

                // The origin cache key is built from the URL without the origin suffix.
                String pathOrigin = CommonFunc.removeOriginSuffix(url);
                String origin = CacheManager.getInstance().getCachePath(pathOrigin, false);

                String pathMedium = ImageUrls.toMediumUrl(resultUrl);
                String medium = CacheManager.getInstance().getCachePath(pathMedium, false);

                String prevPhotoPath = CacheManager.getInstance().getCachePath(prevPhotoUrl, false);

                String path5 = DownloadManager.getInstance().getFilePath(resultUrl);

                // Copies the earlier image's cached file to the medium cache path for the new URL.
                // resultUrl is then used as a source file path, copied to the origin cache path
                // and to DownloadManager's file path.
                FileUtils2.copyFile(prevPhotoPath, medium);
                FileUtils2.copyFile(resultUrl, origin);
                FileUtils2.copyFile(resultUrl, path5);

                if (data != null) {
                    // previewBitmap is replaced only when the result delivers raw bytes.
                    previewBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                }

                // Refreshing the adapter makes the pager reload pages from the updated imageUrls.
                viewPager.getAdapter().notifyDataSetChanged();
            }
        } else {
            ToastUtils.showToast(this, R.string.load_origin_photo_fail);
            return;
        }

        progressText.setVisibility(View.GONE);
    }

    @Override
    public void onProgress(String url, Object srcUrl, Object userTag, int position, long progress, long max) {
        // Float division with the result truncated: 37 of 200 gives 0.185 × 100 = 18.5, shown as
        // "18%".
        String text = (int) (progress / (float) max * 100) + "%";
        progressText.setText(text);
    }

    @Override
    public Object decodeData(String urlString, boolean isMetaInfo, String resultReference, int currentLength, byte[] value, Object data) {
        // Returns null, so no custom decoding is done for this loader.
        return null;
    }

    @Override
    protected void initViewPager() {
        super.initViewPager();

        progressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadCurrentPhoto();
            }
        });
    }

    @Override
    public void onSecondMenuItem() {
        // Forwards the current page. Whichever branch runs below, the single URL is sent under
        // INTENT_KEY_PASSPHOTOIDLIST.
        String url = imageUrls.get(viewPager.getCurrentItem());
        MessageEntry entry = chatItems.get(viewPager.getCurrentItem());
        boolean isVideo = url.endsWith(".mp4");
        Intent intent = new Intent(this, ForwardImageActivity.class);
        intent.putExtra("IS_FROM_PHOTOVIEW", true);
        intent.putExtra("ROOM_TYPE", chatType);
        // Group chats also pass the room id. Other chat types send only the flag and room type.
        switch (chatType) {
            case PRIVATE_CHAT:
                intent.putExtra("INTENT_KEY_MESSAGE_UUID", entry.getKey());
                break;
            case GROUP_CHAT:
                intent.putExtra("INTENT_KEY_MESSAGE_UUID", entry.getKey());
                intent.putExtra("INTENT_KEY_GROUPID", chatId);
                break;
            default:
                break;
        }
        if (isVideo) {
            List<String> videoIdList = new ArrayList<>();
            videoIdList.add(url);
            intent.putStringArrayListExtra("INTENT_KEY_PASSPHOTOIDLIST", (ArrayList<String>) videoIdList);
            startActivity(intent);
        } else {
            List<String> photoIdList = new ArrayList<>();
            photoIdList.add(url);
            intent.putStringArrayListExtra("INTENT_KEY_PASSPHOTOIDLIST", (ArrayList<String>) photoIdList);
            startActivity(intent);
        }
    }

    @Override
    protected void onIntentParsed() {

        String from = getIntent().getStringExtra("INTENT_KEY_FROM");

        final String messageUuid = getIntent().getStringExtra("INTENT_KEY_MESSAGE_UUID");

        int selectedIndex = -1;

        // With no shared list, the entries are loaded from the group or private store for the
        // current user into a new list. Otherwise the shared ChatState list is assigned as is, and
        // for private chats chatId is left unchanged.
        if (ChatState.chatMessageTypes == null) {

            // The caller is identified by comparing INTENT_KEY_FROM, ignoring case, with
            // GroupChatActivity's canonical name.
            if (from.compareToIgnoreCase(GroupChatActivity.class.getCanonicalName()) == 0) {
                chatId = getIntent().getLongExtra("INTENT_KEY_ROOM_ID", -1);
                chatItems = new ArrayList<>(MessageSyncManager.getInstance().listItems(SettingsStore.getInstance().getUserId(), chatId));
                chatType = ChatType.GROUP_CHAT;
            } else {
                chatId = getIntent().getLongExtra("INTENT_KEY_USERID", -1);
                chatItems = new ArrayList<>(ItemSyncManager.getInstance().listItems(SettingsStore.getInstance().getUserId(), chatId));
                chatType = ChatType.PRIVATE_CHAT;
            }

        } else {

            chatItems = ChatState.chatMessageTypes;
            if (from.compareToIgnoreCase(GroupChatActivity.class.getCanonicalName()) == 0) {
                chatId = getIntent().getLongExtra("INTENT_KEY_ROOM_ID", -1);
                chatType = ChatType.GROUP_CHAT;

            } else {
                chatType = ChatType.PRIVATE_CHAT;
            }

        }

        // uuidList is reused and cleared, so its keys follow chatItems order exactly.
        if (uuidList == null) {
            uuidList = new ArrayList<>();
        }
        uuidList.clear();

        for (int i = 0; i < chatItems.size(); i ++) {
            uuidList.add(chatItems.get(i).getKey());
        }

        // The last entry is the default start page. For an empty list selectedIndex stays -1 and
        // loadingFlags is not allocated.
        if (chatItems.size() > 0) {
            selectedIndex = chatItems.size() - 1;
            loadingFlags = new boolean[chatItems.size()];
        }

        imageUrls = new ArrayList<>();
        for (MessageEntry data : chatItems) {
            MessageContent message = data.getMessage();
            // Read before the add below, so i equals the entry's position in chatItems.
            int i = imageUrls.size();
            String url = null;
            if (isImage(data)) {
                ImageMessage imageMessage = (ImageMessage) message;
                url = UrlUtils.resolveUrl(imageMessage.getImagePath());
            } else if (isGif(data)) {
                GifMessage gifMessage = (GifMessage) message;
                url = UrlUtils.resolveUrl(gifMessage.getEncodedPath());
            } else {
                VideoMessage videoMessage = (VideoMessage) message;
                url = UrlUtils.resolveUrl(videoMessage.getVideoId());
            }

            if (!StringUtils.isEmpty(data.getKey())) {
                // Matches on a key suffix, and a later match overwrites an earlier one.
                if (data.getKey().endsWith(messageUuid)) {
                    selectedIndex = i;
                }
            }
            imageUrls.add(url);
            if (isImage(data) && message instanceof ImageMessage) {
                ImageMessage imageMessage = (ImageMessage) message;
                // needsDownload receives the resolved URL, which it then suffixes for the cache
                // lookup.
                loadingFlags[i] = needsDownload(imageMessage.isOriginal(), url);
            } else if (isGif(data)) {
                loadingFlags[i] = false;
            } else {
                loadingFlags[i] = false;
            }
        }

        // Passes the chosen start page to the superclass through the "index" extra.
        getIntent().putExtra("index", selectedIndex);
    }

    @Override
    public void showLongClickMenu(boolean isLoaded, boolean isSaved, final Bitmap previewBitmap) {
        // Item 0 is save when the image is loaded and saved, or save-original when not loaded.
        // Item 1 is forward. Item 2, scan, is added only when the image is not loaded and a QR
        // code is found.
        if (!dialogEnabled) return;
        actionDialog.clearItems();
        if (isLoaded) {
            if (isSaved) {
                actionDialog.addTextItemWithId(ItemType.NORMAL, getString(R.string.menu_save), 0);
            }
        } else {
            actionDialog.addTextItemWithId(ItemType.NORMAL, getString(R.string.menu_save_origin), 0);
        }
        actionDialog.addTextItemWithId(ItemType.NORMAL, getString(com.netease.nim.uikit.R.string.forward), 1);
        if (!isLoaded) {
            // The decode is posted to run later, and the scan item is added 500 ms after that.
            // Both happen after the dialog is shown below.
            IoController.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (hasQrCode(previewBitmap)) {
                        MainThread.postRunnableDelayed(new Runnable() {
                            @Override
                            public void run() {
                                actionDialog.addTextItemWithId(ItemType.NORMAL, getString(R.string.scan_from_photos), 2);
                            }
                        }, 500);
                    }
                }
            });
        }
        actionDialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        DownloadManager.getInstance().removeNetworkListener(downloadingPath.or(""));
        downloadingPath = Optional.absent();
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy so the listener is dropped while the activity's state is
        // still in place.
        DownloadManager.getInstance().removeNetworkListener(downloadingPath.or(""));
        downloadingPath = Optional.absent();
        super.onDestroy();
    }

    /**
     * Stores the decoded text for onThirdMenuItem and returns true when it is non-empty.
     */
    public boolean hasQrCode(Bitmap bitmap) {
        qrCodeResult = QrCodeDecoder.decodeBitmap(bitmap);
        return !StringUtils.isEmpty(qrCodeResult);
    }

    @Override
    protected void onThirdMenuItem() {
        // Without a decoded QR result the scan item does nothing.
        if (StringUtils.isEmpty(qrCodeResult)) {
            return;
        }

        // The result is copied to a local before the activity finishes, and that local is what
        // gets broadcast.
        final String result = qrCodeResult;

        finishWithTransition();

        // The QR text is handed off through a broadcast with action ACTION_QR_CODE_RESULT_PARSE,
        // carried under the QRCODE_RESULT extra.
        Intent intent = new Intent("ACTION_QR_CODE_RESULT_PARSE");
        intent.putExtra("QRCODE_RESULT", result);
        BroadcastHelper.getInstance().sendBroadcast(intent);
    }
}
