/*
 * Shows a group's profile (name, avatar, introduction, region and hobbies) and lets the user edit
 * it. onCreate reads the group id from the launching intent, builds the views, and loads region
 * lists for the app language. It then fills the screen from ItemFacade's group info and prepares
 * the avatar menu, the region picker and the AMap location client. Every edit path is gated by
 * canEditGroup: the name, introduction, hobby and avatar rows check before opening anything, while
 * the region row opens the picker at once and checks only when saving. Saves go through ItemFacade
 * and refresh the display on the main thread; onResume also refreshes, and onDestroy releases the
 * location client.
 */
package com.melnorix.talkmessage.group;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.callback.listener.ServerListenerAdapter;
import app.chat.core.listener.ChatListener;
import app.facade.ConversationChecks;
import app.facade.ItemFacade;
import app.cache.LanguageUtil;
import app.util.collect.StringUtils;
import app.group.detail.GroupInfo;
import app.util2.UrlUtils;
import group.roster.MemberPreferences;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.cache.MemoryCache;
import com.melnorix.talkmessage.chat.location.LocationHelper;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.message.SendBoxManager;
import com.melnorix.talkmessage.setting.crop.CropManager;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.MediaPickerLauncher;
import com.melnorix.talkmessage.utils.StatusBarUtils;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.utils.region.RegionCodes;
import com.melnorix.talkmessage.utils.picker.region.LaunchSession;
import com.melnorix.talkmessage.utils.region.RegionDetail;
import com.melnorix.talkmessage.utils.region.RegionUtils;
import com.melnorix.talkmessage.widget.image.CustomRoundImage;
import com.melnorix.talkmessage.widget.menu.ItemClickListener;
import com.melnorix.talkmessage.widget.menu.ItemType;
import com.melnorix.talkmessage.widget.menu.PopupItem;
import com.melnorix.talkmessage.widget.menu.PopupMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

public class EditGroupInfoActivity extends ShanLiaoActivityWithBack implements View.OnClickListener, ItemClickListener {
    /**
     * Intent extra key for the group id, read as a long in readGroupId and forwarded unchanged to
     * GroupHobbyActivity.
     */
    public static String GROUP_ID_EXTRA = "EXTRA_GROUP_ID";

    /**
     * nicknameText is filled from ItemFacade.getItemName(groupId) and is overwritten with the new
     * introduction after a successful saveIntroduction.
     */
    private TextView groupNameText, nicknameText, regionText, hobbyText;
    private FrameLayout avatarLayout;
    private LinearLayout nameLayout, locationLayout, hobbyLayout, introductionLayout;
    private long groupId;
    /**
     * Latest snapshot from ItemFacade, replaced on every refreshGroupInfo; canEditGroup treats a
     * null snapshot as not editable.
     */
    private GroupInfo groupInfo;
    private CustomRoundImage avatarView;
    /**
     * Local URI of the cropped avatar; once set it takes precedence over the server avatar in both
     * updateAvatarView and hasAvatar.
     */
    private Uri avatarUri;
    private PopupMenu optionsDialog;
    private CropManager imageCropper;
    private OptionsPickerView cityPicker; // 用于存储城市选择器对象
    /**
     * loadCityData reassigns these two lists rather than refilling them, so it must run before
     * initRegionPicker hands them to the picker.
     */
    private ArrayList<RegionDetail> provinceList = new ArrayList<>(); // 省份数据
    private ArrayList<ArrayList<String>> cityList = new ArrayList<>();
    /**
     * Assigned only when the picker's custom layout is inflated; the location listener null-checks
     * it because a fix can arrive before that.
     */
    private TextView locationTextView = null; // 定位显示TextView
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    private String locationText = ""; // 定位结果显示
    /**
     * Emptied by startLocating and set by the first usable fix; the picker's location row saves it
     * only when it is non-empty.
     */
    private String cityCode = "";// 定位城市区域码
    /**
     * Reset to false by startLocating and set by the first successful fix, so later fixes are
     * ignored until locating restarts.
     */
    private boolean locating = false;// 是否已处理过定位结果

