/*
 * Holds a lazily built, undimmed dialog that shows one of three layouts: the recording time with
 * the volume meter, a cancel hint with a red border, or a too-short hint. show builds the views on
 * first use and switches to the recording layout. The other show methods only switch layouts on an
 * existing dialog, and dismissDialog hides it and resets the state. The current State picks which
 * child views are visible and also stops the same layout from being applied twice.
 */
package com.melnorix.talkmessage.chat.bottombar.record;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.utils.UiUtils;

/**
 * 录音提示UI层
 * 
 *
 */
public class RecordDialog {

    //私有属性**********************************************/
    /** 上下文 **/
    private Context context;
    /** UI层 **/
    private Dialog dialog;
    /** 背景 **/
    private FrameLayout container;
    /** 录音时间 **/
    private TextView timeText;
    /** 录音提示 **/
    private TextView hintText;
    /** 录音图标 **/
    private ImageView micImage;
    private ImageView cancelImage;
    private ImageView tooShortImage;
    /** 音量显示 **/
    private CtRecordVoiceSizeWidget voiceWidget;
    /** 当前状态 **/
    private State state = State.UNKNOWN;
    /**
     * Set once createView has run; later shows reuse the same dialog and views.
     */
    private boolean viewCreated;
    
    //构造家族************************************************/
    RecordDialog(Context context) {
        this.context = context;
    }
    
    //核心方法************************************************/
    private void createView() {
        dialog = new Dialog(context, R.style.recordDialogTheme);
        View rootView = UiUtils.inflateViewFromInflater(LayoutInflater.from(context),
                R.layout.record_dialog_layout);
        dialog.setContentView(rootView);
        // Zero dim leaves the screen behind the dialog at full brightness, and touches outside do
        // not close it.
        dialog.getWindow().setDimAmount(0);
        dialog.setCanceledOnTouchOutside(false);
        container = (FrameLayout) rootView.findViewById(R.id.container);
        timeText = (TextView) rootView.findViewById(R.id.record_time);
        micImage = (ImageView) rootView.findViewById(R.id.mic_image);
        voiceWidget = (CtRecordVoiceSizeWidget) rootView.findViewById(R.id.volume);
        cancelImage = (ImageView) rootView.findViewById(R.id.cancel_icon);
        tooShortImage = (ImageView) rootView.findViewById(R.id.too_short_icon);
        hintText = (TextView) rootView.findViewById(R.id.hint_text);
        viewCreated = true;
    }

    private void updateState(State newState) {
        // Does nothing before the views exist or when the state is unchanged, so calling
        // showCancelHint or showTooShortHint before the first show has no effect.
        if (newState == null || micImage == null || voiceWidget == null
            || hintText == null ||newState == state) {
            return;
        }
        state = newState;
        // Each case sets every child's visibility, so the result does not depend on the previous
        // state.
        switch (state) {
            case RECORDING:
                hintText.setText(state.getLabel());
                micImage.setVisibility(View.VISIBLE);
                voiceWidget.setVisibility(View.VISIBLE);
                cancelImage.setVisibility(View.GONE);
                tooShortImage.setVisibility(View.GONE);
                timeText.setVisibility(View.VISIBLE);
                UiUtils.setBackgroundCompat(container, UiUtils.getCachedDrawable(R.drawable.record_dialog_border));
                micImage.setImageResource(state.getIconRes());
                break;
            case TOO_SHORT:
                tooShortImage.setImageResource(state.getIconRes());
                hintText.setText(state.getLabel());
                UiUtils.setBackgroundCompat(container, UiUtils.getCachedDrawable(R.drawable.record_dialog_border));
                tooShortImage.setVisibility(View.VISIBLE);
                micImage.setVisibility(View.GONE);
                voiceWidget.setVisibility(View.GONE);
                cancelImage.setVisibility(View.GONE);
                timeText.setVisibility(View.GONE);
                break;
            case CANCEL:
                hintText.setText(state.getLabel());
                UiUtils.setBackgroundCompat(container,
                    UiUtils.getCachedDrawable(R.drawable.record_dialog_border_red));
                cancelImage.setImageResource(state.getIconRes());
                cancelImage.setVisibility(View.VISIBLE);
                micImage.setVisibility(View.GONE);
                voiceWidget.setVisibility(View.GONE);
                tooShortImage.setVisibility(View.GONE);
                timeText.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 取消UI层
     */
    public void dismissDialog() {
        if (isDialogShowing()) {
            dialog.dismiss();
            // Resetting to UNKNOWN makes the next show apply the RECORDING layout again instead of
            // skipping it as unchanged.
            state = State.UNKNOWN;
        }
    }

    /**
     * 获取UI层是否处于显示状态
     * 
     * @return
     */
    boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * 显示取消文字以及图标
     */
    public void showCancelHint() {
        updateState(State.CANCEL);
    }

    /**
     * 显示录制UI层
     */
    public void show() {
        // Builds the views on the first call only. updateState runs before dialog.show, so the
        // layout is already set when the dialog appears.
        if (!viewCreated) {
            createView();
        }
        updateState(State.RECORDING);
        dialog.show();
    }

    /**
     * 展示太短的失效消息
     */
    public void showTooShortHint() {
        updateState(State.TOO_SHORT);
    }

    /**
     * 设置录制时间
     */
    public void setTimeText(final String timeText) {
        // Posted to the time view's thread because callers may run on a timer thread.
        this.timeText.post(new Runnable() {

            @Override
            public void run() {
                // Empty text is ignored, so the last time shown stays on screen.
                if (RecordDialog.this.timeText != null && !timeText.isEmpty()) {
                    RecordDialog.this.timeText.setText(timeText);
                }

            }
        });

    }

    /**
     * 设置音量
     * 
     * @param vol
     */
    public void setVolumeLevel(float vol) {
        // Volume is ignored while the dialog is hidden and in the cancel or too-short layouts,
        // where the meter is gone.
        if (voiceWidget == null || !isDialogShowing()) {
            return;
        }
        if (state != State.RECORDING) {
            return;
        }
        voiceWidget.setLevel(vol);
    }
    
    //内部类**************************************************/
    private enum State {
        /**
         * Initial state and the state after dismiss. It has no case in updateState, so its values
         * are never displayed.
         */
        UNKNOWN(-1, 0),
        RECORDING(R.drawable.talking_icon, R.string.slide_up_cancel),
        CANCEL(R.drawable.modal_none_icon, R.string.release_to_cancel),
        TOO_SHORT(R.drawable.voice_to_short, R.string.talk_to_short);

        private final int iconRes;
        private final int labelRes;

        State(int iconRes, int label) {
            this.iconRes = iconRes;
            this.labelRes = label;

        }

        public int getIconRes() {
            return iconRes;
        }

        public String getLabel() {
            return ContextUtils.getAppContext().getString(labelRes);
        }

    }

}
