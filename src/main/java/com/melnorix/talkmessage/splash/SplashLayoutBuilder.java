/*
 * Builds the plain launch screen in code, without an XML layout, and installs it as the activity
 * content. A white full-screen FrameLayout holds a centred 100 dp app icon and a bottom column.
 * The column can hold the upgrade progress title, when an upgrade is pending or running, and a
 * channel image, when ChannelManager provides one. The column's bottom margin depends on whether
 * the upgrade row is present and is applied once all children are added.
 */
package com.melnorix.talkmessage.splash;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import app.cache.UpgradeManager;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.channel.ChannelManager;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.widget.ProgressTitleView;

/*********************
 *@Comment: 创建SplashLayout
 ***********************/
public class SplashLayoutBuilder {
    private FragmentActivity activity;

    public SplashLayoutBuilder(FragmentActivity activity) {
        this.activity = activity;
    }

    public void show() {
        FrameLayout rootView = new FrameLayout(this.activity);
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.setBackgroundColor(Color.WHITE);
        rootView.setLayoutParams(rootParams);

        //creat logoLayout
        LinearLayout logoLayout = new LinearLayout(this.activity);
        FrameLayout.LayoutParams logoParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        logoParam.gravity = Gravity.CENTER;
        logoLayout.setOrientation(LinearLayout.VERTICAL);
        logoLayout.setLayoutParams(logoParam);
        logoLayout.setGravity(Gravity.CENTER);

        rootView.addView(logoLayout);

        ImageView logo = new ImageView(this.activity);
        FrameLayout.LayoutParams logoImageParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        logoImageParams.gravity = Gravity.CENTER;
        // The icon is fixed at 100 dp square, and CENTER_INSIDE scales it down to fit while
        // keeping its aspect ratio.
        logoImageParams.width = UiUtils.dpToPx(100);
        logoImageParams.height = UiUtils.dpToPx(100);
        logo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        logo.setLayoutParams(logoImageParams);
        logo.setImageResource(R.drawable.app_icon);
        logoLayout.addView(logo);


        //creat buttomLayout
        LinearLayout buttomLayout = new LinearLayout(this.activity);
        FrameLayout.LayoutParams buttomParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The column sits at the bottom end of the root and keeps its children to the end side,
        // unless a child sets its own gravity.
        buttomParam.gravity = Gravity.END | Gravity.BOTTOM;
        buttomLayout.setOrientation(LinearLayout.VERTICAL);
        buttomLayout.setLayoutParams(buttomParam);
        buttomLayout.setGravity(Gravity.END);

        rootView.addView(buttomLayout);

        // No drawable is set, so with WRAP_CONTENT this image measures zero size.
        ImageView buytomImage = new ImageView(this.activity);
        LinearLayout.LayoutParams buytomImageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        buytomImageParams.gravity = Gravity.CENTER_HORIZONTAL;
        buytomImage.setLayoutParams(buytomImageParams);
        buttomLayout.addView(buytomImage);

        int buttomLayoutMargin;
        // With an upgrade pending or running, the column sits flush with the bottom, and a row
        // showing UpgradeManager's message is added above the channel image.
        if (UpgradeManager.getInstance().needsUpgrade() || UpgradeManager.getInstance().isUpgrading()) {
            buttomLayoutMargin = 0;
            //创建更新显示布局
            LinearLayout layoutTitle = new LinearLayout(activity);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.bottomMargin = UiUtils.dpToPx(2);
            layoutParams.topMargin = UiUtils.dpToPx(2);
            layoutTitle.setLayoutParams(layoutParams);
            buttomLayout.addView(layoutTitle);
            layoutTitle.setGravity(Gravity.CENTER_HORIZONTAL);

            ProgressTitleView progressTitleView = new ProgressTitleView(activity);
            progressTitleView.getTvTitle().setText(UpgradeManager.getInstance().getUpgradeMessage());
            layoutTitle.addView(progressTitleView);
        } else {
            // Without the upgrade row, the column is raised by 135/2 = 67.5 dp, converted to
            // pixels.
            buttomLayoutMargin = UiUtils.dpToPx(135f / 2);
        }

        // The returned value is used directly as a drawable resource id, and 0 means no channel
        // image is shown.
        int mipchannelId = ChannelManager.getInstance().getChannelValue();
        if (mipchannelId != 0) {
            ImageView imageChannel = new ImageView(activity);
            LinearLayout.LayoutParams channelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            channelParams.bottomMargin = UiUtils.dpToPx(1);
            channelParams.topMargin = UiUtils.dpToPx(6);
            channelParams.gravity = Gravity.CENTER;
            imageChannel.setLayoutParams(channelParams);
            buttomLayout.addView(imageChannel);
            imageChannel.setImageResource(mipchannelId);
            // For channel id 6, the bottom margin is replaced with the dfh70 dimension. Editing
            // the params object in place takes effect because the view has not been laid out yet.
            if (ChannelManager.getInstance().getChannelId() == 6) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) imageChannel.getLayoutParams();
                params.bottomMargin = this.activity.getResources().getDimensionPixelSize(R.dimen.dfh70);
            }
        }
        // The margin is set only after it is known whether the upgrade row exists. Setting the
        // params again requests a new layout.
        buttomParam.bottomMargin = buttomLayoutMargin;
        buttomLayout.setLayoutParams(buttomParam);
        activity.setContentView(rootView);
    }
}
