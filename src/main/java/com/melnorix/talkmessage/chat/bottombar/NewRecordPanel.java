/*
 * Runs a press-and-hold voice recording panel. A touch or a centre/enter key press inflates the
 * recording views. After a 300 ms hold the panel is shown, and recording starts through the shared
 * AudioRecorderManager if record permission is granted and the guide is no longer needed. While
 * the finger moves, handleMove checks its screen position against hit rectangles measured for the
 * lock and cancel icons after layout. On release, onRelease cancels, keeps recording in locked
 * mode, or stops. Recorder callbacks arrive through the PlayListener methods, and a background
 * thread ticks a Handler every 200 ms to redraw the elapsed time.
 */
package com.melnorix.talkmessage.chat.bottombar;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cache.MainThread;

import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.chat.audio.PlayListener;
import com.melnorix.talkmessage.chat.floatmenu.controller.AudioFloatController;
import com.melnorix.talkmessage.chat.sound.SoundPlayer;
import com.melnorix.talkmessage.utils.AudioRecorderManager;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.PermissionUtil;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.utils.ViewAnimUtils;

import app.util.collect.StringUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class NewRecordPanel extends FrameLayout implements PlayListener, View.OnClickListener,View.OnTouchListener {

    /**
     * Pixel margin added around the lock and cancel icons when their hit rectangles are built. The
     * lock rect extends 10 times this upward and the cancel rect 10 times leftward, and leaving a
     * held area needs 3 times this beyond its edge.
     */
    private static int hitSlop = UiUtils.dpToPx(5.0F);   // 扩展触摸区域

    /**
     * Margin that resetPreview puts back on the record icon layout; smallMargin is the one it puts
     * back on the icon background.
     */
    private static int largeMargin = UiUtils.dpToPx(12.0F);

    private static int smallMargin = UiUtils.dpToPx(8.0F);

    /**
     * Screen-coordinate rectangles that stay null until measured after the panel is shown.
     * clearRects drops them on every show and hide, so a stale position is never hit-tested.
     */
    private Rect lockButtonRect;//锁定按钮范围

    private Rect cancelButtonRect;//取消按钮范围

    private FrameLayout recordPanelLayout;//录音面板

    private RelativeLayout recordIconLayout;

    private RelativeLayout guideLayout;

    private LinearLayout tipLayout;

    /**
     * Wall-clock time of the last panel show or tip; onRelease treats a release within 300 ms of
     * it as too short.
     */
    private long pressTime;

    private CollapseAnimatorListener collapseListener;//收起动画结束监听器

    private ExpandAnimatorListener expandListener;//展开动画监听器

    private ViewStub recordStub;

    private ImageView bigRecordIcon;

    private FrameLayout panelContainer;

    private FrameLayout rightPanel;

    private TextView timerText;//录制时间显示

    private ImageView lockIcon;//锁

    private ImageView cancelIcon;

    private RelativeLayout touchArea;

    private ImageView stopOrSendIcon;//发送/停止图标

    private long recordStartMillis;//录制开始时间 用来计算录音时间

    private String recordFilePath;

    private AmplitudePollThread recordingThread;//计时刷新线程

    private OnRecordResultListener onRecordResultListener;

    private MoveView moveView;

    private RecordPreView recordPreView;

    private View overlayView;

    private String previewFilePath;

    private int previewDuration;

    private View recordIconBackground;

    /**
     * Set by handleMove and read by onRelease and onClick; setViewVisibility clears both isLocked
     * and isCanceling.
     */
    private boolean isLocked = false;

    private boolean isCanceling = false;

    private final Handler timerHandler = new TimerHandler(this);

    /**
     * Holds every path created by startRecord, so onSeek accepts callbacks for earlier recordings
     * as well as the current one.
     */
    private Map<String, Boolean> recordPaths = new HashMap<>();

    /**
     * True after onSeek opens a preview in locked mode; it decides whether the send and cancel
     * icons act on the preview or on the live recording.
     */
    private boolean isPreviewing = false;

    /**
     * Tracks whether zoomIn has been applied, so zoomIn and zoomOut each run only once per
     * transition.
     */
    private boolean isIconZoomed = false;

    private boolean isPanelShown = false;

    /**
     * Set by showRecordPanel and cleared by the layout listeners after their first valid
     * measurement.
     */
    private boolean needMeasureLock = false;

    private boolean needMeasureCancel = false;

    /**
     * Pairs a key-down with its key-up, so repeated key-down events do not start a second press.
     */
    private boolean isKeyPressed = false;

    private boolean isRecordStubInflated = false;

    private boolean isTipStubInflated = false;

    /**
     * True while the expand animation runs, so a collapse animation that ends late does not hide
     * the right panel being shown.
     */
    private boolean isExpanding = false;

    // 布局完成后计算锁定按钮的触摸范围
    private ViewTreeObserver.OnGlobalLayoutListener lockLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Measures only while the panel is shown, a measurement is still pending, and no icon
            // zoom is in effect.
            if (isPanelShown && needMeasureLock && !isIconZoomed) {
                int[] location = new int[2];
                lockIcon.getLocationOnScreen(location);
                // A position on or past the left or top edge, or below the screen height, means
                // the icon is not yet on screen; the listener then waits for the next layout pass.
                if (location[0] > 0 && location[1] > 0 && location[1] < CommonFunc.getScreenHeight()) {
                    needMeasureLock = false;
                    // Worked example with hitSlop of 15 px and a 60 px icon at (500, 800): the
                    // rect is (485, 650)-(575, 875), so an upward slide well past the icon still
                    // counts as lock.
                    lockButtonRect = new Rect(location[0] - hitSlop, location[1] - hitSlop * 10,
                            location[0] + lockIcon.getWidth() + hitSlop,
                            location[1] + lockIcon.getHeight() + hitSlop);
                }
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                lockIcon.getViewTreeObserver().removeGlobalOnLayoutListener(NewRecordPanel.this.lockLayoutListener);
            } else {
                lockIcon.getViewTreeObserver().removeOnGlobalLayoutListener(NewRecordPanel.this.lockLayoutListener);
            }
        }
    };

    // 布局完成后计算取消按钮的触摸范围
    private ViewTreeObserver.OnGlobalLayoutListener cancelLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (isPanelShown && needMeasureCancel && !isIconZoomed) {
                int[] location = new int[2];
                cancelIcon.getLocationOnScreen(location);
                if (location[0] > 0 && location[1] > 0 && location[1] < CommonFunc.getScreenHeight()) {
                    needMeasureCancel = false;
                    // Extends 10 times hitSlop to the left, so a leftward slide past the cancel
                    // icon still counts as cancel.
                    cancelButtonRect = new Rect(location[0] - hitSlop * 10, location[1] - hitSlop,
                            location[0] + cancelIcon.getWidth() + hitSlop,
                            location[1] + cancelIcon.getHeight() + hitSlop);
                }
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                cancelIcon.getViewTreeObserver().removeGlobalOnLayoutListener(NewRecordPanel.this.cancelLayoutListener);
            } else {
                cancelIcon.getViewTreeObserver().removeOnGlobalLayoutListener(NewRecordPanel.this.cancelLayoutListener);
            }
        }
    };

    /**
     * Runs 300 ms after a press. It drops old rects and re-registers both layout listeners so the
     * icons are measured afresh, then shows the panel, and starts recording only with permission
     * and once the guide was dismissed.
     */
    private Runnable showPanelRunnable = new Runnable() {
        @Override
        public void run() {
            clearRects();
            removeLayoutListeners();
            addLayoutListeners();
            setViewVisibility(true);
            setBigRecordIconVisibility(0);
            if (PermissionUtil.getInstance().hasRecordPermission((Activity) mContext)
                    && !AppPreferences.needShowRecordGuide(mContext)) {
                startRecord();
            }
        }
    };

    private Context mContext;

    private View rootView;

    private IconScaleAnimator iconAnimator;

    /**
     * The recording views live in a ViewStub that is inflated on the first press, so most view
     * fields are null until then.
     */
    public NewRecordPanel(Context context, AttributeSet set) {
        super(context, set);
        mContext = context;
        rootView = LayoutInflater.from(context).inflate(2131493524, this);
        iconAnimator = new IconScaleAnimator();
        initViews();
        initListener();
    }

    private void initListener() {
        touchArea.setOnTouchListener(this);
    }

    /**
     * Registers only once the icons exist; showPanelRunnable removes the listeners first, so
     * neither is ever added twice.
     */
    private void addLayoutListeners() {
        ImageView lock = lockIcon;
        if (lock != null && cancelIcon != null) {
            lock.getViewTreeObserver().addOnGlobalLayoutListener(lockLayoutListener);
            cancelIcon.getViewTreeObserver().addOnGlobalLayoutListener(cancelLayoutListener);
        }
    }

    /**
     * Stops the recorder, resets the level view and tells the result listener the recording was
     * discarded.
     */
    private void cancelRecord() {
        AudioRecorderManager.getInstance().stopRecording();
        resetMoveView();
        OnRecordResultListener listener = this.onRecordResultListener;
        if (listener != null) {
            listener.cancel();
        }
    }

    private void clearRects() {
        if (cancelButtonRect != null) {
            cancelButtonRect = null;
        }
        if (lockButtonRect != null) {
            lockButtonRect = null;
        }
    }

    private void resetMoveView() {
        MoveView view = this.moveView;
        if (view != null) {
            view.reset();
        }
    }

    /**
     * Used when a previewed recording is discarded from the cancel icon; it passes recordFilePath
     * to the recorder and re-registers this panel as the recorder's callback.
     */
    private void deleteRecord() {
        AudioRecorderManager.getInstance().setSavePath(recordFilePath);
        moveView.reset();
        AudioRecorderManager.getInstance().setPlayCallback(this);
    }

    private void stopRecord() {
        AudioRecorderManager.getInstance().startRecording();
        resetMoveView();
    }

    /**
     * Full circular-reveal radius, so the circle covers the farthest corner; the result is
     * truncated to whole pixels, e.g. 300×400 gives 500.
     */
    private float getDiagonal(View view) {
        int measuredHeight = view.getMeasuredHeight();
        int measuredWidth = view.getMeasuredWidth();
        return (int) Math.sqrt(Math.pow(measuredHeight, 2.0) + Math.pow(measuredWidth, 2.0));
    }

    /**
     * A press while the floating audio controller is active only shows a toast; nothing is
     * inflated or scheduled.
     */
    private void onPressDown() {
        if (AudioFloatController.getInstance().isActive()) {
            Context context = mContext;
            ToastUtils.showToastText(context, context.getString(2131821871));
            return;
        }
        prepareRecord();
    }

    // 根据手指位置判断是否进入取消或锁定区域
    private void handleMove(MotionEvent event) {
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        if (lockIcon != null) {
            ImageView cancel = cancelIcon;
            if (cancel != null) {
                Rect rect = cancelButtonRect;
                // Cancel is tested first, so where the two rects overlap, cancel wins; entering
                // the area sets the state and zooms the icon once.
                if (rect != null && rawX <= rect.right && rawX >= rect.left && rawY <= rect.bottom && rawY >= rect.top) {
                    isCanceling = true;
                    cancel.setSelected(true);
                    if (!isIconZoomed) {
                        iconAnimator.zoomIn(recordIconBackground, recordIconLayout);
                        isIconZoomed = true;
                    }
                } else {
                    Rect lockRect = lockButtonRect;
                    // Entering the lock area swaps the lock image and sets isLocked, which then
                    // persists after the finger leaves until the exit test below.
                    if (lockRect != null && rawX >= lockRect.left && rawX <= lockRect.right && rawY >= lockRect.top
                            && rawY <= lockRect.bottom) {
                        lockIcon.setImageResource(2131232498);
                        isLocked = true;
                        if (!isIconZoomed) {
                            iconAnimator.zoomIn(recordIconBackground, recordIconLayout);
                            isIconZoomed = true;
                        }
                    } else if (!isLocked && !isCanceling) {
                        isLocked = false;
                        isCanceling = false;
                        lockIcon.setImageResource(2131233242);
                        cancelIcon.setSelected(false);
                        zoomOutIcon();
                    } else {
                        // A state set earlier ends only when the finger clearly leaves. For
                        // cancel, that is more than 3 times hitSlop right of the rect, or above or
                        // below it. For lock, that is more than 3 times hitSlop below the rect, or
                        // left or right of it.
                        if (isCanceling) {
                            Rect cancelRect = cancelButtonRect;
                            if (cancelRect != null && (rawX > cancelRect.right + hitSlop * 3 || rawY > cancelRect.bottom || rawY < cancelRect.top)) {
                                exitCancelArea();
                                return;
                            }
                        }
                        if (isLocked) {
                            Rect area = lockButtonRect;
                            if (area != null
                                    && (rawY > area.bottom + hitSlop * 3 || rawX < area.left || rawX > area.right)) {
                                exitLockArea();
                            }
                        }
                    }
                }
            }
        }
    }

    private void onRelease() {
        // 按下时间过短时显示提示
        if (System.currentTimeMillis() - pressTime < 300L) {
            if (!isTipStubInflated) {
                // The tip stub is inflated once; its listener stores the layout and shows it, and
                // later short releases call showTip directly.
                ViewStub stub = (ViewStub) rootView.findViewById(2131298369);
                stub.setOnInflateListener(new ViewStub.OnInflateListener() {
                    @Override
                    public void onInflate(ViewStub stub, View view) {
                        tipLayout = (LinearLayout) view.findViewById(2131297529);
                        isTipStubInflated = true;
                        showTip();
                    }
                });
                stub.inflate();
            } else {
                showTip();
            }
        }
        // Drops the delayed show and stops measuring before choosing an outcome, so a release
        // before 300 ms leaves nothing pending.
        MainThread.removeRunnable(showPanelRunnable);
        removeLayoutListeners();
        setBigRecordIconVisibility(8);
        // Three outcomes: cancel discards and hides; locked keeps the panel and recording up and
        // shows the stop/send icon; otherwise the panel hides and stopRecord runs.
        if (isCanceling) {
            cancelRecord();
            setViewVisibility(false);
            setStopOrSendIconVisibility(8);
        } else if (isLocked) {
            setStopOrSendIconVisibility(0);
            isPreviewing = false;
        } else {
            setStopOrSendIconVisibility(8);
            setViewVisibility(false);
            stopRecord();
        }
    }

    /**
     * Binds the views from the record stub and is called only from its inflate listener; the
     * stop/send and cancel icons route their clicks to onClick.
     */
    private void initRecordViews() {
        stopOrSendIcon = (ImageView) rootView.findViewById(2131297281);
        bigRecordIcon = (ImageView) rootView.findViewById(2131297262);
        timerText = (TextView) rootView.findViewById(2131298812);
        lockIcon = (ImageView) rootView.findViewById(2131297231);
        cancelIcon = (ImageView) rootView.findViewById(2131297189);
        panelContainer = (FrameLayout) rootView.findViewById(2131296936);
        rightPanel = (FrameLayout) rootView.findViewById(2131298137);
        moveView = (MoveView) rootView.findViewById(2131297740);
        recordPreView = (RecordPreView) rootView.findViewById(2131297937);
        recordIconLayout = (RelativeLayout) rootView.findViewById(2131298050);
        recordIconBackground = rootView.findViewById(2131296487);
        stopOrSendIcon.setOnClickListener(this);
        cancelIcon.setOnClickListener(this);
    }

    /**
     * The guide layout exists only after prepareRecord has inflated its stub.
     */
    private void initGuideView() {
        (guideLayout = (RelativeLayout) rootView.findViewById(2131298129)).setOnClickListener(this);
    }

    /**
     * Looks up only the views that sit outside both stubs, so they are available before the first
     * press.
     */
    private void initViews() {
        if (rootView != null) {
            recordPanelLayout = (FrameLayout) findViewById(2131297938);
            overlayView = rootView.findViewById(2131296494);
            touchArea = (RelativeLayout) rootView.findViewById(2131298128);
            recordStub = (ViewStub) findViewById(2131298368);
        }
    }

    /**
     * The null checks cover calls made before the record stub has been inflated.
     */
    private void removeLayoutListeners() {
        if (cancelIcon != null) {
            ImageView lock = lockIcon;
            if (lock != null) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    lock.getViewTreeObserver().removeGlobalOnLayoutListener(lockLayoutListener);
                    cancelIcon.getViewTreeObserver().removeGlobalOnLayoutListener(cancelLayoutListener);
                } else {
                    lock.getViewTreeObserver().removeOnGlobalLayoutListener(lockLayoutListener);
                    cancelIcon.getViewTreeObserver().removeOnGlobalLayoutListener(cancelLayoutListener);
                }
            }
        }
    }

    /**
     * Clears only the cancel state and undoes the zoom, leaving isLocked as it was.
     */
    private void exitCancelArea() {
        isCanceling = false;
        cancelIcon.setSelected(false);
        zoomOutIcon();
    }

    /**
     * Clears only the lock state and undoes the zoom, leaving isCanceling as it was.
     */
    private void exitLockArea() {
        isLocked = false;
        lockIcon.setImageResource(2131233242);
        zoomOutIcon();
    }

    /**
     * Leaves preview mode: it stops pending measurements, restores the stop image, swaps the
     * player back to the level view, hides the panel, and resets the icon margins to 12 dp and 8
     * dp.
     */
    private void resetPreview() {
        needMeasureLock = false;
        needMeasureCancel = false;
        stopOrSendIcon.setImageResource(2131233153);
        moveView.setVisibility(View.VISIBLE);
        recordPreView.setVisibility(View.GONE);
        setViewVisibility(false);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recordIconLayout.getLayoutParams();
        layoutParams.topMargin = layoutParams.leftMargin = largeMargin;
        recordIconLayout.setLayoutParams(layoutParams);
        FrameLayout.LayoutParams backgroundParams = (FrameLayout.LayoutParams) recordIconBackground.getLayoutParams();
        backgroundParams.leftMargin = backgroundParams.topMargin = smallMargin;
        recordIconBackground.setLayoutParams(backgroundParams);
    }

    private void notifyResult(String path, int duration) {
        OnRecordResultListener listener = this.onRecordResultListener;
        if (listener != null) {
            listener.onResult(path, duration);
        }
    }

    /**
     * Stores that the guide was seen, so later presses skip it and showPanelRunnable may start
     * recording; it then hides everything as a release does.
     */
    private void dismissGuide() {
        AppPreferences.setRecordGuideShown(mContext);
        MainThread.removeRunnable(showPanelRunnable);
        removeLayoutListeners();
        setBigRecordIconVisibility(8);
        setStopOrSendIconVisibility(8);
        setViewVisibility(false);
    }

    /**
     * Minutes are padded with spaces to width 2, and seconds with zeros to 2 digits: 125 gives "
     * 2:05", and 3600 gives "60:00".
     */
    public static String formatTime(int seconds) {
        int minutes = (int) Math.floor(seconds / 60);
        int rest = seconds % 60;
        return String.format(Locale.getDefault(), "%2d:%02d", Integer.valueOf(minutes), Integer.valueOf(rest));
    }

    /**
     * Restarts pressTime, hides any leftover tip, arms both measurements and stops any playing
     * sound. It removes showPanelRunnable before reposting it, so only one copy is ever pending.
     */
    private void showRecordPanel() {
        pressTime = System.currentTimeMillis();
        LinearLayout layout = tipLayout;
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
        isPanelShown = true;
        needMeasureLock = true;
        needMeasureCancel = true;
        SoundPlayer.getInstance().stop();
        MainThread.removeRunnable(showPanelRunnable);
        MainThread.postRunnableDelayed(showPanelRunnable, 300L);
    }

    /**
     * Shows the tip for 700 ms and restarts pressTime.
     */
    private void showTip() {
        LinearLayout layout = tipLayout;
        if (layout == null) {
            return;
        }
        layout.setVisibility(View.VISIBLE);
        pressTime = System.currentTimeMillis();
        MainThread.postRunnableDelayed(new Runnable() {
            @Override
            public void run() {
                tipLayout.setVisibility(View.GONE);
            }
        }, 700L);
    }

    /**
     * Called only from startRecord after recordFilePath is created; it registers this panel as the
     * recorder's listener and passes it that path.
     */
    private void beginRecording() {
        AudioRecorderManager.getInstance().playMessage(this, mContext);
        AudioRecorderManager.getInstance().startPlay(recordFilePath);
        moveView.reset();
    }

    /**
     * The guide stub is inflated while the preference asks for it. The record stub is inflated
     * once, and its listener binds the views before showing the panel; later presses go straight
     * to showRecordPanel.
     */
    private void prepareRecord() {
        if (AppPreferences.needShowRecordGuide(mContext)) {
            ViewStub stub = (ViewStub) findViewById(2131298367);
            if (stub != null) {
                stub.inflate();
                initGuideView();
            }
        }
        if (!isRecordStubInflated) {
            recordStub.setOnInflateListener(new ViewStub.OnInflateListener() {
                @Override
                public void onInflate(ViewStub stub, View view) {
                    initRecordViews();
                    isRecordStubInflated = true;
                    showRecordPanel();
                }
            });
            recordStub.inflate();
        } else {
            showRecordPanel();
        }
    }

    /**
     * Undoes the zoom only if it was applied, keeping animator calls paired.
     */
    private void zoomOutIcon() {
        if (isIconZoomed) {
            iconAnimator.zoomOut(recordIconBackground, recordIconLayout);
            isIconZoomed = false;
        }
    }

    /**
     * Null-safe because the icon exists only after inflation; callers pass View visibility
     * constants, 0 for visible and 8 for gone.
     */
    private void setBigRecordIconVisibility(int visibility) {
        ImageView icon = bigRecordIcon;
        if (icon != null) {
            icon.setVisibility(visibility);
        }
    }

    /**
     * The circle's centre sits at the right panel's bottom-right corner, inset by half the touch
     * area width. For example, a touch width of 120 and a panel of 400×300 give radius 60 and
     * centre (340, 240). The reveal grows from 0 to the diagonal on show and shrinks back on hide,
     * over 250 ms.
     */
    private void setRightPanelAnimation(boolean show) {
        Rect touchRect = UiUtils.getViewRect(touchArea);
        Rect panelRect = UiUtils.getViewRect(rightPanel);
        if (touchRect != null && panelRect != null) {
            int radius = touchRect.width() / 2;
            int centerX = panelRect.width() - radius;
            int centerY = panelRect.height() - radius;
            float diagonal = getDiagonal(rightPanel);
            if (show) {
                Animator animator = ViewAnimUtils.createCircularReveal(rightPanel, centerX, centerY, 0.0F, diagonal);
                animator.setDuration(250L);
                if (expandListener == null) {
                    expandListener = new ExpandAnimatorListener(this);
                }
                animator.addListener(expandListener);
                animator.start();
            } else {
                Animator animator = ViewAnimUtils.createCircularReveal(rightPanel, centerX, centerY, diagonal, 0.0F);
                animator.setDuration(250L);
                if (collapseListener == null) {
                    collapseListener = new CollapseAnimatorListener(this);
                }
                animator.addListener(collapseListener);
                animator.start();
            }
        } else {
            // When either rect is unavailable, visibility is toggled directly with no animation.
            UiUtils.setVisibleOrGone(show, rightPanel);
            UiUtils.setVisibleOrGone(!show, touchArea);
        }
    }

    private void setStopOrSendIconVisibility(int visibility) {
        ImageView icon = stopOrSendIcon;
        if (icon != null) {
            icon.setVisibility(visibility);
        }
    }

    /**
     * Always clears the lock and cancel state and syncs the guide; the remaining steps need the
     * record stub. On hide, it marks the panel hidden, undoes the zoom and drops the rects.
     */
    private void setViewVisibility(boolean visible) {
        isCanceling = false;
        isLocked = false;
        if (guideLayout != null) {
            UiUtils.setVisibleOrGone(AppPreferences.needShowRecordGuide(mContext), guideLayout);
        }
        if (!isRecordStubInflated) {
            return;
        }
        UiUtils.setVisibleOrGone(visible, panelContainer);
        if (visible) {
            ViewAnimUtils.playShowAnimation(panelContainer);
        }
        setRightPanelAnimation(visible);
        UiUtils.setVisibleOrGone(visible, overlayView);
        lockIcon.setImageResource(2131233242);
        cancelIcon.setSelected(false);
        if (!visible) {
            isPanelShown = false;
            zoomOutIcon();
            clearRects();
        }
        recordPanelLayout.setClickable(visible);
    }

    /**
     * Stops the ticking thread and shows a message for known codes: 2 shows the permission tip, 3
     * shows a toast built from two strings around "1", and -1 shows another toast. It re-registers
     * as callback and hides the panel 500 ms later.
     */
    @Override
    public void onStatusChanged(int code, String message) {
        AmplitudePollThread thread = this.recordingThread;
        if (thread != null) {
            thread.stopPolling();
            this.recordingThread = null;
        }
        if (code == 2) {
            UiUtils.showAudioPermissionTip(getContext());
        }
        if (code == 3) {
            String text = getContext().getResources().getString(2131820769) + "1"
                    + getContext().getResources().getString(2131822726);
            ToastUtils.showToastText(getContext(), text);
        }
        if (code == -1) {
            ToastUtils.showToastText(getContext(), getContext().getString(2131822581));
        }
        AudioRecorderManager.getInstance().setPlayCallback(this);
        MainThread.postRunnableDelayed(new Runnable() {
            @Override
            public void run() {
                setViewVisibility(false);
            }
        }, 500L);
    }

    /**
     * Stops ticking and accepts only paths this panel created. When locked, it keeps the path and
     * duration for preview, shows the send image and the player; otherwise it passes the result
     * straight to the listener.
     */
    @Override
    public void onSeek(String path, int duration) {
        AmplitudePollThread thread = this.recordingThread;
        if (thread != null) {
            thread.stopPolling();
            this.recordingThread = null;
        }
        if (path != null && (path.equals(recordFilePath) || recordPaths.get(path) != null)) {
            this.previewFilePath = path;
            this.previewDuration = duration;
            if (isLocked) {
                isPreviewing = true;
                stopOrSendIcon.setImageResource(2131233056);
                moveView.setVisibility(View.GONE);
                recordPreView.setVisibility(View.VISIBLE);
                recordPreView.setAudio(path, duration);
            } else {
                notifyResult(path, duration);
            }
        }
        AudioRecorderManager.getInstance().setPlayCallback(this);
    }

    @Override
    public void onVolumeChanged(double volume) {
        // The level passed to the move view is the reported volume minus 40.
        moveView.setVolume((int) (volume - 40.0));
    }

    /**
     * Stops playback and replaces the ticking thread, stopping the old one so only one posts
     * ticks. It stamps the timer start, creates and registers a new file path, begins, and
     * notifies the listener.
     */
    public void startRecord() {
        AudioRecorderManager.getInstance().stopPlay();
        AmplitudePollThread previous = this.recordingThread;
        if (previous != null) {
            previous.stopPolling();
        }
        (this.recordingThread = new AmplitudePollThread(timerHandler)).start();
        recordStartMillis = System.currentTimeMillis();
        String path = recordFilePath = CacheManager.getInstance().createRecordFilePath();
        recordPaths.put(path, Boolean.TRUE);
        beginRecording();
        OnRecordResultListener listener = this.onRecordResultListener;
        if (listener != null) {
            listener.start();
        }
    }

    @Override
    public void onClick(View view) {
        // The ids match the cancel icon, the stop/send icon and the guide layout bound in
        // initRecordViews and initGuideView; the cancel icon acts only while locked.
        int id = view.getId();
        if (id != 2131297189) {
            if (id != 2131297281) {
                if (id == 2131298129) {
                    dismissGuide();
                }
            } else if (isPreviewing) {
                // Sending from preview leaves preview mode, releases the player and reports the
                // stored path unless it is empty.
                resetPreview();
                recordPreView.release();
                if (!StringUtils.isEmpty(previewFilePath)) {
                    notifyResult(previewFilePath, previewDuration);
                }
            } else {
                stopRecord();
            }
        } else if (isLocked) {
            if (!isPreviewing) {
                setViewVisibility(false);
                cancelRecord();
            } else {
                // Discarding from preview leaves preview mode, releases the player and calls
                // deleteRecord.
                resetPreview();
                recordPreView.release();
                deleteRecord();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key other than centre/enter, pressed while the panel is shown during a key press,
        // forces a cancelling release.
        if (keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_ENTER) {
            FrameLayout container = this.panelContainer;
            if (container != null && container.isShown() && isKeyPressed) {
                isKeyPressed = false;
                isCanceling = true;
                onRelease();
                return true;
            }
        } else if (isEnabled()) {
            RelativeLayout area = touchArea;
            // Centre/enter starts a press only when the enabled touch area is shown and focused
            // and no key press is active.
            if (area != null && area.isShown() && touchArea.isFocused() && !isKeyPressed) {
                isKeyPressed = true;
                onPressDown();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            // Centre/enter up always drops the pending show; the release runs only if the guide is
            // no longer needed.
            MainThread.removeRunnable(showPanelRunnable);
            if (isEnabled() && !AppPreferences.needShowRecordGuide(mContext)) {
                FrameLayout container = this.panelContainer;
                if (container != null && container.isShown() && isKeyPressed) {
                    isKeyPressed = false;
                    onRelease();
                    return true;
                }
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Every event is consumed. While the floating audio controller is active, each event only
        // shows a toast; move and release are ignored while the guide is pending, so a guide tap
        // never records.
        if (AudioFloatController.getInstance().isActive()) {
            ToastUtils.showToast(ContextUtils.getAppContext(), 2131821864);
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            onPressDown();
        } else if (event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_CANCEL) {
            if (event.getAction() == MotionEvent.ACTION_MOVE && !AppPreferences.needShowRecordGuide(mContext)) {
                handleMove(event);
            }
        } else if (!AppPreferences.needShowRecordGuide(mContext)) {
            onRelease();
        }
        return true;
    }

    public void setOnRecordResultListener(OnRecordResultListener listener) {
        this.onRecordResultListener = listener;
    }

    @Override
    public void onPrepared() {}

    @Override
    public void onProgress(float progress, String first, String second) {}

    @Override
    public void onPaused(String first, String second) {}

    @Override
    public void onPathChanged(String path) {}

    /**
     * start fires when recording begins, cancel when it is discarded, and onResult with the file
     * path and duration when it is kept.
     */
    public interface OnRecordResultListener {
        void onResult(String path, int duration);

        void cancel();

        void start();
    }

    /**
     * Holds the panel weakly, so a running animator does not keep the view alive.
     */
    private static class CollapseAnimatorListener implements Animator.AnimatorListener {
        private WeakReference<NewRecordPanel> panelRef;

        public CollapseAnimatorListener(NewRecordPanel panel) {
            panelRef = new WeakReference<>(panel);
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            NewRecordPanel panel = panelRef.get();
            // Skips hiding when an expand has started since the collapse began, since that expand
            // owns the right panel now.
            if (panel != null && panel.rightPanel != null && panel.touchArea != null && !panel.isExpanding) {
                UiUtils.setVisibleOrGone(false, panel.rightPanel);
                UiUtils.setVisibleOrGone(true, panel.touchArea);
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {}

        @Override
        public void onAnimationRepeat(Animator animator) {}

        @Override
        public void onAnimationStart(Animator animator) {}
    }

    private static class ExpandAnimatorListener implements Animator.AnimatorListener {
        private WeakReference<NewRecordPanel> panelRef;

        public ExpandAnimatorListener(NewRecordPanel panel) {
            panelRef = new WeakReference<>(panel);
        }

        /**
         * Clears the flag so later collapses may hide the right panel again.
         */
        @Override
        public void onAnimationEnd(Animator animator) {
            NewRecordPanel panel = panelRef.get();
            if (panel == null) {
                return;
            }
            panel.isExpanding = false;
        }

        /**
         * Sets the flag and swaps the touch area for the right panel as the reveal begins.
         */
        @Override
        public void onAnimationStart(Animator animator) {
            NewRecordPanel panel = panelRef.get();
            if (panel == null) {
                return;
            }
            panel.isExpanding = true;
            if (panel.rightPanel != null && panel.touchArea != null) {
                UiUtils.setVisibleOrGone(true, panel.rightPanel);
                UiUtils.setVisibleOrGone(false, panel.touchArea);
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {}

        @Override
        public void onAnimationRepeat(Animator animator) {}
    }

    /**
     * Redraws the timer on each message, whatever it carries, from recordStartMillis; e.g. 65,400
     * ms elapsed gives 65 s and " 1:05".
     */
    private static class TimerHandler extends Handler {
        private WeakReference<NewRecordPanel> panelRef;

        public TimerHandler(NewRecordPanel panel) {
            panelRef = new WeakReference<>(panel);
        }

        @Override
        public void handleMessage(Message message) {
            NewRecordPanel panel = panelRef.get();
            if (panel != null && panel.timerText != null) {
                long elapsed = System.currentTimeMillis() - panel.recordStartMillis;
                panel.timerText.setText(NewRecordPanel.formatTime((int) (elapsed / 1000L)));
            }
        }
    }

    // 定时向主线程发送消息刷新录制时间
    private static class AmplitudePollThread extends Thread {
        /**
         * Volatile, so a stopPolling call from the main thread is seen by the loop.
         */
        private volatile boolean running = true;
        private WeakReference<Handler> handlerRef;

        public AmplitudePollThread(Handler handler) {
            handlerRef = new WeakReference<>(handler);
        }

        public void stopPolling() {
            running = false;
        }

        @Override
        public void run() {
            while (running) {
                try {
                    Thread.sleep(200L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (!running) {
                    break;
                }
                Handler handler = handlerRef.get();
                if (handler != null) {
                    int volume = AudioRecorderManager.getInstance().getMaxAmplitude();
                    Message message = handler.obtainMessage();
                    message.what = 0;
                    message.obj = String.valueOf(volume);
                    handler.sendMessage(message);
                }
            }
        }
    }
}
