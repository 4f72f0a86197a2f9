/*
 * Shows the user's QR code in a centered, dimming popup, with a title, an email line and an
 * avatar, and lets the user save or share a snapshot of it. create() replaces the static instance
 * with a new popup, which inflates its layout and dims the host window at once. showQrCode() fills
 * in the text, then either encodes the token cached in SettingsStore or fetches a new one through
 * ChatManager, and shows the popup. Encoding runs on an IoController task, and the result is
 * posted back to the main thread, where it is set and the save and share buttons are enabled.
 * Dismissing restores the window, releases the ShareManager and clears the static instance.
 */
package com.melnorix.talkmessage.setting.myself.mydetails;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.zxing.WriterException;
import app.facade.ChatManager;
import app.state.SettingsStore;
import app.cache.MainThread;
import app.chat.settings.TokenHolder;
import app.log.AsyncLog;
import app.util.collect.StringUtils;

import com.lanvevo.android.cache.FileUtils2;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.scan.QrCodeBitmapEncoder;
import com.melnorix.talkmessage.setting.myself.schedule.BitmapProcessor;
import com.melnorix.talkmessage.share.ShareManager;
import com.melnorix.talkmessage.utils.FileUtils;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 我的二维码详情页视图
 */
public class QrCodePopup implements ShareManager.ShareCallback {

    /**
     * Must be an Activity, because setWindowAlpha casts it to reach the window; it is also used
     * for strings, toasts and the layout inflater.
     */
    private Context context;
    private PopupWindow popupWindow;

    private View contentView;
    private TextView titleText, subtitleText;
    private ImageView qrImage;
    private TextView statusText, hintText;
    private TextView saveButton, shareButton;
    private RelativeLayout contentLayout;
    private CustomRoundImage avatarImage;

    /**
     * Passed to resetStatusText to pick the hint text; showQrCode always resets it to false.
     */
    private boolean isPersonalCode = false;

    /**
     * Expiry in epoch milliseconds, taken from the cached status record or from the fetched
     * holder's issued-at value; a value of 0 or less formats as an empty string.
     */
    private long expireTime;
    /**
     * qrContent holds the title and is also passed as the name for the avatar placeholder.
     */
    private String imageUrl, qrContent;

    /**
     * Created with this popup as its callback, so share results arrive in onShareFailed and
     * onShareSucceeded; it is released when the popup is dismissed.
     */
    private ShareManager shareHelper;

    /**
     * Reached only through create(), so the static instance always points at the newest popup.
     */
    private QrCodePopup(Context context) {
        this.context = context;
        shareHelper = new ShareManager(context, this);
        initPopup();
    }

    /**
     * The layout must be inflated before bindViews reads it, and the popup must exist before
     * showPopup; the host window is dimmed here, before the popup is shown.
     */
    private void initPopup() {
        contentView = inflateLayout();
        bindViews();
        setupPopup();
        setWindowAlpha(0.5f);
    }

