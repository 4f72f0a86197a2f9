/*
 * Starts mall and phone recharge payments for MallRechargeActivity. Both entry points show the
 * loading indicator, parse a payment URL with PayUrlParser and end in submitRechargeOrder. That
 * method runs RemoteApi.createTransaction on a background thread with a MallRechargeOrderCallback,
 * which later dismisses the indicator and opens the pay menu. The JD mall path first makes a
 * request through ActionGateway; only a default result supplies the transfer fields for the order,
 * and any other result stops there with a dialog or an error.
 */
package com.melnorix.talkmessage.account.ui;

import android.app.Activity;
import android.content.Intent;

import app.facade.ActionGateway;
import app.model.types.PaymentCallback;
import app.model.types.TransactionType;
import wallet.form.FormBase;
import wallet.form.TransferForm;

import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.PayUrlParser;
import com.melnorix.talkmessage.pay.api.RemoteApi;
import com.melnorix.talkmessage.business.bean.pay.CollectionPayInfo;
import com.melnorix.talkmessage.business.bean.pay.JdMallPayInfo;
import com.melnorix.talkmessage.widget.dialog.TextContentDialog;

public final class MallRechargeHelper {
    /**
     * Read directly by MallRechargeOrderCallback, which calls the activity's setters through this
     * field.
     */
    final MallRechargeActivity activity;

    public MallRechargeHelper(MallRechargeActivity activity) {
        this.activity = activity;
    }

    /**
     * The amount is narrowed to float only for the request, e.g. 12.34 is sent as 12.34f, while
     * the callback keeps the double. Title, payee and payer fill the callback's payee, channelCode
     * and channelName, in that order.
     */
    private void submitRechargeOrder(double amount, String title, String payee, String payer, TransactionType type) {
        IoController.getInstance().runOnBackground(() -> RemoteApi.getInstance().createTransaction(new MallRechargeOrderCallback(this, amount, title, payee, payer), (float) amount, type));
    }

    /**
     * Only the confirm listener is set, and it opens BankCardActivity; the cancel button just gets
     * the given label.
     */
    private void showBindCardDialog(Activity activity2, int titleRes, int buttonTextRes) {
        TextContentDialog dialog = new TextContentDialog(activity2);
        dialog.setMessageRes(2131820698);
        dialog.setTitleId(titleRes);
        dialog.getCancelButton().setText(buttonTextRes);
        dialog.setConfirmListener(view -> activity2.startActivity(new Intent(activity2, BankCardActivity.class)));
        dialog.show();
    }

    public void startPhoneRecharge(String collectionUrl) {
        LoadingUtils.showLoading(this.activity);
        CollectionPayInfo collectionInfo = PayUrlParser.parseCollectionUrl(collectionUrl);
        // Amount, business user name, business user code and order info from the collection URL
        // become the amount, title, payee and payer of the order.
        submitRechargeOrder(collectionInfo.getAmount(), collectionInfo.getBuserName(), collectionInfo.getBuserCode(), collectionInfo.getOrderInfo(), TransactionType.YEAR_AFTER_YEAR_CARD_PHONE_RECHARGE);
    }

    public void startJdMallPay(String jdMallUrl) {
        LoadingUtils.showLoading(this.activity);
        JdMallPayInfo info = PayUrlParser.parseJdMallUrl(jdMallUrl);
        // On success the indicator shown above stays up, because the order callback dismisses it;
        // only the failure branches here dismiss it.
        ActionGateway.getInstance().requestCreateGroup(new PaymentCallback() {
            @Override
            public void onProgress(int error) {
                LoadingUtils.dismiss();
                ErrorHandler.showServerError(MallRechargeHelper.this.activity, error);
            }

            @Override
            public void onResult(FormBase formBase) {
                // A default result is cast to TransferForm, and its fields feed the same order
                // submission that the phone path uses.
                if (formBase.isDefault()) {
                    TransferForm form = (TransferForm) formBase;
                    MallRechargeHelper.this.submitRechargeOrder(form.getAmount(), form.getTitle(), form.getPayee(), form.getPayer(), TransactionType.JING_DONG_MALL_PAY);
                    return;
                }
                LoadingUtils.dismiss();
                switch (formBase.getKind()) {
                    case -3:
                        // Kind -3 offers to bind a card, with its own title and button label.
                        MallRechargeHelper.this.showBindCardDialog(MallRechargeHelper.this.activity, 2131820699, 2131820700);
                        return;
                    default:
                        ErrorHandler.showMessageError(MallRechargeHelper.this.activity, formBase);
                        return;
                }
            }
        }, info.getUid(), info.getSubmitOrderTime(), info.getOrderId(), info.getTotalMoney(), info.getFreight(), info.getSign(), info.getFee());
    }
}
