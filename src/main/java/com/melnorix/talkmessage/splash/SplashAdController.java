/*
 * Shows the launch ad stored in ChatState and decides when the splash ends. show inflates the ad
 * layout and loads either a thumbnail or a video, then wires up ad clicks, the skip button and the
 * countdown. It reports a SHOW event and installs the layout. SkipCountDownTimer shares the
 * controller's views: each tick updates the skip label and which views are clickable. At the end
 * it either ends the splash or leaves it to the video's completion or a skip click. Every exit
 * goes through SplashFinishListener.onSplashFinished.
 */
package com.melnorix.talkmessage.splash;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.FragmentActivity;

import app.ads.AdInfo;
import app.facade.ChatManager;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.setting.myself.help.WebLoadActivity;
import com.melnorix.talkmessage.utils.ChatState;
import com.melnorix.talkmessage.utils.image.ImageLoader;

/*********************
 *@Comment:启动广告封装类
 ***********************/
public class SplashAdController {
    private TextView skipText;
    public ImageView adImage;
    public VideoView videoView;
    private FrameLayout skipLayout;
    private FragmentActivity activity;
    public SplashFinishListener listener;
    /**
     * Null until the first countdown starts. It is shared by the image path, the video path, the
     * ad click and the skip click, each of which cancels or checks it.
     */
    public SkipCountDownTimer countDownTimer;

