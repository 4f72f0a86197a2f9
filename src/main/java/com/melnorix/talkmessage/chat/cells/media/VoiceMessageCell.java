/*
 * Builds and binds the chat row for a voice message, and drives its download, playback and
 * seeking. Play state and the played fraction are kept in the shared PlayerStateStore, keyed by
 * the message's thumbnail URL and the resolved audio path, so a recycled row shows whatever that
 * store holds for its message. The download manager and cache know the audio by the remote URL and
 * the thumbnail URL joined with "?". createView builds or reuses the holder and may broadcast a
 * validated download task. bindViewData then sets colors and text, refreshes the download and play
 * state, and attaches the seek and player listeners. togglePlayback, startDownload,
 * resetDownloadState and isDownloading are for callers to use.
 */
package com.melnorix.talkmessage.chat.cells.media;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.facade.MessageRepository;
import app.facade.PageFacade;

import com.g.elogin.R;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.melnorix.talkmessage.cache.DownloadManager;
import com.melnorix.talkmessage.cache.ViewLoader;
import com.melnorix.talkmessage.chat.ChatMessageViewHolder;
import com.melnorix.talkmessage.chat.ChatMediaHelper;
import com.melnorix.talkmessage.chat.audio.PlayListener;
import com.melnorix.talkmessage.chat.audio.PlayListenerAdapter;
import com.melnorix.talkmessage.chat.audio.PlayState;
import com.melnorix.talkmessage.chat.audio.PlayerStateStore;
import com.melnorix.talkmessage.chat.audio.AudioRecorderPlayer;
import com.melnorix.talkmessage.chat.cells.SoundMessageSeekBar;
import com.melnorix.talkmessage.chat.cells.base.GroupReceiveBaseCell;
import com.melnorix.talkmessage.components.animation.RoundProgressBar;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.AudioRecorderManager;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.ChatMessageValidator;
import com.melnorix.talkmessage.utils.FileUtils;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

