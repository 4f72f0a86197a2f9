/*
 * Shows the safety number shared by the local user and one contact as twelve digit groups and a QR
 * code, and lets the user check a scanned code or save the QR image. onCreate reads the contact id
 * and name and builds the views. loadFingerprint then asks ChatManager for the contact's key data.
 * On success the fingerprint is computed in a background task from both user ids and identity
 * keys, kept in the fingerprint field and drawn. onResume redraws from that field and
 * verifyScannedCode compares against it, while the saving flag allows only one save at a time.
 */
package com.melnorix.talkmessage.personal.signal;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.log.AsyncLog;
import app.util.collect.StringUtils;
import app.task.executor.ExecutorHolder;
import app.chat.type.ClientType;
import app.config4.SessionHolder;
import app.facade.ChatManager;
import app.state.SettingsStore;

import app.user.page.PageRecord;
import app.crypto.keys.PermanentKeyResponse;
import app.signal2.Base64Codec;
import app.signal2.SignalRegistrar;

import com.blankj.utilcode.util.ConvertUtils;
import com.google.common.base.Strings;
import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.android.cache.FileUtils2;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.scan.QrCodeBitmaps;
import com.melnorix.talkmessage.scan.ScanActivity;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.FileUtils;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.PermissionUtil;
import com.melnorix.talkmessage.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import org.whispersystems.libsignal.IdentityKey;
import org.whispersystems.libsignal.InvalidKeyException;
import org.whispersystems.libsignal.fingerprint.Fingerprint;
import org.whispersystems.libsignal.fingerprint.NumericFingerprintGenerator;

/**
 * 用户安全码页
 */
public final class PersonSignalSafeCodeActivity extends ShanLiaoActivityWithBack {
    /**
     * Contact id from RECEIVED_ID. It is the peer in the key request and the remote identifier of
     * the fingerprint.
     */
    private long receivedId;
    private String receivedName;
    private TextView safeCodeText;
    private LinearLayout scanLayout;
    private ImageView qrImageView;
    private Bitmap qrCodeBitmap;
    private RelativeLayout rightMenuButton;
    /**
     * True from a save click until the write finishes or fails. Clicks in between are ignored.
     */
    private boolean saving;
    /**
     * Null until generation succeeds. It is written in the background task and read by onResume,
     * the save path and scan checks.
     */
    private Fingerprint fingerprint;
    private LinearLayout fingerprintLayout;
    protected ImageView rightMenuIcon;
    protected TextView titleView;
    protected TextView subtitleView;

    /**
     * Twelve groups, filled by initView in display order.
     */
    private TextView[] digitViews = new TextView[12];
    /**
     * Copy of the QR code with a margin, used only for saving. qrCodeBitmap, without a margin, is
     * the one displayed.
     */
    private Bitmap qrSaveBitmap;

