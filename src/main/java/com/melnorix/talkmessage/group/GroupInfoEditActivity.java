/*
 * Lets the user pick up to six members from a loaded list and a province/city region, then sends a
 * create request built from those choices plus ids, avatar and flags held in the ShareSelection
 * singleton. onCreate wires views, loads region lists and page size, binds clicks, loads members,
 * builds the area picker and then the location client. Candidates show one page at a time; tapping
 * one copies it into the insertion-ordered selectedMembers map, shown in a second layout, and
 * tapping it there moves it back. Opening the picker starts a location fix whose city code backs a
 * shortcut row, and dismissing the picker stops locating.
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
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import app.facade.ItemFacade;
import app.cache.LanguageUtil;
import app.cache.MainThread;
import app.util.collect.StringUtils;
import group.roster.MemberPreferences;
import app.user.option.SearchFilter;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.location.LocationHelper;
import com.melnorix.talkmessage.group.state.ShareSelection;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.utils.RepeatGuard;
import com.melnorix.talkmessage.utils.ChatState;
import com.melnorix.talkmessage.utils.StatusBarUtils;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ThemeColors;
import com.melnorix.talkmessage.utils.picker.region.LaunchSession;
import com.melnorix.talkmessage.utils.region.RegionCodes;
import com.melnorix.talkmessage.utils.region.RegionDetail;
import com.melnorix.talkmessage.utils.region.RegionUtils;
import com.melnorix.talkmessage.utils.choiceitem.ChoiceItem;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 编辑群资料页，负责选择群成员、群区域并在确认后创建群组。
 */
public class GroupInfoEditActivity extends ShanLiaoActivityWithBack {
    /**
     * Intent extra key read by readIntentExtras; the value becomes groupName and is sent as an
     * absent name by createGroup when empty.
     */
    public static String groupNameExtra = "EXTRA_GROUP_NANE";
    public static String createGroupExtra = "EXTRA_CREATE_GROUP";
    /**
     * Cap on selectedMembers, checked against the count before each candidate tap is applied, so a
     * tap made when six are already chosen is rejected with a toast and changes nothing.
     */
    private static int maxSelectedCount = 6;

    /**
     * Filled from the intent before super.onCreate runs.
     */
    String groupName = "";
    Uri avatarUri;
    /*----------------- 以下变量与控件 -----------------*/
    //一页显示的成员数目
    private int pageSize;
    //换一批时，从哪个成员开始显示
    private int pageOffset = 0;

    /**
     * Replaced wholesale by the list from ItemFacade after a successful load, so it may become an
     * ImmutableList; it is only read afterwards.
     */
    private List<MemberPreferences> allMembers = new ArrayList<>();
    /**
     * The page currently bound to candidateTagLayout; tap positions from that layout index into
     * this list, so it must be reassigned together with the adapter.
     */
    private List<MemberPreferences> pagedMembers = new ArrayList<>();
    /**
     * Rebuilt on every refreshCandidateTags as copies of allMembers whose avatar URL value is not
     * a key of selectedMembers.
     */
    private List<MemberPreferences> unselectedMembers = new ArrayList<>();

    //选中的群成员
    private LinkedHashMap<String, MemberPreferences> selectedMembers = new LinkedHashMap<>();
    /**
     * Snapshot of selectedMembers' values in insertion order, used as the adapter data so tap
     * positions in selectedTagLayout map back to entries.
     */
    private List<MemberPreferences> selectedList = new ArrayList<>();
    //省市数据与选中的区域
    private ArrayList<RegionDetail> provinces = new ArrayList<>();
    /**
     * Parallel to provinces: cities.get(i) holds the city names for provinces.get(i), which is how
     * the picker callback turns two indexes into names.
     */
    private ArrayList<ArrayList<String>> cities = new ArrayList<>();
    /**
     * The region code sent with the create request; stays empty until applyLocationCodes sets it.
     */
    private String provinceCode="";
    private String province="";
    private String city="";

