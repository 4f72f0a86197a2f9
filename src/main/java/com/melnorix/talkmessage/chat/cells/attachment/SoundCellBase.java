/*
 * Builds and binds a voice-message row: a play/pause preview image, a download/upload progress
 * ring, a seek bar and an elapsed/total time label. The play state and a 0..1 position for each
 * message are kept in the PlayerStateStore singleton, keyed by scene id and the resolved local
 * file path, so a recycled row rebuilds its look from there in createView. Downloads go through
 * DownloadManager under the key thumbnail URL + "?" + scene id. While an attachment is being sent,
 * bindDownloadTask starts or reattaches an UploadTask whose progress and result return through the
 * UploadListener callbacks, with per-message state shared in PendingMessageQueue.messageCells.
 * initRow must run before an upload starts, because its adapter executes the task.
 */
package com.melnorix.talkmessage.chat.cells.attachment;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.g.elogin.R;
import com.google.common.collect.Lists;
import com.melnorix.talkmessage.cache.DownloadManager;
import com.melnorix.talkmessage.cache.ViewLoader;
import com.melnorix.talkmessage.chat.ChatAdapter;
import com.melnorix.talkmessage.chat.ChatMediaHelper;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.chat.ChatMessageViewHolder;
import com.melnorix.talkmessage.chat.MessageStatusNotifier;
import com.melnorix.talkmessage.chat.audio.AudioRecorderPlayer;
import com.melnorix.talkmessage.chat.audio.PlayListener;
import com.melnorix.talkmessage.chat.audio.PlayListenerAdapter;
import com.melnorix.talkmessage.chat.audio.PlayState;
import com.melnorix.talkmessage.chat.audio.PlayerStateStore;
import com.melnorix.talkmessage.chat.cells.ChatCellState;
import com.melnorix.talkmessage.chat.cells.ChatRowInitializer;
import com.melnorix.talkmessage.chat.cells.SoundMessageSeekBar;
import com.melnorix.talkmessage.chat.sending.PendingMessageQueue;
import com.melnorix.talkmessage.components.animation.RoundProgressBar;
import com.melnorix.talkmessage.utils.AudioRecorderManager;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.ChatMessageValidator;
import com.melnorix.talkmessage.utils.FileUtils;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

