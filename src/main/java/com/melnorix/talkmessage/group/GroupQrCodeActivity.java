/*
 * Shows a group's QR code screen. onCreate reads the group id from the intent, finds the views,
 * then picks a state from the stored group record. If isNotificationOn() holds, bindGroupInfo
 * fills the header and either encodes the stored qrContent at once or first requests fresh data
 * through ItemFacade.addNotice in refreshQrInfo, which re-encodes only when it gets a new,
 * non-empty label. updateViewByStatus switches the layout between the button rows and an error
 * message, and the action buttons get their listener only after a successful encode. Save, copy
 * and menu actions all read the shared qrContent and inviteHash fields, and brightness is forced
 * to full in onCreate and released in onDestroy.
 */
package com.melnorix.talkmessage.group;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;

import app.facade.ItemFacade;
import app.cache.MainThread;
import app.util.collect.StringUtils;
import app.log.AsyncLog;
import app.group.detail.GroupInfo;
import app.util2.UrlUtils;
import app.user.option.CountEntry;
import app.response.model.TextState;

import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.android.cache.FileUtils2;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.bottombar.BottomBarItem;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.contact.BottomMenuPopup;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.scan.QrCodeBitmapEncoder;
import com.melnorix.talkmessage.setting.myself.schedule.BitmapProcessor;
import com.melnorix.talkmessage.share.ShareManager;
import com.melnorix.talkmessage.utils.BitmapCache;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.ClipboardUtils;
import com.melnorix.talkmessage.utils.FileUtils;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.dialog.TextContentDialog;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 群二维码
 */

public class GroupQrCodeActivity extends ShanLiaoActivityWithBack implements ShareManager.ShareCallback, BottomMenuPopup.OnItemClickListener {
    /**
     * Screen states. UNKNOWN is only the start value of status, and updateViewByStatus has no case
     * for it, so passing it changes no view.
     */
    private enum QrCodeStatus {
        UNKNOWN,
        NORMAL,            // 正常状态
        GROUP_OWNER_CLOSE, // 群主关闭邀请链接
        CREATE_QR_CODE_FAILURE   // 创建二维码失败
    }

    private LinearLayout qrContainer;

    /**
     * 群名
     */
    private TextView groupNameView;
    /**
     * 人数
     */
    private TextView memberCountView;
    private ImageView qrImageView;
    private CustomRoundImage avatarView;
    private View divider;
    private LinearLayout normalContainer;
    private TextView saveButton;
    private TextView screenshotButton;
    private TextView statusTextView;
    private LinearLayout actionContainer;
    private TextView shareButton;
    private TextView resetLinkButton;


    /**
     * Text encoded into the QR image and copied as the link. It is filled from groupInfo.getTag()
     * and replaced by the label returned in refreshQrInfo; when empty, the link actions show a
     * toast instead.
     */
    private String qrContent;
    /**
     * 邀请Hash
     */
    private String inviteHash;
    /**
     * Loaded in initData only when groupId is not negative, otherwise it stays null, which
     * buildShareDescription checks for.
     */
    private GroupInfo groupInfo;

    /**
     * 启动该界面的群组ID
     */
    private long groupId;


    /**
     * 当前状态
     */
    private QrCodeStatus status = QrCodeStatus.UNKNOWN;

    /**
     * Created in onCreate with this activity as its callback, released in onDestroy, and fed
     * results by onActivityResult.
     */
    private ShareManager shareHelper;

