/*
 * Static helpers that turn sections of ChatState.sessionInfo into ad UI: a centered dialog, a list
 * header banner, a link opener for the sidebar entry and a delegate that starts the full-screen
 * splash ad. Click and close listeners read sessionInfo again when they fire, not when the view
 * was built. Close reports clear the section only in the ChatManager callback, so the hasAdInfo
 * and show checks see no ad there only after the reply. showSplashAd and openAdLink check nothing,
 * so they need sessionInfo and its sidebar non-null.
 */
package com.melnorix.talkmessage.splash;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import app.ads.AdInfo;
import app.executor.NullExecutor;
import app.facade.ChatManager;
import app.model.base.PageBundle;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.util.collect.StringUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import com.g.elogin.R;
import com.melnorix.talkmessage.setting.myself.help.WebLoadActivity;
import com.melnorix.talkmessage.utils.ActivityHelper;
import com.melnorix.talkmessage.utils.ChatState;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.image.ImageLoader;
import com.melnorix.talkmessage.widget.maxwin.XListView;

/**
 * Shows ads held in ChatState.sessionInfo. Sidebar entries map to the user-info position, header
 * to the dialog and footer to the top banner. In each section getId is the image URL, getLabel
 * the link, getCount the ad id and isVisible a link opened in the browser. Each show, click and close is reported through
 * ChatManager with an AdInfo.
 */
public class SplashAdUtils {
    public static void showSplashAd() {
        // Sends a CLOSE report for the sidebar ad and, once the request completes, clears the
        // sidebar so hasAdInfo returns false.
        ChatManager.getInstance().createMessageRequest(new UploadCallback() {
            @Override
            public void execute(UploadParams rootBundle) {
                ChatState.sessionInfo.setSidebar(null);
            }
        }, new AdInfo(AdInfo.AdAction.CLOSE, AdInfo.AdPosition.ADVERTISING_TP_USER_INFO, ChatState.sessionInfo.getSidebar().getCount()));

    }

    public static void openAdLink() {
        // Does nothing without a link. isVisible picks the external browser over the in-app web
        // view. The JUMP report follows the navigation and its result is ignored.
        if (!StringUtils.isEmpty(ChatState.sessionInfo.getSidebar().getLabel())) {
            if (ChatState.sessionInfo.getSidebar().isVisible()) {
                WebLoadActivity.openInBrowser(ActivityHelper.getInstance().getActivity(), ChatState.sessionInfo.getSidebar().getLabel());
            } else {
                WebLoadActivity.launchWithCanBack(ActivityHelper.getInstance().getActivity(), ChatState.sessionInfo.getSidebar().getLabel(), true, true);
            }
            ChatManager.getInstance().createMessageRequest(NullExecutor.getInstance(),
                    new AdInfo(AdInfo.AdAction.JUMP, AdInfo.AdPosition.ADVERTISING_TP_USER_INFO, ChatState.sessionInfo.getSidebar().getCount()));
        }
    }

    public static boolean hasAdInfo() {
        // Returns false when sessionInfo, the sidebar or its image URL is missing.
        return ChatState.sessionInfo != null && ChatState.sessionInfo.getSidebar() != null && !StringUtils.isEmpty(ChatState.sessionInfo.getSidebar().getId());
    }