import app.message.model.MessageContent.ContentType;
import app.util.collect.StringUtils;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public abstract class VoiceMessageCell extends GroupReceiveBaseCell {
    /**
     * The default does nothing. togglePlayback replaces it with the caller's runnable, and later
     * binds pass this field to startPlayback, so the callback supplied last is run when this
     * message's playback is paused.
     */
    private Runnable finishCallback = new Runnable() {

        @Override
        public void run() {


        }
    };
    /**
     * Filled lazily by getAudioPath and kept for the life of this cell once it is non-empty.
     */
    private String audioPath;

    /**
     * If a listener is given, it is first registered as the manager's play callback. Then a fresh
     * adapter is built, stored in the play button's tag and passed to playMessage. Each adapter
     * callback checks that the event belongs to this message before it changes the row.
     */
    private void startPlayback(final ChatMessageViewHolder holder, final Runnable finish, PlayListener listener) {
        final String path = getAudioPath();

        if (listener != null) {
            AudioRecorderManager.getInstance().setPlayCallback(listener);
        }
        PlayListenerAdapter playListenerAdapter = new PlayListenerAdapter() {
            @Override
            public void onPrepared() {
                String recordPath = AudioRecorderManager.getInstance().getRecordPath();
                String recordName = AudioRecorderManager.getInstance().getRecordName().or("");

                // The seek bar is shown only when the manager's current record path and name are
                // this message's audio path and thumbnail URL.
                if (StringUtils.equalsIgnoreCase(recordPath, getAudioPath())
                        && StringUtils.equalsIgnoreCase(recordName, message.getThumbnailUrl())) {
                    showSeekBar(holder);
                }
            }

            @Override
            public void onPaused(String recordPath, String recordName) {

                if (holder != null && holder.previewImage != null) {
                    String currentRecordName = AudioRecorderManager.getInstance().getRecordName().or("");
                    // The paused record is this message. The row is reset only when the state is
                    // not PREPARE, so a pause that arrives while togglePlayback is preparing this
                    // message does not undo that preparation.
                    if (StringUtils.equalsIgnoreCase(message.getThumbnailUrl(), currentRecordName)) {
                        if (getPlayState() != PlayState.PREPARE) {
                            setPlayState(PlayState.STOP);
                            AudioRecorderManager.getInstance().setPlayCallback(this);
                            holder.previewImage.setImageResource(R.drawable.ic_play_message);
                            message.setRead(true);

                            // The shared fraction and the views go back to 0. The seek bar is then
                            // hidden again before the finish callback runs.
                            updateProgress(holder, 0f);
                            resetProgressView(holder);
                            finish.run();
                        }
                    } else {
                        AudioRecorderManager.getInstance().setPlayCallback(this);
                        holder.previewImage.setTag(R.id.play_listeners, null);
                        holder.previewImage.setImageResource(R.drawable.ic_play_message);
                        message.setRead(true);
                    }
                }
            }

            @Override
            public void onProgress(float progress, String recordPath, String recordName) {
                String msgId = AudioRecorderPlayer.getInstance().getExtra();
                if (recordPath != null && recordPath.equals(path)
                        && StringUtils.equalsIgnoreCase(msgId, message.getThumbnailUrl())) {
                    // Progress outside the range 0 to 1 is ignored, so the stored fraction stays
                    // within that range.
                    if (progress >= 0f && progress <= 1f)
                        updateProgress(holder, progress);
                }
            }
        };
        // The listener is kept on the play button so it can be detached later
        holder.previewImage.setTag(R.id.play_listeners, playListenerAdapter);
        AudioRecorderManager.getInstance().playMessage(playListenerAdapter, holder.previewImage.getContext());
    }

    private PlayerStateStore getAudioPlayer() {
        return PlayerStateStore.getInstance();
    }

    private int getDurationTextColor(View converView) {
        return converView.getContext().getResources().getColor(R.color.audio_row_duration_text_color);
    }

    private int getProgressCentreColor(View converView) {
        return converView.getContext().getResources().getColor(R.color.theme_dark_progress);
    }

    private Drawable getPlayIconDrawable(View converView) {
        return converView.getContext().getResources().getDrawable(R.drawable.ic_audio_light);
    }

    private PlayListener getPlayerTag(ChatMessageViewHolder holder) {
        return (PlayListener) holder.previewImage.getTag(R.id.play_listeners);
    }

    /**
     * The message's cache file is used when it exists. Otherwise ViewLoader gives the cached path
     * for the "remoteUrl?thumbnailUrl" key. Once stored, the value is not looked up again, even if
     * the cache file appears later.
     */
    private String getAudioPath() {
        if (StringUtils.isEmpty(audioPath)) {
            if (message.getCacheFile() != null && message.getCacheFile().exists()) {
                audioPath = message.getCacheFile().getAbsolutePath();
            } else {
                audioPath = ViewLoader.getCachedPath(message.getRemoteUrl() + "?" + message.getThumbnailUrl());
            }
        }
        return audioPath;
    }

    /**
     * This reads through getVolume the value that seekTo writes through setVolume, and it is used
     * as the played fraction from 0 to 1.
     */
    private float getProgressFraction() {
        return getAudioPlayer().getVolume(message.getThumbnailUrl(), getAudioPath());
    }

    private int getSubTextColor(View converView) {
        return converView.getContext().getResources().getColor(R.color.text_color_common_sub_text1);
    }

    private Drawable getProgressDrawable(View converView) {
        return converView.getContext().getResources().getDrawable(R.drawable.bg_audio_seek_bar);
    }

    private Drawable getThumbDrawable(View converView) {
        return converView.getContext().getResources().getDrawable(R.drawable.bg_audio_dot);
    }

    /**
     * Can be null for a message the store has no entry for. refreshState stores STOP in that case.
     */
    private PlayState getPlayState() {
        return getAudioPlayer().getPlayState(message.getThumbnailUrl(), getAudioPath());
    }

    private void resetProgressView(ChatMessageViewHolder holder) {
        UiUtils.setGone(holder.voiceSeekBar);
        UiUtils.setVisible(holder.extraText);
    }

    /**
     * Checks the cache for the joined URL key, not the message's own cache file that getAudioPath
     * may use.
     */
    private boolean isAudioDownloaded() {
        return FileUtils.existsInCacheLoad(message.getRemoteUrl() + "?" + message.getThumbnailUrl());
    }

    private boolean isPlaying() {
        return getPlayState() == PlayState.PLAYING;
    }

    /**
     * Passes the listener currently stored on the play button, so startPlayback registers it as
     * the play callback before attaching a new adapter.
     */
    private void bindPlayerCallback(final ChatMessageViewHolder holder) {
        startPlayback(holder, finishCallback, getPlayerTag(holder));
    }

    /**
     * The id and timestamp are read on the calling thread. The repository call then runs through
     * IoController's background runner. One-to-one messages go to MessageRepository.replaceText,
     * group messages go to PageFacade.movePage, and other message types do nothing.
     */
    private void reportPlayback() {
        final String fileId = message.getThumbnailUrl();
        final long timestamp = message.getTimestamp();
        IoController.getInstance().runOnBackground(new Runnable() {

            @Override
            public void run() {
                switch (message.getMessageType()) {
                    case MESSAGE_FROM:
                        MessageRepository.getInstance().replaceText(message.getConversationId(), fileId, timestamp);
                        break;
                    case MESSAGE_GROUP_FROM:
                        PageFacade.getInstance().movePage(message.getClientTime(), fileId, timestamp,
                                message.getConversationId());
                        break;
                }
            }
        });
    }

    private void updatePlayIcon(ChatMessageViewHolder holder) {
        boolean playing = getPlayState() == PlayState.PLAYING;
        if (!Boolean.valueOf(playing)) {
            holder.previewImage.setImageResource(R.drawable.ic_play_message);
        } else {
            holder.previewImage.setImageResource(R.drawable.ic_stop_message);
        }
    }

    private void updateProgress(ChatMessageViewHolder holder, float percentage) {
        seekTo(percentage);
        updateProgressBar(holder);
    }

    /**
     * Both values are seconds, turned into milliseconds and formatted as "m:ss" in UTC so they
     * read as durations. For example, a current time of 65 and a total of 125 give "1:05/2:05". A
     * negative time or a missing duration leaves the text unchanged.
     */
    private void updateTimeText(ChatMessageViewHolder holder, long currentTime) {
        if (holder.hintText != null && currentTime >= 0) {
            if (message.getBadgeCount().isPresent()) {
                SimpleDateFormat formatter = new SimpleDateFormat("m:ss");
                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                String strCurrentTime = formatter.format(currentTime * 1000);
                String strTotalTime = formatter.format(message.getBadgeCount().get() * 1000);

                holder.hintText.setText(strCurrentTime + "/" + strTotalTime);
            }
        }
    }

    /**
     * Order matters here. The recycled view is released from any earlier download binding before
     * the preview and progress views are bound to this message's key. refreshState then sets the
     * visible state before the seek and player listeners are attached.
     */
    private void bindViewData(ChatMessageViewHolder holder, View convertView) {
        if (holder.messageText != null) {
            bindNameText(holder);
        }

        DownloadManager.getInstance().releaseView(convertView);
        DownloadManager.getInstance().bindView(holder.previewImage, holder.progressBar,
                message.getRemoteUrl() + "?" + message.getThumbnailUrl());
        holder.progressBar.setCentreColor(getProgressCentreColor(convertView));

        holder.extraText.setTextColor(getSubTextColor(convertView));
        holder.hintText.setTextColor(getSubTextColor(convertView));
        holder.nameText.setTextColor(getSubTextColor(convertView));
        holder.linkTitleText.setTextColor(getDurationTextColor(convertView));
        holder.avatarIcon.setImageDrawable(getPlayIconDrawable(convertView));
        holder.voiceSeekBar.setProgressDrawable(getProgressDrawable(convertView));
        holder.voiceSeekBar.setThumb(getThumbDrawable(convertView));

        holder.countText.setText(message.getText());
        // Falls back to the "file" string resource when the message has no hint text.
        holder.extraText.setText(message.getHintText().or(convertView.getContext().getString(R.string.file)));

        // One-to-one messages hide the link title and avatar icon; group messages show them.
        if (!message.isGroupMessage()) {
            holder.linkTitleText.setVisibility(View.GONE);
            holder.avatarIcon.setVisibility(View.GONE);
        } else {
            holder.linkTitleText.setVisibility(View.VISIBLE);
            holder.avatarIcon.setVisibility(View.VISIBLE);
        }

        bindNameViews(holder.sizeText, holder.durationText);

        refreshState(holder);
        bindSeekListener(holder);
        bindCommonState(holder);
        bindPlayerCallback(holder);
        bindTime(holder);
    }

    private void showSeekBar(ChatMessageViewHolder holder) {
        UiUtils.setVisible(holder.voiceSeekBar);
        UiUtils.setGone(holder.extraText);
    }

    /**
     * When the audio is not in the cache, the progress ring replaces the play button. The ring
     * shows its progress icon while downloading and its play icon otherwise. For downloaded audio,
     * a null state is stored as STOP, and STOP keeps the seek bar hidden while any other state
     * shows it. For audio not downloaded, the seek bar is hidden and the time reads as zero over
     * the total.
     */
    private void refreshState(ChatMessageViewHolder holder) {
        updatePlayIcon(holder);
        updateProgressBar(holder);

        if (!isAudioDownloaded()) {
            UiUtils.setVisible(holder.progressBar);
            UiUtils.setGone(holder.previewImage);
            if (isDownloading()) {
                holder.progressBar.setStartProgress(true);
                holder.progressBar.showProgressIcon();
            } else {
                holder.progressBar.setStartProgress(false);
                holder.progressBar.showPlayIcon();
            }
        } else {
            UiUtils.setVisible(holder.previewImage);
            UiUtils.setGone(holder.progressBar);
        }

        if (isAudioDownloaded()) {
            PlayState playState = getPlayState();
            if (playState == null || playState == PlayState.STOP) {
                if (playState == null) {
                    setPlayState(PlayState.STOP);
                }
                updateProgressBar(holder);
                resetProgressView(holder);
            } else {
                showSeekBar(holder);
                updateProgressBar(holder);
            }
        } else {
            resetProgressView(holder);
            updateTimeText(holder, 0);
        }
    }

    private void seekTo(float percentage) {
        getAudioPlayer().setVolume(message.getThumbnailUrl(), getAudioPath(), percentage);
    }

    /**
     * The seek bar gets the message's duration in seconds only when the message has one.
     */
    private void bindSeekListener(final ChatMessageViewHolder holder) {
        final String path = getAudioPath();

        if (message.getBadgeCount().isPresent())
            holder.voiceSeekBar.setSoundDuration(message.getBadgeCount().get());

        holder.voiceSeekBar.setTrackingTouchCallback(new SoundMessageSeekBar.TrackingCallback() {

            @Override
            public void setSeekTo(int progress) {
                // The player is restarted from the new position only while this message is
                // playing. Otherwise only the stored fraction changes, and the next play starts
                // from there.
                if (isPlaying()) {
                    AudioRecorderManager.getInstance().playFrom(path, progress);
                }
                // Seek bar progress runs from 0 to 10000
                updateProgress(holder, (float) progress / 10000.0F);
            }
        });
    }

    private void setPlayState(PlayState playState) {
        getAudioPlayer().setPlayState(message.getThumbnailUrl(), getAudioPath(), playState);
    }

    /**
     * For example, a fraction of 0.4 with a 30 second duration gives a current time of 12, text of
     * "0:12/0:30" and a bar position of 4000. The cast drops fractions, so 0.49 × 30 = 14.7 gives
     * 14. Past-the-end values leave the text and bar unchanged. Without a duration, the hint text
     * is made invisible but keeps its space.
     */
    private void updateProgressBar(ChatMessageViewHolder holder) {
        float progress = getProgressFraction();
        if (message.getBadgeCount().isPresent()) {
            holder.hintText.setVisibility(View.VISIBLE);
            int currentTime = (int) (progress * message.getBadgeCount().or(0));
            if (currentTime <= message.getBadgeCount().or(0)) {
                updateTimeText(holder, currentTime);
                holder.voiceSeekBar.setProgress((int) (progress * 10000.0F));
            }
        } else {
            holder.hintText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sets the progress ring back to its play icon and cancels any load for this message's key.
     */
    public void resetDownloadState(ChatMessageViewHolder holder) {
        holder.progressBar.setStartProgress(false);
        holder.progressBar.showPlayIcon();
        DownloadManager.getInstance().cancelLoad(message.getRemoteUrl() + "?" + message.getThumbnailUrl());
    }

    /**
     * True while ViewLoader reports a task progress above -1 for the key, or while DownloadManager
     * holds a network listener for it.
     */
    public boolean isDownloading() {
        return ViewLoader.getTaskProgress(message.getRemoteUrl() + "?" + message.getThumbnailUrl()) > -1
                || DownloadManager.getInstance().hasNetworkListener(message.getRemoteUrl() + "?" + message.getThumbnailUrl());
    }

    /**
     * The ring shows progress at once, but the work waits until DownloadManager reports the
     * network as ready. The download then starts only if the key is marked or is not a local file.
     * The mark is cleared first, and the task is then saved and downloaded into the preview and
     * progress views as an audio file.
     */
    public void startDownload(final ChatMessageViewHolder holder) {
        holder.progressBar.setStartProgress(true);
        holder.progressBar.showProgressIcon();

        DownloadManager.getInstance().runWhenNetworkReady(message.getRemoteUrl() + "?" + message.getThumbnailUrl(), new Runnable() {

            @Override
            public void run() {

                if (DownloadManager.getInstance().isDownloadMarked(message.getRemoteUrl() + "?" + message.getThumbnailUrl())
                        || !ChatMediaHelper.isLocalFile(message.getRemoteUrl() + "?" + message.getThumbnailUrl())) {
                    DownloadManager.getInstance().markNotDownloaded(message.getRemoteUrl() + "?" + message.getThumbnailUrl());

                    DownloadManager.getInstance().saveTaskAndDownload(message.getRemoteUrl() + "?" + message.getThumbnailUrl(),
                            holder.previewImage, holder.progressBar, message.getDeliveryState(),
                            message.getClientTime(), message.getThumbnailUrl(), ContentType.AUDIO_FILE);
                }
            }
        });
    }

    /**
     * Does nothing unless the audio is already in the cache, so callers must download it first.
     * Starting playback sets PREPARE, then starts the manager from the stored fraction scaled to 0
     * to 10000 (0.25 becomes 2500), and then sets PLAYING and the record name used by onPrepared
     * and onPaused. Stopping playback sets PAUSE, clears the stored listener, shows the play icon
     * and marks the message read.
     */
    public void togglePlayback(final ChatMessageViewHolder holder, Runnable finishCallback) {
        this.finishCallback = finishCallback;

        if (isAudioDownloaded()) {
            final String path = getAudioPath();
            boolean isPlaying = getPlayState() == PlayState.PLAYING;
            PlayListener playerTag = getPlayerTag(holder);
            if (!isPlaying) {
                startPlayback(holder, this.finishCallback, playerTag);

                showSeekBar(holder);
                setPlayState(PlayState.PREPARE);
                AudioRecorderManager.getInstance().startRecord(message.getRemoteUrl() + "?" + message.getThumbnailUrl(),
                        path, (int) (getProgressFraction() * 10000.0F),
                        message.getThumbnailUrl());
                // Playback is reported only for a self-destructing message (page index above 0) that
                // has not been played yet.
                if (message.getPageIndex() > 0 && !message.isRead()) {
                    reportPlayback();

                }
                holder.previewImage.setImageResource(R.drawable.ic_stop_message);
                setPlayState(PlayState.PLAYING);
                AudioRecorderManager.getInstance().setRecordName(message.getThumbnailUrl());

            } else {
                AudioRecorderManager.getInstance().setPlayCallback(playerTag);
                holder.previewImage.setTag(R.id.play_listeners, null);
                setPlayState(PlayState.PAUSE);
                AudioRecorderManager.getInstance().stopPlay();
                holder.previewImage.setImageResource(R.drawable.ic_play_message);
                message.setRead(true);
            }
        }

    }

    @Override
    public View createView(View view, ViewGroup parent) {
        ChatMessageViewHolder holder;

        if (view == null) {
            holder = new ChatMessageViewHolder();

            View layout = LayoutInflater.from(context).inflate(getLayoutId(), null);
            View container = layout.findViewById(R.id.container);
            if (container != null) {
                holder.container = (LinearLayout) container;
            }

            holder.previewImage = (CustomRoundImage) layout.findViewById(R.id.audio_btn_play_common);
            holder.progressBar = (RoundProgressBar) layout.findViewById(R.id.audio_progress);
            holder.countText = (TextView) layout.findViewById(R.id.title);
            holder.extraText = (TextView) layout.findViewById(R.id.audio_seconds_common);
            holder.hintText = (TextView) layout.findViewById(R.id.chat_audio_progress);
            holder.voiceSeekBar = (SoundMessageSeekBar) layout.findViewById(R.id.seek_bar);
            holder.avatarImage = (CustomRoundImage) layout.findViewById(R.id.avatar_image);
            holder.setCurrentView(layout.findViewById(R.id.chat_row_cancel_upload));
            holder.bottomLayout = (LinearLayout) layout.findViewById(R.id.context_frame);
            holder.avatarIcon = (ImageView) layout.findViewById(R.id.avatar_icon_view);
            holder.nameText = (TextView) layout.findViewById(R.id.little_name);
            holder.linkTitleText = (TextView) layout.findViewById(R.id.link_title);
            holder.sizeText = (TextView) layout.findViewById(R.id.file_size);
            holder.durationText = (TextView) layout.findViewById(R.id.duration);
            holder.retryIcon = (ImageView) layout.findViewById(R.id.retry_image);

            holder.selectBox = (CheckBox) layout.findViewById(R.id.select_box);
            holder.messageText = (TextView) layout.findViewById(R.id.tv_nick_name_hint);

            layout.setTag(holder);
            view = layout;
        } else {
            holder = (ChatMessageViewHolder) view.getTag();
        }

        // Only applies to downloaded audio whose key is not a storage path. A task validated from
        // the message is broadcast for that key. An absent Optional gives an empty set, so nothing
        // is sent.
        if (isAudioDownloaded()
                && !FileUtils.isStoragePath(message.getRemoteUrl() + "?" + message.getThumbnailUrl())) {
            final Optional<DownloadManager.DownloadTaskInfo> validateChatMessage = ChatMessageValidator
                    .validateChatMessage(message);
            for (final DownloadManager.DownloadTaskInfo chatMessage : validateChatMessage.asSet()) {
                DownloadManager.getInstance().broadcastTasks(message.getRemoteUrl() + "?" + message.getThumbnailUrl(),
                        Lists.newArrayList(chatMessage));
            }
        }

        // The avatar is bound after the view data, and the cancel-upload view is tagged last.
        bindViewData(holder, view);
        bindAvatar(holder);
        setRowTag(holder.getCurrentView());
        return view;
    }

    @Override
    public void bindExtra(ChatMessageViewHolder holder) {
        super.bindExtra(holder);
    }

    /**
     * bindViewData and refreshState use the preview image, progress bar, seek bar and text views
     * without null checks, so the layout must contain every id that createView looks up.
     */
    protected abstract int getLayoutId();
}
