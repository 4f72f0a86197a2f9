/*
 * Builds and runs the Android screen where the current user views and edits their own profile:
 * avatar, name, signature, gender, age, region, tags and the value shown in cslItem. onCreate lays
 * out rows read from SettingsStore and AccountState, loads option lists for the app language, then
 * builds one OptionsPickerView per editable field and an AMap location client that serves the
 * region picker. A picker choice runs a ChatManager submit call on IoController's background
 * thread; the age, education and region callbacks call scheduleRefresh on success, which posts
 * refreshRunnable after 500 ms to re-read the stores into every row. Avatar changes go from a
 * PopupMenu through CropManager and onActivityResult into uploadPortrait, and portraitUrl records
 * the avatar chosen here so the refresh task leaves it on screen. onDestroy releases the portrait
 * broadcast receiver, the ProfileEventBus registration, the location client and any pending
 * refresh posts.
 */
package com.melnorix.talkmessage.setting;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.broadcast.BroadcastHelper;
import app.cache.ImageUrls;
import app.cache.LanguageUtil;
import app.event.bus.ProfileEventBus;
import app.facade.AccountState;
import app.facade.ChatManager;
import app.model4.TokenInfo;
import app.session.model.Product;
import app.state.SettingsStore;
import app.util.collect.StringUtils;
import app.util2.UrlUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.location.LocationHelper;
import com.melnorix.talkmessage.chat.photo.PhotosViewActivity;
import com.melnorix.talkmessage.chat.sharecard.ShareCardToOthers;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.mainview.RedPointStore;
import com.melnorix.talkmessage.mainview.ShanLiaoActivity;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.message.SendBoxManager;
import com.melnorix.talkmessage.setting.item.SettingItemType;
import com.melnorix.talkmessage.setting.item.listener.OnSettingItemClickListener;
import com.melnorix.talkmessage.setting.item.model.row.SettingItemRow;
import com.melnorix.talkmessage.setting.myself.mydetails.EditMyNickNameActivity;
import com.melnorix.talkmessage.setting.myself.mydetails.EditUserDescriptionActivity;
import com.melnorix.talkmessage.setting.myself.mydetails.QrCodePopup;
import com.melnorix.talkmessage.setting.row.impl.row.AvatarRow;
import com.melnorix.talkmessage.setting.crop.CropManager;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.MediaPickerLauncher;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.utils.genderoptions.GenderItem;
import com.melnorix.talkmessage.utils.genderoptions.GenderOptions;
import com.melnorix.talkmessage.utils.image.ImageLoader;
import com.melnorix.talkmessage.utils.region.RegionCodes;
import com.melnorix.talkmessage.utils.picker.region.LaunchSession;
import com.melnorix.talkmessage.utils.region.RegionDetail;
import com.melnorix.talkmessage.utils.region.RegionUtils;
import com.melnorix.talkmessage.utils.sequence.NumberItem;
import com.melnorix.talkmessage.utils.sequence.NumberList;
import com.melnorix.talkmessage.utils.zodiac.ZodiacData;
import com.melnorix.talkmessage.utils.zodiac.ZodiacItem;
import com.melnorix.talkmessage.widget.SettingDoubleItem;
import com.melnorix.talkmessage.widget.SettingItem;
import com.melnorix.talkmessage.widget.SettingSingleItem;
import com.melnorix.talkmessage.widget.dialog.TextContentDialog;
import com.melnorix.talkmessage.widget.menu.ItemClickListener;
import com.melnorix.talkmessage.widget.menu.ItemType;
import com.melnorix.talkmessage.widget.menu.PopupItem;
import com.melnorix.talkmessage.widget.menu.PopupMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/**
 * 个人资料设置页面
 */