    /**
     * Must run after setContentView; the activity itself receives clicks for all five rows and
     * dispatches them by view id in onClick.
     */
    private void initView() {
        avatarLayout = findViewById(R.id.edit_group_avatar_layout);
        nameLayout = findViewById(R.id.group_name_layout);
        locationLayout = findViewById(R.id.location_layout);
        hobbyLayout = findViewById(R.id.location_hobby_layout);
        introductionLayout = findViewById(R.id.group_introduction_layout);
        avatarLayout.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        hobbyLayout.setOnClickListener(this);
        introductionLayout.setOnClickListener(this);
        avatarView = findViewById(R.id.edit_group_avatar);
        groupNameText = findViewById(R.id.tv_group_name);
        nicknameText = findViewById(R.id.tv_GroupName);
        regionText = findViewById(R.id.select_region_tv);
        hobbyText = findViewById(R.id.select_hobby_tv);
    }

    /**
     * 进入编辑群简介
     */
    private void openIntroductionEditor() {
        // canEditGroup shows its own toast when it refuses, so callers simply return.
        if (!canEditGroup(R.string.edit_group_intro_disallown)) {
            return;
        }
        Intent introductionIntent = new Intent();
        introductionIntent.setClass(getContext(), ModifyGroupIntroductionActivity.class);
        // The current item name is passed as initial text; request code 258 is matched in
        // onActivityResult, which saves the returned text through saveIntroduction.
        introductionIntent.putExtra("INTENT_KEY_STRING", ItemFacade.getInstance().getItemName(groupId));
        introductionIntent.putExtra("INTENT_KEY_GROUPID", 258);
        gotoActivityForResult(introductionIntent, 258);
    }

    /**
     * 进入修改群名称界面
     */
    private void openNameEditor() {
        if (!canEditGroup(R.string.edit_group_name_disallown)) {
            return;
        }
        Intent nameIntent = new Intent();
        nameIntent.setClass(getContext(), ModifyGroupNameActivity.class);
        // The existing name is passed as initial text only when the group is topped and has a
        // name; request code 257 routes the result to saveGroupName.
        if (groupInfo.isTopped() && groupInfo.getName().isPresent()) {
            nameIntent.putExtra("INTENT_KEY_STRING", groupInfo.getName().get());
        }
        nameIntent.putExtra("INTENT_KEY_GROUPID", 257);
        gotoActivityForResult(nameIntent, 257);
    }

    /**
     * 保存用户选择地区
     *
     * @param provinceCode 省份地区编码
     * @param cityCode     地区编码
     */
    private void saveRegion(String provinceCode, String cityCode) {
        if (!canEditGroup(R.string.edit_group_region_disallow)) {
            return;
        }

        // Picks the code to save: the city code wins only when both codes are present, otherwise
        // the province code is used. For example ("P","C") gives "C", ("", "C") gives "", and
        // ("P", null) gives "P". An empty result saves nothing.
        String code = !Strings.isNullOrEmpty(provinceCode) ? provinceCode : "";
        final String regionCode = !Strings.isNullOrEmpty(code) && !Strings.isNullOrEmpty(cityCode) ? cityCode : code;
        if (!Strings.isNullOrEmpty(regionCode)) {
            LoadingUtils.showLoading(getContext());
            // addKeyedItem is started on a background thread; its callback always dismisses the
            // loading dialog, and only a successful result shows the toast and schedules a
            // refresh.
            IoController.getInstance().runOnBackground(() -> getItemFacade().addKeyedItem(result -> {
                LoadingUtils.dismiss();
                if (result.getSource()) {
                    ToastUtils.showToast(EditGroupInfoActivity.this, R.string.success_area);
                    refreshAfterSave();
                }
            }, groupId, regionCode));
        }
    }

