package com.melnorix.talkmessage.flutter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.util.collect.StringUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.idlefish.flutterboost.containers.BoostFlutterActivity;
import com.melnorix.talkmessage.flutter.edituserinfo.EditUserInfoFlutterActivity;
import com.melnorix.talkmessage.flutter.redpacket.GroupPacketActivity;
import com.melnorix.talkmessage.flutter.redpacket.PacketCoverActivity;
import com.melnorix.talkmessage.flutter.redpacket.PacketRecordActivity;
import com.melnorix.talkmessage.flutter.redpacket.PrivatePacketActivity;
import com.melnorix.talkmessage.flutter.redpacket.ReceiveDetailActivity;
import com.melnorix.talkmessage.flutter.wallet.BillDetailActivity;
import com.melnorix.talkmessage.flutter.wallet.ChannelActivity;
import com.melnorix.talkmessage.flutter.wallet.CurrencyActivity;
import com.melnorix.talkmessage.flutter.wallet.ExtractActivity;
import com.melnorix.talkmessage.flutter.wallet.ForgetPayPasswordActivity;
import com.melnorix.talkmessage.flutter.wallet.ManagePasswordActivity;
import com.melnorix.talkmessage.flutter.wallet.ModifyPayPasswordActivity;
import com.melnorix.talkmessage.flutter.wallet.ResetPwdActivity;
import com.melnorix.talkmessage.flutter.wallet.SettingPayPasswordActivity;
import com.melnorix.talkmessage.flutter.wallet.WalletBillActivity;
import com.melnorix.talkmessage.flutter.wallet.WalletDetailActivity;
import com.melnorix.talkmessage.flutter.wallet.WalletRecordActivity;
import com.melnorix.talkmessage.setting.myself.help.WebLoadActivity;

import java.util.HashMap;
import java.util.Map;

public class PageRouter {
    // Routes opened through a new Flutter engine intent; currently empty
    public static final Map<String, String> flutterRoutes = new HashMap<String, String>() {

    };

    public static final Map<String,String> routeUrls = new HashMap<String, String>(){{
        put("welcome_info","welcome_info");
        put(buildRouteUrl("wallet_detail"),"wallet_detail");
        put(buildRouteUrl("extract"),"extract");
        put(buildRouteUrl("private_packet"),"private_packet");
        put(buildRouteUrl("group_packet"),"group_packet");
        put(buildRouteUrl("packet_record"),"packet_record");
        put(buildRouteUrl("receive_detail"),"receive_detail");
        put(buildRouteUrl("wallet_setting_pwd"),"wallet_setting_pwd");
        put(buildRouteUrl("wallet_modify_pwd"),"wallet_modify_pwd");
        put(buildRouteUrl("wallet_manage_pwd"),"wallet_manage_pwd");
        put(buildRouteUrl("wallet_forget_pwd"),"wallet_forget_pwd");
        put(buildRouteUrl("wallet_bill"),"wallet_bill");
        put(buildRouteUrl("wallet_bill_detail"),"wallet_bill_detail");
        put(buildRouteUrl("wallet_record"),"wallet_record");
        put(buildRouteUrl("choice_currency"),"choice_currency");
        put(buildRouteUrl("packet_cover"),"packet_cover");
        put(buildRouteUrl("wallet_reset_pwd"),"wallet_reset_pwd");
        put(buildRouteUrl("channel"),"channel");
    }};


    /**
     * Maps each bare name to the activity it returns to; there is no "welcome_info" entry, so that
     * route never unwinds anything.
     */
    public static final Map<String,Class<? extends Activity>> routeActivities = new HashMap<String, Class<? extends Activity>>(){{
        put("wallet_detail", WalletDetailActivity.class);
        put("extract", ExtractActivity.class);
        put("private_packet", PrivatePacketActivity.class);
        put("group_packet", GroupPacketActivity.class);
        put("packet_record", PacketRecordActivity.class);
        put("receive_detail", ReceiveDetailActivity.class);
        put("wallet_setting_pwd", SettingPayPasswordActivity.class);
        put("wallet_modify_pwd", ModifyPayPasswordActivity.class);
        put("wallet_manage_pwd", ManagePasswordActivity.class);
        put("wallet_forget_pwd", ForgetPayPasswordActivity.class);
        put("wallet_bill", WalletBillActivity.class);
        put("wallet_bill_detail", BillDetailActivity.class);
        put("wallet_record", WalletRecordActivity.class);
        put("choice_currency", CurrencyActivity.class);
        put("packet_cover", PacketCoverActivity.class);
        put("wallet_reset_pwd", ResetPwdActivity.class);
        put("channel", ChannelActivity.class);

    }};

    public static void handleTurnToPage(Map<String,Object> param){
        if (param.containsKey("turnToPage")){
            String turnToPage = param.get("turnToPage").toString();
            if (!StringUtils.isEmpty(turnToPage)){
                if (routeUrls.containsKey(turnToPage)){
                    openNativeRoute(routeUrls.get(turnToPage));
                }
            }else{
                ActivityUtils.getTopActivity().finish();
            }
        }else{
            ActivityUtils.getTopActivity().finish();
        }
    }

