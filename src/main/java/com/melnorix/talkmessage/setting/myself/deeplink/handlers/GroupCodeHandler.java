/*
 * Turns a group number or a scanned code into a group detail screen using two requests in
 * sequence. resolveGroupCode shows loading and asks AccountFacade.runSearch about the code. A link
 * of 0 with a GROUP status and a present extra passes the extra's token to openGroupDetail; every
 * other outcome dismisses loading and shows an invalid-code toast. openGroupDetail wraps its code
 * in a CodeEntry and sends it through ItemFacade.addPayloadItem. On success it starts
 * GroupDetailInfoActivity; on failure it maps the link code to a toast. The fromScanQr flag is
 * carried through both steps and picks between the scan message and a message specific to typed
 * input.
 */
package com.melnorix.talkmessage.setting.myself.deeplink.handlers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.cache.GlLimits;
import app.chat.type.GroupType;
import app.facade.AccountFacade;
import app.facade.AccountState;
import app.facade.ItemFacade;
import app.group.detail.JoinType;
import app.response.model.StateTracker;
import app.chat.settings.StatusHolder;
import app.user.option.CodeEntry;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.group.GroupDetailInfoActivity;
import app.cache.ConnectivityUtils;
import com.melnorix.talkmessage.utils.ToastUtils;

/**
 * 当给出一个群号的时候，处理跳转相应群的流程。
 */
public class GroupCodeHandler {
    /**
     * On the success path loading stays visible here. openGroupDetail is then called with
     * showDialog false, and its own callback dismisses the loader.
     */
    public static void resolveGroupCode(final Context context, final String code, final boolean fromScanQr){
        LoadingUtils.showLoading(context);
        AccountFacade.getInstance().runSearch(accountResponse -> {
            if(context == null){
                return;
            }
            if(context instanceof Activity && GlLimits.isActivityDead((Activity) context)){
                return;
            }
            // Only link 0 is examined further; any other value goes to the default branch.
            switch (accountResponse.getLink()){
                case 0:
                    // The cast relies on link-0 replies being a StatusHolder.
                    StatusHolder st = (StatusHolder) accountResponse;
                    if(st.getStatus() == GroupType.GROUP){
                        if(st.getExtra().isPresent()){
                            // showDialog is false so the loader already showing is reused rather
                            // than shown again. The token from the reply, not the original code,
                            // is what later goes into scanHashExtra.
                            openGroupDetail(st.getExtra().get().getToken(), context, false, fromScanQr);
                        }else{
                            LoadingUtils.dismiss();
                            ToastUtils.showToast(context, fromScanQr ? R.string.invalid_qrcode_msg2 : R.string.invalid_qrcode_msg);
                        }
                    }else{
                        LoadingUtils.dismiss();
                        ToastUtils.showToast(context, fromScanQr ? R.string.invalid_qrcode_msg2 : R.string.invalid_qrcode_msg);
                    }
                    break;
                default:
                    // Every failed outcome in this method dismisses loading itself, because
                    // openGroupDetail is not reached.
                    LoadingUtils.dismiss();
                    ToastUtils.showToast(context, fromScanQr ? R.string.invalid_qrcode_msg2 : R.string.invalid_qrcode_msg);
                    break;
            }

        }, code);

    }

    /**
     * Pass showDialog as true when calling this on its own. Once the context checks pass, the
     * callback dismisses loading whether or not this method showed it.
     */
    public static void openGroupDetail(final String code, final Context context, boolean showDialog, final boolean fromScanQr){
        if(showDialog){
            LoadingUtils.showLoading(context);
        }
        CodeEntry en = new CodeEntry(code);
        ItemFacade.getInstance().addPayloadItem(baseResponse -> {
            if(context == null){
                return;
            }
            if(context instanceof Activity && GlLimits.isActivityDead((Activity) context)){
                return;
            }
            LoadingUtils.dismiss();
            if (baseResponse.getSource()){
                StateTracker groupResultDiscoverResponse = (StateTracker) baseResponse;
                Intent intent = new Intent(context, GroupDetailInfoActivity.class);
                intent.putExtra(GroupDetailInfoActivity.userIdExtra, AccountState.getInstance().getTimestamp());
                intent.putExtra(GroupDetailInfoActivity.groupIdExtra, groupResultDiscoverResponse.getTimeoutMillis());
                // Every launch from here is tagged JoinType.QR_CODE, whether the code was scanned
                // or typed.
                intent.putExtra(GroupDetailInfoActivity.inviteTypeExtra, JoinType.QR_CODE.getValue());
                // fromSacnExtra is always true here, even for a typed group number; the actual
                // scan flag goes in isScanQrExtra.
                intent.putExtra(GroupDetailInfoActivity.fromSacnExtra, true);
                intent.putExtra(GroupDetailInfoActivity.scanHashExtra, code);
                intent.putExtra(GroupDetailInfoActivity.isScanQrExtra, fromScanQr);
                intent.putExtra(GroupDetailInfoActivity.needApplyExtra, groupResultDiscoverResponse.isReady());
                // The network is checked only after the server reply has arrived; without a
                // connection the screen is not opened and system_init_data is shown.
                if(ConnectivityUtils.isNetworkConnected()){
                    context.startActivity(intent);
                }else{
                    ToastUtils.showToastText(context, context.getString(R.string.system_init_data));
                }
            }else{
                // Link codes are mapped to toasts as follows. 1002 and 1011 each have a
                // typed-input message of their own, 1004 shows the same message for both sources,
                // and 1009 and any unlisted code share the default pair. For example, a typed
                // number answered with 1011 shows group_non_invite_mode_msg, while the same code
                // from a scan shows invalid_qrcode_msg2.
                switch (baseResponse.getLink()){
                    case 1002:
                        ToastUtils.showToast(context, fromScanQr ? R.string.invalid_qrcode_msg2 : R.string.a_dismissed_group_msg);
                        break;
                    case 1004:
                        ToastUtils.showToastText(context, context.getString(R.string.suspend_group_sorry_msg));
                        break;
                    case 1009:
                        ToastUtils.showToast(context, fromScanQr ? R.string.invalid_qrcode_msg2 : R.string.invalid_qrcode_msg);
                        break;
                    case 1011:
                        ToastUtils.showToast(context, fromScanQr ? R.string.invalid_qrcode_msg2 : R.string.group_non_invite_mode_msg);
                        break;
                    default:
                        ToastUtils.showToast(context, fromScanQr ? R.string.invalid_qrcode_msg2 : R.string.invalid_qrcode_msg);
                        break;
                }
            }
        }, en);
    }
}
