/*
 * A chat-bubble widget that shows one audio message's length and lets the user download, play,
 * stop and seek it, then moves playback on to the next unread message. Each entry point (the data
 * setters, clicks, download callbacks and player callbacks) sets the AudioState field and then
 * calls refreshView, which picks the icon, progress ring, time text and font size for that state.
 * Shared state lives outside the view. The AudioPlaybackManager singleton holds the playlist, a
 * map of ready holders and the current target, and AudioRecorderManager holds the path and name of
 * what is playing. onPrepared and onPaused post to a Handler instead of updating the view
 * directly.
 */
package com.melnorix.talkmessage.personal.personalinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cache.ConnectivityUtils;
import app.facade.MessageRepository;
import app.facade.PageFacade;
import app.util.collect.StringUtils;

import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.android.cache.CachedDownloadTask;
import com.lanvevo.android.cache.SystemUtils;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.cache.DownloadManager;
import com.melnorix.talkmessage.cache.MemoryCache;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.chat.MessageType;
import com.melnorix.talkmessage.chat.audio.AudioPlaybackManager;
import com.melnorix.talkmessage.chat.audio.AudioRecorderPlayer;
import com.melnorix.talkmessage.chat.audio.AudioTarget;
import com.melnorix.talkmessage.chat.audio.PlayListener;
import com.melnorix.talkmessage.chat.cells.SoundMessageSeekBar;
import com.melnorix.talkmessage.chat.floatmenu.controller.AudioFloatController;
import com.melnorix.talkmessage.chat.floatmenu.helper.AudioPrefs;
import com.melnorix.talkmessage.components.animation.RoundProgressBar;
import com.melnorix.talkmessage.skin.SkinManager;
import com.melnorix.talkmessage.utils.AudioMessageHolder;
import com.melnorix.talkmessage.utils.AudioRecorderManager;
import com.melnorix.talkmessage.utils.ChatState;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.ToastUtils;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Custom view for displaying and playing single audio message.
 */
