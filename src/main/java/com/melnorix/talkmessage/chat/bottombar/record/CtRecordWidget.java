/*
 * Turns a press-and-hold on its label into a voice recording with slide-up-to-cancel. A press sets
 * the pressed look and schedules the start 300 ms later, so a quick tap never records; the start
 * is skipped during an audio or video call or without record permission. Moving the finger more
 * than cancelThreshold above the press point marks the take as cancelled, and the dialog shows the
 * cancel hint. On release the recording is either cancelled or ended. The recorder callback then
 * stops the elapsed-time timer and either shows the too-short hint or delivers the file path and
 * duration to the RecordResultListener, and the RecordDialog is dismissed after a short delay.
 */
package com.melnorix.talkmessage.chat.bottombar.record;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cache.MainThread;

import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.bottombar.record.listener.NoOpRecordListener;
import com.melnorix.talkmessage.chat.floatmenu.controller.AudioFloatController;
import com.melnorix.talkmessage.chat.sound.SoundPlayer;
import com.melnorix.talkmessage.utils.AudioRecorderManager;
import com.melnorix.talkmessage.utils.ChatState;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.PermissionUtil;
import com.melnorix.talkmessage.utils.ToastUtils;

import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 音频录制按钮,可以处理声音的录制
 *
 */
public class CtRecordWidget extends LinearLayout implements View.OnTouchListener {

