/*
 * Handles the server's list of recharge bank groups for RechargeQuotaActivity and decides how a
 * card is chosen. On the main thread, a kind-1 GroupForm is turned into BankInfo entries by
 * QuotaConverter. With no entries the bind-card dialog opens, with one entry it is selected
 * directly, and with several the user picks from a list. Warnings, network errors and other
 * failures are reported with toasts or the warning dialog. Each branch dismisses the loading
 * indicator itself.
 */
package com.melnorix.talkmessage.account.ui;

import app.cache.ActivityRunnable;
import app.cache.MainThread;
import app.model.types.PaymentCallback;
import app.util.collect.StringUtils;
import wallet.form.FormBase;
import wallet.form.GroupForm;

import com.google.common.collect.ImmutableList;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.account.ui.utils.QuotaConverter;
import com.melnorix.talkmessage.pay.api.BankInfo;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ToastUtils;

import java.util.List;

/**
 * 充值银行卡查询回调
 */
class RechargeQuotaOrderCallback extends PaymentCallback {
    final RechargeQuotaActivity activity;

    RechargeQuotaOrderCallback(RechargeQuotaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(int messageId) {
        ErrorHandler.showServerError(activity.getContext(), messageId);
    }

    @Override
    public void onResult(FormBase result) {
        MainThread.postActivityTask(new ActivityRunnable(activity) {
            @Override
            public void run() {
                switch (result.getKind()) {
                    case 1:
                        LoadingUtils.dismiss();
                        GroupForm groupForm = (GroupForm) result;
                        ImmutableList<GroupForm.Group> groups = groupForm.getGroups();
                        // A null or empty group list returns from the task after a toast, so
                        // neither the converter nor the card dialogs run.
                        if (groups == null || groups.isEmpty()) {
                            // 没有银行信息
                            ToastUtils.showToastText(activity, activity.getString(R.string.recharge_no_bank_information));
                            return;
                        }
                        // 从 groups 中提取 BankInfo 列表
                        List<BankInfo> bankList = QuotaConverter.convert(groups);
                        // Groups can exist and still yield no BankInfo, so the list is checked
                        // again after conversion. In that case the user is offered to add a card.
                        if (bankList.isEmpty()) {
                            activity.showBindCardDialog(R.string.bank_card_not_exists, R.string.title_add_bank_card);
                        } else if (bankList.size() == 1) {
                            // 只有一张卡，直接选择
                            BankInfo cardInfo = bankList.get(0);
                            // A new BankInfo is built from the single card's bind info and card,
                            // and that object is passed on instead of the list element.
                            activity.onCardSelected(new BankInfo(cardInfo.getBindInfo(), cardInfo.getBindCard()));
                        } else {
                            // 多张卡，弹出选择列表
                            activity.showBankCardList(bankList);
                        }
                        break;
                    case 0:
                        LoadingUtils.dismiss();
                        // 警告
                        ErrorHandler.showMessageWarning(activity, result);
                        break;
                    case -9:
                        LoadingUtils.dismiss();
                        ToastUtils.showToastText(activity, activity.getString(R.string.no_network));
                        break;
                    default:
                        LoadingUtils.dismiss();
                        // 其他错误
                        String message = result.getLabel();
                        ToastUtils.showToastText(activity,
                                StringUtils.isEmpty(message) ? activity.getString(R.string.get_recharge_messages_fail) : message);
                        break;
                }
            }
        });
    }
}
