package com.melnorix.talkmessage.chat;

import com.melnorix.talkmessage.cache.DownloadManager;
import com.melnorix.talkmessage.widget.RoundedImageView;

/**
 * Loads a tapped picture that was not downloaded yet, once the network is up; the row's download
 * bar shows the progress.
 */
class ImageLoadTask implements Runnable {

    private final ChatAdapter adapter;
    private final String url;
    private final RoundedImageView imageView;
    private final ChatMessageItem message;
    private final ChatMessageViewHolder holder;

    ImageLoadTask(ChatAdapter adapter, String url, RoundedImageView imageView, ChatMessageItem message,
                  ChatMessageViewHolder holder) {
        this.adapter = adapter;
        this.url = url;
        this.imageView = imageView;
        this.message = message;
        this.holder = holder;
    }

    @Override
    public void run() {
        DownloadManager.getInstance().setCallback(url, adapter);
        DownloadManager.getInstance().loadImage(url, imageView, 0, holder.downloadProgressBar, false,
                message.getServerTime());
    }
}
