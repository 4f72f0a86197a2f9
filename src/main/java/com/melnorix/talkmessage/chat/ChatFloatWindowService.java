/*
 * Shows a draggable overlay window above other apps for as long as the service lives. onCreate
 * runs its steps in a fixed order: the window parameters and the inflated view must both exist
 * before addView, and the listeners attach to a child of that view. A drag rewrites the shared
 * layoutParams and pushes them through updateViewLayout, so the window follows the finger, while a
 * tap reaches the click listener. onDestroy takes the window off the WindowManager again.
 */
package com.melnorix.talkmessage.chat;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.melnorix.talkmessage.R;

public class ChatFloatWindowService extends Service {

    private final String tag = ChatFloatWindowService.class.getSimpleName();
    private View floatView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private int downX, downY, moveX, moveY;

    private RelativeLayout contentLayout;

    private LocalBinder binder;

    @Override
    public IBinder onBind(Intent intent) {
        // The binder is created in initViews during onCreate, which the system runs before any
        // bind, so this is not null here.
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        initWindowParams();
        initViews();
        addFloatView();
        setupListeners();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 初始化数据
     */
    private void initWindowParams() {
        windowManager = (WindowManager) getApplication().getSystemService(getApplication().WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // The window type depends on the SDK level read from Build.VERSION.SDK: above 18 it is a
        // toast-type window, otherwise a phone-type window.
        layoutParams.type = Integer.parseInt(Build.VERSION.SDK) > 18 ? WindowManager.LayoutParams.TYPE_TOAST : WindowManager.LayoutParams.TYPE_PHONE; // 系统浮窗
        layoutParams.format = PixelFormat.TRANSLUCENT; // 支持透明
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE; // 焦点
        layoutParams.gravity = Gravity.RIGHT | Gravity.TOP; // 起始坐标

        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * 初始化悬浮窗控件
     */
    @SuppressLint("WrongViewCast")
    private void initViews() {
        Context context = getApplication().getApplicationContext();
        // Inflated with no parent, so the window size comes from layoutParams rather than from the
        // layout's root attributes.
        floatView = LayoutInflater.from(context).inflate(2131493202, null);
        contentLayout = (RelativeLayout) floatView.findViewById(R.id.layout_content);

        binder = new LocalBinder();
    }

    /**
     * 将悬浮窗控件添加到WindowManager
     */
    private void addFloatView() {
        windowManager.addView(floatView, layoutParams);
    }

    /**
     * 设置监听
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupListeners() {
        contentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Raw coordinates are used because the view itself moves; move is reset to
                        // down so isDragging starts false for each gesture.
                        downX = (int) motionEvent.getRawX();
                        downY = (int) motionEvent.getRawY();
                        moveX = downX;
                        moveY = downY;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        moveX = (int) motionEvent.getRawX();
                        moveY = (int) motionEvent.getRawY();

                        // Nothing moves until the finger has travelled past the threshold, so
                        // small jitter during a tap does not shift the window.
                        if (isDragging()) {
                            // Centres the window on the finger. x counts from the right edge, so raw
                            // x 500 on a 1080 px wide screen with a 200 px wide view gives x 480.
                            layoutParams.x = getResources().getDisplayMetrics().widthPixels - (int) motionEvent.getRawX() - floatView.getMeasuredWidth() / 2;
                            // y counts from the top because of Gravity.TOP: raw y 400 with a 100
                            // px tall view gives y 350.
                            layoutParams.y = (int) motionEvent.getRawY() - floatView.getMeasuredHeight() / 2;
                            windowManager.updateViewLayout(floatView, layoutParams);
                            return true;
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        // Consuming a drag's ACTION_UP keeps the view from treating the gesture as
                        // a click.
                        if (isDragging()) {
                            return true;
                        }
                        break;

                    default:
                        break;
                }

                // Returning false hands the event to contentLayout's own handling, which performs
                // the click listener after a tap.
                return false;
            }
        });

        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e(tag, "聊天页面最大化");
            }
        });
    }

    /**
     * 判断是拖拽事件还是点击事件
     */
    private boolean isDragging() {
        // More than 30 px on either axis is a drag: down at (100, 100) and move to (120, 135)
        // gives dy 35, a drag.
        return Math.abs(downX - moveX) > 30 || Math.abs(downY - moveY) > 30;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeFloatView();
        Log.e(tag, "onDestroy()");
    }

    /**
     * 移除浮窗
     */
    private void removeFloatView() {
        if (floatView != null) {
            Log.i(tag, "removeWindowView()");
            windowManager.removeView(floatView);
        }
    }

    /**
     * Carries no methods of its own, so a bound client gets a connection but no access to the
     * service.
     */
    public class LocalBinder extends Binder {
    }


}