    /**
     * Built on the first showMoreMenu call and reused; onKeyDown closes it on back before leaving
     * the screen.
     */
    private BottomMenuPopup menuDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492977);
        shareHelper = new ShareManager(GroupQrCodeActivity.this, this);

        // Order matters: groupId must be read before initData checks it, and the views must be
        // found before initData writes to them.
        readIntentExtras();
        initView();
        initData();
        // 亮度调到最大
        setWindowBrightness(1.0f);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (shareHelper != null) {
            shareHelper.release();
        }

        // 恢复亮度
        setWindowBrightness(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
    }

    private void initView() {
        qrContainer = (LinearLayout) findViewById(R.id.qr_container);
        groupNameView = (TextView) findViewById(R.id.title_text);
        memberCountView = (TextView) findViewById(R.id.member_count);
        qrImageView = (ImageView) findViewById(R.id.qr_img_view);
        avatarView = (CustomRoundImage) findViewById(R.id.userAvatar);
        divider = findViewById(R.id.divider);
        normalContainer = (LinearLayout) findViewById(R.id.qr_button_container);

        saveButton = (TextView) findViewById(R.id.save_button);
        screenshotButton = (TextView) findViewById(R.id.screen_shot);
        statusTextView = (TextView) findViewById(R.id.error);
        actionContainer = (LinearLayout) findViewById(R.id.action_container);
        shareButton = (TextView) findViewById(R.id.more_button);
        resetLinkButton = (TextView) findViewById(R.id.copy_button);
    }

    private void initData() {
        // readIntentExtras defaults to -1, so a missing extra lands here and shows the failure
        // state without loading groupInfo.
        if (groupId < 0) {
            updateViewByStatus(QrCodeStatus.CREATE_QR_CODE_FAILURE);
            return;
        }
        groupInfo = ItemFacade.getInstance().getGroupInfo(groupId);
        // When isNotificationOn() is false, nothing is encoded and the owner-closed state is
        // shown.
        if (groupInfo.isNotificationOn()) {
            bindGroupInfo();
        } else {
            updateViewByStatus(QrCodeStatus.GROUP_OWNER_CLOSE);
        }
    }

    // 绑定群信息
    private void bindGroupInfo() {
        // Absent values fall back to empty strings, so the later isEmpty checks cover both cases.
        final String avatar = groupInfo.getAvatar().or("");
        final String groupName = getGroupDisplayName();
        qrContent = groupInfo.getTag().or("");
        inviteHash = groupInfo.getRemarkName().or("");

        EmojiSpans.setEmojiText(groupName, groupNameView);
        EmojiSpans.setEmojiText(getString(2131821701) + groupInfo.getCreatedAt(), memberCountView);
        UiUtils.loadImageWithPlaceholder(avatarView, avatar, groupName, 2131232478);

        // A stored value is drawn at once and then refreshed (refresh = true); with none, the
        // screen waits for refreshQrInfo, which encodes once it receives a non-empty label.
        if (!StringUtils.isEmpty(qrContent)) {
            generateQrCode(true);
        } else {
            refreshQrInfo();
        }
    }

    /**
     * NORMAL shows the button rows and hides the message. Both error states hide the buttons and
     * avatar and show their message; failure puts a placeholder in the QR view, while owner-closed
     * redraws the header and sets a background. The owner-closed branch reads groupInfo, so it
     * needs initData to have loaded it.
     */
    private void updateViewByStatus(QrCodeStatus status) {
        if (status == null) {
            return;
        }
        switch (status) {

            case NORMAL:
                normalContainer.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
                statusTextView.setVisibility(View.GONE);
                statusTextView.setText(2131821704);
                actionContainer.setVisibility(View.VISIBLE);
                break;
            case CREATE_QR_CODE_FAILURE:
            case GROUP_OWNER_CLOSE:
                normalContainer.setVisibility(View.GONE);
                divider.setVisibility(View.INVISIBLE);
                statusTextView.setVisibility(View.VISIBLE);
                statusTextView.setText(status == QrCodeStatus.CREATE_QR_CODE_FAILURE ? 2131821436 : 2131821704);
                actionContainer.setVisibility(View.GONE);
                // loadAvatar makes the avatar visible again if a later generateQrCode runs.
                UiUtils.setVisibleOrGone(false, avatarView);

                if (status == QrCodeStatus.CREATE_QR_CODE_FAILURE) {
                    qrImageView.setImageResource(2131232867);
                } else {
                    String avatar = groupInfo.getAvatar().or("");
                    String groupName = getGroupDisplayName();
                    qrContent = groupInfo.getTag().or("");

                    EmojiSpans.setEmojiText(groupName, groupNameView);
                    UiUtils.loadImageWithPlaceholder(avatarView, avatar, groupName, 2131232478);

                    UiUtils.setBackgroundCompat(qrImageView, UiUtils.getCachedDrawable(2131232220));
                }
                break;
        }
    }

    /**
     * 读取Intent
     */
    private void readIntentExtras() {
        // -1 marks a missing extra and is caught by the groupId < 0 check in initData.
        groupId = getIntent().getLongExtra("INTENT_KEY_ROOM_ID", -1L);
    }


    /**
     * 获取群组显示名称，群名称为空时取群成员名称
     */

    private String getGroupDisplayName() {
        // Reads groupInfo, so it may run only after initData has loaded it; its callers are
        // bindGroupInfo, loadAvatar and the owner-closed branch.
        String groupName;
        // 如果群名称为空，则为群成员名称
        if (groupInfo.isTopped()) {
            groupName = groupInfo.getName().or("");
            if (StringUtils.isEmpty(groupName)) {
                groupName = GroupMemberUtils.getMemberNames(groupId);
            }
        } else {
            // 未置顶的群组，群名称直接取群成员昵称
            groupName = GroupMemberUtils.getMemberNames(groupId);
        }

        return groupName;
    }

    /**
     * One listener is shared by the four action buttons. It is attached only in bindClickListeners
     * after a successful encode, so in the error states these buttons have no click handling.
     */
    private GroupQrCodeClickListener clickListener = new GroupQrCodeClickListener();

    private class GroupQrCodeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.save_button:// 保存图片
                    if (qrContainer != null) {
                        // Ignores repeated taps while a save is in progress; the flag is cleared
                        // once the save attempt ends.
                        if (saving) {
                            return;
                        }
                        saving = true;
                        // captureView renders the whole qrContainer (header, avatar and code), not
                        // just the QR bitmap. A null capture skips the save.
                        Bitmap bitmap = UiUtils.captureView(qrContainer);
                        if (bitmap != null) {
                            saveQrImage(bitmap);
                        }
                        saving = false;
                    }
                    break;
                case R.id.more_button: // 弹框选择更多
                    showMoreMenu();
                    break;
                case R.id.screen_shot:
                    // The drawing cache is switched on only for this capture and switched off
                    // right after the bitmap is handed to shareImage.
                    qrContainer.setDrawingCacheEnabled(true);
                    qrContainer.buildDrawingCache();
                    Bitmap bitmap = qrContainer.getDrawingCache();
                    shareHelper.shareImage(bitmap, false);
                    qrContainer.setDrawingCacheEnabled(false);
                    break;
                case R.id.copy_button:
                    // Copies the link, then shows one reused dialog whose cancel button is hidden,
                    // which leaves confirm as its only action.
                    if (!StringUtils.isEmpty(qrContent)) {
                        copyLink();
                        if (tipDialog == null) {
                            tipDialog = new TextContentDialog(GroupQrCodeActivity.this);
                            tipDialog.setTitleId(2131821282);
                            tipDialog.getCancelView().setVisibility(View.GONE);
                            tipDialog.setConfirmListener(new GroupQrCodeConfirmListener(GroupQrCodeActivity.this));
                        }

                        tipDialog.show();
                    } else {
                        ToastUtils.showToastText(getContext(), getContext().getString(2131822870));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Created on the first copy tap and reused afterwards.
     */
    TextContentDialog tipDialog;

    /**
     * Puts qrContent on the clipboard and stores it as the last invite key; both callers check
     * that it is non-empty first.
     */
    private void copyLink() {
        ClipboardUtils.copyToClipboard(getContext(), qrContent);
        AppPreferences.saveLastInviteKey(qrContent);
    }

    /**
     * 生成二维码
     *
     * @param refresh 生成二维码后是否重新从服务端再次拉取数据
     */
    private void generateQrCode(final boolean refresh) {
        // loadAvatar runs first on the calling thread, so the avatar is visible before encoding
        // starts.
        loadAvatar();

        IoController.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = createLogoQrBitmap();
                    // The centre logo from createLogoQrBitmap is drawn into a 180 by 180 dp code,
                    // converted to pixels by dpToPx.
                    final Bitmap qrCode = QrCodeBitmapEncoder.encodeQrCode(qrContent,
                            UiUtils.dpToPx(180.0f),
                            UiUtils.dpToPx(180.0f),
                            bitmap);
                    MainThread.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            // A null bitmap counts as a failure, like a WriterException. Only
                            // success attaches the button listeners.
                            if (qrCode != null) {
                                status = QrCodeStatus.NORMAL;
                                qrImageView.setImageBitmap(qrCode);

                                bindClickListeners();
                            } else {
                                status = QrCodeStatus.CREATE_QR_CODE_FAILURE;
                            }
                            updateViewByStatus(status);

                            // refresh is true only when called from bindGroupInfo. refreshQrInfo
                            // passes false, so a changed label causes one re-encode and no further
                            // request.
                            if (refresh) {
                                refreshQrInfo();
                            }
                        }
                    });
                } catch (WriterException e) {
                    // On a WriterException the failure state is shown and the refresh step is
                    // skipped.
                    e.printStackTrace();
                    MainThread.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            updateViewByStatus(QrCodeStatus.CREATE_QR_CODE_FAILURE);
                        }
                    });
                }
            }
        });
    }

    private void bindClickListeners() {
        saveButton.setOnClickListener(clickListener);
        screenshotButton.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);
        resetLinkButton.setOnClickListener(clickListener);
    }

    private String getShareTitle() {
        return getString(2131821243);
    }

    /**
     * 创建二维码中间的Logo
     */
    private Bitmap createLogoQrBitmap() {
        // The cast throws ClassCastException if the cached drawable is not a BitmapDrawable.
        // processLogo turns its bitmap into the centre logo.
        BitmapDrawable logoDrawable = (BitmapDrawable) UiUtils.getCachedDrawable(2131232478);

        // 中间的Logo
        Bitmap logo = logoDrawable.getBitmap();

        return BitmapProcessor.processLogo(logo);
    }

    /**
     * 生成的分享描述
     */
    private String buildShareDescription() {
        // Only a topped group with a present, non-empty name gets string 2131822881 followed by
        // the name. Every other case, including a null groupInfo, gets 2131822880.
        String shareDescription;
        if (groupInfo != null) {
            if (groupInfo.isTopped()) {
                if (groupInfo.getName().isPresent()) {
                    String s = groupInfo.getName().get();
                    if (StringUtils.isEmpty(s)) {
                        shareDescription = getContext().getString(2131822880);
                    } else {
                        shareDescription = getContext().getString(2131822881) + s;
                    }
                } else {
                    shareDescription = getContext().getString(2131822880);
                }
            } else {
                shareDescription = getContext().getString(2131822880);
            }
        } else {
            shareDescription = getContext().getString(2131822880);
        }
        return shareDescription;
    }

    private String getShareDescription(ShareManager.ShareTarget target) {
        // WE_CHAT, WE_MOMENT, WEI_BO and QQ get the built description, and any other target gets
        // an empty string.
        switch (target) {
            case WE_CHAT:
            case WE_MOMENT:
            case WEI_BO:
            case QQ:
                return buildShareDescription();
            default:
                return "";
        }
    }

    /**
     * Returns a local path only when the avatar URL is non-empty and BitmapCache already holds an
     * existing file for the resolved URL; otherwise it returns null, which shareWebPage then
     * receives as the image path.
     */
    private String getAvatarPath() {
        String url = groupInfo.getAvatar().or("");
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        String resolved = UrlUtils.resolveUrl(url);
        File file = BitmapCache.getInstance().getCachedFile(resolved);
        if (file != null && file.exists()) {
            return file.getAbsolutePath();
        }
        return null;
    }

    private void showMoreMenu() {
        // An empty qrContent shows a toast instead of the menu.
        if (!StringUtils.isEmpty(qrContent)) {
            if (menuDialog == null) {
                menuDialog = new BottomMenuPopup(this);
                menuDialog.titleView.setText(getString(2131821650));
                menuDialog.setItemClickListener(this);

                // Ids 18 and 23 must match the onItemClick cases: 18 opens ShareGroupLinkToOthers
                // and 23 copies the link.
                menuDialog.addItem(18, 2131232446, getString(2131820903));
                menuDialog.addItem(23, 2131232447, getString(2131821288));

                menuDialog.refreshPager();
            }
            menuDialog.show();
        } else {
            ToastUtils.showToastText(getContext(), getString(2131822871));
        }

    }

    @Override
    public void onShareFailed(ShareManager.ShareTarget target, Object... content) {
        ToastUtils.showToast(ContextUtils.getAppContext(), 2131822883);
    }

    @Override
    public void onShareSucceeded(ShareManager.ShareTarget target) {
        ToastUtils.showToast(ContextUtils.getAppContext(), 2131822883);
    }

    @Override
    public void onItemClick(int id, BottomBarItem item, int pos) {
        switch (id) {
            case 18:
                // Needs inviteHash, which comes from getRemarkName() or from the caption that
                // refreshQrInfo receives. The next screen also gets the resolved avatar URL and
                // the group id.
                if (!StringUtils.isEmpty(inviteHash)) {
                    Intent intent = new Intent(this, ShareGroupLinkToOthers.class);
                    intent.putExtra("GROUP_INVITE_LINK_HASH_STR", inviteHash);
                    intent.putExtra("GROUP_AVATAR", UrlUtils.resolveUrl(groupInfo.getAvatar().or("")));
                    intent.putExtra("INTENT_KEY_ROOM_ID", groupId);
                    gotoActivity(intent);
                } else {
                    ToastUtils.showToastText(getContext(), getString(2131822871));
                }

                break;
            case 23:
                if (!StringUtils.isEmpty(qrContent)) {
                    copyLink();
                    ToastUtils.showToast(getContext(), 2131821285);
                } else {
                    ToastUtils.showToastText(getContext(), getContext().getString(2131822870));
                }
                break;
            case 19:
                shareHelper.shareWebPage(getShareTitle(), getShareDescription(ShareManager.ShareTarget.WE_CHAT), qrContent, getAvatarPath(), null, false);
                break;
            case 20:
                shareHelper.shareWebPage(getShareTitle(), getShareDescription(ShareManager.ShareTarget.WE_MOMENT), qrContent, getAvatarPath(), null, true);
                break;
        }
    }

    @Override
    protected String getTitleString() {
        return getString(2131820783);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are dropped before they reach shareHelper.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (shareHelper != null) {
            shareHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Set and cleared around saveQrImage in the click handler, and cleared again by onSaveSuccess.
     */
    private boolean saving;

    private void saveQrImage(Bitmap bitmap) {
        // The millisecond timestamp in the name keeps successive saves from sharing a file name.
        final String fileName = "qr" + System.currentTimeMillis() + ".png";
        String storageState = Environment.getExternalStorageState();
        // A file is written only when external storage is mounted; otherwise a toast is shown and
        // nothing is saved.
        if (android.os.Environment.MEDIA_MOUNTED.equals(storageState)) {
            String path = FileUtils.getPictureDirPath();
            File pictureFile = new File(path, fileName);
            // An existing file with the same name is deleted first; if the delete fails, this is
            // only logged and the write goes ahead.
            if (pictureFile.exists()) {
                boolean ok = pictureFile.delete();
                if (!ok) {
                    AsyncLog.error("saveQRImgToLocal delete fail");
                }
            }
            // Parent directories are created so that FileOutputStream does not fail on a missing
            // picture folder.
            FileUtils2.createParentDirs(pictureFile.getPath());
            saveBitmapToFile(bitmap, pictureFile);
        } else {
            ToastUtils.showToast(ContextUtils.getAppContext(), 2131823162);
        }
    }

    private void saveBitmapToFile(Bitmap bitmap, File pictureFile) {
        FileOutputStream outputStream = null;
        try {
            try {
                outputStream = new FileOutputStream(pictureFile);
                // PNG is lossless, so compress ignores the quality value 100.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.flush();

                // The media scan makes the new file visible to gallery apps. Success is reported
                // only when the write and flush return without an IOException; an IOException is
                // only printed.
                MediaScannerConnection.scanFile(ContextUtils.getAppContext(),
                        new String[]{pictureFile.getPath()}, null, null);
                onSaveSuccess();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } finally {
            // The stream is closed in finally whether or not the write succeeded.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void onSaveSuccess() {
        saving = false;
        // The toast text is formatted with the picture directory path as its argument.
        ToastUtils.showToastText(ContextUtils.getAppContext(), ContextUtils.getAppContext().getString(2131822691, FileUtils.getPictureDirPath()));
    }

    /**
     * 加载头像
     */
    private void loadAvatar() {
        // Undoes the avatar hiding done by the error states and reloads the avatar with the
        // display name and placeholder.
        final String avatar = groupInfo.getAvatar().or("");
        final String groupName = getGroupDisplayName();
        avatarView.setVisibility(View.VISIBLE);
        UiUtils.loadImageWithPlaceholder(avatarView, avatar, groupName, 2131232478);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open more menu and otherwise calls onBackPressed. Other keys return
        // false, so default handling continues.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (menuDialog != null && menuDialog.isShowing()) {
                menuDialog.dismiss();
                return true;
            }
            onBackPressed();
            return true;
        }
        return false;
    }

    private void refreshQrInfo() {
        // The loading indicator is dismissed in the callback before the finished check, so it is
        // cleared even if the activity has gone.
        LoadingUtils.showLoading(this);
        IoController.getInstance().runOnBackground(new Runnable() {
            @Override
            public void run() {
                CountEntry entry = new CountEntry(groupId);
                // The CountEntry carries this group's id, and the result arrives in the callback.
                ItemFacade.getInstance().addNotice(result -> {
                    LoadingUtils.dismiss();
                    // The callback touches views, so it stops early if the activity has already
                    // finished.
                    if (isActivityFinished()) {
                        return;
                    }

                    // When getSource() is true, inviteHash is updated from the caption whether or
                    // not the label changed.
                    if (result.getSource()) {
                        TextState data = (TextState) result;
                        inviteHash = data.getCaption();
                        // The assignment inside the condition updates qrContent only when the
                        // label differs, and re-encoding happens only if the new value is
                        // non-empty. For example, a stored "a" and a label "b" set qrContent to
                        // "b" and re-encode with refresh false; a label "a" changes nothing, and
                        // an empty label clears qrContent without encoding.
                        if (!StringUtils.equalsCaseSensitive(qrContent, data.getLabel()) && !StringUtils.isEmpty(qrContent = data.getLabel())) {
                            generateQrCode(false);
                        }
                    }
                }, entry);
            }
        });
    }
}
