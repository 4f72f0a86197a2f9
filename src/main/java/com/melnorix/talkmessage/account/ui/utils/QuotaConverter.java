package com.melnorix.talkmessage.account.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.account.ui.NameCertifiedActivity;
import com.melnorix.talkmessage.account.ui.RechargeActivity;
import com.melnorix.talkmessage.pay.api.BankInfo;
import com.melnorix.talkmessage.widget.dialog.MarginTextDialog;

import java.util.ArrayList;
import java.util.List;

import wallet.form.GroupForm;

/**
 * Pay channel lists as the screens show them, and the wallet's common prompts.
 */
public final class QuotaConverter {

    private QuotaConverter() {
    }

    /** One entry per bound card of a channel, or the channel alone when it lists no card. */
    public static List<BankInfo> convert(List<GroupForm.Group> groups) {
        List<BankInfo> list = new ArrayList<>();
        for (GroupForm.Group group : groups) {
            if (group.getItems().isEmpty()) {
                list.add(new BankInfo(group.getHeader(), null));
            }
            for (GroupForm.Item item : group.getItems()) {
                list.add(new BankInfo(group.getHeader(), item));
            }
        }
        return list;
    }

    /** The real-name certification the server asks for before some payments. */
    public static void openVerifyPage(Activity activity) {
        activity.startActivity(new Intent(activity, NameCertifiedActivity.class));
    }

    /** The balance is not enough: offers to top up. */
    public static void showQuotaDialog(Context context) {
        final MarginTextDialog dialog = new MarginTextDialog(context);
        dialog.getMessageView().setText(context.getString(R.string.account_not_enough_money));
        dialog.getConfirmButton().setText(R.string.account_recharge);
        dialog.setConfirmListener(view -> context.startActivity(new Intent(context, RechargeActivity.class)));
        dialog.show();
    }
}
