/*
 * A pulsing ripple drawn around the view center. A circle grows in shrinking steps on a background
 * thread; when a step falls below 1 px the circle restarts and a fading ring is drawn outside it.
 * The animation starts once, at the first non-zero size. The thread plays a ringtone, vibrates,
 * and schedules a timed stop, then repeats cycles until the loop limit is reached or running is
 * cleared. stopAnimation clears running and stops sound and vibration; sound completion, the
 * timer, stopTask and detaching all call it. When the thread ends it reports to the StopCallback.
 */
package com.melnorix.talkmessage.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;

import app.task.executor.ExecutorHolder;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.sound.MessageAlertManager;

import java.util.TimerTask;

public class DrawRippleView extends View implements Runnable {
    private Paint ringPaint;
    private Paint ripplePaint=null;
    private float centerX;
    private float centerY;
    private float minRadius=20.0f;
    private float maxRadius=50.0f;
    /**
     * Marks the current run, so a timer posted by scheduleStop stops only the run it was posted
     * for.
     */
    private volatile Thread thread;
    /**
     * Volatile because the UI thread clears it while the animation thread reads it in its loop.
     */
    private volatile boolean running=false;
    /**
     * Makes onSizeChanged start the animation only once, however often the size changes.
     */
    private boolean started=false;

    private float ringRadius;
    private float radius;
    private float radiusStep=50.0f;
    //停止回调
    private StopCallback stopCallback=null;
    //音频播放结束回调
    private MediaPlayer.OnCompletionListener completionListener=null;

    /**
     * A value of 0 or less means no limit: cycles repeat until running is cleared.
     */
    private int loopCount=-1;//动画循环执行几次
    /**
     * A negative value means scheduleStop posts no timed stop.
     */
    private int delaySeconds=-1;//动画结束延时几秒

    private boolean playSound=false;

    private int alpha=150;

    /**
     * Set only by the sound-completion listener; it is passed to StopCallback and then reset.
     */
    private boolean completed=false;
    private boolean soundEnabled=true;

    public DrawRippleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public DrawRippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initAttrs(context,attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs){
        // Sizes are set before attributes are read, so attribute defaults do not overwrite them.
        this.initSizes();//先自适应赋值
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.ShanliaoDrawRippleView);
        loopCount=a.getInteger(R.styleable.ShanliaoDrawRippleView_shanliao_drawrippleview_loopCount,loopCount);//动画循环执行几次
        delaySeconds=a.getInteger(R.styleable.ShanliaoDrawRippleView_shanliao_drawrippleview_delaySeconds,delaySeconds);//动画结束延时几秒
        playSound=a.getBoolean(R.styleable.ShanliaoDrawRippleView_shanliao_drawrippleview_playSound,false);//是否开启播放

        a.recycle();

