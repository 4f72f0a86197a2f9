/*
 * Collects a nickname and an optional avatar, then submits them by one of two routes. The route
 * depends on whether the launching intent carried a number under GEYAN_REGISTER_NUMBER, which is
 * kept in phoneNumber. With that number, uploadProfile builds OneClickLoginData and runs
 * RequestFactory.createSecondRequest on a background thread, and RequestCallback handles the
 * answer. Without it, a RegisterData built from loginInfo goes to AccountFacade.runUpdate, and
 * SubmitCallback handles the answer. Avatar choice runs from the popup sheet through CropManager
 * and onActivityResult into onAvatarPicked. When getSource() is true, both callbacks queue the
 * avatar, sync the account, mark the session logged in, open welcome_info and finish.
 */
package com.melnorix.talkmessage.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import app.ads.RegisterData;
import app.cache.MainThread;
import app.executor.NullExecutor;
import app.facade.AccountFacade;
import app.geo.Countdown;
import app.session.state.Platform;
import app.util.collect.StringUtils;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import com.lanvevo.android.cache.AppEnvironment;
import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.cache.SystemUtils;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.channel.ChannelManager;
import com.melnorix.talkmessage.flutter.PageRouter;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.message.SendBoxManager;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.MediaPickerLauncher;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;
import com.melnorix.talkmessage.widget.menu.ItemClickListener;
import com.melnorix.talkmessage.widget.menu.PopupItem;
import com.melnorix.talkmessage.widget.menu.PopupMenu;
import com.melnorix.talkmessage.widget.menu.ItemType;
import com.melnorix.talkmessage.setting.crop.CropManager;
import com.melnorix.talkmessage.utils.LoadingUtils;
import request.OneClickLoginRequest;
import app.facade.RequestFactory;

import java.util.Collections;

/**
 * 设置昵称和头像，完成注册
 */
public class EditProfileActivity extends RegisterLoginBaseActivity implements ItemClickListener {

    /**
     * Nickname input. Its text sets the right button's style and, while no avatar is chosen, the
     * name-based placeholder avatar.
     */
    private EditText nicknameEdit;
    /**
     * Stays null until onAvatarPicked receives a non-null Uri. Both submit routes pass its
     * getPath() as the avatar path, or null when no avatar was picked.
     */
    private Uri avatarUri;
    private CustomRoundImage avatarView;
    /**
     * Reassigned from CropManager.getInstance(this) on every popup click, and read only inside
     * onPopupItemClick.
     */
    CropManager cropper;
    // 从登录界面跳转过来时 带有电话号码
    private String phoneNumber;

    /**
     * Built in onCreate before initViews runs, so both the avatar click listener and
     * onPrepareOptionsMenu can call show() on it.
     */
    PopupMenu actionSheet;

    /**
     * A null Uri is ignored, so a cancelled crop keeps the previous avatar. Once a Uri is stored,
     * afterTextChanged no longer replaces the image with the name placeholder.
     */
    private void onAvatarPicked(Uri uri) {
        if(uri == null) {
            return;
        }
        avatarUri = uri;
        avatarView.setImageUri(this, avatarUri);
    }