    /** 手指滑过界面高度可以取消语音信息 **/
    private final static int cancelThreshold = UiUtils.dpToPx(120.0F);
    /** 结果回调 **/
    private RecordResultListener resultListener;
    /** 是否取消的语音 **/
    private boolean cancelled;
    /** 按下时Y轴 **/
    private float touchStartY;
    /** 当前语音记录名称 **/
    private String currentRecordName;
    /**
     * Every path handed to the recorder, so a finished file is still reported in onSeek after
     * currentRecordName has moved on to a newer take.
     */
    private Map<String, Boolean> startedRecords = new HashMap<String, Boolean>();
    /** 语音计时器 **/
    private Timer durationTimer;
    /** 语音结果提示UI层 **/
    private RecordDialog recordDialog;
    /** 当前组件状态 **/
    private RecordState state = RecordState.NORMAL;
    /**
     * Cast to Activity for the permission check, so the widget has to be inflated with an Activity
     * context.
     */
    private Context context;
    /** 已录制的秒数 **/
    private int elapsedSeconds = 0;
    /** 语音计时器是否处于暂停状态 **/
    private boolean timerPaused = false;
    /** 按钮 **/
    private TextView actionLabel;
    /**
     * Backing buffer for timeFormatter. It must be cleared before each format because the
     * Formatter appends to it.
     */
    private StringBuilder timeBuilder;
    private Formatter timeFormatter;
    /** 开始语音的任务 **/
    private Runnable startRecordRunnable = new Runnable() {

        @Override
        public void run() {
            // Runs 300 ms after the press if the finger is still down; otherwise the release
            // removes it from the queue first.
            if (ChatState.isAVChatting()) {
                ToastUtils.showToast(ContextUtils.getAppContext(), R.string.tips_av_chatting_audio_not);
            } else if (PermissionUtil.getInstance().checkRecordPermission((Activity) context)) {
                startRecording();
            }
        }
    };
    /**
     * Hides the dialog if it is still up. It is posted with different delays and removed again
     * when a later hint must stay visible.
     */
    private Runnable dismissRunnable = new Runnable() {

        @Override
        public void run() {
            if (recordDialog.isDialogShowing()) {
                recordDialog.dismissDialog();
            }
        }
    };
    /**
     * Recorder callback. Its handlers re-register it with the recorder as the play callback, so it
     * stays attached for the next take.
     */
    private NoOpRecordListener recordCallback = new NoOpRecordListener() {

        @Override
        public void onStatusChanged(int tag, String path) {
            stopTimer();
            AudioRecorderManager.getInstance().setPlayCallback(recordCallback);
            // Only tags 2 and 3 are acted on, but the timer is stopped for every tag.
            boolean shouldResponse = (tag == 3 || tag == 2);
            if (!shouldResponse) {
                return;
            }

            // Tag 3 first drops any pending dismiss, so the too-short hint stays visible for the
            // full 500 ms.
            if (tag == 3) {
                cancelScheduledDismiss();
                recordDialog.showTooShortHint();
                scheduleDismiss(500);
            }
            if (tag == 2) {
                scheduleDismiss(10);
                // The window refresh is posted 15 ms out, after the 10 ms dismiss has run.
                MainThread.postRunnableDelayed(
                    () -> UiUtils.refreshWindow(CtRecordWidget.this.getContext()), 15);

            }
        }

       @Override
        public void onSeek(String path, int duration) {
            stopTimer();
            // Reports only paths this widget created, either the current one or one recorded
            // earlier in startedRecords.
            if (path != null && (path.equals(currentRecordName) || startedRecords.get(path) != null)) {
                notifyRecordResult(path, duration);
            }
            AudioRecorderManager.getInstance().setPlayCallback(recordCallback);
        }

        @Override
        public void onVolumeChanged(double volume) {
            // Volume is divided by 100 to get the dialog's 0..1 rate; a volume of 35 gives 0.35
            // and three bars.
            recordDialog.setVolumeLevel((float) (volume / 100F));
        }

        @Override
        public void onPathChanged(String path) {
            super.onPathChanged(path);
            recordDialog.show();
            // The timer is created only when none exists, so a second path change does not start a
            // parallel count.
            if (durationTimer == null) {
                elapsedSeconds = 0;
                timerPaused = false;
                durationTimer = new Timer();
                // The timer runs on its own thread, firing at once and then every second;
                // setTimeText posts the text over to the view's thread.
                durationTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        if (!timerPaused) {
                            // For 65 seconds this gives 0 hours, 1 minute and 5 seconds and shows
                            // "01:05"; 3725 seconds gives "1:02:05" with the hour field.
                            int second = elapsedSeconds % 60;
                            int minute = (elapsedSeconds / 60) % 60;
                            int hour = elapsedSeconds / 3600;
                            timeBuilder.setLength(0);
                            if (hour > 0) {
                                recordDialog
                                    .setTimeText(timeFormatter.format("%d:%02d:%02d", hour,
                                        minute, second).toString());
                            } else {
                                recordDialog.setTimeText(timeFormatter.format("%02d:%02d",
                                    minute, second).toString());
                            }
                            // Incremented after display, so the first tick shows 00:00.
                            elapsedSeconds++;
                        }
                    }
                }, 0, 1000);

            }

        }

    };

    public CtRecordWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.record_widget_layout, this);
        actionLabel = (TextView) findViewById(R.id.action_text);
        recordDialog = new RecordDialog(context);
        timeBuilder = new StringBuilder();
        timeFormatter = new Formatter(timeBuilder, Locale.getDefault());
        // Forced because state already starts as NORMAL, and an unforced update would skip setting
        // the label and background.
        applyState(true, RecordState.NORMAL);
        setupTouchListener();

    }

    /**
     * Called on release or gesture cancel. The pending start is removed, so a press shorter than
     * 300 ms records nothing. The 300 ms dismiss closes the dialog unless a recorder callback
     * replaces it.
     */
    private void finishRecording() {
        updateState(RecordState.NORMAL);
        MainThread.removeRunnable(startRecordRunnable);
        // A cancelled take stops the timer here because no result follows. Otherwise the recorder
        // callback stops it.
        if (cancelled) {
            cancelRecording();
            stopTimer();
        } else {
            stopRecordingSession();
        }

        scheduleDismiss(300);
    }

    private void setupTouchListener() {
        actionLabel.setOnTouchListener(this);
    }

    /**
     * 计划一个稍后取消显示语音UI界面
     *
     * @param delay 时长
     */
    private void scheduleDismiss(long delay) {
        MainThread.postRunnableDelayed(dismissRunnable, delay);
    }

    /**
     * 唤醒录制结果回调
     *
     * @param record 语音文件地址
     * @param duration 语音的时长
     */
    private void notifyRecordResult(String record, int duration) {
        if (resultListener != null) {
            resultListener.onRecordFinished(record, duration);
        }
    }

    /**
     * 开始语音录制
     */
    private void startRecording() {
        // Stops any playback first, then creates a fresh file path and stores it as current and
        // started before the listener and recorder are told.
        AudioRecorderManager.getInstance().stopPlay();
        currentRecordName = CacheManager.getInstance().createRecordFilePath();
        startedRecords.put(currentRecordName, true);
        if (resultListener != null) {
            resultListener.start();
        }
        startRecordingSession();
    }

    /**
     * 取消当前计划中的显示语音小条
     */
    private void cancelScheduledDismiss() {
        MainThread.removeRunnable(dismissRunnable);
    }

    /**
     * 更新当前状态
     *
     * @param newState 需要更新的状态
     */
    private void updateState(RecordState newState) {
        applyState(false, newState);
    }

    /**
     * 修改当前状态
     *
     * @param force 强制修改
     * @param newState 新的样式
     */
    private void applyState(boolean force, RecordState newState) {
        // Skips null and, unless forced, a repeat of the current state, so moves within the same
        // zone do not reset the label and background on every event.
        if (newState == null) {
            return;
        }
        boolean needRefresh = force || newState != state;
        if (!needRefresh) {
            return;
        }
        state = newState;
        actionLabel.setText(state.getLabel());
        UiUtils.setBackgroundCompat(actionLabel, state.getIcon());
    }

    /**
     * 取消当前的录制
     */
    private void cancelRecording() {
        AudioRecorderManager.getInstance().stopRecording();
        if (resultListener != null) {
            resultListener.cancel();
        }

    }

    /**
     * Cancelling and clearing the timer lets onPathChanged create a new one for the next take;
     * resetting elapsedSeconds makes that count start from zero.
     */
    private void stopTimer() {
        if (durationTimer != null) {
            durationTimer.cancel();
            durationTimer = null;
        }
        elapsedSeconds = 0;
    }

    /**
     * 开启一个录制
     */
    private void startRecordingSession() {
        // Registers recordCallback before passing the path, so callbacks for this path reach this
        // widget.
        AudioRecorderManager.getInstance().playMessage(recordCallback, context);
        AudioRecorderManager.getInstance().startPlay(currentRecordName);
    }

    /**
     * 结束这次录制会话
     */
    private void stopRecordingSession() {
        AudioRecorderManager.getInstance().startRecording();
    }

    /**
     * 处理录制按钮的触摸事件
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While the floating audio controller is active, every touch is consumed after a toast and
        // no recording starts.
        if (AudioFloatController.getInstance().isActive()) {
            ToastUtils.showToast(ContextUtils.getAppContext(), R.string.tips_float_menu_already_active);
            return true;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            onPressDown(event);
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            finishRecording();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            onPressMove(event);
        }
        // Returning true for every action, including ACTION_DOWN, keeps the move and up events of
        // the gesture coming to this listener.
        return true;
    }

    /**
     * 按下时
     *
     * @param event
     */
    private void onPressDown(MotionEvent event) {
        updateState(RecordState.DOWN_PANEL);

        // Raw Y is in screen coordinates, so the slide distance does not depend on where the label
        // sits.
        touchStartY = event.getRawY();
        cancelled = false;
        SoundPlayer.getInstance().playFirstSound();
        //移除之前计划的录制任务
        MainThread.removeRunnable(startRecordRunnable);
        // Removing first keeps only one start pending when presses come in quick succession.
        MainThread.postRunnableDelayed(startRecordRunnable, 300);
    }

    /**
     * 按下移动时
     *
     * @param event
     */
    private void onPressMove(MotionEvent event) {
        // Screen Y grows downward, so this tests for an upward slide of more than cancelThreshold
        // from the press point. Sliding back below that line clears cancelled again.
        if ((touchStartY - event.getRawY()) > cancelThreshold) {
            cancelled = true;
            updateState(RecordState.MOVE_TO_CANCEL);
            recordDialog.showCancelHint();
        } else {
            cancelled = false;
            updateState(RecordState.DOWN_PANEL);
            // Coming back from the cancel zone restores the recording view only when the dialog is
            // already up, so an early move does not open it before recording starts.
            if (recordDialog.isDialogShowing()) {
                recordDialog.show();
            }
        }
    }

    /**
     * 设置结果回调
     *
     * @param resultListener
     */
    public void setOnRecordResultListener(RecordResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * 重置
     */
    public void resetState() {
        // Only the pressed state is cancelled and reset; NORMAL and the cancel-zone state are left
        // as they are.
        if (this.state == RecordState.DOWN_PANEL) {
            cancelRecording();
            updateState(RecordState.NORMAL);
        }
    }

    /**
     * 回调接口
     * 
     *
     */
    public interface RecordResultListener {

        /**
         * 开始
         */
        void start();

        /**
         * 取消
         */
        void cancel();

        /**
         * 录制完成
         *
         * @param record
         * @param duration
         */
        void onRecordFinished(String record, int duration);
    }

    /**
     * Label text and button drawable for each touch state. Both are looked up again on every call.
     */
    private enum RecordState {
        NORMAL(R.string.hold2, R.drawable.hold_to_talk_button),
        DOWN_PANEL(R.string.release, R.drawable.hold_to_talk_button_red),
        MOVE_TO_CANCEL(R.string.release_to_cancel, R.drawable.hold_to_talk_button_red);

        private final int labelRes;
        private final int iconRes;

        RecordState(int Label, int iconRes) {
            this.labelRes = Label;
            this.iconRes = iconRes;
        }

        public Drawable getIcon() {
            return UiUtils.getCachedDrawable(iconRes);
        }

        public String getLabel() {
            return ContextUtils.getAppContext().getString(labelRes);
        }
    }
}