    public static void showAdDialog(Activity activity) {
        if (ChatState.sessionInfo != null && ChatState.sessionInfo.getHeader() != null && !TextUtils.isEmpty(ChatState.sessionInfo.getHeader().getId())) {
            // Built only when the header has an image URL. The dialog ignores outside touches and
            // dims the background to 0.35.
            Dialog mCenterDialog = new Dialog(activity, R.style.Transparent_Dialog);
            mCenterDialog.setCanceledOnTouchOutside(false);
            Window dialogWindow = mCenterDialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setDimAmount(0.35f);
            dialogWindow.setContentView(R.layout.layout_splash_ad);
            Display display = activity.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = mCenterDialog.getWindow().getAttributes();
            lp.height = display.getHeight();
            lp.width = display.getWidth();
            mCenterDialog.getWindow().setAttributes(lp);
            LinearLayout linearLayout = mCenterDialog.getWindow().findViewById(R.id.fl_center);
            ImageView imageView = mCenterDialog.getWindow().findViewById(R.id.iv_splash_ad);
            ImageView iv_close = mCenterDialog.getWindow().findViewById(R.id.iv_close);
            if (!TextUtils.isEmpty(ChatState.sessionInfo.getHeader().getId())) {
                // The dialog is shown only once Glide delivers the bitmap; if the image never
                // loads, it never appears. The SHOW report below is sent right away.
                Glide.with(activity).load(ChatState.sessionInfo.getHeader().getId()).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(final Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        imageView.setImageBitmap(bitmap);
                        imageView.setVisibility(View.VISIBLE);
                        iv_close.setVisibility(View.VISIBLE);
                        mCenterDialog.show();
                    }
                });
            }
            // Close dismisses the dialog, reports CLOSE and clears the header when the report
            // completes.
            iv_close.setOnClickListener(v -> {
                mCenterDialog.dismiss();
                ChatManager.getInstance().createMessageRequest(new UploadCallback() {
                    @Override
                    public void execute(UploadParams rootBundle) {
                        ChatState.sessionInfo.setHeader(null);
                    }
                }, new AdInfo(AdInfo.AdAction.CLOSE, AdInfo.AdPosition.ADVERTISING_TP_DIALOG, ChatState.sessionInfo.getHeader().getCount()));

            });
            // Navigation waits for the JUMP report's reply. The header is checked again there
            // because it may have been cleared by then.
            imageView.setOnClickListener(v -> {
                mCenterDialog.dismiss();
                if (!TextUtils.isEmpty(ChatState.sessionInfo.getHeader().getLabel())){
                    ChatManager.getInstance().createMessageRequest(new UploadCallback() {
                        @Override
                        public void execute(UploadParams rootBundle) {
                            if (ChatState.sessionInfo.getHeader() != null && !TextUtils.isEmpty(ChatState.sessionInfo.getHeader().getLabel())) {
                                if (ChatState.sessionInfo.getHeader().isVisible()) {
                                    WebLoadActivity.openInBrowser(activity, ChatState.sessionInfo.getHeader().getLabel());
                                } else {
                                    WebLoadActivity.launchWithCanBack(activity, ChatState.sessionInfo.getHeader().getLabel(), true, true);
                                }
                            }
                        }
                    }, new AdInfo(AdInfo.AdAction.JUMP, AdInfo.AdPosition.ADVERTISING_TP_DIALOG, ChatState.sessionInfo.getHeader().getCount()));
                }
            });
            ChatManager.getInstance().createMessageRequest(new UploadCallback() {
                @Override
                public void execute(UploadParams rootBundle) {
                }
            }, new AdInfo(AdInfo.AdAction.SHOW, AdInfo.AdPosition.ADVERTISING_TP_DIALOG, ChatState.sessionInfo.getHeader().getCount()));
        }
    }

    public static void showFullScreenAd(FragmentActivity activity, SplashAdController.SplashFinishListener listener) {
        // SplashActivity passes itself as the listener so it can continue through
        // onSplashFinished.
        SplashAdController builder = new SplashAdController(activity, listener);
        builder.show();
    }

    public static void showHeaderAd(Activity activity, XListView xListView) {
        if (ChatState.sessionInfo != null && ChatState.sessionInfo.getFooter() != null && !TextUtils.isEmpty(ChatState.sessionInfo.getFooter().getId())) {
            if (ChatState.sessionInfo.getFooter() != null && !StringUtils.isEmpty(ChatState.sessionInfo.getFooter().getId())) {
                // Inflates the top banner and adds it as a list header after sending a SHOW
                // report.
                View bannerView = UiUtils.inflateViewFromContext(activity, R.layout.layout_home_header);
                ((RelativeLayout) bannerView.findViewById(R.id.layout_top)).setVisibility(View.VISIBLE);
                ImageView mIvInviteBottom = (ImageView) bannerView.findViewById(R.id.iv_splash_ad);
                FrameLayout mFlBottom = (FrameLayout) bannerView.findViewById(R.id.iv_close);
                ImageLoader.create(activity).loadThumbnail(ChatState.sessionInfo.getFooter().getId(), mIvInviteBottom, R.drawable.picture_bg, 0.2f);
                // Unlike the dialog, the JUMP report and the navigation start together; the reply
                // is ignored.
                mIvInviteBottom.setOnClickListener(v -> {
                    ChatManager.getInstance().createMessageRequest(new UploadCallback() {
                        @Override
                        public void execute(UploadParams result) {
                        }
                    }, new AdInfo(AdInfo.AdAction.JUMP, AdInfo.AdPosition.ADVERTISING_TP_TOP, ChatState.sessionInfo.getFooter().getCount()));
                    if (!StringUtils.isEmpty(ChatState.sessionInfo.getFooter().getLabel())) {
                        if (ChatState.sessionInfo.getFooter().isVisible()) {
                            WebLoadActivity.openInBrowser(activity, ChatState.sessionInfo.getFooter().getLabel());
                        } else {
                            WebLoadActivity.launchWithCanBack(activity, ChatState.sessionInfo.getFooter().getLabel(), true, true);
                        }
                    }
                });
                // Close removes the header view at once, but the footer is cleared only when the
                // CLOSE report completes.
                mFlBottom.setOnClickListener(v -> {
                    ChatManager.getInstance().createMessageRequest(new UploadCallback() {
                        @Override
                        public void execute(UploadParams rootBundle) {
                            ChatState.sessionInfo.setFooter(null);
                        }
                    }, new AdInfo(AdInfo.AdAction.CLOSE, AdInfo.AdPosition.ADVERTISING_TP_TOP, ChatState.sessionInfo.getFooter().getCount()));
                    xListView.removeHeaderView(bannerView);
                });
                ChatManager.getInstance().createMessageRequest(new UploadCallback() {
                    @Override
                    public void execute(UploadParams rootBundle) {
                    }
                }, new AdInfo(AdInfo.AdAction.SHOW, AdInfo.AdPosition.ADVERTISING_TP_TOP, ChatState.sessionInfo.getFooter().getCount()));
                xListView.addHeaderView(bannerView);
            }
        }
    }
}