public class PersonalSetting extends ShanLiaoActivityWithBack
        implements OnSettingItemClickListener, ItemClickListener {

    /**
     * 刷新任务延迟时间
     */
    private static final int REFRESH_NORMAL = 500;
    /**
     * 头像变更请求码
     **/
    final private int MODIFY_AVATAR_REQUEST_CODE = 102;
    /**
     * Avatar URI or URL currently shown in avatarRow. While it is empty, refreshRunnable rebinds
     * the avatar from SettingsStore and showAvatarMenu leaves out the delete entry. It is set from
     * the store in refreshUserInfo and in the broadcast receiver, set to "" on delete, and set to
     * the chosen file's URI string in uploadPortrait.
     */
    private String portraitUrl = null;

    private AvatarRow avatarRow;

    /**
     * Built in initViews and passed as the anchor view when the QR code popup opens from
     * onItemClick.
     */
    private RelativeLayout qrCodeItem; // 二维码

    /**
     * Created once in initAvatarDialog. Its items are rebuilt on each showAvatarMenu call with ids
     * 1, 2 and 3, which onPopupItemClick switches on.
     */
    private PopupMenu avatarDialog; // 更换头像

    /**
     * Each row gets its first text in initViews and is rewritten by its own refresh method
     * whenever refreshRunnable runs. usernameItem has no refresh method and is updated in onResume
     * instead.
     */
    private SettingDoubleItem usernameItem, signItem, ageItem, sexItem, regionItem, tagItem, cslItem; // 用户名 | 个性签名 | 年龄 | 性别 | 所在地区 | 我的标签 | 我的学历

    /**
     * Built with the PHONE_NUMBER type, which onItemClick handles through its default branch and
     * so does nothing.
     */
    private RelativeLayout phoneNumberItem;

    /**
     * Store read for the avatar, display name and description each time avatarRow is bound.
     */
    private SettingsStore userInfo = SettingsStore.getInstance();

    /**
     * 强制刷新任务
     */
    private Runnable refreshRunnable;

    /**
     * Entries for the first wheel of the region picker. initCityOptions replaces this list with
     * the one for the app language, so it must run before initRegionPicker.
     */
    private ArrayList<RegionDetail> provinceOptions = new ArrayList<>(); // 用户地区数据

    /**
     * City names grouped by province: cityOptions.get(p) holds the cities of
     * provinceOptions.get(p). The region picker's select listener reads both lists with the same
     * index p.
     */
    private ArrayList<ArrayList<String>> cityOptions = new ArrayList<>(); // 用户城市数据

    /**
     * Replaced in initSexOptions. Each item's getValue is parsed to the int that updateSex
     * submits.
     */
    private ArrayList<GenderItem> sexOptions = new ArrayList<>();  // 用户性别数据

    /**
     * Filled from NumberList in initAgeOptions. Each item's getName is parsed to the int that
     * updateAge submits.
     */
    private ArrayList<NumberItem> ageOptions = new ArrayList<>(); // 用户年龄数据

    /**
     * Replaced in initEducationOptions from ZodiacData by language. Each item's getValue is parsed
     * to the int that updateEducation submits.
     */
    private ArrayList<ZodiacItem> educationOptions = new ArrayList<>(); // 用户学历数据

    /**
     * 地区选择游标
     */
    private OptionsPickerView regionPicker;

    /**
     * 性别选择游标
     */
    private OptionsPickerView sexPicker;

    /**
     * 年龄选择游标
     */
    private OptionsPickerView agePicker;

    /**
     * 学历选择游标
     */
    private OptionsPickerView educationPicker;

    /**
     * Registered in registerPortraitReceiver and removed in onDestroy.
     */
    private BroadcastReceiver portraitReceiver = new BroadcastReceiver() {//头像更新广播
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra defaults to true when absent, so only a sender that passes false
            // explicitly triggers the delayed refresh below. In both cases portraitUrl is re-read
            // from the store.
            boolean isRefreshUI = intent.getBooleanExtra("UPDATE_PROTRAIT_STATES", true);
            if (StringUtils.equalsCaseSensitive(
                    intent.getAction(),
                    "com.melnorix.talkmessage.activity.update_portrait")) {
                // Copying the store's avatar here means that refreshRunnable skips rebinding the
                // avatar whenever the store holds a non-empty one.
                portraitUrl = SettingsStore.getInstance().getAvatar();
                if (!isRefreshUI) {
                    scheduleRefresh();
                }
            }
        }
    };

    /**
     * Created on the thread that constructs the activity, so refreshRunnable runs on that thread's
     * looper. onDestroy clears its pending posts and sets it to null, and scheduleRefresh checks
     * for that null.
     */
    private Handler handler = new Handler();

    /**
     * Assigned in the region picker's customLayout callback. It stays null until that layout is
     * inflated, which is why the location listener checks it before each write.
     */
    private TextView locationText = null; // 定位城市名称

    /**
     * Province name sent with the region code in updateRegion. It is set from a picker selection
     * or from a location fix that resolved to a region code.
     */
    private String province = ""; // 本地省

    /**
     * City name sent with the region code in updateRegion. It is set in the same places as
     * province.
     */
    private String city = ""; // 本地城市

    private AMapLocationClient locationClient = null; // 定位客户端

    private AMapLocationClientOption locationOption = null; // 定位配置

    /**
     * Text last shown in locationText: the success, failure or initializing string.
     */
    private String locationLabel = ""; // 定位标签

    /**
     * Region code found for the located city's name. It is cleared by startLocation, and the
     * picker's location row does nothing while it is empty.
     */
    private String detectedCity = ""; // 定位城市区域码

    /**
     * Lets only the first successful fix after each startLocation be processed. startLocation sets
     * it back to false.
     */
    private boolean locationResolved = false; // 标记定位是否已成功

    // 定位监听
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // A null fix only resets the label to the initializing text. All other state is left
            // as it was.
            if (location != null) {
                // Error code 0 is treated as success. Any other code shows the failure label and
                // leaves detectedCity and the name fields unchanged.
                if (location.getErrorCode() == 0) {
                    if (!locationResolved) {
                        // The flag is set before the lookup. If the first good fix names a city
                        // with no known code, later fixes in the same run are still ignored until
                        // the picker is opened again.
                        locationResolved = true;

                        // "ZH" looks the code up by Chinese city name. "EN" and every other value
                        // fall to the English lookup.
                        switch (LocationHelper.getLanguageCode()) {
                            case "EN":
                            default:
                                detectedCity = RegionUtils.findRegionCodeByEnglishName(location.getCity());
                                break;
                            case "ZH":
                                detectedCity = RegionUtils.findRegionCodeByChineseName(location.getCity());
                                break;
                        }

                        // province, city and the label change only when a code was found. An
                        // unmatched city leaves the previous label on screen.
                        if (!StringUtils.isEmpty(detectedCity)) {
                            if (!StringUtils.isEmpty(location.getProvince())) {
                                province = location.getProvince();
                            }
                            if (!StringUtils.isEmpty(location.getCity())) {
                                city = location.getCity();
                            }
                            city = location.getCity();
                            // The label is the success string, a colon and the fix's city name, so
                            // the city appears next to the success text.
                            locationLabel = getString(R.string.myself_location_success) + ":" + location.getCity();
                            if (locationText != null) {
                                locationText.setText(locationLabel);
                            }
                        }
                    }
                } else {
                    locationLabel = getString(R.string.myself_location_fail);
                    if (locationText != null) {
                        locationText.setText(locationLabel);
                    }
                }
            } else {
                locationLabel = getString(R.string.location_initializing);
                if (locationText != null) {
                    locationText.setText(locationLabel);
                }
            }
        }
    };

    @Override
    protected String getTitleString() {
        // A non-empty page_title extra both titles the screen and clears the edit-my-info red
        // point. Without it the default title is used and the red point is left as it is.
        if (!StringUtils.isEmpty(getIntent().getStringExtra("page_title"))) {
            RedPointStore.getInstance().setEditMyInfoRedPoint(false);
            return getIntent().getStringExtra("page_title");
        }
        return this.getString(R.string.myself_personal_detail_2);
    }

    @Override
    public void onItemClick(SettingItemType itemType, View view) {
        switch (itemType) {
            case MODIFY_AVATAR: //更换头像
                showAvatarMenu();
                break;

            case EDIT_USERNAME: //更改名字
                Intent intent = new Intent(
                        getContext(),
                        EditMyNickNameActivity.class
                );
                startActivity(intent);
                break;

            case MY_CSL: //我的学历
                showEducationPicker();
                break;

            case MY_REGION: //所在地区
                showRegionPicker();
                break;

            case MY_AGE: //我的年龄
                showAgePicker();
                break;

            case MY_SEX: //我的性别
                showSexPicker();
                break;

            case QR_CODE: // 我的二维码
                // The popup takes the display name, title and avatar from SettingsStore and the
                // online flag from ShanLiaoActivity.isMyselfOnline, all read at tap time.
                QrCodePopup pvg = QrCodePopup.create(this);
                pvg.showQrCode(pvg,
                        qrCodeItem,
                        SettingsStore.getInstance().getDisplayName(),
                        SettingsStore.getInstance().getTitle(),
                        SettingsStore.getInstance().getAvatar(),
                        ShanLiaoActivity.isMyselfOnline);
                break;

            case MY_TAG: // 我的标签
                openHobbies();
                break;

            case SIGN: // 个性签名
                Intent signIntent = new Intent(
                        this,
                        EditUserDescriptionActivity.class
                );
                startActivity(signIntent);
                break;

            case SHARE_CARD: // 分享名片
                shareCard();
                break;

            default:
                break;
        }
    }

    /**
     * Must run after setContentView, because it looks up R.id.content. It ends with
     * refreshUserInfo and createRefreshTask, so refreshRunnable exists before onResume first calls
     * scheduleRefresh.
     */
    private void initViews() {
        // 设置卡片
        LinearLayout contentLayout = findViewById(R.id.content);
        avatarRow = new AvatarRow(this);

        // Sets up the shared AvatarRow for this screen: the change-avatar text is shown, and the
        // QR icon, info layout and bottom line are hidden.
        avatarRow.gettTvChangeAvatar().setVisibility(View.VISIBLE);
        avatarRow.getIvMyQrCode().setVisibility(View.GONE);
        avatarRow.getMyInforLayout().setVisibility(View.GONE);
        avatarRow.getTvBottomLine().setVisibility(View.GONE);

        // The full-size viewer shows the avatar stored in SettingsStore, not portraitUrl, so a
        // just-picked local image is not what it opens.
        avatarRow.ivPortrait.setOnClickListener(new View.OnClickListener() { //大图查看头像
            @Override
            public void onClick(View view) {
                PhotosViewActivity.open(getContext(), view, SettingsStore.getInstance().getAvatar());
            }
        });

        // 更变头像事件
        avatarRow.gettTvChangeAvatar().setOnClickListener(view -> showAvatarMenu());

        contentLayout.addView(avatarRow);

        SettingItem sparator = new SettingItem(this, true);

        contentLayout.addView(sparator);

        // 用户姓名
        usernameItem = new SettingDoubleItem(
                this,
                true,
                false,
                getResources().getString(R.string.myself_name),
                SettingsStore.getInstance().getDisplayName(),
                SettingItemType.EDIT_USERNAME,
                this
        );
        // The divider is added before the name row, so it sits between the separator and the name.
        contentLayout.addView(UiUtils.createDividerView());

        contentLayout.addView(usernameItem);

        // 用户签名
        String signature = SettingsStore.getInstance().getDescription().isPresent() ?
                SettingsStore.getInstance().getDescription().get() : getResources().getString(R.string.no_description);
        signItem = new SettingDoubleItem(
                this,
                false,
                false,
                getResources().getString(R.string.myself_describe),
                signature,
                SettingItemType.SIGN,
                this,
                false
        );
        contentLayout.addView(signItem);
        contentLayout.addView(new SettingItem(this, true));

        // 二维码
        SettingSingleItem.Builder qrBuilder = new SettingSingleItem.Builder();
        qrBuilder.setTitle(getResources().getString(R.string.myself_qr_code));
        qrBuilder.setItemType(SettingItemType.QR_CODE);
        qrBuilder.setListener(this);
        qrBuilder.setIconRes(R.drawable.ico_qrcode);
        qrCodeItem = qrBuilder.build(this);

        // 电话号码

        SettingSingleItem.Builder builder = new SettingSingleItem.Builder();

        // The number text is the decimal string of getCurrentCountdown().getDuration(), passed
        // through CommonFunc.formatPhoneNumber. shareCard sends the same number unformatted.
        String mobile = String.valueOf(SettingsStore.getInstance().getCurrentCountdown().getDuration());

        mobile = CommonFunc.formatPhoneNumber(mobile);

        builder.setTitle(getResources().getString(R.string.myself_mobile_number));
        builder.setItemType(SettingItemType.PHONE_NUMBER);
        builder.setListener(this);
        builder.setSubtitle(mobile);

        phoneNumberItem = builder.build(this);

        //----------------------------------------------------------------------
        String gender = AccountState.getInstance().getName();

        sexItem = new SettingDoubleItem(this, true, false,
                getString(R.string.myself_gender_colon),
                gender,
                SettingItemType.MY_SEX,
                this
        );

        contentLayout.addView(sexItem);

        String ageNA = getString(R.string.label_not_set);

        // A count of 0 shows the label_not_set text. Any other value is shown as its decimal
        // string, for example 27 becomes "27". refreshAge applies the same rule.
        String age = AccountState.getInstance().getCount() != 0 ?
                String.valueOf(AccountState.getInstance().getCount()) : ageNA;

        ageItem = new SettingDoubleItem(this, true, false,
                getString(R.string.myself_age_colon),
                age,
                SettingItemType.MY_AGE,
                this
        );

        contentLayout.addView(ageItem);

        String regionNA = getString(R.string.label_not_location);

        // getSecond is passed as the province and getFirst as the city. The display name is used
        // when either one is non-empty; when both are empty the label_not_location text is shown.
        String region1 = !StringUtils.isEmpty(AccountState.getInstance().getDeviceInfo().getFirst()) || !StringUtils.isEmpty(AccountState.getInstance().getDeviceInfo().getSecond()) ?
                RegionUtils.getRegionDisplayName(AccountState.getInstance().getDeviceInfo().getSecond(), AccountState.getInstance().getDeviceInfo().getFirst()) : regionNA;

        regionItem = new SettingDoubleItem(
                this,
                true,
                false,
                getString(R.string.myself_region_colon),
                region1,
                SettingItemType.MY_REGION,
                this
        );

        contentLayout.addView(regionItem);

        // The cslItem row shows AccountState's getToken value as it is. refreshEducation does the
        // same.
        String token = AccountState.getInstance().getToken();

        cslItem = new SettingDoubleItem(
                this,
                true,
                false,
                getString(R.string.myself_astro_colon),
                token,
                SettingItemType.MY_CSL,
                this
        );

        contentLayout.addView(cslItem);

        String noTag = getString(R.string.label_not_tag);

        ImmutableList<TokenInfo> tagList = AccountState.getInstance().getTags();

        StringBuilder sb = new StringBuilder();

        String tags = noTag;

        // Joins tag scopes with "·" and cuts the trailing separator. For example, scopes "a" and
        // "b" build "a·b·", which becomes "a·b". An empty list keeps the label_not_tag text.
        if (tagList.size() > 0) {
            for (TokenInfo scope : tagList) {
                sb.append(scope.getScope()).append("·");
            }

            tags = sb.substring(0, sb.length() - 1);
        }

        tagItem = new SettingDoubleItem(
                this,
                false, false,
                getString(R.string.myself_interest_colon),
                tags,
                SettingItemType.MY_TAG,
                this
        );

        contentLayout.addView(tagItem);

        // Binds avatarRow and repeats each row's read, so the rows show current values before the
        // first delayed refresh.
        refreshUserInfo();

        // 创建新任务
        createRefreshTask();
    }

    @Override
    public void onPopupItemClick(int itemId, PopupItem item, int position) {
        CropManager crop = CropManager.getInstance(getContext());

        switch (itemId) {
            case 1: // 相册
                crop.openGallery();
                break;

            case 2: // 相机
                // 202 is the same value as the onActivityResult case that uploads the crop result.
                // The other arguments go to CropManager unchanged.
                crop.openCamera(
                        202,
                         30 * 1024,
                        360,
                        360
                );
                break;

            case 3: // 删除头像
                // Emptying portraitUrl removes the delete entry from the next menu and lets the
                // next refreshRunnable rebind the avatar from the store.
                portraitUrl = "";
                // Binds the row with an empty avatar URL so the portrait is cleared at once,
                // before the store changes.
                avatarRow.bind(
                        new SettingItemRow(
                                R.id.mesg_default_rem,
                                "",
                                userInfo.getDisplayName(),
                                userInfo.getDescription().or(ContextUtils.getAppContext().getResources().getString(R.string.no_description)),
                                SettingItemType.PERSONAL_DETAIL
                        )
                );
                avatarRow.getSexImage().setVisibility(View.GONE);
                // 更新sendbox里的信息
                SendBoxManager.getInstance().updateStatus(
                        1824,
                        SettingsStore.getInstance().getUserId()
                );

                SendBoxManager.getInstance().createMessage(
                        1824,
                        SettingsStore.getInstance().getUserId(), //id
                        SettingsStore.getInstance().getDisplayName(),
                        null,
                        Arrays.asList(""),
                        null
                );
                break;
        }
    }


    /**
     * 弹出更换头像框
     */
    private void showAvatarMenu() {
        // Clearing first keeps repeated opens from piling up duplicate entries.
        this.avatarDialog.clearItems();
        this.avatarDialog.addTextItemWithId(ItemType.NORMAL, this.getString(R.string.gallery), 1);
        this.avatarDialog.addTextItemWithId(ItemType.NORMAL, this.getString(R.string.camera), 2);
        // Delete is offered only while an avatar is shown, that is, while portraitUrl is
        // non-empty.
        if (!StringUtils.isEmpty(this.portraitUrl)) {
            this.avatarDialog.addTextItemWithId(ItemType.NORMAL, this.getString(R.string.delete), 3);
        }
        this.avatarDialog.show();
    }

    /**
     * 初始化头像窗口
     */
    private void initAvatarDialog() {
        // This activity handles the menu's item taps in onPopupItemClick.
        this.avatarDialog = new PopupMenu(this);
        this.avatarDialog.setOnItemClickListener(this);
    }

    /**
     * 注册广播
     */
    private void registerPortraitReceiver() {
        // The filter action is the same string the receiver checks. The filter also adds priority
        // -100 and the default category before registration through BroadcastHelper.
        IntentFilter intentFilter = new IntentFilter("com.melnorix.talkmessage.activity.update_portrait");
        intentFilter.setPriority(-100);
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        BroadcastHelper.getInstance().registerReceiver(this.portraitReceiver, intentFilter);
    }

    /**
     * 创建新任务
     */
    private void createRefreshTask() {
        // This one Runnable is reused by every scheduleRefresh call, which lets onDestroy's
        // removeCallbacks drop all pending posts with a single call.
        this.refreshRunnable = new Runnable() {
            @Override
            public void run() {
                // Rebinding only when portraitUrl is empty keeps an image uploaded or set by the
                // receiver on screen. The stored avatar is resolved by UrlUtils and converted by
                // ImageUrls.toSmallJpgUrl before binding.
                if (StringUtils.isEmpty(PersonalSetting.this.portraitUrl)) {
                    PersonalSetting.this.avatarRow.bind(
                            new SettingItemRow(
                                    R.id.mesg_default_rem,
                                    ImageUrls.toSmallJpgUrl(UrlUtils.resolveUrl(PersonalSetting.this.userInfo.getAvatar())),
                                    PersonalSetting.this.userInfo.getDisplayName(),
                                    PersonalSetting.this.userInfo.getDescription().or(PersonalSetting.this.getContext().getString(R.string.no_description)),
                                    SettingItemType.PERSONAL_DETAIL
                            )
                    );
                    PersonalSetting.this.avatarRow.getSexImage().setVisibility(View.GONE);
                }
                // Runs the same row refreshes, in the same order, as refreshUserInfo.
                PersonalSetting.this.refreshSignature();
                PersonalSetting.this.reserved();
                PersonalSetting.this.refreshRegion();
                PersonalSetting.this.refreshSex();
                PersonalSetting.this.refreshTags();
                PersonalSetting.this.refreshAge();
                PersonalSetting.this.refreshEducation();
            }
        };
    }

    /**
     * 刷新用户信息
     */
    private void refreshUserInfo() {
        // Sets portraitUrl from the store and binds that value directly. Unlike refreshRunnable,
        // it does not convert the value to the small-jpg URL.
        String portrait = this.portraitUrl = userInfo.getAvatar();
        this.avatarRow.bind(new SettingItemRow(
                R.id.mesg_default_rem,
                portrait,
                userInfo.getDisplayName(),
                userInfo.getDescription().or(ContextUtils.getAppContext().getResources().getString(R.string.no_description)),
                SettingItemType.PERSONAL_DETAIL)
        );
        avatarRow.getSexImage().setVisibility(View.GONE);
        refreshSignature();
        reserved();
        refreshRegion();
        refreshSex();
        refreshTags();
        refreshAge();
        refreshEducation();
    }

    /**
     * 发送强制刷新任务
     */
    final void scheduleRefresh() {
        // Each call queues another run after 500 ms; calls are not merged. The handler is set to
        // null in onDestroy, after which this does nothing.
        if (this.handler != null) {
            this.handler.postDelayed(this.refreshRunnable, REFRESH_NORMAL);
        }
    }

    /**
     * 上传头像
     *
     * @param photoUri Uri
     */
    private void uploadPortrait(Uri photoUri) {
        // A null crop result, for example from getCropResult in onActivityResult, leaves the
        // avatar and portraitUrl unchanged.
        if (photoUri == null) {
            return;
        }
        // Set before the load, so a refresh firing meanwhile does not rebind the stored avatar,
        // and the delete entry becomes available.
        this.portraitUrl = photoUri.toString();
        // Glide loads the bitmap asynchronously and sets it on the portrait view when ready. The
        // SendBox call below runs at once and does not wait for the load.
        ImageLoader.create(this).loadIntoTarget(photoUri, new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
                PersonalSetting.this.avatarRow.getIvPortrait().setImageDrawable(
                        new BitmapDrawable(
                                PersonalSetting.this.getResources(),
                                resource
                        )
                );
            }
        });

        // Queues the local file path from Uri.getPath, not the URI string kept in portraitUrl.
        SendBoxManager.getInstance().createMessage(
                1824,
                SettingsStore.getInstance().getUserId(),
                SettingsStore.getInstance().getDisplayName(),
                null,
                Collections.singletonList(photoUri.getPath()),
                null
        );

    }

    /**
     *   分享名片
     */
    private void shareCard() {
        Intent intent = new Intent(this, ShareCardToOthers.class);
        final SettingsStore account = SettingsStore.getInstance();
        // Returns without opening the share screen when no store instance is available.
        if (account == null) {
            return;
        }
        intent.putExtra("CARD_ID", String.valueOf(account.getUserId()));
        intent.putExtra("CARD_HEAD_URL", account.getAvatar());
        // Sends the same getDuration value as the phone row, as a plain decimal string without
        // formatting.
        intent.putExtra("CARD_MOBILENUMBER", String.valueOf(account.getCurrentCountdown().getDuration()));
        intent.putExtra("CARD_COUNTRY_CODE", account.getCurrentCountdown().getId());
        intent.putExtra("CARD_NAME", account.getDisplayName());
        // Strings.nullToEmpty makes sure the extra is a non-null string even when the title is
        // null.
        intent.putExtra("CARD_USER_NAME", Strings.nullToEmpty(account.getTitle()));
        intent.putExtra("IS_BOT", false);
        gotoActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // Runs the superclass handling first, then switches on request codes used by the crop and
        // edit flows.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only resultCode 1 continues. The photo URI comes from MediaPickerLauncher and is
            // handed to CropManager for cropping.
            case 3025: // 相机拍照回调
                if (resultCode == 1){
                    Uri photoUri = MediaPickerLauncher.getInstance(this).getPhotoUri();
                    CropManager.getInstance(this)
                            .cropImage(photoUri);
                }
                break;

            // Starts the crop whatever the resultCode is.
            case 302: // 调用裁剪框架
                CropManager.getInstance(this).startCrop();
                break;

            case MODIFY_AVATAR_REQUEST_CODE: // 头像变更
                // resultCode 224 reopens the gallery. Any other resultCode passes data to
                // getCropResult, and a null result makes uploadPortrait return without change.
                if (resultCode == 224) { // 打开相册
                    CropManager.getInstance(getContext()).openGallery();
                } else { // 剪裁完成
                    uploadPortrait(CropManager.getInstance(this).getCropResult(data));
                }
                break;

            // Matches the 202 passed to openCamera in onPopupItemClick.
            case 202: // 裁剪完成
                this.uploadPortrait(CropManager.getInstance(this).getCropResult(data));
                break;

            // Any result for request 223 schedules a refresh.
            case 223:
                this.scheduleRefresh();
                break;

            // Request 123 refreshes only when its resultCode is 223.
            case 123:
                if (resultCode == 223) {
                    this.scheduleRefresh();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the layout must exist for initViews, and the avatar dialog, receiver
        // and event bus are set up before any picker.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personalsetting);
        setThemeStyle(R.color.theme_color_base_mian);
        initViews();
        initAvatarDialog();
        registerPortraitReceiver();
        ProfileEventBus.getInstance().register(this);
        // The option lists are loaded before the pickers, because each picker builder reads the
        // list fields when built, and initRegionPicker computes its default wheel positions from
        // them.
        initCityOptions(); // 初始化城市数据
        initSexOptions(); // 初始化性别数据
        initEducationOptions(); // 初始化学历数据
        initAgeOptions(); // 初始化年龄数据
        initAgePicker(); // 初始化年龄游标
        initSexPicker(); // 初始化性别游标
        initEducationPicker(); // 初始化学历游标
        initRegionPicker(); // 初始化地区并携带定位功能
        // The permission request is not awaited. initLocation runs right after it, and the grant
        // is checked again each time showRegionPicker opens the picker.
        requestLocationPermission();
        initLocation(); // 初始化定位功能
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();

        // Balances the registration made in onCreate.
        ProfileEventBus.getInstance().unregister(this);

        if (this.portraitReceiver != null) {
            // Removes the receiver registered in registerPortraitReceiver.
            BroadcastHelper.getInstance().unregisterReceiver(this.portraitReceiver);
        }

        // Nulls the client, so any later startLocation or stopLocation call does nothing.
        destroyLocationClient(); // 销毁定位功能变量

        if (this.handler != null) {
            // Pending refreshes are dropped before the handler is nulled, so no refreshRunnable
            // touches the rows after destruction.
            this.handler.removeCallbacks(this.refreshRunnable);
            this.handler = null;
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Re-reads the name, which other screens such as EditMyNickNameActivity may have changed
        // while this one was paused, then schedules a full refresh for the other rows.
        this.usernameItem.setContent(SettingsStore.getInstance().getDisplayName());
        this.scheduleRefresh();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void reserved() {
    }

    /**
     * 刷新签名
     */
    private void refreshSignature() {
        // An absent description, or a null signItem, ends the method. The no_description text is
        // written only if the row exists.
        if ((!SettingsStore.getInstance().getDescription().isPresent()) || (this.signItem == null)) {
            if (this.signItem != null) {
                this.signItem.setContent(getResources().getString(R.string.no_description));
            }
            return;
        }
        // EmojiSpans builds the spannable for the row's own content TextView, and it is set with
        // the SPANNABLE buffer type.
        SpannableString displayName = EmojiSpans.buildSpannableForView(
                SettingsStore.getInstance().getDescription().or(""),
                this.signItem.getContentTextView()
        );
        this.signItem.setSpannableContent(displayName, TextView.BufferType.SPANNABLE);
    }

    /**
     * 刷新地区
     */
    private void refreshRegion() {
        // getSecond is read as the province and getFirst as the city, the same mapping used in
        // initViews and initRegionPicker.
        String province = AccountState.getInstance().getDeviceInfo().getSecond();
        String city = AccountState.getInstance().getDeviceInfo().getFirst();
        if (StringUtils.isEmpty(province) && StringUtils.isEmpty(city)) {
            this.regionItem.setContent(this.getString(R.string.label_not_location));
        } else {
            this.regionItem.setContent(RegionUtils.getRegionDisplayName(
                    AccountState.getInstance().getDeviceInfo().getSecond(),
                    AccountState.getInstance().getDeviceInfo().getFirst())
            );
        }
    }

    /**
     * 刷新性别
     */
    private void refreshSex() {
        // Shows getName unchanged, the same value used for the row in initViews.
        String gender =  AccountState.getInstance().getName();
        this.sexItem.setContent(gender);
    }

    /**
     * 刷新标签
     */
    private void refreshTags() {
        // Uses the same "·" join and trailing cut as initViews. An empty tag list shows the
        // label_not_tag text.
        String noTag = this.getString(R.string.label_not_tag);

        ImmutableList<TokenInfo> tagList = AccountState.getInstance().getTags();

        StringBuilder sb = new StringBuilder();

        String tags = noTag;

        if (tagList.size() > 0) {
            for (TokenInfo scope : tagList) {
                sb.append(scope.getScope()).append("·");
            }

            tags = sb.substring(0, sb.length() - 1);
        }
        this.tagItem.setContent(tags);
    }

    /**
     * 刷新年龄
     */
    private void refreshAge() {
        String ageNA = getString(R.string.label_not_set);

        // A count of 0 shows the not-set text; any other value is shown as its decimal string.
        String age = AccountState.getInstance().getCount() != 0 ?
                String.valueOf(AccountState.getInstance().getCount()) : ageNA;

        this.ageItem.setContent(age);
    }

    /**
     * 刷新学历
     */
    private void refreshEducation() {
        String token = AccountState.getInstance().getToken();
        // Shows getToken unchanged, the same value used in initViews.
        this.cslItem.setContent(token);
    }

    /**
     * 初始化地区数据
     */
    private void initCityOptions() {
        // Clearing affects only the old list objects, because the switch then points both fields
        // at new lists.
        provinceOptions.clear();
        cityOptions.clear();

        // CHINESE_ZH uses the simplified lists, CHINESE_ZH_HANT and JAPANESE share the traditional
        // lists, and every other language uses the English lists.
        switch (LanguageUtil.getAppLanguage()) {
            case CHINESE_ZH:
                // Each loader returns a map keyed "pv" and "ct". The raw casts are unchecked, so a
                // wrong element type surfaces as a ClassCastException only when the lists are
                // read.
                provinceOptions = (ArrayList) LaunchSession.loadSimplifiedRegions().get("pv");
                cityOptions = (ArrayList) LaunchSession.loadSimplifiedRegions().get("ct");
                break;

            case CHINESE_ZH_HANT:
                provinceOptions = (ArrayList) LaunchSession.loadTraditionalRegions().get("pv");
                cityOptions = (ArrayList) LaunchSession.loadTraditionalRegions().get("ct");
                break;

            case JAPANESE:
                provinceOptions = (ArrayList) LaunchSession.loadTraditionalRegions().get("pv");
                cityOptions = (ArrayList) LaunchSession.loadTraditionalRegions().get("ct");
                break;

            default:
                provinceOptions = (ArrayList) LaunchSession.loadEnglishRegions().get("pv");
                cityOptions = (ArrayList) LaunchSession.loadEnglishRegions().get("ct");
                break;
        }
    }

    /**
     * 初始化性别数据
     */
    private void initSexOptions() {
        sexOptions.clear();

        // CHINESE_ZH uses the one-based Chinese options, CHINESE_ZH_HANT and JAPANESE the
        // zero-based ones, and every other language the English options.
        switch (LanguageUtil.getAppLanguage()) {
            case CHINESE_ZH:
                sexOptions = GenderOptions.getChineseGenderOptionsOneBased();
                break;

            case CHINESE_ZH_HANT:
                sexOptions = GenderOptions.getChineseGenderOptionsZeroBased();
                break;

            case JAPANESE:
                sexOptions = GenderOptions.getChineseGenderOptionsZeroBased();
                break;

            default:
                sexOptions = GenderOptions.getEnglishGenderOptions();
                break;
        }
    }

    /**
     * 初始化学历数据
     */
    private void initEducationOptions() {
        educationOptions.clear();
        // Picks the ZodiacData list that matches the app language, with English as the default.
        switch (LanguageUtil.getAppLanguage()) {
            case CHINESE_ZH:
                educationOptions = ZodiacData.createSimplifiedChineseZodiacs();
                break;

            case CHINESE_ZH_HANT:
                educationOptions = ZodiacData.createTraditionalChineseZodiacs();
                break;

            case JAPANESE:
                educationOptions = ZodiacData.createJapaneseZodiacs();
                break;

            default:
                educationOptions = ZodiacData.createEnglishZodiacs();
                break;
        }
    }

    /**
     * 初始化年龄数据
     */
    private void initAgeOptions() {
        ageOptions.clear();

        // The cleared list is replaced by NumberList's new list.
        ageOptions = NumberList.createNumberList();
    }

    /**
     * 更新性别
     */
    private void updateSex(int value) {
        // Shows the loading indicator, then submits on a background thread. The result goes to a
        // PersonalSettingCallback built with this activity.
        LoadingUtils.showLoading(getContext());

        IoController.getInstance().runOnBackground(() -> ChatManager.getInstance().submitLimit(new PersonalSettingCallback(this),value));
    }

    /**
     * 更新地区
     * @param pvCode 省份
     * @param ctCode 城市
     */
    private void updateRegion(String pvCode, String ctCode) {

        // Chooses the code to submit. With both codes set the city code wins, for example ("A",
        // "B") sends "B". With only the province code, ("A", "") sends "A". An empty province code
        // sends nothing, even if ctCode is set.
        if (!StringUtils.isEmpty(pvCode)) {
            if (!StringUtils.isEmpty(ctCode)) {
                pvCode = ctCode;
            }
        } else {
            pvCode = "";
        }

        if (!StringUtils.isEmpty(pvCode)) {
            LoadingUtils.showLoading(getContext());

            // Copied into an effectively final local so the lambda can capture it.
            String finalPvCode = pvCode;
            // The Contact is built inside the background lambda, so it reads the city and province
            // fields when the task runs. On success the callback shows a toast and refreshes;
            // otherwise it shows the result's getKind text.
            IoController.getInstance().runOnBackground(() -> ChatManager.getInstance().submitFilter(result -> {
                LoadingUtils.dismiss();
                if (result.getSource()) {
                    ToastUtils.showToast(this, R.string.set_region_success);
                    this.scheduleRefresh();
                } else {
                    ToastUtils.showToastText(this, result.getKind());
                }
            }, new Product.Contact(city, province, finalPvCode)));
        }
    }

    /**
     * 更新年龄
     */
    private void updateAge(int value) {
        // Shows loading, submits the age in the background, and on success shows a toast and
        // schedules a refresh. On failure it shows getKind as the toast text.
        LoadingUtils.showLoading(getContext());

        IoController.getInstance().runOnBackground(() -> ChatManager.getInstance().submitRetryCount(result -> {
            LoadingUtils.dismiss();
            if (result.getSource()) {
                ToastUtils.showToast(this, R.string.set_age_success);
                // 更新我的信息
                this.scheduleRefresh();
            } else {
                ToastUtils.showToastText(this, result.getKind());
            }
        }, value));


    }

    /**
     * 更新学历
     */
    private void updateEducation(int value) {
        // Works the same way as updateAge, using submitTypeChange and the education success text.
        LoadingUtils.showLoading(getContext());

        IoController.getInstance().runOnBackground(() -> ChatManager.getInstance().submitTypeChange(result -> {
            LoadingUtils.dismiss();
            if (result.getSource()) {
                ToastUtils.showToast(this, R.string.set_education_success);
                // 更新我的信息
                this.scheduleRefresh();
            } else {
                ToastUtils.showToastText(this, result.getKind());
            }
        }, value));
    }

    /**
     * 打开我的兴趣列表
     */
    private void openHobbies() {
        // Opened through gotoActivity. The tag row picks up changes on the refresh that onResume
        // schedules.
        Intent intent = new Intent(this, MyHobbyActivity.class);
        gotoActivity(intent);
    }

    /**
     * 初始化性别项目
     */
    private void initSexPicker() {
        // Builds the gender picker over sexOptions. A choice goes through an optional confirmation
        // and then updateSex.
        OptionsPickerBuilder pickerBuilder = new OptionsPickerBuilder(
                this,
                new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int option1, int option2, int options3, View view) {
                        // Integer.valueOf throws NumberFormatException if an item's value is not
                        // numeric.
                        final int value = Integer.valueOf(sexOptions.get(option1).getValue()); // 对应的性别值

                        // 值为 1 或 2 时先弹出确认框
                        if (value == 1 || value == 2) {
                            // For these values nothing is submitted unless the dialog's confirm
                            // button is pressed. Closing the dialog any other way leaves the
                            // gender unchanged.
                            TextContentDialog tipMsg = new TextContentDialog(getContext());
                            tipMsg.setMessageRes(R.string.sex_tip);
                            tipMsg.setTitle(getString(R.string.sex));
                            tipMsg.setConfirmListener(clickedView -> {
                                updateSex(value); // 修改性别
                            });
                            tipMsg.show();
                        } else {
                            updateSex(value); // 修改性别
                        }
                    }
                }
        );
        pickerBuilder.setTitleText("");
        pickerBuilder.setContentTextSize(20); // 字体大小
        pickerBuilder.setDividerColor(Color.LTGRAY); // 分割线颜色
        // The first wheel starts on its first item.
        pickerBuilder.setSelectOptions(0, 1); // 默认选中项
        pickerBuilder.setBgColor(Color.WHITE); // 标题背景颜色
        pickerBuilder.setTitleBgColor(Color.WHITE); // 滚轮背景颜色
        pickerBuilder.setTitleColor(Color.LTGRAY); // 滚轮分割线的颜色
        pickerBuilder.setCancelColor(Color.parseColor("#A7A7A7")); // 取消按钮文字颜色
        pickerBuilder.setSubmitColor(Color.parseColor("#010F16")); // 确定按钮文字颜色
        pickerBuilder.setTextColorCenter(Color.parseColor("#010F16")); // 标题的文字颜色
        pickerBuilder.setTextColorOut(Color.parseColor("#A7A7A7")); // 滚轮文字的颜色
        // Cyclic wheels wrap from the last item back to the first.
        pickerBuilder.setCyclic(true); // 是否环化
        pickerBuilder.isAlphaGradient(false); // 是否开启竖直偏移动画
        // The change listener does nothing. Only the final select listener acts.
        pickerBuilder.setOptionsSelectChangeListener(
                new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int option1, int options2, int options3) { }
                }
        );
        this.sexPicker = pickerBuilder.build(); // 创建性别对话框
        // Uses the list loaded by initSexOptions, which is why that call comes first in onCreate.
        this.sexPicker.setPicker(this.sexOptions); // 设置数据
    }

    /**
     * 初始化年龄游标
     */
    private void initAgePicker() {
        // Default wheel index: a count of 10 or more gives count minus 10, for example 25 gives
        // 15; a count below 10, including 0, gives index 8.
        int age = AccountState.getInstance().getCount() >= 10 ?
                AccountState.getInstance().getCount() - 10 : 8;

        OptionsPickerBuilder pickerBuilder = new OptionsPickerBuilder(
                this,
                new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int option1, int option2, int option3, View view) {
                        // The age is parsed from the item's name. Integer.parseInt throws if the
                        // name is not numeric.
                        int value = Integer.parseInt(ageOptions.get(option1).getName()); // 对应的年龄值

                        updateAge(value); // 更新年龄
                    }
                }
        );
        pickerBuilder.setTitleText("");
        pickerBuilder.setContentTextSize(20); // 字体大小
        pickerBuilder.setDividerColor(Color.LTGRAY); // 分割线颜色
        pickerBuilder.setSelectOptions(age); // 默认选中项 age - 10
        pickerBuilder.setBgColor(Color.WHITE); // 标题背景颜色
        pickerBuilder.setTitleBgColor(Color.WHITE); // 滚轮背景颜色
        pickerBuilder.setTitleColor(Color.LTGRAY); // 滚轮分割线的颜色
        pickerBuilder.setCancelColor(Color.parseColor("#A7A7A7")); // 取消按钮文字颜色
        pickerBuilder.setSubmitColor(Color.parseColor("#010F16")); // 确定按钮文字颜色
        pickerBuilder.setTextColorCenter(Color.parseColor("#010F16")); // 标题的文字颜色
        pickerBuilder.setTextColorOut(Color.parseColor("#A7A7A7")); // 滚轮文字的颜色
        pickerBuilder.setCyclic(true); // 是否环化
        pickerBuilder.isAlphaGradient(false); // 是否开启竖直偏移动画
        pickerBuilder.setOptionsSelectChangeListener(
                new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int option1, int options2, int options3) { }
                }
        );
        // The default index is computed once here, so the picker does not follow later age changes
        // in AccountState.
        this.agePicker = pickerBuilder.build(); // 创建年龄对话框
        this.agePicker.setPicker(this.ageOptions); // 设置数据
    }

    /**
     * 初始化学历选择框
     */
    private void initEducationPicker() {
        // Default index: a getMaxSize of 3 gives 2; 0 or less gives 0.
        int education = AccountState.getInstance().getMaxSize() > 0 ?
                AccountState.getInstance().getMaxSize() - 1 : 0;

        OptionsPickerBuilder pickerBuilder = new OptionsPickerBuilder(
                this,
                new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int option1, int option2, int option3, View view) {
                        // The submitted value is the item's getValue, parsed with
                        // Integer.parseInt.
                        int value = Integer.parseInt(educationOptions.get(option1).getValue()); // 对应的星座值

                        updateEducation(value); // 更新学历
                    }
                }
        );
        pickerBuilder.setTitleText("");
        pickerBuilder.setContentTextSize(20); // 字体大小
        pickerBuilder.setDividerColor(Color.LTGRAY); // 分割线颜色
        pickerBuilder.setSelectOptions(education); // 默认选中项
        pickerBuilder.setBgColor(Color.WHITE); // 标题背景颜色
        pickerBuilder.setTitleBgColor(Color.WHITE); // 滚轮背景颜色
        pickerBuilder.setTitleColor(Color.LTGRAY); // 滚轮分割线的颜色
        pickerBuilder.setCancelColor(Color.parseColor("#A7A7A7")); // 取消按钮文字颜色
        pickerBuilder.setSubmitColor(Color.parseColor("#010F16")); // 确定按钮文字颜色
        pickerBuilder.setTextColorCenter(Color.parseColor("#010F16")); // 标题的文字颜色
        pickerBuilder.setTextColorOut(Color.parseColor("#A7A7A7")); // 滚轮文字的颜色
        pickerBuilder.setCyclic(true); // 是否环化
        pickerBuilder.isAlphaGradient(false); // 是否开启竖直偏移动画
        pickerBuilder.setOptionsSelectChangeListener(
                new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int option1, int options2, int options3) { }
                }
        );
        this.educationPicker = pickerBuilder.build(); // 创建学历对话框

        this.educationPicker.setPicker(this.educationOptions); // 设置数据
    }

    /**
     * 初始化地区下拉框
     */
    private void initRegionPicker() {

        // These locals shadow the province and city fields, which this method does not change.
        String province = AccountState.getInstance().getDeviceInfo().getSecond();
        String city = AccountState.getInstance().getDeviceInfo().getFirst();

        // Finds the wheel indexes of the saved province and city in the loaded lists, returned
        // under "pvPosition" and "ctPosition".
        Map<String, Integer> positionMap = RegionCodes.findPositions(
                provinceOptions,
                cityOptions,
                province,
                city
        );

        // 地区对话框构建类
        OptionsPickerBuilder pickerBuilder = new OptionsPickerBuilder(
                this,
                new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int p, int c, int option3, View view) {
                        // Turns the selected wheel indexes into codes under "pvCode" and "ctCode",
                        // which updateRegion combines.
                        Map<String, String> locationMap = RegionCodes.buildCodeMap(p, c);
                        String pv = locationMap.get("pvCode");
                        String ct = locationMap.get("ctCode");

                        // The names are stored before updateRegion, because the Contact it submits
                        // reads these fields.
                        PersonalSetting.this.province = provinceOptions.get(p).getName();
                        PersonalSetting.this.city = cityOptions.get(p).get(c);

                        updateRegion(pv, ct); // 更新网络的地区
                    }
                }
        );

        // Both keys must be present, because their Integer values are unboxed to int here.
        pickerBuilder.setSelectOptions(positionMap.get("pvPosition"), positionMap.get("ctPosition")); // 默认地区选项

        // The custom layout supplies its own confirm, cancel and location controls, so the
        // listeners below take over those buttons.
        pickerBuilder.setLayoutRes(
                R.layout.pickerview_custom_options,
                new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final Button tv_confirm = (Button) v.findViewById(R.id.tv_finish);

                        final Button tv_cancle = (Button) v.findViewById(R.id.tv_cancel);

                        // Kept in a field so the location listener can update this label while the
                        // picker is open.
                        locationText = (TextView) v.findViewById(R.id.location_text);

                        LinearLayout locationLayout = (LinearLayout) v.findViewById(R.id.location_layout);

                        tv_cancle.setTextColor(Color.parseColor("#A7A7A7"));

                        tv_confirm.setTextColor(Color.parseColor("#010F16"));


                        // 点击定位之后的处理
                        locationText.setText(getString(R.string.location_initializing));

                        locationLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Ignores taps until a fix has produced a region code. The
                                // non-empty first argument makes updateRegion submit detectedCity.
                                if (!StringUtils.isEmpty(detectedCity)) {
                                    updateRegion("00000", detectedCity); // detectedCity 为区域码
                                    regionPicker.dismiss();
                                }
                            }
                        });

                        tv_confirm.setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // returnData hands the current wheel positions to the
                                        // select listener above, which submits them. The picker is
                                        // then closed.
                                        regionPicker.returnData(); // 确定地区
                                        regionPicker.dismiss(); // 关闭地区
                                    }
                                }
                        );

                        tv_cancle.setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        regionPicker.dismiss(); // 关闭地区
                                    }
                                }
                        );
                    }
                }
        );

        this.regionPicker = pickerBuilder.build(); // 创建地区对话框

        // Stopping location on dismiss limits location updates to the time the picker is visible.
        this.regionPicker.setOnDismissListener(
                new OnDismissListener() {
                    @Override
                    public void onDismiss(Object o) {
                        stopLocation(); // 停止定位
                    }
                }
        );

        // Two-level data: the city wheel shows cityOptions.get(p) for the selected province p.
        this.regionPicker.setPicker(provinceOptions, cityOptions); // 设置数据
    }

    /**
     * 显示年龄弹窗
     */
    private void showAgePicker() {
        // Opens the picker built in initAgePicker, positioned at its default index.
        this.agePicker.show();
    }

    /**
     * 显示学历弹窗
     */
    private void showEducationPicker() {
        // Opens the picker built in initEducationPicker.
        this.educationPicker.show();
    }

    /**
     * 显示地区弹窗
     */
    private void showRegionPicker() {
        // Location starts only when both location permissions are granted. The picker opens either
        // way, and without permission the location row keeps its initializing text.
        if (hasLocationPermission()) {
            startLocation(); // 开始定位
        }
        this.regionPicker.show();
    }

    /**
     * 显示性别弹窗
     */
    private void showSexPicker() {
        // The picker does not open when getVersion returns 1 or 2.
        final int userType = AccountState.getInstance().getVersion();

        if (userType == 1 || userType == 2) return;

        this.sexPicker.show();
    }

    // 开始定位
    private void startLocation() {
        // Resets the one-fix guard and the last code, so each opening of the picker resolves a
        // fresh location. Does nothing after destroyLocationClient.
        if (locationClient != null) {
            locationResolved = false;
            detectedCity = ""; // 清空上次的定位结果
            locationClient.startLocation();
        }
    }

    // 停止定位
    private void stopLocation() {
        if (locationClient != null) {
            // Called from the picker's dismiss listener.
            locationClient.stopLocation();
        }
    }

    // 销毁定位
    private void destroyLocationClient() {

        if (locationClient != null) {
            // Releases the AMap client, then drops both references so later calls see null.
            locationClient.onDestroy();

            locationClient = null;

            locationOption = null;
        }
    }

    // 检查定位授权
    private boolean hasLocationPermission() {
        // True only when both coarse and fine location are granted.
        return androidx.core.content.ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
                &&
                androidx.core.content.ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED;
    }

    // 请求定位授权
    private void requestLocationPermission() {
        // Asks for both permissions if either one is missing, using request code 12.
        if (
                androidx.core.content.ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
                        ||
                        androidx.core.content.ContextCompat.checkSelfPermission(
                                this,
                                Manifest.permission.ACCESS_FINE_LOCATION
                        ) != PackageManager.PERMISSION_GRANTED
        ) {
            String[] permissions = {
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            };

            androidx.core.app.ActivityCompat.requestPermissions(
                    this,
                    permissions,
                    12
            );
        }
    }

    private void initLocation() {
        // Creates the client, applies the options from LocationHelper and attaches
        // locationListener. Location itself starts only in startLocation.
        locationClient = new AMapLocationClient(this);

        locationOption = LocationHelper.createLocationOption();

        locationClient.setLocationOption(locationOption);

        locationClient.setLocationListener(locationListener);
    }
}