    public SplashAdController(FragmentActivity activity, SplashFinishListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * A splash ad must already be set in ChatState. Several reads below, including the SHOW
     * report, dereference it without a null check. This replaces the activity's content with the
     * ad layout. The ad is the body section of ChatState.sessionInfo (BannerParser's "open"):
     * getId is the media URL, getLabel the link, getCount the ad id, getLevel the duration and
     * getLimit the skip delay in seconds, isCompact an image ad, isExpanded a looping one and
     * isVisible a link opened in the browser.
     */
    public void show() {
        View layout = LayoutInflater.from(activity).inflate(R.layout.layout_splash_ad, null, false);
        adImage = (ImageView) layout.findViewById(R.id.activity_main_img_ad);
        videoView = (VideoView) layout.findViewById(R.id.video_view);
        skipLayout = (FrameLayout) layout.findViewById(R.id.layout_bottom);
        skipText = (TextView) layout.findViewById(R.id.whit_view);
        // Image ads start their countdown further down in show. Video ads start it only once the
        // player is prepared.
        if (ChatState.sessionInfo.getBody().isCompact()) {
            ImageLoader.create(activity).loadThumbnail(ChatState.sessionInfo.getBody().getId(), adImage, R.drawable.splash_default_img, 0.1f);
        } else {
            videoView.setVisibility(View.VISIBLE);
            videoView.setZOrderOnTop(true);
            videoView.setZOrderMediaOverlay(true);
            MediaController mediaController = new MediaController(activity);
            mediaController.setVisibility(View.GONE);
            videoView.setMediaController(mediaController);
            videoView.setVideoPath(ChatState.sessionInfo.getBody().getId());
            videoView.requestFocus();
            // Once the first video frame renders, the info listener clears the view's background.
            // Returning true marks every info event as handled.
            videoView.setOnPreparedListener(mediaPlayer -> {
                videoView.setOnInfoListener((player, what, extra) -> {
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        videoView.setBackgroundColor(Color.TRANSPARENT);
                    }
                    return true;
                });
                //开始播放广告
                videoView.start();
                // A looping ad reloads its path on completion, which prepares the video again and
                // fires this listener again. The null check keeps a single timer that counts from
                // the first play. For example, getLevel 5 gives 5000 ms with a tick each second.
                if (countDownTimer == null) {
                    countDownTimer = new SkipCountDownTimer((ChatState.sessionInfo.getBody().getLevel()) * 1000, 1000);
                    countDownTimer.start();
                }
            });

            videoView.setOnCompletionListener(mediaPlayer -> {
                // A non-looping video ends the splash when it completes. A looping one sets the
                // same path again and restarts.
                if (!ChatState.sessionInfo.getBody().isExpanded()) {
                    listener.onSplashFinished();
                } else {
                    videoView.setVideoPath(ChatState.sessionInfo.getBody().getId());
                    videoView.start();
                }
            });
        }
        //点击广告跳转至指定界面
        adImage.setOnClickListener(v -> {
            // The JUMP event is reported first, and navigation happens in its callback. An empty
            // link does nothing. The timer is cancelled so that onFinish cannot end the splash
            // while the page is open.
            ChatManager.getInstance().createMessageRequest(result -> {
                if (ChatState.sessionInfo.getBody() != null) {
                    if (!TextUtils.isEmpty(ChatState.sessionInfo.getBody().getLabel())) {
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        adImage.setClickable(false);
                        // isVisible chooses the external browser. Otherwise the link opens in
                        // WebLoadActivity with all four options set.
                        if (ChatState.sessionInfo.getBody().isVisible()) {
                            WebLoadActivity.openInBrowser(activity, ChatState.sessionInfo.getBody().getLabel());
                        } else {
                            WebLoadActivity.launchWithOptions(activity, ChatState.sessionInfo.getBody().getLabel(), true, true, true, true);
                        }
                    }
                }
            }, new AdInfo(AdInfo.AdAction.JUMP, AdInfo.AdPosition.ADVERTISING_TP_SPLASH, ChatState.sessionInfo.getBody().getCount()));
        });

        //跳过广告
        skipLayout.setClickable(false);
        // The timer is cancelled before finishing, so that an image ad's onFinish cannot call the
        // listener a second time.
        skipLayout.setOnClickListener(v -> {
            skipLayout.setClickable(false);
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            listener.onSplashFinished();
        });

        // Only image ads start the countdown here. The video path starts it in the prepared
        // listener.
        if (ChatState.sessionInfo.getBody() != null) {
            if (ChatState.sessionInfo.getBody().isCompact()) {
                countDownTimer = new SkipCountDownTimer((ChatState.sessionInfo.getBody().getLevel()) * 1000, 1000);
                countDownTimer.start();
            }
        }

        //广告展位显示
        ChatManager.getInstance().createMessageRequest(result -> {
        }, new AdInfo(AdInfo.AdAction.SHOW, AdInfo.AdPosition.ADVERTISING_TP_SPLASH, ChatState.sessionInfo.getBody().getCount()));
        // The layout becomes the activity content only after the listeners are set and the SHOW
        // report is sent.
        activity.setContentView(layout);
    }

    /*********************
     *@Comment: 跳过按钮倒计时
     ***********************/
    public class SkipCountDownTimer extends CountDownTimer {

        /**
         * Number of ticks counted against getLimit. It only advances while getLimit is positive.
         */
        int tickCount;
        public SkipCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            tickCount = 0;
        }

        @Override
        public void onTick(long l) {
            // The skip area is hidden until the first tick arrives.
            skipLayout.setVisibility(View.VISIBLE);
            if (ChatState.sessionInfo.getBody().getLimit() > 0) {
                // With getLimit 3, successive ticks show "3s", "2s" and "1s" with skipping
                // disabled. The fourth tick enables the skip button and the ad image and shows the
                // skip label.
                int leftTime = ChatState.sessionInfo.getBody().getLimit() - tickCount;
                if(leftTime > 0) {
                    skipLayout.setClickable(false);
                    skipText.setText((leftTime) + "s");
                }else {
                    adImage.setClickable(true);
                    skipLayout.setClickable(true);
                    skipText.setText(R.string.skip);
                }

                tickCount ++;
            } else {
                adImage.setClickable(true);
                skipLayout.setClickable(true);
                if (ChatState.sessionInfo.getBody().isExpanded()) {
                    skipLayout.setClickable(true);
                } else {
                    skipLayout.setClickable(false);
                }
                skipText.setText(R.string.skip);
            }
        }

        @Override
        public void onFinish() {
            // When the countdown ends, a looping ad keeps playing with skipping enabled. A
            // non-looping video enables skipping and waits for its completion listener. An image
            // ad ends the splash right away.
            if (ChatState.sessionInfo.getBody().isExpanded()) {
                skipLayout.setClickable(true);
                adImage.setClickable(true);
                skipText.setText(activity.getResources().getString(R.string.skip));
            } else {
                skipLayout.setClickable(false);
                if (!ChatState.sessionInfo.getBody().isCompact()) {
                    skipLayout.setClickable(true);
                    adImage.setClickable(true);
                } else {
                    listener.onSplashFinished();
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                }
            }
        }
    }

    public interface SplashFinishListener {
        /**
         * 启动广告完成
         */
        void onSplashFinished();
    }
}
