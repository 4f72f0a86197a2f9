/*
 * Collects a new user's gender, age, constellation and address on a Flutter page, and supplies a
 * located region code to that page. onCreate starts the session helper, builds the AMap location
 * client and asks for location permission; with permission granted, a location run begins. The
 * listener turns the first successful fix into a region code kept in cityCode, which Flutter reads
 * later over the method channel. The channel handler routes page actions to a confirm dialog, a
 * skip dialog or a submit. A successful submit opens EditHobbyActivity, and onStop tears down the
 * location client.
 */
package com.melnorix.talkmessage.flutter.edituserinfo;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.facade.ChatManager;
import app.session.model.Product;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.common.base.Strings;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.location.LocationHelper;
import com.melnorix.talkmessage.flutter.BaseBoostFlutterActivity;
import com.melnorix.talkmessage.flutter.PageRouter;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.login.EditHobbyActivity;
import com.melnorix.talkmessage.login.StateHelper;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.utils.region.RegionUtils;
import com.melnorix.talkmessage.widget.dialog.TextContentDialog;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

public class EditUserInfoFlutterActivity extends BaseBoostFlutterActivity {

    /**
     * Session helper started in onCreate and stopped only when the user confirms skipping.
     */
    private StateHelper userSession = StateHelper.getInstance();

    /**
     * 提示弹框
     */
    public TextContentDialog dialog;

    /**
     * 定位省份
     */
    private String province = "";

    /**
     * 定位城市
     */
    private String city = "";

    /**
     * 高德定位客户端
     */
    private AMapLocationClient locationClient = null;

    /**
     * 高德定位配置
     */
    private AMapLocationClientOption locationOption = null;

    /**
     * 地址编码
     */
    private String cityCode = "";

    /**
     * 城市
     */
    private String localizedCity = "";

    /**
     * 本次定位是否已响应
     */
    private boolean locationHandled = false;

    @Override
    public String getRouterName() {
        // Names the Flutter route this activity hosts; the channel method names below all belong
        // to that page.
        return PageRouter.buildRouteUrl("welcome_info");
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        // Registered after super so the handler is attached to the engine the base class has set
        // up.
        setupMethodChannel(flutterEngine);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initLocation must run before any path can reach startLocation, since startLocation does
        // nothing while locationClient is null.
        userSession.start();
        initLocation();
        requestLocationPermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 12 matches the request code used in requestLocationPermission. grantResults[0] is the
        // result for ACCESS_COARSE_LOCATION, the first permission requested, and an empty array (a
        // cancelled request) starts nothing.
        if (requestCode == 12 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startLocation();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        destroyLocationClient();
    }

    @Override
    public void onBackPressed() {
        // 不处理返回键
    }

    private void requestLocationPermission() {
        // Both coarse and fine must already be granted to skip the prompt. Otherwise both are
        // requested together and the reply arrives in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startLocation();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 12);
        }
    }