@SuppressLint("HandlerLeak")
public class AudioDisplayView extends RelativeLayout implements View.OnClickListener,
		SoundMessageSeekBar.TrackingCallback, PlayListener {
	/**
	 * Drives the switch in refreshView. IsRecording is drawn the same as IsPlaying, and handler
	 * message 2 leaves it untouched.
	 */
	public enum AudioState {
		None, ReadyForDownloading, ReadyForPlay, IsDownloading, FailDownloading, IsPlaying, IsRecording
	}

	/**
	 * Static, so every instance shares it. It holds the local path of the file the user asked to
	 * download, so that setDownloadSuccess auto-plays only in the view whose filePath matches.
	 * playAudio clears it once playback starts.
	 */
	private static String downloadingPath;

	private long roomId;
	private CachedDownloadTask downloadTask;
	private Context context;

	private AudioState state = AudioState.None;
	private String filePath;
	private String audioUuid;
	private String audioUrl;
	/**
	 * Length in seconds from the caller. setAudioData copies it into audioDuration, and resetState
	 * sets both to -1, meaning unknown.
	 */
	private int audioLength;
	private int audioDuration = -1;
	/**
	 * Last percent reported by onDownloadProgress and fed to the progress ring; -1 before any
	 * report.
	 */
	private int downloadProgress = -1;

	private ChatMessageItem targetMessage;
	private int defaultIconResId = 0;
	private Drawable defaultDrawable;
	private RelativeLayout rootLayout;
	private RelativeLayout progressContainer;
	private TextView timeText;
	private TextView tvForwardFrom;
	private RoundProgressBar progressRing;
	private ImageView playIcon;
	private SoundMessageSeekBar seekBar;
	private final ImageView readerImage;
	private int textSize = -1;
	/**
	 * fittedTextSize and the three last* fields memoise the font fit in refreshView. A value of -1
	 * or null forces a recompute.
	 */
	private float fittedTextSize = -1;
	private int lastTextWidth = -1;
	private int lastTextHeight = -1;
	private String lastText = null;
	private boolean layoutDone = false;
	private int topMargin = -1;
	/**
	 * Set when the user stops playback by clicking. ReadyForPlay then keeps the stopped time and
	 * progress instead of showing the full duration again, and refreshState skips its resets.
	 */
	private boolean manualPlay = false;
	/**
	 * True while a download waits in runWhenNetworkReady; the deferred Runnable clears it.
	 * updateProgressRing shows the ring while it is set.
	 */
	private boolean downloadPending = false;
	/**
	 * Fixed in the constructor from ChatState.flagS. It selects the compact layout and takes
	 * precedence in the colour and icon choices.
	 */
	private boolean compactLayout = false;

	// Selects the text colour and icons; null uses the defaults
	private Boolean inFromChatRow = null;

	public AudioDisplayView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;

		// Fallback background, used until the styled attribute below overrides it.
		defaultIconResId = R.drawable.chat_audio_play_bubble_left_selector;
		defaultDrawable = context.getResources().getDrawable(defaultIconResId);

		this.setClickable(true);

		// Both layouts must provide every id looked up below, since seekBar is used at once
		// without a null check.
		if (!ChatState.flagS) {
			compactLayout = false;
			LayoutInflater.from(context).inflate(R.layout.audio_displayer, this, true);
		} else {
			compactLayout = true;
			LayoutInflater.from(context).inflate(R.layout.audio_displayer_compact, this, true);
		}

		rootLayout = (RelativeLayout) findViewById(R.id.chat_rowPadding);
		tvForwardFrom = (TextView) findViewById(R.id.tvForwardFrom);
		progressContainer = (RelativeLayout) findViewById(R.id.chat_audio_play_bubble);
		timeText = (TextView) findViewById(R.id.tvTime);
		playIcon = (ImageView) findViewById(R.id.chat_iv_audio_play);
		progressRing = (RoundProgressBar) findViewById(R.id.chat_sound_download_progress);
		readerImage = (ImageView) findViewById(R.id.message_sound_read_indicator);
		seekBar = (SoundMessageSeekBar) findViewById(R.id.soundSeekBar);
		seekBar.setTrackingTouchCallback(this);
		UiUtils.setGone(progressRing);

		// Attributes are read by index. Index 5 gives the background drawable and index 0 the text
		// size in pixels. When the size is absent, textSize stays at -1 and refreshView falls back
		// to the fitted size.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ShanliaoRecordPlayView);
		defaultIconResId = a.getResourceId(5, defaultIconResId);
		defaultDrawable = context.getResources().getDrawable(defaultIconResId);
		textSize = a.getDimensionPixelSize(0, textSize);

		rootLayout.setBackgroundDrawable(defaultDrawable);
		playIcon.setOnClickListener(this);
		progressRing.setOnClickListener(this);
		a.recycle();
	}

	/**
	 * Renders the current state. Each case sets the background, the play icon (animated only while
	 * playing or recording), the ring and the time text. The time text's font is then fitted to
	 * its box and cached, both in fields and in MemoryCache under a width/height/text key.
	 */
	private void refreshView() {
		if (rootLayout == null
				|| playIcon == null
				|| timeText == null) {
			return;
		}
		switch (state) {
			case None:
				stopIconAnimation();
				rootLayout.setBackgroundDrawable(defaultDrawable);
				progressRing.setVisibility(GONE);
				playIcon.setVisibility(VISIBLE);
				timeText.setGravity(Gravity.CENTER);
				timeText.setText(getResources().getString(R.string.text_no_audio));
				updateTextColor();
				break;
			case FailDownloading:
				stopIconAnimation();
				progressRing.setVisibility(GONE);
				playIcon.setVisibility(VISIBLE);
				rootLayout.setBackgroundDrawable(defaultDrawable);
				setTimeToText(-1);
				resetPlayback();
				break;
			case ReadyForDownloading:
				stopIconAnimation();
				progressRing.setVisibility(GONE);
				playIcon.setVisibility(VISIBLE);
				rootLayout.setBackgroundDrawable(defaultDrawable);
				updateTextColor();
				// With a known length, the view shows it and sizes the seek bar. With no length,
				// the whole view is hidden.
				if (audioLength > 0) {
					setTimeToText(audioLength);
					seekBar.setSoundDuration(audioLength);
					setVisibility(View.VISIBLE);
				} else {
					setTimeToText(-1);
					resetPlayback();
					setVisibility(GONE);
				}
				break;
			case IsDownloading:
				stopIconAnimation();
				playIcon.setVisibility(VISIBLE);
				rootLayout.setBackgroundDrawable(defaultDrawable);
				setTimeToText(-1);
				resetPlayback();
				updateProgressRing();
				break;
			case ReadyForPlay:
				stopIconAnimation();
				rootLayout.setBackgroundDrawable(defaultDrawable);
				playIcon.setVisibility(VISIBLE);
				progressRing.setVisibility(GONE);
				timeText.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
				if (!manualPlay) {
					setTimeToText(getAudioDurationText());
					seekBar.setSoundDuration(audioDuration);
				}
				updateTextColor();
				break;
			case IsPlaying:
			case IsRecording:
				startIconAnimation();
				rootLayout.setBackgroundDrawable(defaultDrawable);
				playIcon.setVisibility(VISIBLE);
				progressRing.setVisibility(GONE);
				timeText.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
				updateTextColor();
				break;
		}

		// The box is the padded width by half the height minus the vertical padding. For example,
		// a 120x60 text view with 4px padding on every side gives 112 by 22.
		int width = timeText.getWidth();
		width = width - timeText.getPaddingLeft()
				- timeText.getPaddingRight();
		int height = timeText.getHeight() / 2;
		height = height - timeText.getPaddingTop()
				- timeText.getPaddingBottom();

		String text = timeText.getText().toString();

		// The font is refitted only when the box or the text changed since the last fit. A
		// zero-sized view before layout keeps the old values, which is why onLayout triggers one
		// more refresh.
		if (fittedTextSize == -1 || width != lastTextWidth
				|| height != lastTextHeight
				|| !text.equals(lastText)) {
			if (width > 0 && height > 0 && !TextUtils.isEmpty(text)) {
				// For example, "112/22/0:07". The key is shared across all instances through the
				// MemoryCache singleton.
				String key = width + "/" + height + "/" + text;
				String value = MemoryCache.getInstance().getString(key);
				if (value != null) {
					fittedTextSize = Float.valueOf(value);
				} else {
					float size = timeText.getPaint().getTextSize();
					fittedTextSize = SystemUtils.fitTextSize(size, text, width,
							height);
					MemoryCache.getInstance()
							.putString(key, String.valueOf(fittedTextSize));
				}
				lastTextWidth = width;
				lastTextHeight = height;
				lastText = text;
			}
		}

	
		// An explicit size from the layout attributes takes precedence over the fitted one.
		if (textSize > 0) {
			timeText.setTextSize(textSize);
			timeText.getPaint().setTextSize(textSize);
		} else if (fittedTextSize != -1) {
			timeText.getPaint().setTextSize(fittedTextSize);
		}
	
		this.requestLayout();
	}

	/**
	 * Puts the seek bar back to zero and shows the full duration. It does nothing while the shared
	 * player is paused, so a paused position survives refreshes. A duration of -1 leaves the time
	 * text as it was.
	 */
	private void resetPlayback() {
		if (AudioRecorderPlayer.getInstance().isPaused())
			return;
		seekBar.resetProgress();
		setTimeToText(audioDuration);
	}

	/**
	 * The seek bar runs from 0 to 10000, so one second is 10000/audioLength units. For a 20 s clip
	 * that is 500, and a stopped position above 9500 is treated as finished and reset.
	 */
	private void resetIfNearEnd(boolean flag) {
		if (audioLength <= 0) {
			return;
		}
		int unit = 10000 / audioLength;
		if (flag && 10000 - seekBar.getCurrentPlayProgress() < unit) {
			// treat pushing near end as pushing end
			resetPlayback();
		}
	}

	/**
	 * The ring shows while a task carries the paused flag (set when a download starts) or while a
	 * network wait is pending. A null inFromChatRow counts as false for the centre colour.
	 */
	private void updateProgressRing() {
		if (isDownloading() || downloadPending) {
			progressRing.setCentreColor(Boolean.TRUE.equals(getInFromChatRow()) ? context
					.getResources().getColor(
					R.color.audio_progress_centre_from)
					: context
					.getResources()
					.getColor(
							R.color.chat_display_audio_message_time));
			progressRing.setIconSize(UiUtils.dpToPx(16f));
			progressRing.showProgressIcon();
			UiUtils.setVisible(progressRing);
			progressRing.setProgress(downloadProgress);
		} else {
			UiUtils.setGone(progressRing);
		}
	}

	/**
	 * Applies the margin given to setBackgroundStyle to the progress container. A negative value
	 * keeps the layout's own margin, and setLayoutParams is what makes the change take effect.
	 */
	private void updateTopMargin() {
		ViewGroup.LayoutParams params = progressContainer.getLayoutParams();
		if (params == null) {
			return;
		}
		if (params instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) params;
			if (topMargin >= 0)
				rParams.topMargin = topMargin;
			progressContainer.setLayoutParams(params);
		}
	}

	/**
	 * Precedence is: compact layout first, then a null inFromChatRow as the plain default, then
	 * the incoming/outgoing choice.
	 */
	private void updateTextColor() {
		if (compactLayout) {
			timeText.setTextColor(getResources().getColor(R.color.chat_player_audio_time));
		} else if (inFromChatRow == null) {
			timeText.setTextColor(getResources().getColor(R.color.chat_display_audio_message_time));
		} else {
			int resourceId = getInFromChatRow() ? R.color.chat_display_audio_message_time_from : R.color.chat_display_audio_message_time;
			timeText.setTextColor(getResources().getColor(resourceId));
		}
	}

	/**
	 * Uses the skin's playing icon with the same precedence as updateTextColor. startIconAnimation
	 * runs it if it is an AnimationDrawable.
	 */
	private void updatePlayIcon() {
		if (compactLayout) {
			playIcon.setImageDrawable(SkinManager.getInstance().getSkinResources().getCompactPlayingIcon());
		} else if (inFromChatRow == null) {
			playIcon.setImageDrawable(SkinManager.getInstance().getSkinResources().getPlayingIcon());
		} else {
			playIcon.setImageDrawable(getInFromChatRow() ?
					SkinManager.getInstance().getSkinResources().getFromPlayingIcon() : SkinManager.getInstance().getSkinResources().getPlayingIcon());
		}
	}

	private void updateSeekBarStyle() {
		if (seekBar != null) {
			Resources res = getResources();
			int thumbResourceId = Boolean.TRUE.equals(getInFromChatRow()) ? R.drawable.shape_from_play_thumb
					: R.drawable.shape_from_play_thumb;
			seekBar.setThumb(res.getDrawable(thumbResourceId));
			// A newly loaded drawable has empty bounds, so the old bounds are copied across to
			// keep the bar drawn before the next layout.
			Rect bounds = seekBar.getProgressDrawable().getBounds();
			seekBar.setProgressDrawable(
					getResources().getDrawable(Boolean.TRUE.equals(getInFromChatRow()) ? R.drawable.ic_message_progress_pressed : R.drawable.ic_message_progress_pressed2));
			seekBar.getProgressDrawable().setBounds(bounds);
		}
	}

	/**
	 * Static play icon, chosen with the same precedence as the text colour. stopIconAnimation uses
	 * it to undo the playing icon.
	 */
	private void setDefaultPlayIcon() {
		if (compactLayout) {
			playIcon.setImageDrawable(SkinManager.getInstance().getSkinResources().getCompactPlayIcon());
		} else if (inFromChatRow == null) {
			playIcon.setImageDrawable(SkinManager.getInstance().getSkinResources().getPlayIcon());
		} else {
			playIcon.setImageDrawable(inFromChatRow ? SkinManager.getInstance().getSkinResources().getFromPlayIcon()
					: SkinManager.getInstance().getSkinResources().getPlayIcon());
		}
	}

	/**
	 * Runs on the handler after onPrepared. It records this message's name and path in
	 * AudioRecorderManager, which refreshState later compares against to recognise the view that
	 * is playing. It then hands the playback callbacks to this view.
	 */
	private void startPlaying() {
		AudioRecorderManager.getInstance().setRecordName(audioUuid);
		AudioRecorderManager.getInstance().setRecordPath(filePath);
		AudioRecorderManager.getInstance().playMessage(this, context);
		state = AudioState.IsPlaying;
		refreshView();
	}

	private void startIconAnimation() {
		updatePlayIcon();
		Drawable drawable = playIcon.getDrawable();
		if (drawable instanceof AnimationDrawable) {
			((AnimationDrawable) drawable).start();
		}
	}

	private int getAudioDurationText() {
		return audioDuration == -1 ? -1 : audioDuration;
	}

	private AudioPlaybackManager getContinueManager() {
		return AudioPlaybackManager.getInstance();
	}

	/**
	 * Makes the holder's message the manager's current target. If the uuid is remote, its file is
	 * not yet on disk and the delivery state passes CommonFunc.shouldNotify, it downloads into the
	 * holder's view. When offline, the download is deferred until the network returns. An empty
	 * uuid, or a holder without a view, does nothing.
	 */
	private void loadAudio(String uuid, AudioMessageHolder holder) {
		if (StringUtils.isEmpty(uuid) || holder == null
				|| holder.audioView == null) {
			return;
		}
		getContinueManager().setCurrentTarget(
				new AudioTarget(holder.message.getSceneId(), uuid));
		if (uuid.startsWith("http")
				&& !AudioRecorderManager.getInstance().fileExists(
				DownloadManager.getInstance().getFilePath(uuid))) {
			if (CommonFunc.shouldNotify(holder.message.getDeliveryState())) {
				// wait for network
				if (!ConnectivityUtils.isNetworkConnected()) {
					DownloadManager.getInstance().runWhenNetworkReady(uuid,
							new Runnable() {
								@Override
								public void run() {
									DownloadManager.getInstance()
											.loadAudio(
													uuid,
													holder.audioView,
													false,
													roomId);
									downloadPending = false;
								}
							});
					downloadPending = true;
				} else {
					DownloadManager.getInstance().loadAudio(uuid,
							holder.audioView, false,
							roomId);
				}
			}
		}
	}

	/**
	 * Scans the playlist for the entry whose scene id matches uuid (ignoring case) and returns the
	 * first unread entry after it. For example, [A, B, C unread] with uuid B returns C. The result
	 * is null if uuid is absent or nothing unread follows it.
	 */
	private ChatMessageItem findNextTarget(String uuid) {
		boolean foundCurrent = false;
		List<ChatMessageItem> tempList = getContinueManager().getPlaylist();
		if (tempList.size() > 0) {
			for (int i = 0; i < tempList.size(); i++) {
				if (foundCurrent && !tempList.get(i).isRead()) {
					return tempList.get(i);
				}
				if (StringUtils.equalsIgnoreCase(uuid,
						tempList.get(i).getSceneId())) {
					foundCurrent = true;
				}
			}
		}
		return null;
	}

	/**
	 * Returns true if there's audio to play, or returns false otherwise.
	 */
	private boolean playNextInQueue() {
		// The next target is looked up before release is called.
		String currentAudioUuid = audioUuid;
        ChatMessageItem nextTarget = findNextTarget(currentAudioUuid);
		getContinueManager().release();
		if (nextTarget == null) {
			return false;
		}
        String nextAudioUuid = nextTarget.getSceneId();
		// Only a message with a holder in the ready map becomes the new target; otherwise
		// automatic continuation stops.
		if (getContinueManager().getReadyStates().containsKey(nextAudioUuid)) {
			AudioTarget target = new AudioTarget(nextAudioUuid,
					nextTarget.getLocalId());
			getContinueManager().setCurrentTarget(target);
		} else {
			return false;
		}
		return true;
	}

	private void recordSeekTime(int milliseconds) {
		long now = System.currentTimeMillis();
	}

	/**
	 * Persists the listened flag. One-to-one incoming messages go through MessageRepository and
	 * group incoming messages through PageFacade; other types are left alone.
	 */
	private void setAudioListened(ChatMessageItem message) {
		 long conversationId = message.getConversationId();
        String sceneId = message.getSceneId();
        long localSeq = message.getLocalSeq();
		switch(message.getMessageType())
		 {
		 case MESSAGE_FROM:
			 MessageRepository.getInstance().markListened(conversationId, sceneId, localSeq);
			 break;
		 case MESSAGE_GROUP_FROM:
			 PageFacade.getInstance().updatePageColor(message.getClientTime(), sceneId, localSeq, conversationId);
			 break;
		default:
			break;
		 }
	}

	/**
	 * A value starting with http is a remote URL. It becomes audioUrl, and filePath becomes its
	 * download location. Any other value is a local path, and audioUrl keeps its current value,
	 * which is null after resetState.
	 */
	private void setFileName(String uuid) {
		if (!StringUtils.isEmpty(uuid) && uuid.startsWith("http")) {
			audioUrl = uuid;
			filePath = DownloadManager.getInstance().getFilePath(uuid);
		} else {
			filePath = uuid;
		}
	}

	/**
	 * Formats seconds as m:ss by treating them as UTC epoch milliseconds. For example, 75 becomes
	 * 75000 ms and shows 1:15. The pattern has no hour field, so 3660 shows 1:00. A negative value
	 * leaves the text unchanged.
	 */
	private void setTimeToText(long timeInSeconds) {
		DateFormat formatter = null;
		if (timeText == null || timeInSeconds < 0) {
			return;
		}
		formatter = new SimpleDateFormat("m:ss", Locale.getDefault());
		// a duration, not a wall-clock time
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		timeText.setText(formatter.format(timeInSeconds * 1000));
	}

	/**
	 * A task counts as downloading while its paused flag is set, which onClick does when it starts
	 * a download.
	 */
	private boolean isDownloading() {
		return downloadTask != null && downloadTask.isPaused();
	}

	/**
	 * Runs when playback ends, to move on to another message. It does nothing if something was
	 * already playing when playAudio began, or if looping is set. Without tracking, it releases
	 * the manager. With an empty key, it advances to the next unread ready message, playing it
	 * from disk or downloading it first. Otherwise it restarts the manager's stored key and path.
	 */
	private void continuePlayback(boolean inPlayback) {
		if (inPlayback)
			return;
		if (!getContinueManager().isTracking()) {
			getContinueManager().release();
			return;
		}
		if (getContinueManager().isLooping()) {
			return;
		}
		if (StringUtils.isEmpty(getContinueManager().getKey())) {
			if (getContinueManager().getReadyStates().size() > 0 && playNextInQueue()) {
				// The holder is looked up by the manager's path after playNextInQueue has set the
				// new target.
				AudioMessageHolder holder = getContinueManager().getReadyStates().get(
						getContinueManager().getPath());
				String uuid = holder.message.getLocalId();
				if (AudioRecorderManager
						.getInstance()
						.fileExists(
								DownloadManager.getInstance().getFilePath(uuid))) {
					getContinueManager().startPlayback(uuid,
							holder.message.getSceneId());
				} else {
					// Stored in the static field so that the view receiving the download result
					// can match it against its own filePath and start playing.
					downloadingPath = DownloadManager.getInstance().getFilePath(
							uuid);
					audioUrl = uuid;
					loadAudio(uuid, holder);
				}
			}
		} else {
			getContinueManager().startPlayback(getContinueManager().getKey(),
					getContinueManager().getPath());
		}
	}

	/**
	 * Clears the per-message data without redrawing; callers follow with refreshState. manualPlay,
	 * targetMessage, downloadTask and lastText are kept.
	 */
	public void resetState() {
		state = AudioState.None;
		audioDuration = -1;
		filePath = null;
		audioUuid = null;
		audioUrl = null;
		audioLength = -1;
		downloadProgress = -1;
		fittedTextSize = -1;
		lastTextWidth = -1;
		lastTextHeight = -1;
	}

	/**
	 * Binds a message. uuid is a URL or a local path, audioLength is in seconds, and the third
	 * argument is the id that the player callbacks compare with audioUuid.
	 */
	public void setAudioData(String uuid, int audioLength,
			String fromUserIdAudioId) {
		resetState();
		setFileName(uuid);
		setAudioUuid(fromUserIdAudioId);
		this.audioLength = audioLength;
		audioDuration = audioLength;
		refreshState(true);
	}

	/**
	 * The new drawable replaces defaultDrawable, so every later state change in refreshView keeps
	 * using it.
	 */
	public void setBackgroundStyle(Drawable drawable, int topMargin,
			boolean changePlayIcon) {
		this.topMargin = topMargin;
		rootLayout.setBackgroundDrawable(drawable);
		defaultDrawable = drawable;
		updateSeekBarStyle();
		if (changePlayIcon)
			setDefaultPlayIcon();
		updateTopMargin();
		updateTextColor();
	}

	/**
	 * Every holder whose local id equals uuid is marked failed and redrawn first. Only a failure
	 * for this view's own URL changes this view and may show the toast.
	 */
	public void onDownloadFailed(String uuid, String error, boolean showToast) {
		updateStateByUrl(uuid, AudioState.FailDownloading, true);
		if (StringUtils.equalsIgnoreCase(uuid, audioUrl)) {
			if (audioUrl != null) {
				state = AudioState.FailDownloading;
				refreshView();
				if (error != null && showToast) {
					ToastUtils.showToastText(getContext(), error);
				}
			} else {
				refreshStateDefault();
			}
		}
	}

	/**
	 * A negative argument leaves that margin unchanged.
	 */
	public void setIconMargins(int left, int top, int right, int bottom) {
		ViewGroup.LayoutParams params = playIcon.getLayoutParams();
		if (params == null) {
			return;
		}
		if (params instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) params;
			if (left >= 0)
				rParams.leftMargin = left;
			if (top >= 0)
				rParams.topMargin = top;
			if (right >= 0)
				rParams.rightMargin = right;
			if (bottom >= 0)
				rParams.bottomMargin = bottom;
			playIcon.setLayoutParams(params);
		}
	}

	/**
	 * For this view's URL, it records the percent and redraws only the ring. For any other URL, it
	 * updates the views of the matching holders instead.
	 */
	public void onDownloadProgress(String uuid, int percent) {
		if (StringUtils.equalsIgnoreCase(uuid, audioUrl)) {
			downloadProgress = percent;
			state = AudioState.IsDownloading;
			updateProgressRing();
		} else {
			updateStateByUrl(uuid, AudioState.IsDownloading, true);
		}
	}

	/**
	 * When userAudioId matches the target message, it hides the unread dot, persists the listened
	 * flag and tells the manager. It returns early if the dot is already hidden. For other ids, it
	 * uses the holder from the ready map: that holder's view handles the call if its scene id
	 * matches, otherwise the message is updated directly.
	 */
	public void markListened(String audioId, String userAudioId) {
		if (targetMessage != null && StringUtils.equalsIgnoreCase(userAudioId
				, targetMessage.getSceneId())) {
			if (readerImage.getVisibility() == GONE) {
				return;
			}
			if (targetMessage.getMessageType() == MessageType.MESSAGE_FROM ||
					targetMessage.getMessageType() == MessageType.MESSAGE_GROUP_FROM) {
				readerImage.setVisibility(GONE);
			}

			setAudioListened(targetMessage);
			targetMessage.setRead(true);
			getContinueManager().markAsRead(userAudioId);
		} else {
			AudioMessageHolder holder = getContinueManager().getReadyStates()
					.get(userAudioId);
			if (holder == null) {
				return;
			} else {
				if (holder.audioView != null
						&& StringUtils.equalsIgnoreCase(userAudioId, holder.message.getSceneId())) {
					holder.audioView.markListened(audioId, userAudioId);
				} else {
					setAudioListened(holder.message);
					holder.message.setRead(true);
				}
			}
		}
	}

	public void stopPlaying() {
		AudioRecorderManager.getInstance().stopPlay();
		refreshStateDefault();
	}

	/**
	 * Stops an animated icon and swaps back to the static play icon. Every non-playing state in
	 * refreshView passes through here.
	 */
	protected void stopIconAnimation() {
		if (playIcon == null) {
			return;
		}
		Drawable drawable = playIcon.getDrawable();
		if (drawable instanceof AnimationDrawable) {
			((AnimationDrawable) drawable).stop();
		}
		setDefaultPlayIcon();
	}

	/**
	 * Matches holders by message local id, ignoring case. Each match stores the state in its
	 * listener field and, if it has a view, sets that view's state and redraws it when refresh is
	 * true. This view changes only if it is the view of one of those holders.
	 */
	public void updateStateByUrl(String uuid, AudioState targetState,
			boolean refresh) {
		for (Map.Entry<String, AudioMessageHolder> entry : getContinueManager()
				.getReadyStates().entrySet()) {
			AudioMessageHolder holder = entry.getValue();
			if (StringUtils.equalsIgnoreCase(uuid, holder.message.getLocalId())) {
				if (holder.audioView != null) {
					holder.audioView.setState(targetState);
				}
				holder.listener = targetState;
				if (refresh && holder.audioView != null) {
					holder.audioView.refreshView();
				}
			}
		}
	}

	public int getAudioDuration() {
		return audioDuration;
	}

	public AudioState getCurrentState() {
		return state;
	}

	public long getRoomId() {
		return roomId;
	}

	public TextView getTvForwardFrom() {
		return tvForwardFrom;
	}

	/**
	 * The play icon and the ring both route here, and the action depends on the current state.
	 */
	@Override
	public void onClick(View v) {
		switch (state) {
			case ReadyForDownloading:
			case FailDownloading:
				// Remembers which file the user asked for, so that setDownloadSuccess starts it
				// automatically.
				downloadingPath = filePath;
				state = AudioState.IsDownloading;
				// Check connection first
				if (!ConnectivityUtils.isNetworkConnected()) {
					DownloadManager.getInstance().runWhenNetworkReady(audioUrl,
							new Runnable() {
								@Override
								public void run() {
									CachedDownloadTask task = DownloadManager
											.getInstance().loadAudio(
													audioUrl,
													AudioDisplayView.this,
													false, roomId);
									if (task != null) {
										downloadTask = task;
										// The paused flag marks the task as active. isDownloading
										// and updateProgressRing read it, and a second click
										// cancels the task.
										downloadTask.setPaused(true);
									}
									downloadPending = false;
								}
							});
					downloadPending = true;
				} else {
					downloadTask = DownloadManager.getInstance().loadAudio(
							audioUrl, AudioDisplayView.this, false, roomId);
					if (downloadTask != null) {
						downloadTask.setPaused(true);
					}
				}
				updateProgressRing();
				break;
			case ReadyForPlay:
				// Playback is refused during an audio/video chat or while the float menu wants to
				// show. The third check only shows a hint and carries on.
				if (ChatState.isAVChatting()) {
					ToastUtils.showToast(ContextUtils.getAppContext(), R.string.audio_audiochatting);
					return;
				}
				if (AudioFloatController.getInstance().getShouldShowMenu()) {
					ToastUtils.showToast(ContextUtils.getAppContext(), R.string.audio_mutemenu);
					return;
				}
				if (!AudioPrefs.isAudioMessageSaved()) {
					ToastUtils.showToast(ContextUtils.getAppContext(), R.string.audio_tips);
				}
				manualPlay = false;
				// Clearing looping lets continuePlayback move on to the next unread message after
				// this one.
				getContinueManager().setLooping(false);
				playAudio(audioUrl, audioUuid, true);
				break;
			case IsPlaying:
				// manualPlay keeps the stopped position. Looping makes continuePlayback return
				// without advancing when the player reports the stop.
				manualPlay = true;
				state = AudioState.ReadyForPlay;
				getContinueManager().setLooping(true);
				stopPlaying();
				break;
			// A second click while downloading removes any network wait. A task with the paused
			// flag is then cancelled and the view returns to idle; otherwise the flag is set and
			// the ring shown.
			case IsDownloading:
				DownloadManager.getInstance().removeNetworkListener(audioUrl);
				if (downloadTask == null) {
					refreshStateDefault();
					break;
				}
				if (downloadTask.isPaused()) {
					downloadTask.cancel();
					downloadTask.setPaused(false);
					state = AudioState.ReadyForDownloading;
					refreshStateDefault();
				} else {
					downloadTask.setPaused(true);
					updateProgressRing();
				}
				break;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Removes the pending network wait for this URL so that its Runnable is not run for a
		// detached view.
		DownloadManager.getInstance().removeNetworkListener(audioUrl);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (!layoutDone) {
			layoutDone = true;
			refreshView();
		}
	}

	public Boolean getInFromChatRow() {
		return inFromChatRow;
	}

	/**
	 * Message 1 starts playing after onPrepared. Message 2 returns to idle after onPaused, unless
	 * the view is recording.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					startPlaying();
					break;
				case 2:
					if (state != AudioState.IsRecording) {
						refreshStateDefault();
					}
					break;
			}
		}
	};

	/**
	 * Rebinds to another file but keeps the current performer id. Length and duration stay at -1,
	 * so the time text is not rewritten.
	 */
	public void setAudioFile(String filePath) {
		String uuid = audioUuid;
		resetState();
		setFileName(filePath);
		setAudioUuid(uuid);
		refreshState(true);
	}

	public void setAudioReaderImgVisible(boolean visible) {
		if (readerImage != null) {
			UiUtils.setVisibleOrGone(visible, readerImage);
		}
	}

	public void setAudioUuid(String uuid) {
		audioUuid = uuid;
	}

	/**
	 * For this view's URL, it auto-plays only when the finished file is the one the user clicked.
	 * For another URL, it starts continuous playback of that file unless something is already
	 * playing.
	 */
	public void setDownloadSuccess(String audioFilePath) {
		updateStateByUrl(audioFilePath, AudioState.ReadyForPlay, true);
		if (StringUtils.equalsIgnoreCase(audioFilePath, audioUrl)) {
			if (downloadingPath != null && downloadingPath.equals(filePath)) {
				playAudio(audioUrl, audioUuid, true);
			}
		} else if (!AudioRecorderPlayer.getInstance().isPlaying()){
			getContinueManager().startPlayback(audioFilePath, audioUuid);
		}
	}

	public void setInFromChatRow(Boolean inFromChatRow) {
		this.inFromChatRow = inFromChatRow;
	}

	/**
	 * Clears the binding and redraws from scratch.
	 */
	public void setNoneStatus(String audioFilePath) {
		resetState();
		refreshState(true);
	}

	public void setRoomId(long roomId) {
		this.roomId = roomId;
	}

	/**
	 * progress is on the 0 to 10000 scale. For example, 2500 on a 40 s clip seeks the player and
	 * shows 0:10.
	 */
	@Override
	public void setSeekTo(int progress) {
		recordSeekTime((int) (audioDuration * progress * 0.1));
		AudioRecorderManager.getInstance().playFrom(filePath, progress);
		setTimeToText(audioDuration * progress / 10000);
	}

	public void setState(AudioState state) {
		this.state = state;
	}

	/**
	 * The unread dot is shown only for unread incoming messages. For other types, its visibility
	 * is left as it was.
	 */
	public void setTargetMessage(ChatMessageItem mes) {
		targetMessage = mes;
		if (targetMessage != null) {
			if (targetMessage.getMessageType() == MessageType.MESSAGE_FROM ||
					targetMessage.getMessageType() == MessageType.MESSAGE_GROUP_FROM) {
				setAudioReaderImgVisible(!targetMessage.isRead());
			}
		}
	}

	public boolean isCached() {
		return AudioRecorderManager.getInstance().fileExists(filePath);
	}

	/**
	 * Binds the same way as setAudioData, then asks DownloadManager for a cached task. If a task
	 * exists or a network wait is pending, the view switches to downloading.
	 */
	public void setDownloadAudioData(String filePath, int audioLength,
			String fromUserIdAudioId) {
		resetState();
		setFileName(filePath);
		setAudioUuid(fromUserIdAudioId);
		this.audioLength = audioLength;
		audioDuration = audioLength;
		refreshState(true);
		downloadTask = DownloadManager.getInstance().loadAudioCached(
				filePath, this);
		if (downloadTask != null || downloadPending) {
			state = AudioState.IsDownloading;
			refreshView();
		}
	}

	/**
	 * Order matters here. The manager is released first. Tracking is taken from the unread flag
	 * before markListened sets it read, and whether something was already playing is recorded
	 * before this playback begins. With markListen set and the state ReadyForPlay, playback starts
	 * from the seek bar's position and the next unread message is prefetched. refreshView runs
	 * only when audioId equals audioUuid.
	 */
	public void playAudio(String audioUrl, String audioId, boolean markListen) {
		getContinueManager().release();
		if (targetMessage != null) {
			getContinueManager().setTracking(!targetMessage.isRead());
		}
		getContinueManager().setInPlayback(AudioRecorderPlayer.getInstance().isPlaying());
		markListened(audioUrl, audioId);

		ChatMessageItem nextTarget = findNextTarget(audioUuid);
		if (state == AudioState.ReadyForPlay && markListen) {
			if (nextTarget !=  null) {
	            String nextAudioCacheKey = nextTarget.getLocalId();
                String nextAudioId = nextTarget.getSceneId();
				loadAudio(nextAudioCacheKey, getContinueManager().getReadyStates().get(nextAudioId));
			}
			state = AudioState.IsPlaying;
			downloadingPath = null;
			AudioRecorderManager.getInstance().playMessage(this, context);
			AudioRecorderManager.getInstance().startRecord(audioUrl, filePath,
					seekBar.getCurrentPlayProgress(), audioUuid);
			if (audioId != null && audioId.equals(audioUuid)) {
				refreshView();
			}
		}
		// Without markListen, a holder for audioId whose stored state is ReadyForPlay is started
		// with defaults at its download path, and the next unread message is prefetched. Nothing
		// happens here when there is no next target.
		if (!markListen && getContinueManager().hasReadyState(audioId)) {
			if (nextTarget != null) {
				if (getContinueManager().getReadyStates().get(audioId).listener == AudioState.ReadyForPlay) {
					String outputPath = DownloadManager.getInstance()
							.getFilePath(audioUrl);
					AudioRecorderManager.getInstance().startRecordWithDefaults(
							audioUrl, outputPath, audioUuid);
				}
                String nextAudioCacheKey = nextTarget.getLocalId();
                String nextAudioId = nextTarget.getSceneId();
				loadAudio(nextAudioCacheKey, getContinueManager().getReadyStates().get(nextAudioId));
			}
		}
	}

	public void refreshStateDefault() {
		refreshState(false);
	}

	/**
	 * @param initial
	 *            Whether new audio data has just been set, otherwise the
	 *            view is refreshed after playback or a download stopped
	 */
	public void refreshState(boolean initial) {
		// Clearing the fit cache forces refreshView to refit the font. The state then comes from
		// storage: a cached file gives ReadyForPlay, a URL gives ReadyForDownloading, and
		// otherwise the state is None.
		fittedTextSize = -1;
		lastTextWidth = -1;
		lastTextHeight = -1;
		if (isCached()) {
			state = AudioState.ReadyForPlay;
		} else {
			if (audioUrl != null) {
				state = AudioState.ReadyForDownloading;
			} else {
				state = AudioState.None;
			}
		}
		if (initial) {
			if (!AudioRecorderPlayer.getInstance().isPlaying()) {
				resetPlayback();
			} else {
				// A rebound view whose path and name match the player's current record is the one
				// playing. It resumes as IsPlaying and takes over the callbacks; any other view
				// resets its seek bar.
				if (AudioRecorderManager.getInstance().getRecordPath() != null &&
						AudioRecorderManager.getInstance().getRecordPath().equals(filePath) &&
						AudioRecorderManager.getInstance().getRecordName().or("").equals(audioUuid)) {
					state = AudioState.IsPlaying;
					AudioRecorderManager.getInstance().playMessage(this, context);
				} else {
					resetPlayback();
				}
			}
		} else {
			if (!manualPlay && AudioRecorderManager.getInstance().getOutputPath() != null &&
					AudioRecorderManager.getInstance().getOutputPath().equals(audioUuid)) {
				resetPlayback();
			}
			if (!manualPlay && AudioRecorderManager.getInstance().getRecordPath() == null) {
				resetPlayback();
			}
			// After playback or a download stops, a position within one second of the end goes
			// back to zero.
			resetIfNearEnd(true);
		}
		refreshView();
	}

	@Override
	public void onStatusChanged(int status, String key) {
	}

	@Override
	public void onPrepared() {
		// Posted to the handler instead of calling startPlaying directly, so the view work runs on
		// the handler's thread.
		handler.sendEmptyMessage(1);
	}

	@Override
	public void onProgress(float percent, String key, String performerId) {
		// Only progress for this view's file and performer is shown. percent is a 0 to 1 fraction
		// mapped to seconds for the text and to 0 to 10000 for the bar. For example, 0.25 of a 40
		// s clip shows 0:10 and position 2500.
		if (key != null && key.equals(filePath) && performerId != null
				&& performerId.equals(audioUuid) && percent >= 0
				&& percent <= 1) {
			int progress = (int) (audioDuration * percent);
			if (progress > audioDuration)
				return;
			setTimeToText(progress);
			seekBar.setProgress((int) (10000 * percent));
		}
	}

	@Override
	public void onPaused(String activePath, String performerId) {
		// Clears the player's current path and name so that refreshState no longer treats any view
		// as playing. It then posts the idle refresh and tries to continue with the next message.
		// When the file name and performer match this view, it also takes back the play callback
		// first.
		if (activePath != null
				&& new File(activePath).getName().equals(
						new File(filePath).getName()) && performerId != null
				&& performerId.equals(audioUuid)) {
			// auto play next
			AudioRecorderManager.getInstance().setRecordPath(null);
			AudioRecorderManager.getInstance().setRecordName(null);
			AudioRecorderManager.getInstance().setPlayCallback(this);
			handler.sendEmptyMessage(2);
			continuePlayback(getContinueManager().isInPlayback());
		} else {
			AudioRecorderManager.getInstance().setRecordPath(null);
			AudioRecorderManager.getInstance().setRecordName(null);
			handler.sendEmptyMessage(2);
			continuePlayback(getContinueManager().isInPlayback());
		}
		// Reset last, so that continuePlayback sees the value recorded by playAudio.
		getContinueManager().setInPlayback(false);
	}

	@Override
	public void onVolumeChanged(double volume) {
	}

	@Override
	public void onPathChanged(String path) {
	}

	@Override
	public void onSeek(String filePath, int position) {
	}

}
