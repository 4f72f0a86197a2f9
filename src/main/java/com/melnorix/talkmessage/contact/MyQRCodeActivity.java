/*
 * Displays the signed-in user's QR code with their name, account title and a validity date, and
 * lets them save or share a snapshot of the screen. On creation it reads a cached token and its
 * timestamps from SettingsStore, then either renders that token or asks ChatManager for a new one.
 * Both paths meet in loadQRCode, which encodes the bitmap off the main thread and posts the result
 * back. The time field is shared by both paths and feeds the displayed date. Save and share
 * listeners are attached only after a code is shown, and both capture the content view's drawing
 * cache.
 */
package com.melnorix.talkmessage.contact;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cache.MainThread;
import app.chat.settings.TokenHolder;
import app.facade.AccountState;
import app.facade.ChatManager;
import app.state.SettingsStore;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.util.collect.ExecutableTask;
import app.util.collect.StringUtils;

import com.google.zxing.WriterException;

import com.google.common.base.Optional;
import com.lanvevo.android.cache.FileUtils2;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.mainview.ShanLiaoActivity;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.scan.QrCodeBitmapEncoder;
import com.melnorix.talkmessage.setting.myself.schedule.BitmapProcessor;
import com.melnorix.talkmessage.share.ShareManager;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.FileUtils;
import com.melnorix.talkmessage.utils.StatusBarUtils;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyQRCodeActivity extends ShanLiaoActivityWithBack implements ShareManager.ShareCallback {

    private TextView nickNameTv, shanliaoNoTv, saveBtn, shareBtn, tipTv, validityTv;

    private ImageView qrImageView;

    private RelativeLayout rl_share;
    private String avatarMine;
    private CustomRoundImage avatarImage,bottomAvatarImage;

    private ShareManager shareHelper;

    private String id;

    /**
     * The timestamp shown as the validity date: set from the cached expiry in loadUserInfo, or
     * from getIssuedAt in requestQRCode.
     */
    private long time;



    @Override
    protected String getTitleString() {
        return getString(R.string.my_qr_code);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_qr_code_layout);
        shareHelper = new ShareManager(this, this);
        initView();
        init();
        // Paired with the -1.0f call in onDestroy.
        setWindowBrightness(1.0f);
    }

    private void prepareDrawingCache() {
        // Nothing to prepare before capturing the content view.
    }

    private void init() {
        loadUserInfo();
        // Value 1 puts the qr_male icon to the right of the nickname, 2 puts the qr_female icon
        // there, and any other value shows no icon.
        if(AccountState.getInstance().getVersion()==1){
            Drawable drawable = getResources().getDrawable(R.drawable.qr_male);
            // The bounds start 5dp from the left, so the icon sits 5dp away from the text and
            // keeps its intrinsic size.
            drawable.setBounds(StatusBarUtils.dpToPx(getContext(), 5f), 0,
                    StatusBarUtils.dpToPx(getContext(), 5f) + drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            nickNameTv.setCompoundDrawables(null, null, drawable, null);
        }else if(AccountState.getInstance().getVersion()==2){
            Drawable drawable = getResources().getDrawable(R.drawable.qr_female);
            drawable.setBounds(StatusBarUtils.dpToPx(getContext(), 5f), 0,
                    StatusBarUtils.dpToPx(getContext(), 5f) + drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            nickNameTv.setCompoundDrawables(null, null, drawable, null);
        }
    }

    private void initView() {
        nickNameTv = findViewById(R.id.manma_android_nick_name);
        shanliaoNoTv = findViewById(R.id.my_shanliao_no_my_qrcode_activity);
        qrImageView = findViewById(R.id.my_qr_code_iv_my_qrcode_activity);
        validityTv = findViewById(R.id.my_qr_code_validity_my_qrcode_activity);
        tipTv = findViewById(R.id.tip_my_qrcode_activity);
        saveBtn = findViewById(R.id.save_my_qrcode_activity);
        shareBtn = findViewById(R.id.share_my_qrcode_activity);
        rl_share = findViewById(R.id.rl_share_my_qrcode_activity);
        avatarImage = findViewById(R.id.iv_avatar);
        bottomAvatarImage = findViewById(R.id.iv_avatar_middle);
    }

    public void loadUserInfo() {
        avatarMine =  SettingsStore.getInstance().getAvatar();
        id = SettingsStore.getInstance().getDisplayName();
        EmojiSpans.setEmojiText(id, nickNameTv);

        shanliaoNoTv.setText(getResources().getString(R.string.account) + SettingsStore.getInstance().getTitle());
        // The QR token, its expiry and its issue time, read back from where SyncHelper stores them
        // (setTitle2, setCreateTime and setStartTime).
        Optional<String> tokenOptional = SettingsStore.getInstance().getAvatarName();
        Optional<Long> expireOptional = SettingsStore.getInstance().getStartTime();
        if (tokenOptional.isPresent() && expireOptional.isPresent()) {
            String ts = tokenOptional.get();
            time = expireOptional.get();
            Optional<Long> startTimeOptional = SettingsStore.getInstance().getEndTime();
            long startTime = startTimeOptional.get();
            // The cached token is reused only when it is non-empty, its expiry is positive and
            // still in the future, and the current time has not passed the stored start time;
            // every other case requests a fresh token.
            if (!StringUtils.isEmpty(ts) && time > 0) {
                long d = time - System.currentTimeMillis();
                if (d > 0) {
                    if (System.currentTimeMillis() > startTime) {
                        requestQRCode();
                    } else {
                        loadQRCode(ts);
                    }
                } else {
                    requestQRCode();
                }
            } else {
                requestQRCode();
            }
        } else {
            requestQRCode();
        }
    }

    private void loadQRCode(final String content) {
        if (!StringUtils.isEmpty(content)) {
            avatarImage.setVisibility(View.VISIBLE);
            // The same avatar URL goes into both the top and the middle avatar views, with the
            // default portrait as placeholder.
            UiUtils.loadImageWithPlaceholder(avatarImage, avatarMine, id, R.drawable.default_portrait);
            UiUtils.loadImageWithPlaceholder(bottomAvatarImage, avatarMine, id, R.drawable.default_portrait);
            IoController.getInstance().submitTask(new ExecutableTask() {
                @Override
                public void execute() {
                    try {
                        // The logo in the centre of the code comes from the bundled default
                        // portrait, not from the user's avatar.
                        Bitmap logoBitmap = getAvatarBitmap();
                        // Encodes at 800 by 800 pixels on the IoController thread; views are
                        // touched only inside the runnable posted to MainThread.
                        Bitmap codeBitmap = QrCodeBitmapEncoder.encodeQrCode(content, 800, 800, logoBitmap);
                        //in ui
                        MainThread.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                // Hides the loading indicator that requestQRCode shows before a
                                // network request.
                                LoadingUtils.dismiss();
                                if (codeBitmap != null) {
                                    StringBuilder validText = new StringBuilder(getString(R.string.qr_code_validity));
                                    validText.append(" ").append(formatExpireDate(time));
                                    validityTv.setText(validText);
                                    qrImageView.setImageBitmap(codeBitmap);
                                    // Save and share do nothing until this point, so they cannot
                                    // capture a screen without a code.
                                    saveBtn.setOnClickListener(clickListener);
                                    shareBtn.setOnClickListener(clickListener);
                                } else {
                                    showError();
                                }
                            }
                        });

                    } catch (WriterException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Used for the offline case, failed or empty responses and a null bitmap. It hides the avatar
     * and logo, shows the placeholder image, hides the share area and shows an error tip.
     */
    private void showError() {
        setQRVisibility(View.GONE);
        qrImageView.setImageResource(R.drawable.my_qr_code_default);
        rl_share.setVisibility(View.GONE);
        tipTv.setVisibility(View.VISIBLE);
        tipTv.setText(getString(R.string.load_validity_error));
        tipTv.setTextColor(UiUtils.getAppColor(R.color.text_color_e6ce9f));
    }

    private Bitmap getAvatarBitmap() {
        Drawable avatarDrawable = UiUtils.getCachedDrawable(R.drawable.default_portrait);
        // The cached drawable must be a BitmapDrawable, or this cast throws ClassCastException.
        return BitmapProcessor.process(((BitmapDrawable) avatarDrawable).getBitmap());
    }

    private void setQRVisibility(int visibility) {
        avatarImage.setVisibility(visibility);
        findViewById(R.id.logo_my_qrcode_activity).setVisibility(visibility);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.share_my_qrcode_activity:
                    prepareDrawingCache();

                    // The shared image is the whole content view as drawn, not only the QR bitmap;
                    // the cache is built, passed to shareImage, then disabled.
                    contentView.setDrawingCacheEnabled(true);
                    contentView.buildDrawingCache();
                    Bitmap qrCodeBitmap = contentView.getDrawingCache();
                    shareHelper.shareImage(qrCodeBitmap, false);

                    contentView.setDrawingCacheEnabled(false);
                    rl_share.setVisibility(View.VISIBLE);
                    tipTv.setVisibility(View.GONE);

                    break;
                case R.id.save_my_qrcode_activity:
                    // Save checks both contentView and the captured bitmap for null before writing
                    // anything.
                    if (contentView != null) {
                        prepareDrawingCache();
                        contentView.setDrawingCacheEnabled(true);
                        contentView.buildDrawingCache();
                        Bitmap cacheBitmap = contentView.getDrawingCache();
                        if (cacheBitmap != null) {
                            saveQRCodeImage(cacheBitmap);
                        }
                        contentView.setDrawingCacheEnabled(false);
                    }
                    break;
            }
        }
    };

    private void saveBitmapToFile(Bitmap b, File saveFile) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(saveFile);
            // PNG is lossless, so the quality argument 0 does not change the output.
            b.compress(Bitmap.CompressFormat.PNG, 0, fos);
            fos.flush();
            // The media scan lets gallery apps find the new file, and the toast names the picture
            // directory.
            MediaScannerConnection.scanFile(this, new String[]{saveFile.getPath()}, null, null);
            ToastUtils.showToastText(this, getString(R.string.save_32_pic_saved, FileUtils.getPictureDirPath()));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the file handle even when compress or flush throws.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();

                }
            }
        }
    }

    private void saveQRCodeImage(Bitmap qrCodeBitmap) {
        // Names the file qr plus the current time in milliseconds plus .png, so repeated saves
        // rarely collide; an existing file with the same name is deleted first.
        String picName = "qr" + System.currentTimeMillis() + ".png";
        String state = Environment.getExternalStorageState();
        // Saving happens only while external storage is mounted; otherwise a toast reports the
        // card as unavailable.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            String savePath = FileUtils.getPictureDirPath();
            File saveFile = new File(savePath, picName);
            if (saveFile.exists()) {
                saveFile.delete();
            }
            // Creates the picture directory if it is missing before the write.
            FileUtils2.createParentDirs(saveFile.getPath());
            saveBitmapToFile(qrCodeBitmap, saveFile);
        } else {
            ToastUtils.showToast(this, R.string.sdcard_disable);
        }
    }

    private void requestQRCode() {
        // Without the online flag, no request is sent; the error view and a network toast are
        // shown instead.
        if (!ShanLiaoActivity.isMyselfOnline) {
            showError();
            ToastUtils.showToastText(this, getString(R.string.network_disable));
        } else {
            LoadingUtils.showLoading(this);
            ChatManager.getInstance().submitStatusRequest(new UploadCallback() {
                @Override
                public void execute(UploadParams result) {
                    // A true getSource marks success and means the result is a TokenHolder; the
                    // issued time replaces time before loadQRCode reads it for the label.
                    if (result.getSource()) {
                        TokenHolder tokenHolder = (TokenHolder) result;
                        String token = tokenHolder.getToken();
                        time = tokenHolder.getIssuedAt();
                        if (!StringUtils.isEmpty(token)) {
                            loadQRCode(token);
                        } else {
                            showError();
                        }
                    } else {
                        showError();
                    }
                }
            });
        }
    }

    @Override
    public void onShareSucceeded(ShareManager.ShareTarget destination) {
        ToastUtils.showToast(this, R.string.share_success);
    }

    @Override
    public void onShareFailed(ShareManager.ShareTarget destination, Object... args) {
        ToastUtils.showToast(this, R.string.share_fail);
    }

    private String formatExpireDate(long validUntilTimeMillis) {
        // Dates are rendered as year/month/day; a non-positive time such as 0 yields an empty
        // string after the label.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
        return validUntilTimeMillis > 0 ? sdf.format(new Date(validUntilTimeMillis)) : "";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setWindowBrightness(-1.0f);
    }

}