    //跟接受到的数据、群头像有关系
    private ShareSelection groupDataHelper = ShareSelection.getInstance();

    private LinearLayout confirmLayout;
    private TextView locationText;
    //对话框有一个标签，是view，
    private TextView locationLabel = null;
    private TextView moreText;
    private ImageView moreIcon;
    private TagFlowLayout candidateTagLayout;
    private TagFlowLayout selectedTagLayout;


    private OptionsPickerView optionsPicker;
    private LinearLayout locationLayout;

    /**
     * Used only to post refreshRunnable; onDestroy removes that callback and nulls this field.
     */
    private Handler handler = new Handler();
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            runLocationUpdate();
        }
    };
    /*----------------- 以下变量与控件 -----------------*/

    /*----------------- 以下为定位功能 -----------------*/
    //声明AMapLocationClient类对象
    private AMapLocationClient locationClient = null;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption locationOption = null;
    //根据定位和用户的选择，给location赋予值，显示在对话框
    private String locationDisplay = "";
    /**
     * City code resolved from the first successful location fix; empty means the shortcut row in
     * the picker does nothing when tapped.
     */
    private String cityCode="";
    /**
     * Makes the listener act on only the first successful fix after each startLocating call, so
     * later fixes do not overwrite a city already shown.
     */
    private boolean locationResolved = false;


    private void readIntentExtras() {
        Intent intent = getIntent();
        groupName = intent.getStringExtra(groupNameExtra);
    }

    private void initLocation() {
        //初始化client
        locationClient = new AMapLocationClient(this);
        // 设置定位参数
        locationOption = LocationHelper.createLocationOption();
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
    }

    private void showAreaPicker() {
        // The picker reports a province index and a city index; both the codes and the display
        // names are looked up from those indexes before the codes are applied.
        OptionsPickerBuilder pickerBuilder = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                Map<String, String> map = RegionCodes.buildCodeMap(options1, option2);
                String pvCode=map.get("pvCode");
                String ctCode=map.get("ctCode");
                province=provinces.get(options1).getName();
                city=cities.get(options1).get(option2);
                applyLocationCodes(pvCode,ctCode);
            }
        });
        /*
            - pickerview_custom_options 对应布局文件
            - pickerview_select_cancel  对应选定按钮
            - pickerview_cancel_customer 对应取消按钮
         */
        pickerBuilder.setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
            @Override
            public void customLayout(View view) {
                Button selectButton = (Button) view.findViewById(R.id.pickerview_select_cancel);
                Button cancelButton = (Button) view.findViewById(R.id.pickerview_cancel_customer);
                // Row that offers the located city as a one-tap choice.
                LinearLayout optionalLocalizationLayout = (LinearLayout)
                        view.findViewById(R.id.optional_item_localization_layout);
                // 选定和取消点击事件
                cancelButton.setTextColor(Color.parseColor("#A7A7A7"));
                selectButton.setTextColor(Color.parseColor("#010F16"));
                locationLabel = (TextView) view.findViewById(R.id.pickerview_options_localization);
                locationLabel.setText(getString(R.string.chioce_other_localtion));
                // Applies the literal "00000" as the province code with the located city code;
                // since applyLocationCodes prefers a non-empty city code, provinceCode becomes
                // cityCode. With no fix yet, the tap is ignored and the picker stays open.
                optionalLocalizationLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!StringUtils.isEmpty(cityCode)){
                            applyLocationCodes("00000",cityCode);
                            optionsPicker.dismiss();
                        }
                    }
                });
                //确认触发外部监听并取消弹出框,
                //取消则只取消弹出框
                selectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // returnData fires the OnOptionsSelectListener above with the current
                        // wheel positions, so it must run before dismiss.
                        optionsPicker.returnData();
                        optionsPicker.dismiss();
                    }
                });

                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //关闭弹出框
                        optionsPicker.dismiss();
                    }
                });
            }
        });

        optionsPicker = pickerBuilder.build();
        // Every way of closing the picker, including selecting, cancelling and the shortcut row,
        // ends the location request started when it opened.
        optionsPicker.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                stopLocating();
            }
        });
        optionsPicker.setPicker(provinces, cities);
    }

    //初始化每页显示数量与省市数据
    private void initPageSettings() {
        // Must be set before loadMembers results arrive, since paging and the "more" controls
        // compare list sizes against it.
        pageSize = ItemFacade.getInstance().getSize();
        //初始化省/市数据
        loadAreaData();
    }

    private void initView() {
        confirmLayout=findViewById(R.id.confirmLayout);
        locationText=findViewById(R.id.locationText);
        moreText=findViewById(R.id.moreText);;
        moreIcon=findViewById(R.id.moreIcon);
        candidateTagLayout=findViewById(R.id.candidate_tag_layout);;
        selectedTagLayout=findViewById(R.id.selected_tag_layout);
        locationLayout=findViewById(R.id.locationLayout);
    }

    /*----------------- 以下为定位功能 -----------------*/


    private void runLocationUpdate() {
        //更新view
        updateLocationText();
    }

    /*----------------- 以上为定位功能 -----------------*/
    private void loadMembers() {
        LoadingUtils.showLoading(
                getContext());

        // The load is started on the main thread and its callback is posted back there, so the
        // member lists and tag layouts are only touched on the UI thread.
        IoController.getInstance().runOnMainThread(() -> ItemFacade.getInstance().clearAll(result -> {
            LoadingUtils.dismiss();
            MainThread.postRunnable(() -> {
                if(result.getSource()){
                    // On success both layouts are rebuilt so candidates exclude anything already
                    // selected; on failure the lists keep their previous contents.
                    ImmutableList<MemberPreferences> items = ItemFacade.getInstance().listAllStates();
                allMembers.clear();
                allMembers=items;
                refreshCandidateTags();
                refreshSelectedTags();
            }else{
                    ToastUtils.showToastText(getBaseContext(),getString(R.string.connected_failed));
                }
            });

        }));
    }

    /**
     * Returns the next window of pageSize items and advances pageOffset, wrapping to the start.
     * With 10 items and pageSize 4: offset 0 gives 0–3 and offset 4; then 4–7 and offset 8; then
     * end is 12, so wrapEnd is 2 and the page is copies of items 8, 9, 0, 1 with offset 2. Lists
     * no longer than pageSize are returned whole and leave the offset unchanged.
     */
    private List<MemberPreferences> pageMembers(List<MemberPreferences> source) {
        int total = source.size();
        if (total <= pageSize) {
            return source;
        }
        int start = pageOffset;
        int end = pageOffset + pageSize;
        pageOffset = end;
        // When end equals total this falls through with wrapEnd 0, returning the tail and
        // resetting the offset to 0.
        if (end < total) {
            return source.subList(start, end);
        }
        int wrapEnd = end - total;
        List<MemberPreferences> combined = new ArrayList<>();
        for (MemberPreferences item : source.subList(start, total)) {
            combined.add(new MemberPreferences(item.getRank(), item.getName(), item.getAvatarUrl(), item.getLevel()));
        }
        for (MemberPreferences item : source.subList(0, wrapEnd)) {
            combined.add(new MemberPreferences(item.getRank(), item.getName(), item.getAvatarUrl(), item.getLevel()));
        }
        pageOffset = wrapEnd;
        return combined;
    }

    /**
     * Chooses the region set by app language: simplified for CHINESE_ZH, traditional for JAPANESE
     * and CHINESE_ZH_HANT, English otherwise. Each set is a map whose "pv" entry is the province
     * list and "ct" entry the nested city lists.
     */
    private void loadAreaData(){
        provinces.clear();
        cities.clear();
        switch (LanguageUtil.getAppLanguage()) {
            case CHINESE_ZH:
                provinces = (ArrayList) LaunchSession.loadSimplifiedRegions().get("pv");
                cities = (ArrayList) LaunchSession.loadSimplifiedRegions().get("ct");
                break;
            case JAPANESE:
            case CHINESE_ZH_HANT:
                provinces = (ArrayList) LaunchSession.loadTraditionalRegions().get("pv");
                cities = (ArrayList) LaunchSession.loadTraditionalRegions().get("ct");
                break;
            default:
                provinces = (ArrayList) LaunchSession.loadEnglishRegions().get("pv");
                cities = (ArrayList) LaunchSession.loadEnglishRegions().get("ct");
                break;
        }
    }

    /**
     * A non-empty city code wins over the province code; a province code of "00000" with no city
     * code clears the selection; any other province code is used as is. An empty province code
     * leaves provinceCode unchanged. The label is refreshed through the handler in every case.
     */
    private void applyLocationCodes(String pvCode,String ctCode){
        if(!Strings.isNullOrEmpty(pvCode)){
            //如果用户直接选市
            if(!Strings.isNullOrEmpty(ctCode)){
                provinceCode=ctCode;
            }else if("00000".equals(pvCode)){
                provinceCode="";
            }else{
                provinceCode=pvCode;
            }
        }
        this.scheduleLocationUpdate();
    }


    /**
     * Rebuilt from selectedMembers in insertion order; the layout is hidden when nothing is
     * selected.
     */
    private void refreshSelectedTags() {
        selectedList.clear();
        for (MemberPreferences item : selectedMembers.values()) {
            selectedList.add(item);
        }
        if (selectedList.size() == 0) {
            selectedTagLayout.setVisibility(View.GONE);
        } else {
            selectedTagLayout.setVisibility(View.VISIBLE);
        }
        selectedTagLayout.removeAllViews();
        selectedTagLayout.setAdapter(new TagAdapter<MemberPreferences>(selectedList) {
            private final LayoutInflater inflater = LayoutInflater.from(getContext());

            @Override
            public View getView(FlowLayout parent, int position, MemberPreferences preferences) {
                RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.multi_contact_item, candidateTagLayout, false);
                TextView textView = view.findViewById(R.id.txt_contact_name);
                textView.setText(preferences.getAvatarUrl());
                textView.setTextSize(16);
                ChoiceItem choiceItem = new ChoiceItem(preferences.getAvatarUrl(), preferences.getName(), preferences.getLevel());
                ThemeColors.applyFilledTag(getContext(), textView, choiceItem);
                return view;
            }
        });
    }

    /**
     * Each call also advances the candidate page through pageMembers, so the "more" controls, a
     * candidate tap and a selected-tag tap all move to a different window of unselected members.
     */
    private void refreshCandidateTags() {
        unselectedMembers.clear();
        for (MemberPreferences item : allMembers) {
            if (!selectedMembers.containsKey(item.getAvatarUrl())) {
                unselectedMembers.add(new MemberPreferences(item.getRank(), item.getName(), item.getAvatarUrl(), item.getLevel()));
            }
        }
        // Paging controls are shown only when the unselected members do not fit on one page.
        if(unselectedMembers.size()<=pageSize){
            moreIcon.setVisibility(View.GONE);
            moreText.setVisibility(View.GONE);
        }else{
            moreIcon.setVisibility(View.VISIBLE);
            moreText.setVisibility(View.VISIBLE);
        };
        pagedMembers = pageMembers(unselectedMembers);
        candidateTagLayout.removeAllViews();
        candidateTagLayout.setAdapter(new TagAdapter<MemberPreferences>(pagedMembers) {
            private final LayoutInflater inflater = LayoutInflater.from(getContext());

            @Override
            public View getView(FlowLayout parent, int position, MemberPreferences preferences) {
                TextView view = (TextView) inflater.inflate(R.layout.multi_contact_item_more, candidateTagLayout, false);
                view.setText(preferences.getAvatarUrl());
                view.setTextSize(16);
                ChoiceItem choiceItem = new ChoiceItem(preferences.getAvatarUrl(), preferences.getName(), preferences.getLevel());
                ThemeColors.applyFilledTagVariant(getContext(), view, choiceItem);
                return view;
            }
        });
    }

    /**
     * Builds the request from the intent name, ShareSelection data, selected ranks and
     * provinceCode. Two boolean flags are sent as 1 or 0.
     */
    private void createGroup() {
        // Prepare input data
        Optional<String> groupNameOptional = groupName.isEmpty() ? Optional.absent() : Optional.of(groupName);
        List<Long> memberIds = groupDataHelper.getIds();
        avatarUri = groupDataHelper.getAvatarUri();
        int choiceType = groupDataHelper.isSingleChoice() ? 1 : 0;
        int ageRange = groupDataHelper.isShowAll() ? 1 : 0;
        String otherAllowCondition="";
        boolean fist=true;
        // Joins ranks in selection order with commas and no trailing comma, for example ranks 3
        // then 7 give "3,7"; no selection gives an empty string.
        for (MemberPreferences item : selectedMembers.values()) {
            if(fist){
                otherAllowCondition+=item.getRank();
                fist=false;
            }else{
                otherAllowCondition+=","+item.getRank();
            }
        }
        String countryCode=provinceCode;
        LoadingUtils.showLoading(getContext());
        SearchFilter input = new SearchFilter(Optional.of(memberIds), Optional.absent(), groupNameOptional, Optional.absent(), Optional.of(countryCode), Optional.of(otherAllowCondition), Optional.of(choiceType), Optional.of(ageRange));

        // Call the system core to add the typed item
        ItemFacade.getInstance().addTypedItem(result -> {
            // Process the result
            MainThread.postActivityTask(new GroupJoinResultTask(this, getContext(), result));
        }, input);
    }

    @SuppressLint("SetTextI18n")
    private void updateLocationText() {
        // Until a region is chosen both names are empty and the waiting prompt is shown.
        if (Strings.isNullOrEmpty(this.city) &&
                Strings.isNullOrEmpty(this.province)) {
            locationText.setText(getString(R.string.auto_location_please_wait));
        } else {
            String display = RegionUtils.getRegionDisplayName(province, this.city);
            locationText.setText(display);
        }
    }



    /**
     * Clearing the flag and code makes each opening of the picker resolve the location afresh.
     */
    private void startLocating() {
        if (locationClient != null) {
            locationResolved = false;
            cityCode = "";
            locationClient.startLocation();
        }
    }

    private void stopLocating() {
        if (locationClient != null) {
            locationClient.stopLocation();
        }
    }

    public void registerActivity(Activity activity) {
        ChatState.activities.add(activity);
    }

    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // A null location and a non-zero error code each set a different message in the picker
            // label; only a successful fix can set cityCode.
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    android.util.Log.d(TAG, "onLocationChanged: " + aMapLocation.getCity());
                    if(!locationResolved){
                        locationResolved = true;
                        String language = LocationHelper.getLanguageCode();
                        switch (language) {
                            case "ZH":
                                // The city name is matched against region names in the language
                                // LocationHelper reports, with English as the fallback for any
                                // other code.
                                cityCode = RegionUtils.findRegionCodeByChineseName(aMapLocation.getCity());
                                break;
                            case "EN":
                            default:
                                cityCode = RegionUtils.findRegionCodeByEnglishName(aMapLocation.getCity());
                        }
                        // province and city are only taken from the fix when a matching code
                        // exists, keeping the shortcut row and the stored names consistent. The
                        // main label is not refreshed here; that only happens through
                        // applyLocationCodes.
                        if (!Strings.isNullOrEmpty(cityCode)) {
                            province=aMapLocation.getProvince();
                            city = aMapLocation.getCity();
                            locationDisplay = getString(R.string.region) + ":" + aMapLocation.getCity();
                        if (locationLabel != null) {
                            locationLabel.setText(locationDisplay);
                         }
                       }
                    }
                } else {
                    locationDisplay = getString(R.string.locate_nulll);
                    if (locationLabel != null) {
                        locationLabel.setText(locationDisplay);
                    }
                }
            } else {
                locationDisplay = getString(R.string.chioce_other_localtion);
                if (locationLabel != null) {
                    locationLabel.setText(locationDisplay);
                }
            }
        }
    };

    /**
     * Posting through the handler defers the label update to a later pass of the main loop.
     */
    public void scheduleLocationUpdate() {
        handler.post(refreshRunnable);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the group name before the base class setup runs.
        readIntentExtras();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_group_edit_profile);
        registerActivity(this);
        setShanliaoTitle(getString(R.string.add_new_group));
        // Views must be found before bindListeners and the tag refreshes use them, and region
        // lists and pageSize must be loaded before the picker is built and members arrive.
        initView();
        initPageSettings();
        bindListeners();
        loadMembers();
        showAreaPicker();
        requestLocationPermission();
        // The client is created after the picker is built; startLocating and stopLocating skip any
        // call made while it is null.
        initLocation();
        setThemeStyle(R.color.sl_home_bg_main_color);
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.sl_home_bg_main_color));
        StatusBarUtils.setLightStatusBar(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyLocationClient();
        // Removing the pending callback stops a queued label update from running after the page is
        // gone.
        if (handler != null) {
            handler.removeCallbacks(refreshRunnable);
            handler = null;
        }
    }

    /**
     * 未授权定位权限时申请权限。
     */
    private void requestLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Results of this request are not handled here; locating is only attempted on a later
            // tap of the location row when both permissions are granted.
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION},12);
        }
    }

    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 页面销毁时释放定位客户端，避免持有系统资源。
     */
    private void destroyLocationClient() {
        // Nulling the client makes later start and stop calls do nothing.
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    public void bindListeners() {
        //多个控件复用
        moreText.setOnClickListener(l->{
            refreshCandidateTags();
            refreshSelectedTags();
        });
        moreIcon.setOnClickListener(l->{
            refreshCandidateTags();
            refreshSelectedTags();
        });
        confirmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RepeatGuard drops a quick second tap so the create request is not sent twice.
                if (RepeatGuard.isRepeatedClick(R.id.confirmLayout)) {
                    return;
                }
                createGroup();
            }
        });
        locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without both permissions the picker still opens but no fix is requested, so the
                // shortcut row stays inactive.
                if(hasLocationPermission()){
                    startLocating();
                }
                // 弹出区域选择框
                optionsPicker.show();
            }
        });

        candidateTagLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                if (selectedMembers.size() >= maxSelectedCount) {
                    ToastUtils.showToastText(getBaseContext(),getString(R.string.conunt_max));
                    return;
                }
                for (Integer pos : selectPosSet) {
                    // Flips the flag on the page copy and keys the selection by the avatar URL
                    // value; a fresh copy with the flag set is what goes into selectedMembers, so
                    // later changes to page copies do not reach it.
                    MemberPreferences item = pagedMembers.get(pos);
                    if (item != null) {
                        boolean targetState = !item.isNotificationsEnabled();
                        item.setNotificationsEnabled(targetState);
                        MemberPreferences selectedItem = new MemberPreferences(item.getRank(), item.getName(), item.getAvatarUrl(), item.getLevel());
                        selectedItem.setNotificationsEnabled(true);
                        if (targetState) {
                            selectedMembers.put(item.getAvatarUrl(), selectedItem);
                        } else {
                            selectedMembers.remove(item.getAvatarUrl());
                        }
                    }
                }
                refreshSelectedTags();
                refreshCandidateTags();
            }
        });

        selectedTagLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                for (Integer pos : selectPosSet) {
                    // Removing by the same key used on insert returns the member to the candidate
                    // pool on the following refresh.
                    MemberPreferences item = selectedList.get(pos);
                    if (item != null) {
                        selectedMembers.remove(item.getAvatarUrl());
                    }
                }
                refreshSelectedTags();
                refreshCandidateTags();
            }
        });
    }
}
