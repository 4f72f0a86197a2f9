/*
 * Previews one recorded voice file with a play/pause button, a seek bar and a time label. setAudio
 * loads a path and a duration, then sets the state to READY or NONE depending on whether the file
 * exists. Clicks move between READY and PLAYING through AudioRecorderManager. Playback callbacks
 * update the label and the bar only when they carry this view's path. The seeking flag makes the
 * next play start at the bar's position instead of at the beginning. When playback of this path
 * pauses or ends, setAudio runs again and rebuilds the view.
 */
package com.melnorix.talkmessage.chat.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cache.MainThread;

import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.audio.PlayListener;
import com.melnorix.talkmessage.chat.floatmenu.controller.AudioFloatController;
import com.melnorix.talkmessage.chat.floatmenu.helper.AudioPrefs;
import com.melnorix.talkmessage.utils.AudioRecorderManager;
import com.melnorix.talkmessage.utils.ToastUtils;

import app.util.collect.StringUtils;

public class RecordPreView extends RelativeLayout implements View.OnClickListener, PlayListener, PreviewSeekBar.SeekBarTouchCallback {
	final private ImageView playButton;
	private PreviewSeekBar seekBar;
	private TextView timeText;
	private final Context context;
	/**
	 * Compared with the path in every playback callback, so events for other files are ignored;
	 * set to null by resetView.
	 */
	private String audioPath;
	/**
	 * Whole seconds, as formatTime reads them; also used to scale bar progress into seconds.
	 */
	private int duration;
	private PlayState state = PlayState.READY;
	private static boolean debugEnabled = false;
	/**
	 * 开始滑动进度条，是否是用户中断了播放
	 */
	private boolean seeking = false;
	/**
	 * Passed to updatePlayState so that a pause made by the user leaves the bar where playback
	 * stopped.
	 */
	private boolean stoppedByUser = false;
	
	public RecordPreView(Context context,AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		// With attachToRoot true, the layout's children are added to this view, so the
		// findViewById calls below find them.
		View convertView = inflater.inflate(R.layout.view_voice_preview, this,true);
		playButton = (ImageView) convertView.findViewById(R.id.ir_chat_play_btn);
		seekBar = (PreviewSeekBar) convertView.findViewById(R.id.seek_bar);
		timeText = (TextView) convertView.findViewById(R.id.time);
		playButton.setOnClickListener(this);
		seekBar.setSeekBarTouchCallback(this);
	}
	
	private void handlePlayClick(PlayState state) {
		switch (state) {
		case NONE:
			ToastUtils.showToastText(context, "录音文件损坏");
			break;
		case READY: {
			//已经存在悬浮窗口
			if(AudioFloatController.getInstance().isActive()) {
				ToastUtils.showToast(ContextUtils.getAppContext(), R.string.floating_chat_message_notify);
				return;
			}
			// This toast is only a notice; playback still starts below.
			if(!AudioPrefs.isAudioMessageSaved()) {
				ToastUtils.showToast(ContextUtils.getAppContext(), R.string.audio_message_is_playing);
			}
			
			this.state = PlayState.PLAYING;
			AudioRecorderManager.getInstance().playMessage(this, context);
			updatePlayState(PlayState.PLAYING, false);
			seekBar.setSoundDuration(duration);
			//从拖动后的位置继续播放
			if (this.seeking){
				int current = 0;
				if(seekBar.getCurrentPlayProgress()==seekBar.getMax()){
					current = seekBar.getMax()-((int)(0.05 * seekBar.getMax()));
				}else{
					current = seekBar.getCurrentPlayProgress();
				}
				AudioRecorderManager.getInstance().startRecord(null, audioPath, current,null);
				this.seeking = false;
			}else{
				AudioRecorderManager.getInstance().startRecordWithDefaults(null, audioPath,null);
			}	
			break;
		} 
		// A user pause keeps the bar's progress and sets seeking, so the next click resumes from
		// the same point.
		case PLAYING:
			this.state = PlayState.READY;
			stoppedByUser = true;
			AudioRecorderManager.getInstance().setPlayCallback(this);
			AudioRecorderManager.getInstance().stopPlay();
			updatePlayState(PlayState.READY,stoppedByUser);
			this.seeking = true;
			break;

		default:
			break;
		}
	}
	
	private void logDebug(String tag, String message){
		if(debugEnabled){
			Log.i(tag, message);
		}
	}