import app.message.model.MessageContent.ContentType;
import app.model.message.MessageModel;
import app.net.model.SignedPayload;
import app.upload.FileUploader;
import app.upload.UploadMediaType;
import app.upload.UploadListener;
import app.upload.UploadTask;
import app.util.collect.StringUtils;
import app.util2.UrlUtils;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public abstract class SoundCellBase extends MessageStatusCell implements UploadListener, ChatRowInitializer {
	/**
	 * Holder last bound by createView; runWhenPlaying dereferences it, so createView must have run
	 * first.
	 */
	private ChatMessageViewHolder residenceView;
	/**
	 * Local audio path cached by getLocalFilePath; once it is non-empty it is never recomputed for
	 * this cell.
	 */
	private String dwellPath;
	/**
	 * Adapter from initRow. It executes new upload tasks and is the fallback list to refresh when
	 * the shared cell state holds no adapter.
	 */
	private ChatAdapter rosterAdapter;

	/**
	 * Playing layout: the seek bar is shown and the voice label is hidden. showSeekBar does the
	 * reverse.
	 */
	private void showPlayButton(ChatMessageViewHolder let) {
		UiUtils.setVisible(let.voiceSeekBar);
		UiUtils.setGone(let.extraText);
	}

	private Drawable getPlayIcon(View itemView) {
		return itemView.getContext().getResources().getDrawable(2131231127);
	}

	/**
	 * The audio counts as local when it is in the download cache or the message's own cache file
	 * exists. A local clip in any state other than STOP gets the playing layout; a missing state
	 * is first stored as STOP so later reads see a defined value. Every branch refreshes the time
	 * label.
	 */
	private void refreshPlaybackState(ChatMessageViewHolder let) {
		updateTimeText(let);
		if (FileUtils.existsInCacheLoad(message.getThumbnailUrl() + "?" + message.getSceneId())
				|| (message.getCacheFile() != null && message.getCacheFile().exists())) {
			PlayState playState = getPlayState();
			if (playState != null && playState != PlayState.STOP) {
				showPlayButton(let);
				updateTimeText(let);
			} else {
				if (playState == null) {
					setPlayState(PlayState.STOP);
				}
				updateTimeText(let);
				showSeekBar(let);
			}
		} else {
			showSeekBar(let);
			updateTimeText(let);
		}
	}

	/**
	 * Elapsed seconds are the stored 0..1 position times the total from getBadgeCount. For
	 * example, 0.25 with a total of 40 gives 10, the label 0:10/0:40 and seek bar progress 2500 of
	 * 10000. Positions past the end leave the views untouched. With no count, the label is made
	 * INVISIBLE, which keeps its space.
	 */
	private void updateTimeText(ChatMessageViewHolder let) {
		float progress = getProgress();
		long time = (int) (progress * message.getBadgeCount().or(0));
		if (message.getBadgeCount().isPresent()) {
			let.hintText.setVisibility(View.VISIBLE);
			if (time <= message.getBadgeCount().or(0)) {
				updateDurationText(let, time);
				let.voiceSeekBar.setProgress((int) (progress * 10000));
			}
		} else {
			let.hintText.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The seconds are turned into milliseconds and formatted in UTC, so the value reads as a
	 * duration and is not shifted by the device time zone. Negative times are skipped.
	 */
	private void updateDurationText(ChatMessageViewHolder let, long time) {
		if (let.hintText != null) {
			if (time >= 0) {
				SimpleDateFormat format = new SimpleDateFormat("m:ss");
				format.setTimeZone(TimeZone.getTimeZone("UTC"));
				String remainingTime = format.format(time * 1000);
				String duration = format.format(message.getBadgeCount().or(0) * 1000);
				let.hintText.setText(remainingTime + "/" + duration);
			}
		}
	}

	private PlayerStateStore getPlayer() {
		return PlayerStateStore.getInstance();
	}

	/**
	 * Position for this message as a 0..1 fraction, read from the same store slot that seekPlayer
	 * writes.
	 */
	private float getProgress() {
		return getPlayer().getVolume(message.getSceneId(), getLocalFilePath());
	}

	/**
	 * Listener stored on previewImage by registerPlaybackListener; it is null after a pause or
	 * togglePlayback clears the tag.
	 */
	private PlayListener getRegisteredListener(ChatMessageViewHolder let) {
		return (PlayListener) let.previewImage.getTag(R.id.playerListener);
	}

	/**
	 * The pause icon shows only while the stored state is PLAYING. Any other state, including
	 * none, shows the play icon.
	 */
	private void updatePlayIcon(final ChatMessageViewHolder let) {
		Boolean inPlay = isPlaying();
		if (inPlay != null && inPlay) {
			let.previewImage.setImageResource(R.drawable.ic_voice_pause);
		} else {
			let.previewImage.setImageResource(R.drawable.ic_voice_play);
		}
	}

	/**
	 * Uses the same (scene id, local path) pair as getPlayState and getProgress, so their reads
	 * see this write.
	 */
	private void setPlayState(PlayState playState) {
		getPlayer().setPlayState(message.getSceneId(), getLocalFilePath(), playState);
	}

	/**
	 * Prefers the message's own cache file when it exists, otherwise the download-cache path for
	 * the URL key. An empty result is looked up again on the next call.
	 */
	private String getLocalFilePath() {
		if (StringUtils.isEmpty(dwellPath)) {
			if (message.getCacheFile() != null && message.getCacheFile().exists()) {
				dwellPath = message.getCacheFile().getAbsolutePath();
			} else {
				dwellPath = ViewLoader.getCachedPath(message.getThumbnailUrl() + "?" + message.getSceneId());
			}
		}
		return dwellPath;
	}

	/**
	 * Sets the message and upload state to FAILED, lets the subclass reset, and refreshes the
	 * list. It then stores null for the scene id, so a later bindDownloadTask finds no state and
	 * starts a new upload.
	 */
	private void onDownloadFailed(UploadTask task, ChatAdapter adapter1) {
		if (task != null && message != null && adapter1 != null) {
			message.setBubbleStyle(MessageModel.Status.FAILED);
			message.setUploadState(ChatMessageItem.UploadStatus.FAILED);
			onStateReset();
			adapter1.notifyDataSetChanged();
			PendingMessageQueue.messageCells.put(message.getSceneId(), null);
		}
	}

	/**
	 * Checks only the download cache, not the message's own cache file.
	 */
	private boolean isFileExists() {
		return FileUtils.existsInCacheLoad(message.getThumbnailUrl() + "?" + message.getSceneId());
	}

	@Override
	public View createView(View page, ViewGroup sack) {
		ChatMessageViewHolder node = null;
		if (page == null) {
			node = new ChatMessageViewHolder();
			page = LayoutInflater.from(this.context)
					.inflate(getLayoutId(), null);
			View container = page.findViewById(R.id.talkmessage_container);
			if (container != null) {
				node.container = (LinearLayout) container;
			}
			node.avatarImage = (CustomRoundImage) page.findViewById(com.g.elogin.R.id.single_header);
			node.progressBar = (RoundProgressBar) page.findViewById(R.id.audio_loading);
			node.countText = (TextView) page.findViewById(com.g.elogin.R.id.title);
			node.extraText = (TextView) page.findViewById(com.g.elogin.R.id.duration);
			node.hintText = (TextView) page.findViewById(com.g.elogin.R.id.message_receive_staut);
			node.voiceSeekBar = (SoundMessageSeekBar) page.findViewById(R.id.audio_seekBar);
			node.previewImage = (CustomRoundImage) page.findViewById(com.g.elogin.R.id.media_preview);
			node.setCurrentView(page.findViewById(R.id.content));
			node.bottomLayout = (LinearLayout) page.findViewById(R.id.talkmessage_layout_bottom);
			node.avatarIcon = (ImageView) page.findViewById(com.g.elogin.R.id.audio_writeIcon);
			node.nameText = (TextView) page.findViewById(com.g.elogin.R.id.name);
			node.linkTitleText = (TextView) page.findViewById(R.id.contact_name);
			node.sizeText = (TextView) page.findViewById(com.g.elogin.R.id.username);
			node.durationText = (TextView) page.findViewById(R.id.domain);
			node.retryIcon = (ImageView) page.findViewById(R.id.message_send_failed);
			node.selectBox = (CheckBox) page.findViewById(com.g.elogin.R.id.ck_chat_delete);
			page.setTag(node);
		} else {
			node = (ChatMessageViewHolder) page.getTag();
		}
		// Kept for runWhenPlaying, which needs a bound preview image for its context.
		residenceView = node;
		// When the audio is cached but not at a storage path, each task info that the validator
		// yields is broadcast again for this message's key.
		if (isFileExists() && !FileUtils.isStoragePath(message.getThumbnailUrl() + "?" + message.getSceneId())) {
			for (DownloadManager.DownloadTaskInfo taskInfo : ChatMessageValidator.validateChatMessage(message).asSet()) {
				DownloadManager.getInstance().broadcastTasks(message.getThumbnailUrl() + "?" + message.getSceneId(),
						Lists.newArrayList(taskInfo));
			}
		}
		// Order matters. bindView sets icons and visibility, and bindSeekBar sets the duration and
		// seek callback. Then refreshPlaybackState reads the stored position into the seek bar and
		// label, and restoreListener reattaches playback callbacks.
		bindView(node, page);
		bindSeekBar(node);
		refreshPlaybackState(node);
		restoreListener(node);
		bindUserAvatar(node);
		setRowTag(node.getCurrentView());
		return page;
	}

	protected abstract int getLayoutId();

	/**
	 * Called after a failed upload, once the status is FAILED and before the list refresh.
	 */
	protected abstract void onStateReset();

	/**
	 * Called after a successful upload, once the message holds the uploaded URL and SENDING status
	 * and before the list refresh.
	 */
	protected abstract void onPlayReady();

	/**
	 * releaseView detaches the recycled row from whatever download it showed before bindView ties
	 * the preview and ring to this message's key.
	 */
	private void bindView(final ChatMessageViewHolder residence, View page) {
		DownloadManager.getInstance().releaseView(page);
		DownloadManager.getInstance().bindView(residence.previewImage, residence.progressBar,
				message.getThumbnailUrl() + "?" + message.getSceneId());
		residence.progressBar.setCircleProgressColor(residence.progressBar.getContext().getResources().getColor(R.color.progressBar_backgroundColor));
		residence.progressBar.setCentreColor(getProgressCentreColor(page));
		residence.extraText.setTextColor(getExtraTextColor(page));
		residence.hintText.setTextColor(getSecondaryTextColor(page));
		residence.linkTitleText.setTextColor(getSecondaryTextColor(page));
		residence.avatarIcon.setImageDrawable(getPlayIcon(page));
		residence.voiceSeekBar.setProgressDrawable(getSeekBarProgressDrawable(page));
		residence.voiceSeekBar.setThumb(getSeekBarThumb(page));
		residence.countText.setText(message.getImagePath());
		// Shows the sticker id when present, otherwise the default voice label.
		residence.extraText.setText(message.getStickerId().or(page.getContext().getString(R.string.talkmessage_talking_voice)));
		bindNameViews(residence.sizeText, residence.durationText);
		updatePlayIcon(residence);
		// While the attachment is being sent, the ring is shown and an upload of the message's
		// cache file is started or reattached. This path requires getCacheFile to be non-null.
		if (message.getBubbleStyle() == MessageModel.Status.SENDING_ATTACHMENT) {
			UiUtils.setVisible(residence.progressBar);
			UiUtils.setGone(residence.previewImage);
			bindDownloadTask(residence, message.getCacheFile().getAbsolutePath(), UploadMediaType.file);
			residence.progressBar.showDoneIcon();
		} else {
			// Otherwise the preview shows when the audio is cached under the URL key or the cache
			// file path. Failing that, the ring shows as active with the done icon while a
			// download runs, or idle with the default icon.
			if (FileUtils.existsInCacheLoad(message.getThumbnailUrl() + "?" + message.getSceneId())
					|| (message.getCacheFile() != null && FileUtils.existsInCacheLoad(message.getCacheFile().getAbsolutePath()))) {
				UiUtils.setVisible(residence.previewImage);
				UiUtils.setGone(residence.progressBar);
				updatePlayIcon(residence);
			} else {
				UiUtils.setVisible(residence.progressBar);
				UiUtils.setGone(residence.previewImage);
				if (isDownloading()) {
					residence.progressBar.setStartProgress(true);
					residence.progressBar.showDoneIcon();
				} else {
					residence.progressBar.setStartProgress(false);
					residence.progressBar.showDefaultIcon();
				}
			}
		}
		// Keeps the upload state in step with a FAILED bubble status.
		if (message.getBubbleStyle() == MessageModel.Status.FAILED) {
			message.setUploadState(ChatMessageItem.UploadStatus.FAILED);
		}
		bindCell(residence);
	}

	/**
	 * State is shared through PendingMessageQueue.messageCells by scene id. Without a message or scene id, a
	 * fresh state is returned and not stored.
	 */
	private ChatCellState getOrCreateCellState() {
		ChatCellState media = null;
		if (message != null && message.getSceneId() != null) {
			media = PendingMessageQueue.messageCells.get(message.getSceneId());
		}
		// An entry nulled by onDownloadFailed is replaced with a fresh state here.
		if (media == null) {
			media = new ChatCellState();
			if (message != null && message.getSceneId() != null) {
				PendingMessageQueue.messageCells.put(message.getSceneId(), media);
			}
		}
		return media;
	}

	private int getProgressCentreColor(View page) {
		return page.getContext().getResources().getColor(R.color.progressBar_backgroundColor);
	}

	private Drawable getSeekBarProgressDrawable(View page) {
		return page.getContext().getResources().getDrawable(R.drawable.seek_player_progress);
	}

	private Drawable getSeekBarThumb(View view) {
		return view.getContext().getResources().getDrawable(R.drawable.seek_audio_thumb);
	}

	private int getSecondaryTextColor(View page) {
		return page.getContext().getResources().getColor(R.color.ttm_darkgrey);
	}

	private int getExtraTextColor(View page) {
		return page.getContext().getResources().getColor(R.color.ttm_grey);
	}

	public boolean isPlaying() {
		return getPlayState() == PlayState.PLAYING;
	}

	private PlayState getPlayState() {
		return getPlayer().getPlayState(message.getSceneId(), getLocalFilePath());
	}

	/**
	 * Re-registers playback callbacks for a rebound row, passing along any listener already stored
	 * on its preview image.
	 */
	private void restoreListener(final ChatMessageViewHolder let) {
		registerPlaybackListener(let, getRegisteredListener(let));
	}

	/**
	 * Runs the action when the player reports a pause for this cell's local file.
	 */
	public void runWhenPlaying(final Runnable action) {
		AudioRecorderManager.getInstance().playMessage(new PlayListenerAdapter() {
			@Override
			public void onPaused(String recordPath, String recordName) {
				String path = getLocalFilePath();
				if (residenceView != null && residenceView.previewImage != null && StringUtils.equalsIgnoreCase(recordPath, path)) {
					action.run();
				}
			}
		}, residenceView.previewImage.getContext());
	}

	/**
	 * Any earlier listener is set as the manager's play callback first. The new listener is then
	 * stored on previewImage and registered through playMessage. path is captured now, so the
	 * callbacks compare against the path resolved at registration.
	 */
	private void registerPlaybackListener(final ChatMessageViewHolder let, PlayListener currentListener) {
		final String path = getLocalFilePath();
		if (currentListener != null) {
			AudioRecorderManager.getInstance().setPlayCallback(currentListener);
		}
		PlayListener listener = new PlayListenerAdapter() {
			@Override
			public void onPrepared() {
				// The player is shared by all rows, so the playing layout is shown only when the
				// prepared record matches both this path and this scene id.
				String recordPath = AudioRecorderManager.getInstance().getRecordPath();
				String recordName = AudioRecorderManager.getInstance().getRecordName().or("");
				if (StringUtils.equalsIgnoreCase(recordPath, getLocalFilePath()) && StringUtils.equalsIgnoreCase(recordName,
						message.getSceneId())) {
					showPlayButton(let);
				}
			}

			@Override
			public void onProgress(float progress, String recordPath, String recordName) {
				String extra = AudioRecorderPlayer.getInstance().getExtra();
				if (recordPath != null && recordPath.equals(path) && StringUtils.equalsIgnoreCase(extra, message.getSceneId())
						&& progress >= 0 && progress <= 1) {
					updateProgress(let, progress);
				}
			}

			@Override
			public void onPaused(String recordPath, String recordName) {
				// For this message, unless the state is still PREPARE, a pause resets the state to
				// STOP, shows the play icon, marks the message read, rewinds the stored position
				// to 0 and shows the label. Ignoring PREPARE keeps a pause that arrives during
				// start-up from undoing it. For another message on the same path, it only clears
				// the stored listener and resets the icon.
				if (let != null && let.previewImage != null && StringUtils.equalsIgnoreCase(recordPath, path)) {
					String recordName1 = AudioRecorderManager.getInstance().getRecordName().or("");
					if (StringUtils.equalsIgnoreCase(message.getSceneId(), recordName1)) {
						if (getPlayState() != PlayState.PREPARE) {
							setPlayState(PlayState.STOP);
							AudioRecorderManager.getInstance().setPlayCallback(this);
							let.previewImage.setImageResource(R.drawable.ic_voice_play);
							message.setRead(true);
							updateProgress(let, 0);
							showSeekBar(let);
						}
					} else {
						AudioRecorderManager.getInstance().setPlayCallback(this);
						let.previewImage.setTag(R.id.playerListener, null);
						let.previewImage.setImageResource(R.drawable.ic_voice_play);
						message.setRead(true);
					}
				}
			}
		};
		let.previewImage.setTag(R.id.playerListener, listener);
		AudioRecorderManager.getInstance().playMessage(listener, let.previewImage.getContext());
	}

	/**
	 * Stores the position first, because updateTimeText reads it back from the store.
	 */
	private void updateProgress(ChatMessageViewHolder let, float progress) {
		seekPlayer(progress);
		updateTimeText(let);
	}

	private void seekPlayer(float progress) {
		getPlayer().setVolume(message.getSceneId(), getLocalFilePath(), progress);
	}

	/**
	 * With no state for the scene id, creates and stores one and runs a new FileUploader on the
	 * adapter's executor, with this cell as listener. The key starts at "0", and onProgress later
	 * overwrites it with bytes written. With existing state, an upload is already tracked, so only
	 * the holder, adapter and task fields are rebound so callbacks reach this row. Nothing happens
	 * when messageCells, the message or its scene id is null.
	 */
	protected void bindDownloadTask(ChatMessageViewHolder residence, String filePath, UploadMediaType mediaType) {
		if (PendingMessageQueue.messageCells != null && message != null && message.getSceneId() != null) {
			if (PendingMessageQueue.messageCells.get(message.getSceneId()) == null) {
				ChatCellState media = new ChatCellState();
				if (message != null && message.getSceneId() != null) {
					PendingMessageQueue.messageCells.put(message.getSceneId(), media);
				}
				media.setChat(residence);
				media.setSession(rosterAdapter);
				media.setKey("0");
				UploadTask task = new FileUploader();
				task.setFilePath(filePath);
				task.setMediaType(mediaType);
				task.setLimit(message.getClientTime());
				task.setUploadPath(message.getImagePath());
				task.setListener(this);
				media.setMedia(task);
				rosterAdapter.getAsyncExecutor().execute(task);
			} else {
				ChatCellState media = getOrCreateCellState();
				media.setChat(residence);
				media.setSession(rosterAdapter);
				UploadTask task = media.getMedia();
				if (task != null) {
					task.setFilePath(filePath);
					task.setMediaType(mediaType);
					task.setUploadPath(message.getImagePath());
					task.setListener(this);
				}
			}
			bindCell(residence);
		}
	}

	/**
	 * Idle layout: the voice label is shown and the seek bar is hidden.
	 */
	private void showSeekBar(ChatMessageViewHolder let) {
		UiUtils.setGone(let.voiceSeekBar);
		UiUtils.setVisible(let.extraText);
	}

	/**
	 * The seek bar gets the total duration. A user seek moves the player only while playing, but
	 * the position is always stored, so a later play starts there; for example, a drag to 5000
	 * stores 0.5, and togglePlayback then starts at 5000.
	 */
	private void bindSeekBar(final ChatMessageViewHolder let) {
		final String recordPath = getLocalFilePath();
		let.voiceSeekBar.setSoundDuration(message.getBadgeCount().or(0));
		let.voiceSeekBar.setTrackingTouchCallback(new SoundMessageSeekBar.TrackingCallback() {
			@Override
			public void setSeekTo(int value) {
				if (isPlaying()) {
					AudioRecorderManager.getInstance().playFrom(recordPath, value);
				}
				// The seek bar works on a 0..10000 scale, stored progress on 0..1.
				updateProgress(let, value / 10000.0f);
			}
		});
	}

	/**
	 * Updates the ring only for file uploads of this message's cache file while the ring is
	 * visible, and saves the written count as the state's key.
	 */
	@Override
	public void onProgress(UploadTask task, int written, int numWrites) {
		ChatCellState media = getOrCreateCellState();
		ChatMessageViewHolder residence = media.getChat();
		if (task.getMediaType() == UploadMediaType.file) {
			if (residence != null && residence.progressBar != null && residence.progressBar.getVisibility() == View.VISIBLE
					&& StringUtils.equalsIgnoreCase(message.getCacheFile().getAbsolutePath(), task.getFilePath())) {
				residence.progressBar.setProgress(written);
				media.setKey(String.valueOf(written));
			}
		}
	}

	/**
	 * Must run before bindDownloadTask, which executes new uploads on this adapter.
	 */
	@Override
	public void initRow(ChatAdapter adapter) {
		this.rosterAdapter = adapter;
	}

	/**
	 * Refreshes the adapter kept in shared state, falling back to rosterAdapter.
	 */
	@Override
	public void onComplete(UploadTask task, boolean success, SignedPayload response, Exception error) {
		ChatCellState media = getOrCreateCellState();
		ChatMessageViewHolder residence = media.getChat();
		ChatAdapter adapter = media.getSession();
		if (adapter == null) {
			adapter = rosterAdapter;
		}
		// Returns without any change while sendingFlags marks this scene id as true.
		Boolean downloading = PendingMessageQueue.sendingFlags.get(message.getSceneId());
		if (downloading != null && downloading) {
			return;
		}
		if (!success) {
			onDownloadFailed(task, adapter);
		} else {
			// Success counts only for a bound holder, a task path equal to this message's cache
			// file and a response that resolves to a URL. Setting that URL changes the download
			// key used throughout this class.
			if (residence != null && StringUtils.equalsIgnoreCase(message.getCacheFile().getAbsolutePath(), task.getFilePath())) {
				String backgroundUrl = UrlUtils.resolveUrl(response.getData());
				if (backgroundUrl != null) {
					message.setThumbnailUrl(backgroundUrl);
					message.setSummary(response.getSignature());
					message.setBubbleStyle(MessageModel.Status.SENDING);
					message.setUploadState(ChatMessageItem.UploadStatus.SUCCESS);
					MessageStatusNotifier.verifyMessageStatus(message);
					onPlayReady();
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * True when the loader reports any progress above -1 for the key, or a network listener is
	 * waiting on it.
	 */
	public boolean isDownloading() {
		return ViewLoader.getTaskProgress(message.getThumbnailUrl() + "?" + message.getSceneId()) > -1
				|| DownloadManager.getInstance().hasNetworkListener(message.getThumbnailUrl() + "?" + message.getSceneId());
	}

	/**
	 * Does nothing unless the audio is local. Pausing restores the earlier listener as the play
	 * callback, clears the stored one, saves PAUSE with the position kept, and stops. Playing
	 * registers a listener, sets PREPARE, and starts at the stored position scaled to 0..10000
	 * (0.3 gives 3000). It then saves PLAYING and sets the record name to the scene id, which the
	 * listeners compare against.
	 */
	public void togglePlayback(final ChatMessageViewHolder let) {
		if (!FileUtils.existsInCacheLoad(message.getThumbnailUrl() + "?" + message.getSceneId())
				&& (message.getCacheFile() == null || !message.getCacheFile().exists())) {
			return;
		}
		final String path = getLocalFilePath();
		Boolean inPlay = isPlaying();
		PlayListener currentListener = getRegisteredListener(let);
		if (inPlay != null && inPlay) {
			AudioRecorderManager.getInstance().setPlayCallback(currentListener);
			let.previewImage.setTag(R.id.playerListener, null);
			setPlayState(PlayState.PAUSE);
			AudioRecorderManager.getInstance().stopPlay();
			let.previewImage.setImageResource(R.drawable.ic_voice_play);
			message.setRead(true);
		} else {
			registerPlaybackListener(let, currentListener);
			showPlayButton(let);
			setPlayState(PlayState.PREPARE);
			AudioRecorderManager.getInstance().startRecord(message.getThumbnailUrl() + "?" + message.getSceneId(), path,
					(int) (getProgress() * 10000), message.getSceneId());
			let.previewImage.setImageResource(R.drawable.ic_voice_pause);
			setPlayState(PlayState.PLAYING);
			AudioRecorderManager.getInstance().setRecordName(message.getSceneId());
		}
	}

	/**
	 * Cancels the load for this key and returns the ring to idle.
	 */
	public void cancelDownload(ChatMessageViewHolder let) {
		DownloadManager.getInstance().cancelLoad(message.getThumbnailUrl() + "?" + message.getSceneId());
		let.progressBar.setStartProgress(false);
		let.progressBar.showDefaultIcon();
	}

	/**
	 * The ring turns active at once, but the download waits until the network is ready. It then
	 * runs only if the key is marked or is not a local file, resetting the mark before saving the
	 * task and starting an AUDIO_FILE download bound to the preview and ring.
	 */
	public void startDownload(final ChatMessageViewHolder let) {
		let.progressBar.setStartProgress(true);
		let.progressBar.showDoneIcon();
		DownloadManager.getInstance().runWhenNetworkReady(message.getThumbnailUrl() + "?" + message.getSceneId(),
				new Runnable() {
					@Override
					public void run() {
						if (DownloadManager.getInstance().isDownloadMarked(message.getThumbnailUrl() + "?" + message.getSceneId())
								|| !ChatMediaHelper.isLocalFile(message.getThumbnailUrl() + "?" + message.getSceneId())) {
							DownloadManager.getInstance().markNotDownloaded(message.getThumbnailUrl() + "?" + message.getSceneId());
							DownloadManager.getInstance().saveTaskAndDownload(message.getThumbnailUrl() + "?" + message.getSceneId(),
									let.previewImage, let.progressBar, message.getDeliveryState(), message.getClientTime(), message.getSceneId(),
									ContentType.AUDIO_FILE);
						}
					}
				});
	}
}