    private void setupPopup() {
        popupWindow = new PopupWindow(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        popupWindow.setOutsideTouchable(true);

        // Undoes everything done at creation: it restores full window alpha, releases the share
        // helper, hides the avatar and drops the static reference.
        popupWindow.setOnDismissListener(() -> {
            setWindowAlpha(1.0f);
            if (shareHelper != null)
                shareHelper.release();

            setImageVisibility(View.GONE);
            clearInstance();
        });
    }

    private View inflateLayout() {
        return LayoutInflater.from(context).inflate(getLayoutId(), null);
    }

    /**
     * Every findViewById result is used without a null check. The title is fixed at 268dp wide and
     * centered, and its layout params are cast to LinearLayout.LayoutParams, which requires
     * title_tv to sit inside a LinearLayout.
     */
    private void bindViews() {
        if (contentView != null) {
            titleText = (TextView) contentView.findViewById(R.id.title_tv);
            subtitleText = (TextView) contentView.findViewById(R.id.source_tv);
            qrImage = (ImageView) contentView.findViewById(R.id.qr_code_iv);
            statusText = (TextView) contentView.findViewById(R.id.tip_tv);
            hintText = (TextView) contentView.findViewById(R.id.hint_tv);
            saveButton = (TextView) contentView.findViewById(R.id.save_tv);
            shareButton = (TextView) contentView.findViewById(R.id.share_tv);
            contentLayout = (RelativeLayout) contentView.findViewById(R.id.info_rl);

            avatarImage = (CustomRoundImage) contentView.findViewById(R.id.profile_iv);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleText.getLayoutParams();
            layoutParams.width = UiUtils.dpToPx(268f);
            titleText.setLayoutParams(layoutParams);
            titleText.setGravity(Gravity.CENTER);
        }
    }

    private static void clearInstance() {
        if (instance != null)
            instance = null;
    }

    private static QrCodePopup instance;

    /**
     * Drops any previous reference before building a new popup; an earlier popup that is still
     * showing is not dismissed here.
     */
    public static QrCodePopup create(Context context) {
        clearInstance();
        instance = new QrCodePopup(context);
        return instance;
    }

    /**
     * The popup argument is the one shown at the end, while the text and the QR image are set on
     * this object. The subtitle is prefixed with the email-address label and a colon.
     */
    public void showQrCode(QrCodePopup popup, View view, String title, String subtitle, String imageUrl, boolean canRequest) {
        this.imageUrl = imageUrl;
        qrContent = title;
        isPersonalCode = false;
        EmojiSpans.setEmojiText(title, titleText);
        EmojiSpans.setEmojiText(context.getResources().getString(R.string.email_address) + ":" + subtitle, subtitleText);

        // The stored link token (with its expiry) is reused only when it is non-empty, the expiry
        // is positive and still in the future. Every other case fetches.
        if (SettingsStore.getInstance().getStatusRecord().isPresent()) {
            String cachedUrl = SettingsStore.getInstance().getStatusRecord().get().getToken();
            expireTime = SettingsStore.getInstance().getStatusRecord().get().getTimestamp();
            long cachedVersion = expireTime;
            if (!StringUtils.isEmpty(cachedUrl) && expireTime > 0) {
                // Example: if the expiry is now + 60000 ms, the difference is positive and the
                // current time has not passed it, so the cached token is encoded; if the expiry is
                // now - 1 ms, a fetch is made.
                if ((expireTime - System.currentTimeMillis()) > 0) {
                    if (System.currentTimeMillis() > cachedVersion) {
                        fetchQrCode(canRequest);
                    } else {
                        generateQrImage(cachedUrl);
                    }
                } else {
                    fetchQrCode(canRequest);
                }
            } else {
                fetchQrCode(canRequest);
            }
        } else {
            fetchQrCode(canRequest);
        }

        // Shown right away, while the fetch or the encoding may still be running; the image and
        // the button listeners arrive later.
        popup.showPopup(view);
    }

    private void setImageVisibility(int visibility) {
        avatarImage.setVisibility(visibility);
    }

    /**
     * When canRequest is false, no request is sent: the failure state and a toast are shown.
     * Otherwise a loading indicator is shown, which is dismissed here on failure or, on success,
     * by the main-thread post in generateQrImage.
     */
    private void fetchQrCode(boolean canRequest) {
        if (!canRequest) {
            showLoadFailed();
            ToastUtils.showToastText(context, context.getString(R.string.request_failed));
        } else {
            LoadingUtils.showLoading(context);
            ChatManager.getInstance().submitStatusRequest(result -> {
                if (result.getSource()) {
                    // The result is cast to TokenHolder only after getSource() reports success;
                    // its issued-at value becomes the expiry shown with the code.
                    TokenHolder holder = (TokenHolder) result;
                    String code = holder.getToken();
                    expireTime = holder.getIssuedAt();
                    if (!StringUtils.isEmpty(code)) {
                        generateQrImage(code);
                        // Returning here leaves the loading indicator up until the encoded image
                        // is posted.
                        return;
                    }

                    LoadingUtils.dismiss();
                    showLoadFailed();
                } else {
                    LoadingUtils.dismiss();
                    showLoadFailed();
                }
            });
        }
    }

    /**
     * Any alpha other than 1.0 also adds FLAG_DIM_BEHIND, and 1.0 clears it; the attributes are
     * written back so the change takes effect.
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
        params.alpha = alpha;
        if (alpha == 1.0f) {
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        ((Activity) context).getWindow().setAttributes(params);
    }

    /**
     * An empty code does nothing. The avatar loads on the calling thread, the 800x800 code with
     * the logo is built on an IoController thread, and view updates are posted to the main thread.
     * Save and share get their click listener only after a successful encode, so they do nothing
     * before that.
     */
    private void generateQrImage(String code) {
        if (!StringUtils.isEmpty(code)) {
            avatarImage.setVisibility(View.VISIBLE);
            UiUtils.loadImageWithPlaceholder(avatarImage, imageUrl, qrContent, R.mipmap.account_default);
            IoController.getInstance().submitTask(() -> {
                try {
                    Bitmap image = QrCodeBitmapEncoder.encodeQrCode(code, 800, 800, getLogoBitmap());
                    MainThread.postRunnable(() -> {
                        LoadingUtils.dismiss();
                        if (image != null) {
                            String watermarkCode = context.getString(R.string.expiration_date) + " " + formatDate(expireTime);
                            statusText.setText(R.string.share_personal_qr_code);
                            qrImage.setImageBitmap(image);
                            saveButton.setOnClickListener(clickListener);
                            shareButton.setOnClickListener(clickListener);
                        } else {
                            showLoadFailed();
                        }
                    });
                } catch (WriterException e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * Prepares the view for a snapshot: it hides the status text and the info layout and shows a
     * black hint, which is the group hint when groupCode is true and the personal-code text
     * otherwise.
     */
    private void resetStatusText(boolean groupCode) {
        statusText.setVisibility(View.GONE);
        hintText.setVisibility(View.VISIBLE);
        hintText.setText(groupCode ? R.string.group_code_hint : R.string.share_personal_qr_code);
        hintText.setTextColor(ContextCompat.getColor(context, R.color.black));
        contentLayout.setVisibility(View.GONE);
    }

    /**
     * Formats the date as yyyy/MM/dd with the CHINA locale; a time of 0 or less gives an empty
     * string.
     */
    private String formatDate(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
        return time > 0 ? format.format(new Date(time)) : "";
    }

    /**
     * The default-account mipmap, run through BitmapProcessor, is used as the center logo; the
     * cast requires that drawable to be a BitmapDrawable.
     */
    private Bitmap getLogoBitmap() {
        return BitmapProcessor.process(((BitmapDrawable) UiUtils.getCachedDrawable(R.mipmap.account_default)).getBitmap());
    }

    /**
     * Failure state: it hides the avatar and the info layout, shows a placeholder image, and shows
     * the failure hint in the share_qr_hint color.
     */
    private void showLoadFailed() {
        setImageVisibility(View.GONE);
        qrImage.setImageResource(R.mipmap.icon_share_qr_load_failed);
        contentLayout.setVisibility(View.GONE);
        hintText.setVisibility(View.VISIBLE);
        hintText.setText(context.getResources().getString(R.string.failed_to_obtain_two_dimension_code));
        hintText.setTextColor(ContextCompat.getColor(context, R.color.share_qr_hint));
    }

    /**
     * Both buttons call resetStatusText first and then snapshot contentView through its drawing
     * cache, so the saved or shared image contains the hint instead of the info layout.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.save_tv:
                    if (contentView != null) {
                        resetStatusText(isPersonalCode);
                        contentView.setDrawingCacheEnabled(true);
                        contentView.buildDrawingCache();
                        Bitmap image = contentView.getDrawingCache();
                        if (image != null) {
                            saveQrToGallery(image);
                        }
                        // Dismisses even when no snapshot was produced; the drawing cache is
                        // disabled only after the dismiss.
                        dismissPopup();
                        contentView.setDrawingCacheEnabled(false);
                    }
                    break;
                case R.id.share_tv:
                    resetStatusText(isPersonalCode);
                    contentView.setDrawingCacheEnabled(true);
                    contentView.buildDrawingCache();
                    Bitmap image = contentView.getDrawingCache();
                    shareHelper.shareImage(image, false);
                    contentView.setDrawingCacheEnabled(false);
                    // The popup stays open after sharing, so the info layout is shown again and
                    // the hint is hidden.
                    contentLayout.setVisibility(View.VISIBLE);
                    hintText.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * The file is named qr plus the current milliseconds plus .png, in the picture directory. An
     * existing file with the same name is deleted first; if that delete fails, it is logged and
     * the save continues. If external storage is not mounted, a toast is shown and nothing is
     * written.
     */
    private void saveQrToGallery(Bitmap bitmap) {
        boolean saved = false;
        File file = null;
        String fileName = "qr" + System.currentTimeMillis() + ".png";
        String status = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(status)) {
            String path = FileUtils.getPictureDirPath();
            file = new File(path, fileName);
            if (file.exists()) {
                saved = file.delete();

                if (!saved) {
                    AsyncLog.error("saveQRImgToLocal delete fail");
                }
            }

            // Parent directories are created so that the FileOutputStream can open the path.
            FileUtils2.createParentDirs(file.getPath());
        } else {
            ToastUtils.showToast(context, R.string.storage_access_failed);
            return;
        }

        saveBitmapToFile(bitmap, file);
    }

    /**
     * Writes a PNG at quality 100 and flushes it, then asks MediaScannerConnection to index the
     * file so it appears in the gallery, and shows a toast naming the directory. An IOException
     * skips the scan and the toast, and the stream is always closed in finally.
     */
    private void saveBitmapToFile(Bitmap bitmap, File file) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();

            MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
            ToastUtils.showToastText(context, context.getString(R.string.picture_saved_at_dir, FileUtils.getPictureDirPath()));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private int getLayoutId() {
        return R.layout.widget_popup_share_two_dimension;
    }

    /**
     * Dismissing triggers the dismiss listener set in setupPopup, which restores the window and
     * clears the instance.
     */
    public void dismissPopup() {
        if (popupWindow != null)
            popupWindow.dismiss();
    }

    /**
     * Both share callbacks return quietly when context is null; otherwise they show a failure or
     * success toast.
     */
    @Override
    public void onShareFailed(ShareManager.ShareTarget target, Object... args) {
        if (context == null) {
            return;
        }

        ToastUtils.showToast(context, R.string.share_failed);
    }

    @Override
    public void onShareSucceeded(ShareManager.ShareTarget target) {
        if (context == null) {
            return;
        }

        ToastUtils.showToast(context, R.string.share_success);
    }

    /**
     * Sets the content, focus and animation on every call, centers the popup in the window of the
     * given view, and only then applies UiUtils.updatePopup.
     */
    public void showPopup(View view) {
        if (popupWindow != null) {
            popupWindow.setContentView(contentView);
            popupWindow.setFocusable(true);
            popupWindow.setAnimationStyle(R.style.popupAnimation);
            popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
            UiUtils.updatePopup(popupWindow);
        }
    }

}