    public void initViews() {
        avatarView = findViewById(R.id.my_avatar_iv);
        avatarView.setImageDrawable(UiUtils.getCachedDrawable(R.drawable.default_avatar));
        nicknameEdit = findViewById(R.id.profile_edittext);
        avatarView.setOnClickListener(v -> actionSheet.show());

        nicknameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editAble) {
                // Any non-empty text, even spaces alone, switches the right button to the active
                // style. onRightButtonClick still rejects a name that is empty after trim.
                if (editAble.length() > 0) {
                    getRightButton().getTextView().setTextColor(getResources().getColor(2131100412));
                    getRightButton().getTextView().setBackgroundResource(R.drawable.round_input_background_online);
                } else {
                    getRightButton().getTextView().setTextColor(getResources().getColor(R.color.gray16));
                    getRightButton().getTextView().setBackgroundResource(R.drawable.round_input_background_pressed);
                }

                // Strips every ImageSpan over the whole text after each edit, so no image span
                // stays in the nickname.
                ImageSpan[] imageSpans = editAble.getSpans(0, editAble.length(), ImageSpan.class);
                for (ImageSpan temp : imageSpans) {
                    editAble.removeSpan(temp);
                }

                // The placeholder applies only while avatarUri is null. For example, typing "Al"
                // calls setUrlAndName with an empty url and "Al", and clearing the field brings
                // back the default drawable.
                if (avatarUri == null) {
                    if (!editAble.toString().isEmpty()) {
                        avatarView.setUrlAndName("", editAble.toString());
                    } else {
                        avatarView.setImageDrawable(UiUtils.getCachedDrawable(R.drawable.default_avatar));
                    }
                }
            }
        });

        // show soft input
        MainThread.postRunnableDelayed(() -> {
            // The 500 ms delay pushes focus and the keyboard request past the end of onCreate.
            nicknameEdit.requestFocus();
            nicknameEdit.setFocusable(true);
            nicknameEdit.setFocusableInTouchMode(true);
            inputMethodManager.showSoftInput(nicknameEdit, InputMethodManager.SHOW_IMPLICIT);
        }, 500);
    }

    @Override
    protected void onRightButtonClick() {
        // A nickname that is empty after trim gets a toast and sends nothing. Otherwise loading is
        // shown here and dismissed by the callback that handles the answer.
        if (StringUtils.isEmpty(nicknameEdit.getText().toString().trim())) {
            ToastUtils.showToast(this, R.string.my_info_edittext_is_empty);
            return;
        }

        LoadingUtils.showLoading(this);
        // Both parses throw NumberFormatException on an empty or non-numeric country code or
        // phone. They run before the route is chosen, so both routes need these values to be
        // numeric.
        int n = Integer.parseInt(loginInfo.getCountryCode());
        long phone = Long.parseLong(loginInfo.getPhoneNumber());
        String nickname = nicknameEdit.getText().toString().trim();
        String pwd = loginInfo.getPassword();
        String otherPhone = SystemUtils.getAndroidVersion();
        Platform otherOs = Platform.ANDROID;
        String otherOSVersion = SystemUtils.getDeviceModel();
        int channelId = ChannelManager.getInstance().getChannelId();
        Countdown countdown = new Countdown(n, phone);
        // phoneNumber is non-empty only when onCreate found the extra. In that case the countdown,
        // password and RegisterData inputs built above go unused.
        if (!TextUtils.isEmpty(phoneNumber)) {
            OneClickLoginRequest.OneClickLoginData info = new OneClickLoginRequest.OneClickLoginData(phoneNumber, otherPhone,
                    SystemUtils.getDeviceModel(), Platform.ANDROID.getValue(),
                    ChannelManager.getInstance().getChannelId() + "", nickname,
                    avatarUri != null ? avatarUri.getPath() : null);

            uploadProfile(info);

        } else {
            RegisterData base = new RegisterData(countdown, nickname, null, pwd, otherPhone, otherOs, otherOSVersion,
                    channelId);
            // The phone number and avatar path are captured now as strings. SubmitCallback
            // therefore uses these values even if avatarUri changes before the answer arrives.
            AccountFacade.getInstance().runUpdate(new SubmitCallback(loginInfo.getPhoneNumber(), avatarUri != null ? avatarUri.getPath() : null), base);
        }
    }

    /**
     * Stores the phone number and avatar path given at construction for an UploadCallback
     * subclass, which must supply execute.
     */
    abstract class ProfileInfo implements UploadCallback {
        private String phoneNumber;
        private String avatarPath;

        ProfileInfo(String phoneNumber, String avatarPath) {
            this.phoneNumber = phoneNumber;
            this.avatarPath = avatarPath;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getAvatarPath() {
            return avatarPath;
        }
    }

    /**
     * The RequestCallback is created on the calling thread, and IoController runs
     * createSecondRequest with it in the background.
     */
    private void uploadProfile(OneClickLoginRequest.OneClickLoginData info) {
        RequestCallback callback = new RequestCallback();
        IoController.getInstance().runOnBackground(() -> RequestFactory.createSecondRequest(info, callback));
    }

    /**
     * Reads avatarUri and phoneNumber from the activity fields when the answer arrives, rather
     * than capturing them at submit.
     */
    class RequestCallback implements UploadCallback {
        @Override
        public void execute(UploadParams response) {
            LoadingUtils.dismiss();
            if (response.getSource()) {
                // Queues the avatar through createMessage with 1824 and 0, addressed to the
                // one-click phoneNumber, only when an avatar was picked and its path is non-null.
                if(avatarUri != null && avatarUri.getPath() != null) {
                    SendBoxManager.getInstance().createMessage(1824, 0,
                            phoneNumber, null, Collections.singletonList(avatarUri.getPath()), null);
                }
                AccountFacade.getInstance().runSync(NullExecutor.getInstance());
                // On this route loginInfo's phone equals phoneNumber, because onCreate copied the
                // extra into it. The session therefore starts under that number.
                AppEnvironment.initSession(loginInfo.getPhoneNumber(), null);
                AppEnvironment.setLoggedIn(true);
                AppPreferences.clearRlUser();
                AppPreferences.setShowGuideChat(EditProfileActivity.this, true);
                final String router = "welcome_info";
                PageRouter.openRoute(EditProfileActivity.this, router);
                EditProfileActivity.this.finish();
            } else {
                // 错误处理
                ToastUtils.showToastText(EditProfileActivity.this, response.getLink() + ":" + response.getKind());
            }
        }
    }

    /**
     * Handles the runUpdate answer. It returns at once if the activity has already finished,
     * skipping even the dismiss. Otherwise its true branch follows RequestCallback's, using the
     * captured values.
     */
    class SubmitCallback extends ProfileInfo {

        SubmitCallback(String s1, String s2) {
            super(s1, s2);
        }

        @Override
        public void execute(UploadParams response) {
            // 页面已关闭
            if (isActivityFinished()) {
                return;
            }

            LoadingUtils.dismiss();
            if (response.getSource()) {
                // Queues the avatar only when the path captured at submit is non-empty.
                if (!StringUtils.isEmpty(getAvatarPath())) {
                    SendBoxManager.getInstance().createMessage(1824, 0,
                            getPhoneNumber(), null, Collections.singletonList(getAvatarPath()), null);
                }
                AccountFacade.getInstance().runSync(NullExecutor.getInstance());
                AppEnvironment.initSession(loginInfo.getPhoneNumber(), null);
                AppEnvironment.setLoggedIn(true);
                AppPreferences.clearRlUser();
                AppPreferences.setShowGuideChat(EditProfileActivity.this, true);
                PageRouter.openRoute(EditProfileActivity.this, "welcome_info");
                finish();
            } else {
                // Each listed getLink() code maps to a fixed string. For example, 2002 shows
                // login_hint_4, 2006 shows input_number_hint_5, and 104 shows common_error_toast.
                // Any unlisted code passes the whole response to ErrorHandler.showError.
                switch (response.getLink()) {
                    case 1: {
                        ToastUtils.showToastText(EditProfileActivity.this, getString(R.string.password_hint_1));
                        break;
                    }
                    case 104: {
                        ToastUtils.showToast(EditProfileActivity.this, R.string.common_error_toast);
                        break;
                    }
                    case 2002: {
                        ToastUtils.showToastText(EditProfileActivity.this, getString(R.string.login_hint_4));
                        break;
                    }
                    case 2005: {
                        ToastUtils.showToastText(EditProfileActivity.this, getString(R.string.register_hint_1));
                        break;
                    }
                    case 2012: {
                        ToastUtils.showToastText(EditProfileActivity.this, getString(R.string.profile_hint_2));
                        break;
                    }
                    case 201: {
                        ToastUtils.showToastText(EditProfileActivity.this, getString(R.string.input_authcode_hint_8));
                        break;
                    }
                    case 2009: {
                        ToastUtils.showToastText(EditProfileActivity.this, getString(2131820773));
                        break;
                    }
                    case 2006: {
                        ToastUtils.showToastText(EditProfileActivity.this, getString(R.string.input_number_hint_5));
                        break;
                    }
                    default: {
                        ErrorHandler.showError(EditProfileActivity.this, response);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns early only when the result is neither RESULT_OK nor 224 and the request is not
        // 3025. Request 3025 always passes and then acts only when resultCode is 1.
        if (resultCode != Activity.RESULT_OK && resultCode != 224 && requestCode != 3025) {
            return;
        }
        switch (requestCode) {
            case 3025:
                if (resultCode == 1) {
                    Uri uri = MediaPickerLauncher.getInstance(this).getPhotoUri();
                    CropManager.getInstance(this).cropImage(uri);
                }
                break;
            // 302 is the code given to openCamera in onPopupItemClick and in case 102, so a camera
            // return starts the crop here.
            case 302: {
                CropManager.getInstance(this).startCrop();
                break;
            }
            case 102: {
                // resultCode 224 reopens the camera with the same arguments popup item 1 uses. Any
                // other result that gets this far is read as a crop result.
                if (resultCode == 224) {
                    CropManager.getInstance(getContext()).openCamera(302, 30720, 360, 360);
                } else {
                    Uri uri = CropManager.getInstance(this).getCropResult(data);
                    onAvatarPicked(uri);
                }
                break;
            }
            // 202 is the request code passed to pickImage in onPopupItemClick.
            case 202: {
                Uri uri = CropManager.getInstance(this).getCropResult(data);
                onAvatarPicked(uri);
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With a one-click phoneNumber, InputPhoneActivity is started with onLogin set to true.
        // The default back handling then finishes this screen.
        if (!TextUtils.isEmpty(phoneNumber)) {
            Intent intent = new Intent(this, InputPhoneActivity.class);
            intent.putExtra("onLogin",true);
            startActivity(intent);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_edit_profile);
        setThemeStyle(2131100412);
        addActivity(this);

        setShanliaoTitle(R.string.key_1);
        // The right button starts in the inactive style that afterTextChanged restores whenever
        // the field is empty.
        getRightButton().getTextView().setText(getString(R.string.complete_right_text));
        getRightButton().getTextView().setVisibility(View.VISIBLE);
        getRightButton().getTextView().setBackgroundResource(R.drawable.round_input_background_pressed);
        getRightButton().getTextView().setTextColor(getResources().getColor(R.color.gray16));

        // Item ids are 0 for the first entry and 1 for the second. onPopupItemClick switches on these
        // ids.
        actionSheet = new PopupMenu(this);
        actionSheet.addTextItemWithId(ItemType.NORMAL, getString(R.string.upload_images_drop_from_photos), 0);
        actionSheet.addTextItemWithId(ItemType.NORMAL, getString(R.string.upload_images_drop_take_photos), 1);
        actionSheet.setOnItemClickListener(this);

        // Must come after actionSheet is built, because the avatar click listener set in initViews
        // shows that sheet.
        initViews();

        // Copies the phone, country, token and region from config only when loginInfo has no phone
        // yet. Existing values are kept otherwise.
        if (StringUtils.isEmpty(loginInfo.getPhoneNumber())) {
            loginInfo.setPhoneNumber(config.getNumber());
            loginInfo.setCountryName(config.getCountryName());
            loginInfo.setCountryCode(config.getCountryCode());
            loginInfo.setLoginToken(config.getLoginToken());
            loginInfo.setRegion(config.getRegion());
        }

        // 如果调用者传了电话号码过来，就缓存到登录信息中，便于后续流程使用
        String phone = getIntent().getStringExtra("GEYAN_REGISTER_NUMBER");
        // Runs after the config fallback, so the extra overrides any earlier phone. It also
        // enables the one-click submit route and the return to InputPhoneActivity on back.
        if (!TextUtils.isEmpty(phone)) {
            phoneNumber = phone;
            loginInfo.setPhoneNumber(phone);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items, so the menu still counts as present and
        // onPrepareOptionsMenu is reached.
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Opens the avatar sheet each time the options menu is prepared, giving a second way in
        // besides tapping the avatar.
        actionSheet.show();
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onPopupItemClick(int id, PopupItem tag, int location) {
        // Any id other than 0 or 1 only refreshes cropper and does nothing else.
        cropper = CropManager.getInstance(this);
        switch (id) {
            // Id 1 opens the camera only when external storage is mounted. Otherwise a toast is
            // shown.
            case 1:
                // 判断SDK中是否有SD卡，并且是否可用
                boolean haveSD = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
                if (haveSD) {
                    cropper.openCamera(302, 30720, 360, 360);
                } else {
                    Toast.makeText(this, R.string.hint_message_3, Toast.LENGTH_LONG).show();
                }
                break;
            case 0:
                cropper.startPick(202);
                break;
        }
    }
}