    /**
     * 进入编辑爱好界面
     */
    private void openHobbyEditor() {
        if (!canEditGroup(R.string.edit_group_hobby_disallown)) {
            return;
        }
        // No result code is used; the updated hobbies appear when onResume calls refreshGroupInfo
        // on return.
        Intent hobbyIntent = new Intent();
        hobbyIntent.setClass(getContext(), GroupHobbyActivity.class);
        hobbyIntent.putExtra(GROUP_ID_EXTRA, groupId);
        gotoActivity(hobbyIntent);
    }

    private void onAvatarClick() {
        if (!canEditGroup(R.string.edit_group_avatar_disallown)) {
            return;
        }
        showAvatarMenu();
    }

    private void onAvatarPicked() {

    }

    /**
     * 判断当前是否有头像
     */
    private boolean hasAvatar() {
        // True for a freshly picked local avatar or a server avatar; showAvatarMenu uses it to
        // decide whether to add item 32.
        return avatarUri != null || (groupInfo != null && groupInfo.getAvatar().isPresent());
    }

    /**
     * 获取群组ID
     */
    private void readGroupId() {
        // Falls back to 0 when the extra is missing.
        groupId = getIntent().getLongExtra(GROUP_ID_EXTRA, 0);
    }

    /**
     * The listener is a field initialised with the instance, so it is already non-null here; the
     * client must exist before startLocating can do anything.
     */
    private void initLocation() {
        locationClient = new AMapLocationClient(this);
        locationOption = LocationHelper.createLocationOption();
        // 设置定位参数
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
    }