        //音频播放完成回调
        if(playSound){
            completionListener=new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {

                    completed=true;
                  stopAnimation();
                }
            };
        }
    }

    private void initSizes(){
        //初始为尺寸
        this.minRadius=this.getResources().getDimension(R.dimen.style_twenty_y);
        //动画大小
        this.maxRadius=this.getResources().getDimension(R.dimen.style_twenty_y);
        // Min and max come from the same dimension, so the first step equals the starting radius;
        // with 20 px the first frame grows the circle from 20 to 40.
        this.radiusStep=this.maxRadius;
        completed=false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (w == 0 || h == 0) {
            return;
        }

        // Resizes during a run keep the current paints and center, which the animation thread is
        // using.
        if(running)
        {
            return;
        }

        ripplePaint = new Paint();
        ripplePaint.setColor(Color.YELLOW);
        ripplePaint.setAlpha(200);
        ripplePaint.setAntiAlias(true);
        ripplePaint.setDither(true);

        //外圆环
        ringPaint = new Paint();
        ringPaint.setColor(Color.YELLOW);
        ringPaint.setAlpha(150);
        ringPaint.setAntiAlias(true);
        ringPaint.setDither(true);

        //圆心
        centerX = w / 2;
        centerY = h / 2;
        //初始半径
        this.radius = this.minRadius;

        //开启动画
        if(!this.started) {
            this.started = true;
            this.startAnimation();
        }
    }

    private void playSoundEffect(){
        if(soundEnabled) {
            MessageAlertManager.getInstance().playRingtone(getContext(), completionListener);
        }
    }
    private boolean vibrateEnabled=true;//是否需要震动
    private void vibrate(){
        if(vibrateEnabled) {
            MessageAlertManager.getInstance().vibrateLong(getContext());
        }
    }

    public void setStopDrawCallback(StopCallback callback){
        this.stopCallback=callback;
    }
    private TimerTask stopTask = new TimerTask() {
        @Override
        public void run() {
            stopAnimation();
        }
    };
    /**
     * Posts stopTask to ExecutorHolder, and running it calls stopAnimation.
     */
    public void cancelStop() {
        if (null != this.stopTask) {
            ExecutorHolder.post(stopTask);
        }
    }
    public void setSoundEnabled(boolean enable) {
        this.soundEnabled = enable;
    }

    /**
     * Each start creates a new thread; the running flag stops a second thread from starting while
     * one is active.
     */
    public void startAnimation(){
        if(running) {
            return;
        }
        running=true;
        thread=new Thread(this);
        thread.start();
    }
    public void scheduleStop(){
        //定时取消动画
        if(delaySeconds<0){
            return;
        }
        // The captured thread lets a timer left over from an earlier run do nothing once a newer
        // run has replaced the thread.
        final Thread owner=thread;
        ExecutorHolder.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(thread==owner) {
                    stopAnimation();
                }
            }
        },delaySeconds*1000);
    }
    /**
     * Does not wait for the thread; the loop sees the cleared flag when it next wakes, within
     * about 60 ms.
     */
    public void stopAnimation(){
        running=false;
        MessageAlertManager.getInstance().cancelVibrator();
        MessageAlertManager.getInstance().stopPlayer();
    }
    @Override
    @SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
        RadialGradient shader = new RadialGradient(centerX, centerY,
                radius / 2f, new int[] {
                this.getResources().getColor(R.color.shanliao_common_line_6dp),
                0x00000000 }, null, Shader.TileMode.MIRROR);
        ripplePaint.setShader(shader);
        canvas.drawColor(0xFFFFFF00, PorterDuff.Mode.DST_IN);
        // When not running, only the shader update and the color fill above happen; no circle is
        // drawn.
        if(!running){
            return;
        }
        //画环
        if(ringRadius>0){
            shader = new RadialGradient(centerX, centerY,
                    ringRadius / 2f, new int[] {
                    this.getResources().getColor(R.color.shanliao_common_line),
                    0x00000000}, null, Shader.TileMode.MIRROR);
            ringPaint.setShader(shader);
            canvas.drawCircle(centerX, centerY, ringRadius,
                    ringPaint);//父类方法，画圆圈（通过中心，半径，画笔）
        }
        //画圆
        canvas.drawCircle(centerX, centerY, radius,
                ripplePaint);//父类方法，画圆圈（通过中心，半径，画笔）

    }
    //动画
    @Override
    public void run() {
        //播放音乐
        playSoundEffect();
        //震动
        vibrate();
        //定时结束动画
        scheduleStop();
        int loop=1;
        //开启线程执行动画程序
        while (running) {
            //定时开启
            try {
                // Each frame lasts about 60 ms; an interrupt only clears the interrupt flag and
                // the loop continues.
                Thread.sleep(60);
            } catch (InterruptedException e) {
                Thread.interrupted();
            }

            // The step shrinks to 75% each frame. With a 20 px start the step drops below 1 after
            // 11 frames (about 660 ms), once the radius has grown by 80 × (1 − 0.75^11) ≈ 76.6 px.
            this.radius += this.radiusStep;
            this.radiusStep = this.radiusStep / 4.0f * 3.0f;
            if (this.radiusStep < 1.0f) {
                //环动画
                this.ringRadius=this.radius+this.radiusStep;
                //原圆复位
                this.radius=this.minRadius;
                this.radiusStep=this.maxRadius;//自适应
                //透明度复位
                this.alpha=150;
                //判断是否循环
                if(this.loopCount>0){
                    if(loop<this.loopCount){
                        loop++;
                    }else{
                        break;
                    }
                }
            }else{
                //环动画
                this.ringRadius=this.ringRadius+this.radiusStep;
                //透明度
                this.alpha= this.alpha / 4 * 3;
                this.ringPaint.setAlpha(this.alpha);
            }

            postInvalidate();
        }
        // The final redraw after the loop lets onDraw see the new running state.
        postInvalidate();

        // Still true only when the loop ended by reaching loopCount; sound and vibration are then
        // stopped here.
        if(running) {
            stopAnimation();
        }
        // The callback runs on the animation thread, not the UI thread.
        if(null!=this.stopCallback){
            this.stopCallback.onStopped(completed);
        }
        completed=false;
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching stops sound and vibration and ends the loop.
        if(running) {
            stopAnimation();
        }
    }
    //回调
    public interface StopCallback{
        void onStopped(boolean completed);//completed为true表示音频播放完成
    }

    /**
     * 是否需要震动，默认是true
     */
    public void setIsNeedVibrate(boolean isNeedVibrate) {
        this.vibrateEnabled=isNeedVibrate;
    }
}