    private void destroyLocationClient() {
        // Nulling the fields makes a repeated call harmless and turns any later startLocation into
        // a no-op.
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    private void submitUserInfo(final int age, final int constellation, final int gender, final String address, final String addressProvince, final String addressCity) {
        getContext();
        LoadingUtils.showLoading(this);
        // Arguments go to submitPagedQuery in a different order from this method's parameters:
        // age, gender, the address Contact built as (city, province, detail), then constellation.
        // The callback dismisses the loading shown above before branching. A true getSource()
        // opens the hobby screen without finishing this one, and anything else shows getKind() as
        // a toast.
        IoController.getInstance().runOnMainThread(() -> ChatManager.getInstance().submitPagedQuery(response -> {
            LoadingUtils.dismiss();
            if (response.getSource()) {
                startActivity(new Intent(getBaseContext(), EditHobbyActivity.class));
            } else {
                ToastUtils.showToastText(getBaseContext(), response.getKind());
            }
        }, age, gender, new Product.Contact(addressCity, addressProvince, address), constellation));
    }

    private void initLocation() {
        locationClient = new AMapLocationClient(this);
        //初始化定位参数
        locationOption = LocationHelper.createLocationOption();
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
    }

    /**
     * 注册观察者
     *
     * @param flutterEngine flutterEngine实例
     */
    private void setupMethodChannel(FlutterEngine flutterEngine) {
        // Only welcomeInfoPageCheckCodeIsExist and welcomeInfoPageGetLocation send back a value,
        // and names not listed get notImplemented.
        new MethodChannel(flutterEngine.getDartExecutor(), "com.melnorix.methodChannel").setMethodCallHandler((call, result) -> {
            switch (call.method) {
                case "welcomeInfoPageSkip":
                    showSkipHobbyDialog();
                    break;
                case "welcomeInfoPageNext":
                    if (call.arguments != null) {
                        // All six arguments must be present. A missing key fails on toString, and
                        // a non-numeric gender, age or constellation makes parseInt throw.
                        int gender = Integer.parseInt(call.argument("gender").toString());
                        int age = Integer.parseInt(call.argument("age").toString());
                        int constellation = Integer.parseInt(call.argument("constellation").toString());
                        String address = call.argument("address").toString();
                        String addressProvince = call.argument("addressProvince").toString();
                        String addressCity = call.argument("addressCity").toString();
                        // Gender 1 or 2 needs the user's confirmation before submitting. Any other
                        // value, for example 0, is submitted at once.
                        if (gender == 1 || gender == 2) {
                            showConfirmSubmitDialog(age, constellation, gender, address, addressProvince, addressCity);
                        } else {
                            submitUserInfo(age, constellation, gender, address, addressProvince, addressCity);
                        }
                    }
                    break;
                case "welcomeInfoPageCheckCodeIsExist":
                    // The lookup follows the app language: ZH matches Chinese region names, and EN
                    // or any other code falls back to English names.
                    switch (LocationHelper.getLanguageCode()) {
                        case "ZH": {
                            result.success(RegionUtils.findRegionCodeByChineseName(call.arguments()));
                            break;
                        }
                        case "EN":
                        default: {
                            result.success(RegionUtils.findRegionCodeByEnglishName(call.arguments()));
                            break;
                        }
                    }
                    break;
                case "locationGuideUserToOpenPermissions":
                    break;
                case "welcomeInfoPageGetLocation":
                    // Returns whatever the listener has stored so far. It is empty before a
                    // successful fix, after an error, or when the city had no matching region
                    // code.
                    result.success(cityCode);
                    break;
                case "welcomeInfoPageNextNoDataHint":
                    ToastUtils.showToastText(getBaseContext(), getString(R.string.province_city_dialog_hint));
                    break;
                default:
                    result.notImplemented();
                    break;
            }
        });
    }

    /**
     * 提交用户信息时弹出确认提示
     */
    private void showConfirmSubmitDialog(final int age, final int constellation, final int gender, final String address, final String province, final String city) {
        dialog = new TextContentDialog(this);
        dialog.setMessageText(getString(R.string.permission_dialog_cancel_tip));
        dialog.setTitle(getString(R.string.confirm_submit_tip));
        dialog.getCancelButton().setText(getString(R.string.continue_fill_in));
        // Dismisses first and then submits with the values captured when the dialog was built. The
        // relabelled cancel button just closes the dialog so the user keeps editing.
        dialog.setConfirmListener(view -> {
            dialog.dismiss();
            submitUserInfo(age, constellation, gender, address, province, city);
        });
        dialog.show();
    }

    /**
     * 弹窗提示用户是否跳过喜好选择
     */
    private void showSkipHobbyDialog() {
        dialog = new TextContentDialog(this);
        dialog.setMessageText(getString(R.string.permission_dialog_cancel_tip));
        dialog.setTitle(getString(R.string.skip_hobby_tip));
        dialog.getCancelButton().setText(getString(R.string.continue_fill_in));
        // Skipping stops the session, opens the hobby screen and finishes this activity so it is
        // not left behind it.
        dialog.setConfirmListener(view -> {
            dialog.dismiss();
            userSession.stop();
            startActivity(new Intent(getBaseContext(), EditHobbyActivity.class));
            finish();
        });
        dialog.show();
    }

    /**
     * 监听高德地图的定位变化，并对定位结果进行相应的处理
     */
    AMapLocationListener locationListener = amapLocation -> {
        if (locationHandled) {
            return;
        }
        // A null or failed result clears cityCode but leaves locationHandled false, so a later
        // callback in the same run can still succeed.
        if (amapLocation == null) {
            cityCode = "";
            return;
        }

        if (amapLocation.getErrorCode() != 0) {
            cityCode = "";
            return;
        }

        locationHandled = true;

        //解析定位结果
        switch (LocationHelper.getLanguageCode()) {
            case "ZH": {
                // The region code comes from the city name in the app language. With ZH a Chinese
                // city name is looked up, and otherwise the English table is used.
                localizedCity = RegionUtils.findRegionCodeByChineseName(amapLocation.getCity());
                break;
            }
            case "EN":
            default: {
                localizedCity = RegionUtils.findRegionCodeByEnglishName(amapLocation.getCity());
                break;
            }
        }

        // province, city and cityCode change only when a code was found. An unmatched city leaves
        // cityCode as the empty value set by startLocation.
        if (!Strings.isNullOrEmpty(localizedCity)) {
            province = amapLocation.getProvince();
            city = amapLocation.getCity();
            cityCode = localizedCity;
        }
    };

    /**
     * 开始定位
     */
    private void startLocation() {
        if (locationClient != null) {
            // Resets the latch and both codes so this run's first fix is handled afresh and stale
            // values are not served to Flutter meanwhile.
            locationHandled = false;
            cityCode = "";
            localizedCity = "";
            locationClient.startLocation();
        }
    }
}