    private void initRegionPicker() {
        // The province code is read from getOwnerNick and the city code from getNickname, matching
        // showRegion; findPositions turns them into list indices so the picker opens on the stored
        // region.
        String pvCode = ItemFacade.getInstance().getGroupInfo(groupId).getOwnerNick().or("");
        String ctCode = ItemFacade.getInstance().getGroupInfo(groupId).getNickname().or("");
        Map<String, Integer> positions = RegionCodes.findPositions(provinceList, cityList, pvCode, ctCode);
        OptionsPickerBuilder pvPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View view) {
                // buildCodeMap converts the two selected indices into codes under the keys
                // "pvCode" and "ctCode"; options3 is ignored because the picker has two levels.
                Map<String, String> regionCodes = RegionCodes.buildCodeMap(options1, options2);
                String pvCode = regionCodes.get("pvCode");
                String ctCode = regionCodes.get("ctCode");
                saveRegion(pvCode, ctCode);
            }
        });
        pvPicker.setSelectOptions(positions.get("pvPosition"), positions.get("ctPosition"));
        pvPicker.setLayoutRes(R.layout.province_city_pickerview, new CustomListener() {
            @Override
            public void customLayout(View view) {
                Button okBtn = view.findViewById(R.id.province_city_sure);
                Button cancelBtn = view.findViewById(R.id.province_city_cancle);
                // Kept in a field so the location listener can write the located city into the
                // picker.
                locationTextView = view.findViewById(R.id.locatingTextView);
                LinearLayout llTargetReset = view.findViewById(R.id.ll_location);
                cancelBtn.setTextColor(Color.parseColor("#A7A7A7"));
                okBtn.setTextColor(Color.parseColor("#010F16"));
                locationTextView.setText(getString(R.string.无法获取当前位置));
                llTargetReset.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Saves the located city with a fixed non-empty province code, so
                        // saveRegion chooses the city code; nothing happens until a fix has
                        // produced a code.
                        if (!StringUtils.isEmpty(cityCode)) {
                            saveRegion("00000", cityCode);
                            cityPicker.dismiss();
                        }
                    }
                });
                okBtn.setOnClickListener(okView -> {
                    // returnData fires onOptionsSelect with the current indices, which saves the
                    // region, before the picker closes.
                    cityPicker.returnData();
                    cityPicker.dismiss();
                });
                cancelBtn.setOnClickListener(cancelView -> cityPicker.dismiss());
            }
        });

        cityPicker = pvPicker.build();
        // Any way of closing the picker stops the location updates that onClick may have started.
        cityPicker.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                stopLocating();
            }
        });
        cityPicker.setPicker(provinceList, cityList);
    }

    /**
     * 判断当前群是否可编辑。
     */
    private boolean canEditGroup(int messageRes) {
        // Three checks in order: a restricted group and a deletable group each get a fixed toast,
        // then the group passes only when a snapshot exists and it is muted, pinned or protected;
        // otherwise the caller's message is toasted via the application context.
        if (ConversationChecks.isRestricted(groupId)) {
            ToastUtils.showToast(this, R.string.group_mate);
            return false;
        }
        if (ConversationChecks.isDeletable(groupId)) {
            ToastUtils.showToast(this, R.string.group_mate_deleted);
            return false;
        }
        boolean groupEditable = groupInfo != null
                && (groupInfo.isMuted()
                || ConversationChecks.isPinned(groupId)
                || ConversationChecks.isProtected(groupId));
        if (!groupEditable) {
            ToastUtils.showToast(ContextUtils.getAppContext(), messageRes);
            return false;
        }
        return true;
    }

    /**
     * 刷新群资料
     */
    private void refreshGroupInfo() {
        // Reloads the snapshot, then redraws. Topped groups show their stored name and others a
        // name built from member names. The name is set before updateAvatarView because the avatar
        // uses that text as its label.
        groupInfo = getItemFacade().getGroupInfo(groupId);
        String name = groupInfo.isTopped() ? groupInfo.getName().get() : GroupMemberUtils.getMemberNames(groupId);
        EmojiSpans.setEmojiText(name, groupNameText);
        updateAvatarView();
        showNickname();
        showRegion();
        showHobbies();
    }

    protected void updateAvatarView() {
        // Skipped once the activity is finishing, since refreshes can be queued by asynchronous
        // saves.
        if (isActivityFinished()) {
            return;
        }
        // Priority: local picked file, then an empty URL when there is no server avatar, then the
        // server avatar resolved through UrlUtils.
        if (avatarUri != null) {
            avatarView.setUrlAndName(avatarUri.getPath(), groupNameText.getText().toString());
        } else if (groupInfo == null || !groupInfo.getAvatar().isPresent()) {
            avatarView.setUrlAndName("", groupNameText.getText().toString());
        } else {
            avatarView.setUrlAndName(UrlUtils.resolveUrl(groupInfo.getAvatar().get()), groupNameText.getText().toString());
        }
    }

    /**
     * Runs addTaggedItem in the background behind a loading dialog; the dialog is dismissed before
     * the finished check. On success the new text goes straight into nicknameText instead of
     * reloading, and failures go to ErrorHandler.
     */
    private void saveIntroduction(final String introduction) {
        LoadingUtils.showLoading(getContext());
        IoController.getInstance().runOnBackground(() -> getItemFacade().addTaggedItem(result -> {
            LoadingUtils.dismiss();
            if (isActivityFinished()) {
                return;
            }
            if (result.getSource()) {
                Intent intent = new Intent();
                intent.putExtra("INTENT_KEY_STRING", introduction);
                nicknameText.setText(introduction);
                showIntroductionSaved();
            } else {
                ErrorHandler.showCodeError(this, result);
            }
        }, groupInfo.getId(), introduction));
    }

    private void saveGroupName(final String name) {
        // Unlike saveIntroduction, this runs on the caller's thread with no loading dialog. On
        // success it returns result code 264 with the new name to the caller, clears a MemoryCache
        // entry and refreshes. The title was already shown optimistically in onActivityResult.
        getItemFacade().addNamedItem(result -> {
            if (isActivityFinished()) {
                return;
            }
            if (result.getSource()) {
                Intent intent = new Intent();
                intent.putExtra("INTENT_KEY_STRING", name);
                setResult(264, intent);
                // The cache key is the group id followed by a string resource; an empty string is
                // stored under it.
                MemoryCache.getInstance().putString(String.valueOf(groupId) + getString(R.string.唧唧), "");
                refreshAfterSave();
                showGroupNameSaved();
            } else {
                ErrorHandler.showCodeError(this, result);
            }
        }, groupInfo.getId(), name);
    }

    private void showNickname() {
        nicknameText.setText(ItemFacade.getInstance().getItemName(groupId));
    }

    /**
     * 显示用户选择的地区信息
     */
    @SuppressLint("SetTextI18n")
    private void showRegion() {
        String regionDisplayNameText;
        // Shows a placeholder resource when both stored codes are empty; otherwise RegionUtils
        // builds the display name from the province code (getOwnerNick) and the city code
        // (getNickname).
        if (Strings.isNullOrEmpty(ItemFacade.getInstance().getGroupInfo(groupId).getNickname().or(""))
                && Strings.isNullOrEmpty(ItemFacade.getInstance().getGroupInfo(groupId).getOwnerNick().or(""))) {
            regionDisplayNameText = getString(R.string.标签);
        } else {
            String pvCode = ItemFacade.getInstance().getGroupInfo(groupId).getOwnerNick().or("");
            String ctCode = ItemFacade.getInstance().getGroupInfo(groupId).getNickname().or("");
            regionDisplayNameText = RegionUtils.getRegionDisplayName(pvCode, ctCode);
        }
        regionText.setText(regionDisplayNameText);
    }

    /**
     * 显示用户选择的爱好信息
     */
    private void showHobbies() {
        // Joins each entry's getAvatarUrl value followed by "·", then drops the last character.
        // For example, entries a and b give "a·b·", trimmed to "a·b". An empty list shows the
        // placeholder.
        ImmutableList<MemberPreferences> hobbies = ItemFacade.getInstance().listStatesFor(groupId);
        StringBuilder hobbiesText = new StringBuilder();
        if (hobbies.size() > 0) {
            for (MemberPreferences hobby : hobbies) {
                hobbiesText.append(hobby.getAvatarUrl()).append("·");
            }
            hobbyText.setText(hobbiesText.substring(0, hobbiesText.length() - 1));
        } else {
            hobbyText.setText(getString(R.string.标签));
        }
    }

    public void refreshAfterSave() {
        // Save callbacks are not guaranteed to arrive on the main thread, and refreshGroupInfo
        // touches views, so it is posted there.
        IoController.getInstance().runOnMainThread(() -> refreshGroupInfo());
    }

    /**
     * Sends the local avatar path as a message of type 1801 to the group through SendBoxManager;
     * without a local URI it does nothing.
     */
    public void uploadAvatar() {
        if (avatarUri != null) {
            SendBoxManager.getInstance().createMessage(
                    1801,
                    groupId,
                    "",
                    String.valueOf(false),
                    Arrays.asList(avatarUri.getPath()),
                    null
            );
        }
    }

    /**
     * A null crop result is ignored, so the previous avatar stays. Otherwise the new URI is
     * uploaded and shown at once.
     */
    private void setAvatarUri(Uri data) {
        if (data == null) {
            return;
        }
        avatarUri = data;
        uploadAvatar();
        updateAvatarView();
    }

    private void showAvatarMenu() {
        // The menu is rebuilt on every open so item 32 follows hasAvatar. Ids 7, 8 and 32 are
        // matched in onPopupItemClick.
        optionsDialog.clearItems();
        optionsDialog.addTextItemWithId(ItemType.NORMAL, getString(R.string.拍照), 7);
        optionsDialog.addTextItemWithId(ItemType.NORMAL, getString(R.string.从手机相册选择), 8);
        if (hasAvatar()) {
            optionsDialog.addTextItemWithId(ItemType.NORMAL, getString(R.string.去设置), 32);
        }
        optionsDialog.show();
    }

    private void showGroupNameSaved() {
        ToastUtils.showToast(this, R.string.success_group_name);
    }

    private void showIntroductionSaved() {
        ToastUtils.showToast(this, R.string.success_intro_group);
    }

    /**
     * Clears the flag and the old code before starting, so the new fix is processed and a stale
     * city cannot be saved from the picker's location row.
     */
    private void startLocating() {
        if (locationClient != null) {
            locating = false;
            cityCode = "";
            locationClient.startLocation();
        }
    }

    private void stopLocating() {
        if (locationClient != null) {
            locationClient.stopLocation();
        }
    }

    /**
     * Handles the first successful fix after startLocating by mapping the city name to a region
     * code, using Chinese names when LocationHelper reports "ZH" and English names otherwise. The
     * picker text changes only if a code is found. A non-zero error code leaves the flag unset, so
     * a later successful fix is still handled.
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    Log.d(TAG, "onLocationChanged: " + amapLocation.getCity());
                    if (!locating) {
                        locating = true;
                        switch (LocationHelper.getLanguageCode()) {
                            case "ZH":
                                cityCode = RegionUtils.findRegionCodeByChineseName(amapLocation.getCity());
                                break;
                            case "EN":
                            default:
                                cityCode = RegionUtils.findRegionCodeByEnglishName(amapLocation.getCity());
                                break;
                        }
                        if (!Strings.isNullOrEmpty(cityCode)) {
                            locationText = getString(R.string.定位) + ":" + amapLocation.getCity();
                            if (null != locationTextView) {
                                locationTextView.setText(locationText);
                            }
                        }
                    }

                } else {
                    locationText = getString(R.string.定位失败);
                    if (null != locationTextView) {
                        locationTextView.setText(locationText);
                    }

                }
            } else {
                locationText = getString(R.string.无法获取当前位置);
                if (null != locationTextView) {
                    locationTextView.setText(locationText);
                }
            }
        }
    };

    /**
     * Region lists are loaded before the refresh and, through onCreate's order, before
     * initRegionPicker reads them.
     */
    private void initData() {
        loadCityData();
        refreshGroupInfo();
    }

    /**
     * Both coarse and fine location must be granted; either one missing returns false.
     */
    private boolean hasLocationPermission() {
        if (ContextCompat.checkSelfPermission(EditGroupInfoActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(EditGroupInfoActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    private void requestLocationPermission() {
        if (!(ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED

                && ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED)) {
            // Requests both location permissions together with request code 12, and only when at
            // least one of them is missing.
            ActivityCompat.requestPermissions(EditGroupInfoActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 12);
        }
    }

    /**
     * Nulls the client so that startLocating and stopLocating become no-ops after destruction.
     */
    private void releaseLocationClient() {
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }

    }

    private ItemFacade getItemFacade() {
        return ItemFacade.getInstance();
    }

    /**
     * CHINESE_ZH loads simplified-Chinese regions, JAPANESE and CHINESE_ZH_HANT load traditional
     * ones, and every other language loads English. Each branch replaces both lists with the "pv"
     * and "ct" entries of the loaded map.
     */
    private void loadCityData() {
        provinceList.clear();
        cityList.clear();

        // 根据当前语言环境加载对应的城市数据
        switch (LanguageUtil.getAppLanguage()) {
            case CHINESE_ZH:
                provinceList = (ArrayList) LaunchSession.loadSimplifiedRegions().get("pv");
                cityList = (ArrayList) LaunchSession.loadSimplifiedRegions().get("ct");
                break;
            case JAPANESE:
            case CHINESE_ZH_HANT:
                provinceList = (ArrayList) LaunchSession.loadTraditionalRegions().get("pv");
                cityList = (ArrayList) LaunchSession.loadTraditionalRegions().get("ct");
                break;
            default:
                provinceList = (ArrayList) LaunchSession.loadEnglishRegions().get("pv");
                cityList = (ArrayList) LaunchSession.loadEnglishRegions().get("ct");
                break;
        }
    }

    /**
     * Must run before showAvatarMenu; menu clicks come back to this activity through
     * onPopupItemClick.
     */
    protected void initActionSheet() {
        optionsDialog = new PopupMenu(this);
        optionsDialog.setOnItemClickListener(this);
    }

    @Override
    protected ChatListener getDataListener() {
        return new GroupDataListener();
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.群资料);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Continues on RESULT_OK or result code 224, and always for request 3025. For example, a
        // cancelled request 257 returns here, while request 3025 with result 1 passes and starts
        // cropping.
        if (resultCode != Activity.RESULT_OK && resultCode != 224 && requestCode != 3025) {
            return;
        }
        switch (requestCode) {
            case 102:
                // Result code 224 reopens the gallery; any other passing result reads the crop
                // output.
                if (resultCode == 224) {
                    CropManager.getInstance(getContext()).openGallery();

                } else {
                    setAvatarUri(CropManager.getInstance(this).getCropResult(data));

                }
                break;
            case 3025:
                if (resultCode == 1) {
                    Uri uri = MediaPickerLauncher.getInstance(this).getPhotoUri();
                    CropManager.getInstance(this).cropImage(uri);
                }
                break;
            case CropManager.REQUEST_RESULT:
                setAvatarUri(CropManager.getInstance(this).getCropResult(data));
                break;
            // The new name is shown immediately, before saveGroupName finishes.
            case 257:
                if (data == null) {
                    return;
                }
                String groupName = data.getStringExtra("INTENT_KEY_STRING");
                EmojiSpans.setEmojiText(groupName, groupNameText);
                saveGroupName(groupName);
                break;
            case 258:
                if (data == null) {
                    return;
                }
                String introduce = data.getStringExtra("INTENT_KEY_STRING");
                saveIntroduction(introduce);
                break;
            case 302:
                CropManager.getInstance(this).startCrop();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.edit_group_avatar_layout:
                onAvatarClick();
                break;
            case R.id.group_name_layout:
                openNameEditor();
                break;
            case R.id.group_introduction_layout:
                openIntroductionEditor();
                break;
            case R.id.location_layout:
                // Location starts only if both permissions are held at click time; the picker is
                // shown either way, and its dismiss listener stops locating.
                if (hasLocationPermission()) {
                    startLocating();
                }
                cityPicker.show();
                break;
            case R.id.location_hobby_layout:
                openHobbyEditor();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the group id is read before anything uses groupId, and the layout is set
        // before initView. initData loads the lists and snapshot that initRegionPicker reads. The
        // permission request comes before initLocation, but location only starts from a row click.
        super.onCreate(savedInstanceState);
        setThemeStyle(R.color.group_edit_theme);
        readGroupId();
        setContentView(R.layout.activity_edit_group);
        initView();
        initData();
        initActionSheet();
        initRegionPicker();
        requestLocationPermission();
        initLocation();
        StatusBarUtils.setStatusBarColor(EditGroupInfoActivity.this, getResources().getColor(R.color.main_bg_color));
        StatusBarUtils.setLightStatusBar(EditGroupInfoActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseLocationClient();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate, and picks up changes made in GroupHobbyActivity when the
        // user returns.
        refreshGroupInfo();
    }


    @Override
    public void onPopupItemClick(int itemId, PopupItem item, int position) {
        // Item 7 opens the camera only when external storage is mounted and otherwise shows a
        // toast. Item 8 opens the album with the same arguments. Item 32 calls addOptionalItem
        // with an absent value and false, then calls onAvatarPicked on success while the activity
        // is still active.
        imageCropper = CropManager.getInstance(this);
        switch (itemId) {
            case 7:
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    imageCropper.openCamera(202, 30720, 360, 360);
                } else {
                    Toast.makeText(this, R.string.没有SD卡, Toast.LENGTH_LONG).show();
                }
                break;
            case 8:
                imageCropper.pickFromAlbum(202, 30720, 360, 360);
                break;
            case 32:
                getItemFacade().addOptionalItem(result -> {
                    if (isActivityFinished()) {
                        return;
                    }
                    if (result.getSource()) {
                        onAvatarPicked();
                    }
                }, groupId, Optional.<String>absent(), false);
                break;
            default:
                break;
        }
    }

    /**
     * Adds no overrides to ServerListenerAdapter; getDataListener returns a new instance on every
     * call.
     */
    private class GroupDataListener extends ServerListenerAdapter {


    }
}