	/**
	 * Swaps the button icon. READY rewinds the bar to 0 unless the user stopped playback.
	 */
	private void updatePlayState(PlayState state, boolean stopByUser){
		this.state = state;
		if(state == PlayState.PLAYING){
			playButton.setImageResource(R.drawable.btn_audio_bottom_pause);
		}else if(state == PlayState.READY){
			playButton.setImageResource(R.drawable.btn_audio_bottom_play_default);
			if(!stopByUser) {
				seekBar.setProgress(0);
			}
		}
	}
	
	private void showDuration(final int length) {
		// The label and the bar are updated on the main thread through MainThread.
		MainThread.postRunnable(new Runnable() {
			@Override
			public void run() {
				timeText.setText(formatTime(length));
				seekBar.reset();
			}
		});
	}
	
	/**
	 * Clearing audioPath makes later callbacks for the old file fail the path check.
	 */
	private void resetView() {
		state = PlayState.NONE;
		seekBar.reset();
		playButton.setImageResource(R.drawable.btn_audio_bottom_play_default);
		audioPath = null;
	}
	
	@Override
	public void onProgress(float percent, String path, String caption) {
		if(path != null && path.equals(audioPath)){
			// For example, duration 30 and percent 0.5 give 15 seconds (" 0:15") and bar progress
			// 5000; the check below skips values where percent is above 1.
			int current = (int) (duration*percent);
			if (current <= duration) {
				timeText.setText(formatTime(current));
				seekBar.setProgress((int)(percent*10000));
			}	
		}	
	}
	
	public String formatTime(int sec) {
		// Integer division already floors; 75 gives " 1:15", and %2d pads minutes under 10 with a
		// space.
		int min = (int) Math.floor(sec/60);
		int second = sec %60;
		return String.format("%2d:%02d", min, second);
	}
	
	/**
	 * 文件是否存在
	 */
	public boolean isFileReady() {
		return AudioRecorderManager.getInstance().fileExists(audioPath);
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ir_chat_play_btn) {
			handlePlayClick(this.state);
		}
	}

	/**
	 * Resets first, so an earlier file's state and path never carry over.
	 */
	public void setAudio(String audioPath, int duration) {
		resetView();
		this.audioPath = audioPath;
		this.duration = duration;
		if(isFileReady()) {
			state = PlayState.READY;
		} else {
			state = PlayState.NONE;
		}	
		showDuration(duration);	
	}
	
	/**
	 * Clears the view and stops whatever the shared manager is playing, even if it is not this
	 * file.
	 */
	public void release() {
		resetView();
		duration = 0;
		audioPath = null;
		AudioRecorderManager.getInstance().setPlayCallback(this);
		AudioRecorderManager.getInstance().stopPlay();
	}

	@Override
	public void onPrepared() {
		
	}

	@Override
	public void onSeek(String path, int position) {
		
	}

	@Override
	public void onPathChanged(String path) {
		
	}

	@Override
	public void onStatusChanged(int status, String path) {
		
	}

	@Override
	public void setSeekTo(int progress) {
		// Progress is in bar units, scaled by 0.0001: with duration 30, progress 5000 shows 15
		// seconds. The seeking flag and the label change even when no file is loaded.
		logDebug("Tom--seekTo", String.valueOf(progress));
		this.seeking = true;
		this.timeText.setText(formatTime((int)((duration*progress)*0.0001)));
		if(StringUtils.isEmpty(this.audioPath)){
			return;
		}
		logDebug("Tom", this.audioPath);
		int target = progress;
		// This uses the same 5% back-off as handlePlayClick, so a drag to the end does not start
		// playback exactly at the end.
		if(progress==seekBar.getMax()){
			target = seekBar.getMax()-((int)(0.05 * seekBar.getMax()));
		}
		AudioRecorderManager.getInstance().playFrom(this.audioPath, target);
	}

	@Override
	public void onVolumeChanged(double volume) {
		
	}

	/**
	 * When this file's playback pauses or ends, seeking is cleared and setAudio reloads the view,
	 * so the next click starts from the beginning.
	 */
	@Override
	public void onPaused(String path,String caption) {
		logDebug("Tom", "complete play other");
		if(path==null||!path.equals(audioPath)){
			return;
		}
		seeking = false;
		AudioRecorderManager.getInstance().setPlayCallback(this);
		setAudio(audioPath, duration);
		logDebug("Tom", "complete play current");
	}

	/**
	 * NONE means the file is missing, and a click then only shows a toast.
	 */
	enum PlayState{NONE, READY, PLAYING}
}
