/*
 * Shows a pager of photos passed in the intent and lets the user pick which to send, using the
 * shared PhotoSelectionManager singleton for selection, per-image captions and the app-wide
 * original-size flag. initView builds the top bar (back buttons, then the selector, which loads
 * the photo lists, then the caption button) and then the bottom bar (intent flags, then the send
 * button), and registers as an observer until onDestroy. Each per-page action looks up photoIds
 * and imageUrls by the pager's current item. Selection changes come back through the manager's
 * listener, which redraws the selector and send buttons and is cleared in onBackPressed.
 * onAnimationStateChanged shows and hides the top and bottom bars together.
 */
package com.melnorix.talkmessage.chat.photo;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.cache.MainThread;
import app.util.collect.StringUtils;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.emoji.EditPictureView;
import com.melnorix.talkmessage.chat.emoji.EmojiDialog;
import com.melnorix.talkmessage.chat.emoji.OnlyUseEmotionWidget;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.utils.StatusBarUtils;
import com.melnorix.talkmessage.widget.imageview.ImageViewWithSelector;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class PhotosViewWithSelectorSenderActivity extends PhotosViewActivity implements Observer {

    protected View topLayout;

    protected View bottomLayout;

    protected TextView sendButton;

    protected TextView countTextView;

    protected ImageView upButton;

    protected ImageView switchListButton;

    protected ImageViewWithSelector photoSelector;

    protected ImageOriginalSelector originalSelector;

    /**
     * Parallel to imageUrls: pager page i maps to photoIds.get(i) and imageUrls.get(i), so both
     * lists must have the same length and order.
     */
    protected ArrayList<Integer> photoIds;

    /**
     * Replaced in initSendButton by the "is_sender_key" extra, with this default kept when the
     * extra is absent, and passed to PhotoPickerUtils whenever the send buttons are redrawn.
     */
    private boolean isSender = true;

    /**
     * Both flags default to true when the intent omits them; hideOriginalButton keeps the original
     * selector gone even when onVideoStateChanged reports visible.
     */
    private boolean hideOriginalButton;
    private boolean hideEditPictureButton;

    private TextView captionText;

    private EmojiDialog emojiDialog;

    /**
     * Set from AUTO_SHOW_EDIT_MODE; onImageShown opens the caption editor once and then clears it,
     * so later pages do not reopen it.
     */
    private boolean autoShowEditMode = false;

    /**
     * Read only by updateEditView, which clears it after its first use.
     */
    private boolean startedInLandscape = false;

    /**
     * When set, every onAnimationStateChanged call hides the top bar, shows the selected_stub view
     * in its place and relabels the send button.
     */
    private boolean noTopSelect;

    /**
     * Wired once, right after the dialog is first created by the caption button. Dismissing
     * restores sensor orientation, which the caption button had locked to portrait, brings the
     * bars back and redraws the caption from the stored text.
     */
    private void initEmojiDialogListeners() {
        this.emojiDialog.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                PhotosViewWithSelectorSenderActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                PhotosViewWithSelectorSenderActivity.this.onAnimationStateChanged(true);
                PhotosViewWithSelectorSenderActivity.this.refreshCaptionView(PhotosViewWithSelectorSenderActivity.this.viewPager.getCurrentItem());
            }
        });
        this.emojiDialog.setEditListener(new OnlyUseEmotionWidget.EditWidgetListener() {
            @Override
            public void onTextSubmitted(String text) {
                // Trimming makes a whitespace-only caption count as empty, so it takes the
                // setEmptyImage branch and an empty string is stored.
                text = text.trim();
                PhotosViewWithSelectorSenderActivity.this.onAnimationStateChanged(true);
                int currentPosition = PhotosViewWithSelectorSenderActivity.this.viewPager.getCurrentItem();
                int photoId = PhotosViewWithSelectorSenderActivity.this.photoIds.get(currentPosition);
                // Captioning an unselected photo selects it by simulating a tap, which goes
                // through onSelectorTap and the manager's toggle.
                if (!PhotosViewWithSelectorSenderActivity.this.isPhotoSelected(photoId)) {
                    PhotosViewWithSelectorSenderActivity.this.photoSelector.notifySelectorTapped();
                }
                if (text.length() > 0) {
                    PhotosViewWithSelectorSenderActivity.this.editView.setDefaultImage();
                    PhotosViewWithSelectorSenderActivity.this.captionText.setVisibility(View.VISIBLE);
                    EmojiSpans.setEmojiText(text, PhotosViewWithSelectorSenderActivity.this.captionText);
                } else {
                    PhotosViewWithSelectorSenderActivity.this.editView.setEmptyImage();
                }
                // Captions are keyed by image URL, not photo id; refreshCaptionView reads them
                // back with the same key. An empty caption is stored as well and is then shown as
                // no caption.
                PhotoSelectionManager.getInstance().putExtra(PhotosViewWithSelectorSenderActivity.this.imageUrls.get(PhotosViewWithSelectorSenderActivity.this.viewPager.getCurrentItem()), text);
            }

            @Override
            public void onPanelClosed() {
                // Runs after 100 ms and only acts if the dialog is still showing at that point.
                MainThread.postRunnableDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (PhotosViewWithSelectorSenderActivity.this.emojiDialog.isDialogShowing()) {
                            PhotosViewWithSelectorSenderActivity.this.emojiDialog.dismissDialog();
                            PhotosViewWithSelectorSenderActivity.this.onAnimationStateChanged(true);
                        }
                    }
                }, 100);
            }

            @Override
            public void onEmotionOpened() {
            }
        });
    }

    /**
     * Both buttons just go back; the list button is kept INVISIBLE, so it still takes up layout
     * space.
     */
    private void initBackButtons() {
        this.upButton = (ImageView) this.findViewById(R.id.btmUp);
        this.switchListButton = (ImageView) this.findViewById(R.id.btm_switch_list);
        this.upButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotosViewWithSelectorSenderActivity.this.onBackPressed();
            }
        });
        this.switchListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotosViewWithSelectorSenderActivity.this.onBackPressed();
            }
        });
        this.upButton.setVisibility(View.VISIBLE);
        this.switchListButton.setVisibility(View.INVISIBLE);
    }

    private void initBottomBar() {
        this.bottomLayout = this.findViewById(R.id.layout4Bottom);
        // Must run before initSendButton: it also looks up originalSelector, which initViewPager
        // skips while it is still null.
        this.readIntentFlags();
        this.initSendButton();
    }

    /**
     * A tap locks portrait, hides the bars and caption, creates the dialog on first use (or
     * dismisses a showing one) and shows it, then preloads the input with the current URL's stored
     * caption.
     */
    private void initEditPicture() {
        this.editView = (EditPictureView) this.findViewById(R.id.edit_picture);
        this.captionText = (TextView) this.findViewById(R.id.text);
        this.editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotosViewWithSelectorSenderActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                PhotosViewWithSelectorSenderActivity.this.onAnimationStateChanged(false);
                PhotosViewWithSelectorSenderActivity.this.captionText.setVisibility(View.GONE);
                if (PhotosViewWithSelectorSenderActivity.this.emojiDialog == null) {
                    PhotosViewWithSelectorSenderActivity.this.emojiDialog = new EmojiDialog(PhotosViewWithSelectorSenderActivity.this);
                    PhotosViewWithSelectorSenderActivity.this.initEmojiDialogListeners();
                } else if (PhotosViewWithSelectorSenderActivity.this.emojiDialog.isDialogShowing()) {
                    PhotosViewWithSelectorSenderActivity.this.emojiDialog.dismissDialog();
                }

                PhotosViewWithSelectorSenderActivity.this.emojiDialog.showDialog();
                String extraUri = PhotoSelectionManager.getInstance().getExtra(PhotosViewWithSelectorSenderActivity.this.imageUrls.get(PhotosViewWithSelectorSenderActivity.this.viewPager.getCurrentItem()));

                // A null or empty stored caption opens the editor with blank input.
                if (StringUtils.isEmpty(extraUri)) {
                    PhotosViewWithSelectorSenderActivity.this.emojiDialog.setInputText("");
                } else {
                    PhotosViewWithSelectorSenderActivity.this.emojiDialog.setInputText(extraUri);
                }
            }
        });
    }

    /**
     * Defaults when extras are absent: no top-select false, hide original true, hide edit true,
     * auto edit false.
     */
    private void readIntentFlags() {
        this.noTopSelect = this.getIntent().getBooleanExtra("NO_TOP_SELECT", false);
        this.hideOriginalButton = this.getIntent().getBooleanExtra("hide_originalimage_button", true);
        this.hideEditPictureButton = this.getIntent().getBooleanExtra("IS_HIDE_EDIT_PICTURE_BUTTON", true);
        this.autoShowEditMode = this.getIntent().getBooleanExtra("AUTO_SHOW_EDIT_MODE", false);
        this.originalSelector = (ImageOriginalSelector) this.findViewById(R.id.btn_originalImageSelector);
        if (this.hideOriginalButton == true) {
            this.originalSelector.setVisibility(View.GONE);
        }
    }

    /**
     * The two lists are read as they arrive; the start page comes from the "index" extra, which
     * Bundle.getInt returns as 0 when missing.
     */
    private void initPhotoData() {
        this.photoIds = this.getIntent().getIntegerArrayListExtra("INTENT_KEY_PASSPHOTOIDLIST");
        this.imageUrls = this.getIntent().getStringArrayListExtra("INTENT_KEY_PASSPHOTOURLLIST");

        int defaultIndex = this.getIntent().getExtras().getInt("index");

        int photoId = this.photoIds.get(defaultIndex);
        // The selector is hidden when isSelected reports true, while its checked state comes from
        // isItemSelected, a separate query.
        this.photoSelector.setSelectorVisible(!PhotoSelectionManager.getInstance().isSelected(photoId));
        this.photoSelector.setSelectedWithSelector(this.isPhotoSelected(photoId));
        if (this.uuidList == null) {
            this.uuidList = new ArrayList<>();
        }
        this.uuidList.clear();
        // uuidList mirrors photoIds as strings in the same order, e.g. ids [12, 7] give ["12",
        // "7"].
        for (int index = 0; index < this.photoIds.size(); index++)
            this.uuidList.add((this.photoIds.get(index) + ""));
    }

    /**
     * photoSelector is assigned before initPhotoData reads it. The tap result is whatever the
     * manager's toggle returns. The manager listener is global to the singleton, so this screen
     * owns it until onBackPressed clears it.
     */
    private void initSelector() {
        this.photoSelector = (ImageViewWithSelector) this.findViewById(R.id.check);
        this.photoSelector.setListener(new ImageViewWithSelector.SelectorListener() {
            @Override
            public void onOutsideTap(View view) {

            }

            @Override
            public boolean onSelectorTap(View selector) {
                int photoId = PhotosViewWithSelectorSenderActivity.this.photoIds.get(PhotosViewWithSelectorSenderActivity.this.viewPager.getCurrentItem());
                return PhotoSelectionManager.getInstance().toggle(PhotosViewWithSelectorSenderActivity.this, selector, photoId);
            }
        });
        PhotoSelectionManager.getInstance().setListener(new PhotoSelectionManager.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(View selector, int before, int after) {
                // The manager's before and after values decide the checked state through
                // isSelectedAfterChange; the send and count views are then redrawn.
                PhotosViewWithSelectorSenderActivity.this.photoSelector.setSelectedWithSelector(PhotosViewWithSelectorSenderActivity.this.isSelectedAfterChange(before, after));
                PhotoPickerUtils.updateSendButtons(PhotosViewWithSelectorSenderActivity.this.countTextView, PhotosViewWithSelectorSenderActivity.this.sendButton, PhotosViewWithSelectorSenderActivity.this.isSender);
            }
        });
        this.initPhotoData();
    }

    private void initSendButton() {
        this.isSender = this.getIntent().getBooleanExtra("is_sender_key", this.isSender);
        this.sendButton = (TextView) this.findViewById(R.id.btnSend);
        this.sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotosViewWithSelectorSenderActivity.this.sendPhotos();
            }
        });
        // Sets the initial send-button text before any selection change has fired the manager
        // listener.
        PhotoPickerUtils.updateCountText(this.sendButton, this.isSender);
    }

    private void initTopBar() {
        this.topLayout = this.findViewById(R.id.layout4Top);
        this.initBackButtons();
        this.initSelector();
        this.initEditPicture();
    }

    /**
     * Protected so subclasses can change what counts as selected; all selection checks on this
     * screen go through it.
     */
    protected boolean isPhotoSelected(int photoId) {
        return PhotoSelectionManager.getInstance().isItemSelected(photoId);
    }

    @Override
    protected void initViewPager() {
        super.initViewPager();
        if (this.originalSelector == null) {
            return;
        }
        // Checking shows the current photo's size and selects it if needed; unchecking only resets
        // the size text. setOriginal stores one flag for the whole selection, not per photo.
        this.originalSelector.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int currentIndex = PhotosViewWithSelectorSenderActivity.this.viewPager.getCurrentItem();
                int photoId = PhotosViewWithSelectorSenderActivity.this.photoIds.get(currentIndex);

                if (isChecked) {
                    PhotosViewWithSelectorSenderActivity.this.originalSelector.setImageSize(PhotoSelectionManager.getInstance().getFormattedSize(photoId));
                    PhotosViewWithSelectorSenderActivity.this.originalSelector.refreshSizeText();
                    if (!PhotosViewWithSelectorSenderActivity.this.isPhotoSelected(photoId)) {
                        PhotoSelectionManager.getInstance().toggle(PhotosViewWithSelectorSenderActivity.this, PhotosViewWithSelectorSenderActivity.this.photoSelector, photoId);
                    }
                } else {
                    PhotosViewWithSelectorSenderActivity.this.originalSelector.resetSizeText();
                }
                PhotoSelectionManager.getInstance().setOriginal(isChecked);
            }
        });

    }

    protected boolean isSelectedAfterChange(int before, int after) {
        return PhotoSelectionManager.getInstance().isSelectedIn(before, after);
    }

    @Override
    protected void onVideoStateChanged(boolean visible) {
        // Visible only when the parent reports visible and the hide flag is false, e.g.
        // visible=true with hideOriginalButton=true gives GONE.
        this.originalSelector.setVisibility(visible && !this.hideOriginalButton ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void updateCaption(int position) {
        // Runs on page change: the selector, size text and original checkbox are re-read from the
        // manager for the new page's id, then the caption is redrawn.
        super.updateCaption(position);
        int photoId = this.photoIds.get(position);
        this.photoSelector.setSelectorVisible(!PhotoSelectionManager.getInstance().isSelected(photoId));
        this.photoSelector.setSelectedWithSelector(isPhotoSelected(photoId));
        originalSelector.setImageSize(PhotoSelectionManager.getInstance().getFormattedSize(photoId));
        originalSelector.setChecked(PhotoSelectionManager.getInstance().isOriginal());
        refreshCaptionView(position);
    }

    @Override
    protected boolean isVideo(String uri, int position) {
        // The uri argument is not read; a page counts as video when the manager has item info for
        // its id.
        int photoId = this.photoIds.get(position);
        return PhotoSelectionManager.getInstance().getItemInfo(photoId) != null;
    }

    protected void sendPhotos() {
        int position = this.viewPager.getCurrentItem();
        int photoId = this.photoIds.get(position);
        // With nothing selected, the current photo is added through reselect before sending; if
        // the count is zero but isSelected reports it selected, nothing is sent. If
        // finishWithPhotos returns false the screen stays open.
        if (PhotoSelectionManager.getInstance().count() <= 0) {
            if (!PhotoSelectionManager.getInstance().isSelected(photoId)) {
                // isVideo is given an empty uri because only the position matters to it.
                PhotoSelectionManager.getInstance().reselect(photoId, isVideo("", position) ? PhotoType.VIDEO : PhotoType.IMAGE);
            } else
                return;
        }
        if (!PhotoPickerUtils.finishWithPhotos(this)) return;
        onBackPressed();
    }

    @Override
    protected void finishWithTransition() {
        // Toggles the bars before the exit transition: a visible bottom bar passes false and
        // slides out, a hidden one passes true and slides in.
        this.onAnimationStateChanged(this.bottomLayout.getVisibility() != View.VISIBLE);
        this.captionText.setVisibility(View.GONE);
        super.finishWithTransition();
    }


    @Override
    protected void onAnimationStateChanged(boolean isShown) {
        // Bars animate only on an actual change, both keyed on the bottom bar's visibility, so
        // repeated calls with the same value do nothing.
        if (this.bottomLayout != null && this.topLayout != null) {
            if (isShown && this.bottomLayout.getVisibility() != View.VISIBLE) {
                this.bottomLayout.setVisibility(View.VISIBLE);//为了动画效果加上下面这行 :
                this.bottomLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom));

                this.topLayout.setVisibility(View.VISIBLE);//为了动画效果加上下面这行 :
                this.topLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_from_top));
            } else if (!isShown && this.bottomLayout.getVisibility() == View.VISIBLE) {
                this.bottomLayout.setVisibility(View.GONE);//为了动画效果加上下面这行 :
                this.bottomLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_from_top));

                this.topLayout.setVisibility(View.GONE);//为了动画效果加上下面这行 :
                this.topLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_from_bottom));
            }
        }
        // This block runs on every call, outside the change check, so the top bar stays gone even
        // after a show.
        if (this.noTopSelect) { //如果发来的pic没有顶部的可选的区域.
            this.topLayout.setVisibility(View.GONE);
            this.findViewById(R.id.selected_stub).setVisibility(View.VISIBLE);
            this.findViewById(R.id.selected_stub).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhotosViewWithSelectorSenderActivity.this.onBackPressed();
                }
            });
            this.sendButton.setText(R.string.select_ok);
        }


    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_activity_photos_pick;
    }


    @Override
    public void onBackPressed() {
        // Released on closing, before the opening album's onActivityResult takes the listener back.
        PhotoSelectionManager.getInstance().setListener(null);
        super.onBackPressed();
    }

    @Override
    protected void onImageShown() {
        // Waits 300 ms, then opens the caption editor once when auto mode is on and the edit
        // button is visible; the flag is cleared so it fires only once.
        MainThread.postRunnableDelayed(new Runnable() {
            @Override
            public void run() {
                if (PhotosViewWithSelectorSenderActivity.this.autoShowEditMode && PhotosViewWithSelectorSenderActivity.this.editView.getVisibility() == View.VISIBLE) {
                    if (PhotosViewWithSelectorSenderActivity.this.editView != null) {
                        PhotosViewWithSelectorSenderActivity.this.editView.performClick();
                        autoShowEditMode = false;
                    }
                }
            }
        }, 300);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                this.editView.setVisibility(View.GONE);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                if (this.editView.getVisibility() == View.GONE) {
                    this.editView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Measured before super.onCreate so the flag is already set for any setup the parent runs.
        // Width greater than height counts as landscape; a square display counts as portrait.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        startedInLandscape = dm.widthPixels > dm.heightPixels;

        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.common_top_bar_bg));
    }


    @Override
    protected void initView() {
        // Top bar first, since the selector and photo lists it sets up are used by later steps;
        // then the bottom bar.
        super.initView();
        this.initTopBar();

        this.initBottomBar();
        PhotoSelectionManager.getInstance().addObserver(this);


    }

    @Override
    protected void onDestroy() {
        // Pairs with addObserver in initView.
        super.onDestroy();
        PhotoSelectionManager.getInstance().removeObserver(this);
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        int position = this.viewPager.getCurrentItem();
        int photoId = this.photoIds.get(position);
        photoSelector.setSelectorVisible(!PhotoSelectionManager.getInstance().isSelected(photoId));
        photoSelector.setSelectedWithSelector(isPhotoSelected(photoId));
    }

    @Override
    public void update(Observable o, Object arg) {

    }

    /**
     * Shows the stored caption for the page's URL; a null or empty one hides the caption text and
     * sets the empty edit image.
     */
    private void refreshCaptionView(int position) {
        String extraString = PhotoSelectionManager.getInstance().getExtra(imageUrls.get(position));
        if (StringUtils.isEmpty(extraString)) {
            captionText.setVisibility(View.GONE);
            editView.setEmptyImage();
        } else {
            captionText.setVisibility(View.VISIBLE);
            editView.setDefaultImage();
            EmojiSpans.setEmojiText(extraString, captionText);
        }
    }

    @Override
    protected void updateEditView() {
        if (editView != null) {
            // After a landscape start, the first update only hides the edit button. Later
            // updates use the parent's handling.
            if (startedInLandscape) {
                startedInLandscape = false;
                editView.setVisibility(View.GONE);
            } else {
                super.updateEditView();
            }
        }
    }

    @Override
    public void showLongClickMenu(boolean isMesageShowing, boolean isVideo, Bitmap photo) {

    }
}