    /**
     * Writes a PNG (the quality value is ignored for PNG), then asks the media scanner to index
     * the file so it appears in the gallery. onQrSaved, which clears saving, runs only after a
     * write without IOException; an IOException clears saving itself and shows a toast.
     */
    private void saveBitmapToFile(final Bitmap bitmap, final File file) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            MediaScannerConnection.scanFile(ContextUtils.getAppContext(), new String[]{file.getPath()}, (String[]) null, (MediaScannerConnection.OnScanCompletedListener) null);
            onQrSaved();
        } catch (IOException e) {
            e.printStackTrace();
            saving = false;
            ToastUtils.showToast(ContextUtils.getAppContext(), R.string.cannot_write_external_file);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    private void saveQrImage(final Bitmap bitmap) {

        // The timestamp keeps file names apart. A file with the same name is deleted first, and a
        // failed delete is only logged before the write goes ahead.
        String qrName = "qr" + System.currentTimeMillis() + ".png";
        String state = Environment.getExternalStorageState();

        // Without mounted external storage nothing is written, and saving is cleared so a later
        // click can try again.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            String path = FileUtils.getPictureDirPath();
            File file = new File(path, qrName);
            if (file.exists() && !file.delete()) {
                AsyncLog.error("saveQRImgToLocal delete fail");
            }
            FileUtils2.createParentDirs(file.getPath());
            saveBitmapToFile(bitmap, file);
        } else {
            saving = false;
            ToastUtils.showToast(ContextUtils.getAppContext(), R.string.cannot_write_external_file);
        }

    }

    private void onSaveClicked() {
        // Does nothing until generateQrCode has set qrSaveBitmap.
        if (qrSaveBitmap != null) {
            if (saving) {
                return;
            }
            saving = true;
            saveQrImage(qrSaveBitmap);
        }
    }

    private void openScanner() {
        // When the permission is missing here, the grant branch of onRequestPermissionsResult
        // starts the same scan. Request code 1 is the one onActivityResult checks.
        if (PermissionUtil.getInstance().checkCameraPermission(this)) {
            Intent intent = new Intent(getContext(), ScanActivity.class);
            intent.putExtra("HIDE_ALBUM", true);
            gotoActivityForResult(intent, 1);
        }
    }

    private void loadFingerprint() {
        // Both client-type values of the request are ClientType.APP. The self id comes from
        // SettingsStore and the peer id from the intent.
        showContentState();
        String sessionId = SessionHolder.getInstance().getValue();
        int clientType = ClientType.APP.getValue();
        int userType = ClientType.APP.getValue();
        long peerId = receivedId;
        long selfId = SettingsStore.getInstance().getUserId();
        PageRecord pre = new PageRecord(sessionId, clientType, userType, selfId, peerId);
        LoadingUtils.showLoading(getContext());
        IoController.getInstance().runOnBackground(() -> {
            ChatManager.getInstance().sendChat((result) -> {
                if (result.getSource()) {
                    PermanentKeyResponse.SignedPreKeyData data;
                    PermanentKeyResponse response = (PermanentKeyResponse) result;
                    PermanentKeyResponse.SignedPreKeyData data2 = response.getData();
                    data = data2;
                    IoController.getInstance().runOnBackground(() -> {
                        // 1024 is the iteration count given to libsignal's generator, and 3 is the
                        // version passed to createFor.
                        NumericFingerprintGenerator generator = new NumericFingerprintGenerator(1024);
                        // The identifiers are the local and peer user ids as decimal strings,
                        // passed through ConvertUtils.string2Bytes.
                        byte[] localIdBytes = ConvertUtils.string2Bytes(String.valueOf(SettingsStore.getInstance().getUserId()));
                        byte[] contactFingerprintBytes = ConvertUtils.string2Bytes(String.valueOf(receivedId));
                        IdentityKey localIdentityKey = SignalRegistrar.RegistrarFactory.loadIdentityKeyPair(ContextUtils.getAppContext()).getPublicKey();
                        // parseIdentityKey returns null when the received key cannot be decoded.
                        IdentityKey remoteIdentityKey = parseIdentityKey(data.getIdentityKey());
                        try {
                            // On failure only the error state is shown, and fingerprint keeps
                            // its earlier value.
                            fingerprint = generator.createFor(3, localIdBytes, localIdentityKey, contactFingerprintBytes, remoteIdentityKey);
                        } catch (Exception e) {
                            e.printStackTrace();
                            runOnUiThread(() -> showErrorState());
                            return;
                        }
                        // Drawn without animation, then the hint is set in its valid form.
                        ExecutorHolder.execute(() -> {
                            showFingerprint(fingerprint, false);
                            setSafetyHint(true);
                        });
                    });
                } else {
                    // Server failure: error view, the hint in its invalid form, and the result's
                    // kind text as a toast.
                    runOnUiThread(() -> {
                        showErrorState();
                        setSafetyHint(false);
                        ToastUtils.showToastText(getContext(), result.getKind());
                    });
                }
                // Queued after either branch, so in the success path the loading dialog can close
                // before the fingerprint is drawn.
                runOnUiThread(() -> LoadingUtils.dismiss());
            }, pre);
        });
    }

    private void animateDigits(TextView textView, String targetText) {
        ValueAnimator animator = new ValueAnimator();
        // Parses the 5-digit chunk; for example "00427" becomes 427. The evaluator rounds a linear
        // step, so the text counts from 00000 up to 00427 over one second, kept at five digits by
        // %05d.
        animator.setObjectValues(0, Integer.parseInt(targetText));
        animator.addUpdateListener((valueAnimator) -> {
            int number = (Integer) valueAnimator.getAnimatedValue();
            textView.setText(String.format(Locale.getDefault(), "%05d", number));
        });
        animator.setEvaluator((TypeEvaluator<Integer>) (fraction, startValue, endValue) -> Math.round(startValue.intValue()
                + (endValue.intValue() - startValue.intValue()) * fraction));
        animator.setDuration(1000L);
        animator.start();
    }

    private void showFingerprint(Fingerprint fingerprint, boolean animate) {
        // Each caller passes animate false, so digits are set directly. The QR bitmaps are rebuilt
        // from the full display text on every call.
        String[] chunks = splitFingerprint(fingerprint, digitViews.length);
        for (int i = 0; i < digitViews.length; i++) {
            if (animate) {
                animateDigits(digitViews[i], chunks[i]);
            } else {
                digitViews[i].setText(chunks[i]);
            }
        }
        generateQrCode(fingerprint.getDisplayableFingerprint().getDisplayText());
    }

    private void setSafetyHint(boolean isValid) {
        String beforeName = getString(R.string.str_safe_number_prefix);
        String middleText = getString(R.string.str_chat_pre_name_hint);
        String linkText = getString(R.string.str_safe_number_link);

        // Example: prefix "Ab" and name "Cd" give "Ab Cd " followed by the middle text. The blue
        // span runs from index 3 to 5, the name. The LearnMoreSpan covers linkText plus the three
        // trailing dots, while the black span first covers everything.
        String displayText = beforeName + " " + receivedName + " " + middleText + linkText + "...";
        SpannableString spannableString = new SpannableString(beforeName + " " + receivedName + " " + middleText + linkText + "...");
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#3A83F8")), beforeName.length() + 1, beforeName.length() + receivedName.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new LearnMoreSpan(), displayText.length() - linkText.length() - 3, displayText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        safeCodeText.setText(spannableString);
        safeCodeText.setOnTouchListener(LinkTouchListener.getInstance());
    }

    /**
     * The error view replaces the QR code and the save icon; showContentState reverses this.
     */
    private void showErrorState() {
        fingerprintLayout.setVisibility(View.VISIBLE);
        qrImageView.setVisibility(View.GONE);
        rightMenuIcon.setVisibility(View.GONE);
    }

    private void showContentState() {
        fingerprintLayout.setVisibility(View.GONE);
        qrImageView.setVisibility(View.VISIBLE);
        rightMenuIcon.setVisibility(View.VISIBLE);
    }

    private void onQrSaved() {
        saving = false;
        ToastUtils.showToastText(getContext(), getString(R.string.qr_saved_format,
                FileUtils.getPictureDirPath()));
    }

    private void verifyScannedCode(String scannedCode) {
        // Nothing happens before a fingerprint exists. The comparison with the display text is
        // exact and case-sensitive.
        if (fingerprint != null) {
            boolean matches = StringUtils.equalsCaseSensitive(scannedCode,
                    fingerprint.getDisplayableFingerprint().getDisplayText());
            if (matches) {
                ToastUtils.showToastText(this, getString(R.string.str_match));
            } else {
                ToastUtils.showToastText(this, getString(R.string.str_no_match));
            }
        }
    }

    private void initActionbar() {
        setupRightMenu();
        // The save menu is set up at once. The centre title is built on the UI thread about 100 ms
        // later from a separate thread; it reads receivedName, which onCreate sets before this
        // runs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setupCenterTitle();
                    }
                });
            }
        }).start();
    }

    private void initView() {
        qrImageView = findViewById(R.id.fingerprint_qr_code);
        safeCodeText = findViewById(R.id.fingerprint_hint_text_view);
        scanLayout = findViewById(R.id.fingerprint_scan_button);
        fingerprintLayout = findViewById(R.id.fingerprint_error_view);
        // 初始化数字视图
        digitViews[0] = findViewById(R.id.fingerprint_first_digit_text_view);
        digitViews[1] = findViewById(R.id.fingerprint_second_digit_text_view);
        digitViews[2] = findViewById(R.id.fingerprint_third_digit_text_view);
        digitViews[3] = findViewById(R.id.fingerprint_fourth_digit_text_view);
        digitViews[4] = findViewById(R.id.fingerprint_fifth_digit_text_view);
        digitViews[5] = findViewById(R.id.fingerprint_sixth_digit_text_view);
        digitViews[6] = findViewById(R.id.fingerprint_seventh_digit_text_view);
        digitViews[7] = findViewById(R.id.fingerprint_eighth_digit_text_view);
        digitViews[8] = findViewById(R.id.fingerprint_ninth_digit_text_view);
        digitViews[9] = findViewById(R.id.fingerprint_tenth_digit_text_view);
        digitViews[10] = findViewById(R.id.fingerprint_eleventh_digit_text_view);
        digitViews[11] = findViewById(R.id.fingerprint_twelfth_digit_text_view);

    }

    private void generateQrCode(String data) {
        // Both are 232 by 232. Only the no-margin one is shown, and only when it was created.
        qrCodeBitmap = QrCodeBitmaps.createQrBitmapNoMargin(data, 232, 232);
        qrSaveBitmap = QrCodeBitmaps.createQrBitmap(data, 232, 232);
        if (qrCodeBitmap != null) {
            qrImageView.setImageBitmap(qrCodeBitmap);
        }
    }

    private IdentityKey parseIdentityKey(String encodedKey) {
        try {
            // Decodes the Base64 text and reads the key from offset 0. On a decode or key error it
            // prints the trace and returns null.
            byte[] identityKeyBytes = Base64Codec.decode(encodedKey);
            return new IdentityKey(identityKeyBytes, 0);
        } catch (InvalidKeyException | IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private String[] splitFingerprint(Fingerprint fingerprint, int groupCount) {
        String[] chunks = new String[groupCount];
        String displayText = fingerprint.getDisplayableFingerprint().getDisplayText();
        // Integer division, so characters past groupCount * chunkSize are not shown. Example: 60
        // characters over 12 groups give chunks of 5, and group i spans i*5 up to i*5+5.
        int chunkSize = displayText.length() / groupCount;
        for (int i = 0; i < groupCount; i++) {
            int start = i * chunkSize;
            int end = start + chunkSize;
            chunks[i] = displayText.substring(start, end);
        }
        return chunks;
    }

    private void bindScanButton() {
        scanLayout.setOnClickListener(v -> openScanner());
    }

    private void readIntentExtras() {
        // 0 when RECEIVED_ID is absent.
        receivedId = getIntent().getLongExtra("RECEIVED_ID", 0L);
        // A missing name yields "", since setSafetyHint measures the name.
        receivedName = Strings.nullToEmpty(getIntent().getStringExtra("RECEIVED_NAME"));
    }

    private void setupCenterTitle() {
        // Replaces the bar's own title with an inflated two-line layout. It holds the safety-code
        // title and a single-line subtitle ending in the contact name, cut off with an ellipsis at
        // the end.
        RelativeLayout centerView = getNavigationBar().getCenterViewRoot();
        // 隐藏原有的TextView, 使用自定义View
        getNavigationBar().getTitleContent().setVisibility(View.GONE);
        getLayoutInflater().inflate(R.layout.title_bar_center_double_line_customer,
                centerView);
        centerView.setVisibility(View.VISIBLE);
        titleView = (TextView) centerView.findViewById(R.id.title_view);
        subtitleView = (TextView) centerView.findViewById(R.id.title_worldid);
        subtitleView.setVisibility(View.VISIBLE);
        View subtitleDivider = centerView.findViewById(R.id.title_divider_line);
        subtitleDivider.setVisibility(View.GONE);
        titleView.setText(getContext().getString(R.string.str_safecode));
        subtitleView.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        String subtitle = getContext().getString(2131823416)+","+receivedName;
        subtitleView.setText(subtitle);
        subtitleView.setSingleLine(true);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        subtitleView.setVisibility(View.VISIBLE);
    }

    private void setupRightMenu() {
        // Only the right icon is used; it shows the save image, and its button calls
        // onSaveClicked.
        RelativeLayout rightMenu = getNavigationBar().getRightMenuBar();
        getLayoutInflater().inflate(R.layout.title_bar_double_image_layout,
                rightMenu);
        rightMenuIcon = (ImageView) rightMenu.findViewById(R.id.right_menu_icon);
        View leftIcon = rightMenu.findViewById(R.id.left_menu_icon);
        leftIcon.setVisibility(View.GONE);
        rightMenuIcon.setImageResource(R.drawable.save);
        rightMenuButton = (RelativeLayout) rightMenu.findViewById(R.id.right_menu_button);
        rightMenuButton.setOnClickListener(saveClickListener);
    }

    @Override
    protected String getTitleString() {
        return super.getTitleString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK return before super is called. Request 1 is the scan
        // started by openScanner or after the camera grant.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 1) {
            String result = data.getStringExtra("QRCODE_RESULT");
            verifyScannedCode(result);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters. The layout comes first so findViewById works, the extras are read before
        // the title and the key request use them, and the views exist before loadFingerprint
        // touches them. Brightness is set to 1.0 here and to -1.0 in onDestroy.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fingerprint_display);
        readIntentExtras();
        initActionbar();
        initView();
        bindScanButton();
        loadFingerprint();
        setWindowBrightness(1.0F);
    }

    private View.OnClickListener saveClickListener = (v) -> {
        onSaveClicked();
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setWindowBrightness(-1.0F);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result goes to super. A non-empty one is handled only for REQUEST_CAMERA: a
        // grant opens the scanner as openScanner does, and a denial shows the dialog.
        if (grantResults.length <= 0) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            if (requestCode == PermissionUtil.REQUEST_CAMERA) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent i = new Intent(getContext(), ScanActivity.class);
                    i.putExtra("HIDE_ALBUM", true);
                    gotoActivityForResult(i, 1);
                } else {
                    PermissionUtil.getInstance().showPermissionDeniedDialog(this);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws a fingerprint computed earlier, which also rebuilds both QR bitmaps.
        if (fingerprint != null) {
            showFingerprint(fingerprint, false);
        }
    }

    /**
     * Clickable "learn more" part of the hint. It opens SignalLearnMoreActivity and draws in
     * blue_4a80ff without an underline.
     */
    public class LearnMoreSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(getContext(), SignalLearnMoreActivity.class);
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.blue_4a80ff));
            ds.setUnderlineText(false);
        }
    }
}
