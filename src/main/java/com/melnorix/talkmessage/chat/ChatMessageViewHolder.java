/*
 * Holds direct references to the many widgets of one chat message row, so the row's views are
 * looked up once and then reached through fields. Every field starts out null; nothing here fills
 * them in, so whatever inflates the row assigns the ones its layout has. A row type may leave most
 * fields unset. Only currentView is private, and it is read and written through its getter and
 * setter.
 */
package com.melnorix.talkmessage.chat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnorix.talkmessage.chat.cells.LinkView;
import com.melnorix.talkmessage.chat.cells.SoundMessageSeekBar;
import com.melnorix.talkmessage.components.animation.RoundProgressBar;
import com.melnorix.talkmessage.widget.AutoLinkTextView;
import com.melnorix.talkmessage.personal.personalinfo.AudioDisplayView;
import com.melnorix.talkmessage.widget.GifMovieView;
import com.melnorix.talkmessage.widget.LoadingWebView;
import com.melnorix.talkmessage.widget.RoundedImageView;
import com.melnorix.talkmessage.widget.UploadGifView;
import com.melnorix.talkmessage.widget.UploadImageView;
import com.melnorix.talkmessage.widget.bguiview.UIImageView;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

import pl.droidsonroids.gif.GifImageView;

public class ChatMessageViewHolder {
    public LoadingWebView webView;
    public ImageView closeIcon;
    public LinearLayout contentLayout;
    public TextView contentText;
    public ImageView iconView;
    public LinearLayout footerLayout;
    public UIImageView statusIcon;
    public TextView titleText;
    public TextView subtitleText;
    public CustomRoundImage coverImage;
    public View divider;
    public TextView linkTitleText;
    public LinkView linkView;
    public TextView originText;
    public TextView subHintText;
    public LinearLayout bubbleLayout;
    public TextView statusText;
    public ImageView retryIcon;
    public RoundProgressBar uploadProgressBar;
    public ImageView downloadIcon;
    public RoundProgressBar downloadProgressBar;
    public TextView progressText;
    public TextView countText;
    public ImageView avatarIcon;
    public CheckBox selectBox;
    public TextView hintText;
    public TextView tipText;
    public AutoLinkTextView linkTextView;
    public TextView timeText;
    public AutoLinkTextView autoLinkTextView;
    public TextView durationText;
    public GifMovieView gifMovieView;
    public TextView labelText;
    public ViewGroup container;
    public TextView dateText;
    public RelativeLayout rootLayout;
    public SoundMessageSeekBar voiceSeekBar;
    public LinearLayout bottomLayout;
    public CustomRoundImage previewImage;
    public AudioDisplayView audioView;
    public AutoLinkTextView secondaryLinkText;
    public RoundedImageView thumbImage;
    public TextView nameText;
    public TextView nicknameText;
    public RoundedImageView badgeImage;
    public ImageView stateIconView;
    public UploadImageView imageUploadView;
    public TextView extraText;
    public UploadImageView imageUploadProgressView;
    public TextView targetText;
    public UploadGifView uploadGif;
    /**
     * The row view this holder is bound to. It is kept only through getCurrentView and
     * setCurrentView and is never filled in here, so it stays null until setCurrentView is called.
     */
    private View currentView;
    public RoundedImageView thumbLeft;
    public TextView replyText;
    public RoundedImageView thumbCenter;
    public TextView forwardText;
    public RoundedImageView thumbRight;
    public TextView authorText;
    public TextView leftText;
    public RelativeLayout infoLayout;
    public TextView centerText;
    public LinearLayout headerLayout;
    public TextView rightText;
    public RoundedImageView coverThumb;
    public ImageView badgeIcon;
    public TextView messageText;
    public TextView secondText;
    public View separator;
    public View shadowView;
    public TextView sizeText;
    public View topDivider;
    public TextView stateText;
    public View bottomDivider;
    public RoundedImageView avatarThumb;
    public GifImageView gifImage;
    public TextView footerText;
    public LinearLayout actionLayout;
    public TextView descriptionText;
    public GifMovieView animatedGif;
    public ImageView playIcon;
    public CustomRoundImage avatarImage;
    public RoundedImageView photoImage;
    public ImageView topIcon;
    public TextView thirdText;
    public RoundProgressBar progressBar;
    public TextView infoText;
    public TextView fileNameText;

    /**
     * Returns whatever was last passed to setCurrentView, or null if it was never set. A holder
     * that is reused for another row keeps pointing at the earlier view until the new one is set.
     */
    public View getCurrentView() {
        return currentView;
    }

    /**
     * Replaces the stored view without any check, so passing null clears it.
     */
    public void setCurrentView(View currentView) {
        this.currentView = currentView;
    }
}
