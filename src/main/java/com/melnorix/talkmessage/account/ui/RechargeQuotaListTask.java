/*
 * Shows the loaded recharge amounts in RechargeQuotaActivity's grid, or a toast when the list is
 * empty.
 */
package com.melnorix.talkmessage.account.ui;

import android.content.Context;

import app.cache.ActivityRunnable;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.utils.ToastUtils;

import java.util.List;

/**
 * 充值配额列表加载任务
 */
class RechargeQuotaListTask extends ActivityRunnable {
    final RechargeQuotaActivity activity;
    final List quotaList;

    RechargeQuotaListTask(RechargeQuotaActivity activity, Context context,
            List quotaList) {
        super(context);
        this.activity = activity;
        this.quotaList = quotaList;
    }

    @Override
    public void run() {
        // An empty list leaves any adapter already on the grid in place. quotaList must not be
        // null here.
        if (quotaList.isEmpty()) {
            ToastUtils.showToast(activity, R.string.recharge_empty_data);
        } else {
            // A new AmountAdapter replaces the activity's field before it is set on the grid, so
            // later code reading activity.amountAdapter sees this list.
            activity.amountAdapter = new AmountAdapter(activity,quotaList);
            activity.amountGrid.setAdapter(activity.amountAdapter);
            activity.amountAdapter.notifyDataSetChanged();
        }
    }
}