    public static boolean openRoute(Context context, String url){
        // Passes a fresh empty map and request code 0.
        return openRouteForResult(context,url,new HashMap<>(16),0);
    }


    public static boolean openRouteWithParams(Context context, String url, HashMap<String, Object> params){
        return openRouteForResult(context,url,params,0);
    }

    public static boolean openRouteWithMap(Context context, String url, Map<String, Object> params){
        return openRouteForResult(context,url,params,0);
    }

    /**
     * Returns true when a launch is issued, and false for an unknown name or for any Throwable
     * raised inside the try; a null url throws before the try and is not caught.
     */
    public static boolean openRouteForResult(Context context, String url, Map<String, Object> params, int requestCode){
        if (!url.contains("melnorix://")) {
            url = "melnorix://"+url;
        }
        url = url.split("\\?")[0];
        url = url.replace("melnorix://","");
        try {
            // The flutterRoutes value, not the bare name, becomes the Flutter page url.
            if (flutterRoutes.containsKey(url)) {
                BoostFlutterActivity.NewEngineIntentBuilder builder = BaseBoostFlutterActivity.newIntentBuilder();
                builder.url(flutterRoutes.get(url));
                builder.params(params);
                builder.backgroundMode(BoostFlutterActivity.BackgroundMode.opaque);
                Intent intent = builder.build(context);
                // Only an Activity context can receive a result, so requestCode is used on this
                // path alone; the switch routes below ignore it.
                if (context instanceof  Activity){
                    ((Activity)context).startActivityForResult(intent, requestCode);
                }else{
                    context.startActivity(intent);
                }
                return true;
            }else{
                switch (url){
                    case "welcome_info":
                        // Starts the plain activity without params; the break leads to the final
                        // return true.
                        context.startActivity(new Intent(context, EditUserInfoFlutterActivity.class));
                        break;
                    case "wallet_detail":
                        startFlutterActivity(context, WalletDetailActivity.class, params);
                        return true;
                    case "extract":
                        startFlutterActivity(context, ExtractActivity.class, params);
                        return true;
                    case "private_packet":
                        startFlutterActivity(context, PrivatePacketActivity.class, params);
                        return true;
                    case "group_packet":
                        startFlutterActivity(context, GroupPacketActivity.class, params);
                        return true;
                    case "packet_record":
                        startFlutterActivity(context, PacketRecordActivity.class, params);
                        return true;
                    case "receive_detail":
                        startFlutterActivity(context, ReceiveDetailActivity.class, params);
                        return true;
                    case "packet_cover":
                        startFlutterActivity(context, PacketCoverActivity.class, params);
                        return true;
                    case "wallet_setting_pwd":
                        startFlutterActivity(context, SettingPayPasswordActivity.class, params);
                        return true;
                    case "wallet_reset_pwd":
                        startFlutterActivity(context, ResetPwdActivity.class, params);
                        return true;
                    case "wallet_modify_pwd":
                        startFlutterActivity(context, ModifyPayPasswordActivity.class, params);
                        return true;
                    case "wallet_manage_pwd":
                        startFlutterActivity(context, ManagePasswordActivity.class, params);
                        return true;
                    case "wallet_forget_pwd":
                        startFlutterActivity(context, ForgetPayPasswordActivity.class, params);
                        return true;
                    case "wallet_bill":
                        startFlutterActivity(context, WalletBillActivity.class, params);
                        return true;
                    case "wallet_bill_detail":
                        startFlutterActivity(context, BillDetailActivity.class, params);
                        return true;
                    case "wallet_record":
                        startFlutterActivity(context, WalletRecordActivity.class, params);
                        return true;
                    case "channel":
                        startFlutterActivity(context, ChannelActivity.class, params);
                        return true;
                    case "choice_currency":
                        startFlutterActivity(context, CurrencyActivity.class, params);
                        return true;
                    case "web_view":
                        // Opens the web page with a fixed title and params["url"]; if that entry
                        // is missing, toString throws and the catch returns false.
                        WebLoadActivity.launch(ActivityUtils.getTopActivity(), "常见问题", params.get("url").toString());
                        return true;
                    default:
                        return false;
                }
            }
        }catch (Throwable t){
            return false;
        }
        return true;
    }

    /**
     * Names absent from routeActivities are ignored. For a known name, finishToActivity closes the
     * activities above the target class, and false keeps the target itself open.
     */
    public static void openNativeRoute(String route){
        if(routeActivities.containsKey(route)){
            ActivityUtils.finishToActivity(routeActivities.get(route), false);
        }
    }

    public static String buildRouteUrl(String path){
        return "melnorix://" + path;
    }

    /**
     * Wraps params in FlutterBoost's SerializableMap under the "params" extra and uses plain
     * startActivity, so no result comes back to the caller.
     */
    private static void startFlutterActivity( Context context, Class<? extends BaseBoostFlutterActivity> activityClass, Map<String, Object> params) {
        Intent intent = new Intent(context, activityClass);
        BoostFlutterActivity.SerializableMap result = new BoostFlutterActivity.SerializableMap();
        result.setMap(params);
        intent.putExtra("params", result);
        context.startActivity(intent);
    }
}
