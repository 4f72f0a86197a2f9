/*
 * Shows one change-money transaction in detail, given its ORDER_NUMBER extra from the list screen.
 * loadOrderDetail passes the order number to ActionGateway.requestFriendRemark, and the callback
 * hands the DetailedAmounts of the resulting DetailedForm to showOrderDetail. showOrderDetail sets
 * the status line from the sign of the amount and builds a key/value row list by appending one
 * inflated row per addDetailRow call. The large amount label always shows the magnitude, with
 * direction carried by the status text.
 */
package com.melnorix.talkmessage.account.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.types.PaymentCallback;
import wallet.form.DetailedForm;
import wallet.form.FormBase;
import wallet.transaction.Transaction;
import wallet.transaction.detail.DetailedAmounts;
import app.facade.ActionGateway;

import com.g.elogin.R;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.utils.ErrorHandler;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.utils.CommonFunc;

public class ChangeMoneyItemDetailActivity extends ShanLiaoActivityWithBack {

    private TextView statusText;
    private TextView amountText;
    /**
     * Rows are only ever appended here, in the order showOrderDetail adds them.
     */
    private LinearLayout container;


    @Override
    protected String getTitleString() {
        return getString(R.string.transaction_detail);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_money_item_detail);

        statusText = (TextView) findViewById(R.id.tv_status);
        amountText = (TextView) findViewById(R.id.tv_money);
        container = (LinearLayout) findViewById(R.id.layout_container);

        String orderNumber = getIntent().getStringExtra("ORDER_NUMBER");
        // Without an order number nothing is requested; the user sees a toast and the page stays
        // empty.
        if(orderNumber != null){
            loadOrderDetail(orderNumber);
        } else {
            ToastUtils.showToastText(ChangeMoneyItemDetailActivity.this, getString(R.string.change_money_detail_no_order_number));
        }

    }

    /**
     * The row is inflated with no parent and then appended, so each call adds one more row below
     * the previous ones.
     */
    private void addDetailRow(String key, String value){
        LayoutInflater layoutInflater = LayoutInflater.from(ChangeMoneyItemDetailActivity.this);
        View item = layoutInflater.inflate(R.layout.change_money_item_detail_item, null);
        TextView keyText = (TextView) item.findViewById(R.id.title);
        TextView valueText = (TextView) item.findViewById(R.id.tv_content);

        keyText.setText(key);
        valueText.setText(value);
        container.addView(item);
    }

    private void loadOrderDetail(String orderNum) {
        ActionGateway.getInstance().requestFriendRemark(new PaymentCallback() {

            @Override
            public void onProgress(int progress) {
                // Any progress report is passed to the shared server-error handler with its code,
                // with no finished-activity check here.
                ErrorHandler.showServerError(
                        ChangeMoneyItemDetailActivity.this.getContext(), progress);
            }

            @Override
            public void onResult(FormBase formBase) {
                if (isActivityFinished()) {
                    return;
                }
                // The result is assumed to be a DetailedForm; another form type would fail this
                // cast.
                DetailedForm detailedForm = (DetailedForm) formBase;
                DetailedAmounts amount = detailedForm.getAmounts();
                showOrderDetail(amount);

            }
        }, orderNum);
    }

    private void showOrderDetail(DetailedAmounts amount){

        // A strictly positive amount counts as risen; zero and negative amounts take the fall
        // texts.
        if(amount.getAmount() > 0){
            statusText.setText(R.string.change_money_detail_risen);
            addDetailRow(getString(R.string.risen_amount), getString(R.string.change_money_detail_risen_amount));
        }else{
            statusText.setText(R.string.change_money_detail_fall);
            addDetailRow(getString(R.string.risen_amount), getString(R.string.change_money_detail_fall_amount));
        }
        addDetailRow(getString(R.string.change_money_detail_title_3), amount.getTime());
        addDetailRow(getString(R.string.change_money_detail_title_4), amount.getTransactionId());

        // These two rows appear only when the max amount is above zero. The label multiplies it by
        // 100 and appends a percent sign, so 0.05 becomes 5.0%. The second row is the absolute
        // amount minus the min amount: for amount -10.00 and min 0.50 it shows 9.50.
        if (amount.getMaxAmount() > 0) {
            float maxAmount = amount.getMaxAmount()*100;
            addDetailRow(String.format(getString(R.string.change_money_detail_title_1), maxAmount + "%"), CommonFunc.formatTwoDecimals(amount.getMinAmount()));
            float s = Math.abs(amount.getAmount()) - amount.getMinAmount();
            addDetailRow(getString(R.string.change_money_detail_title_2), CommonFunc.formatTwoDecimals(s));

        }

        // Withdrawals, recharges and transfers get a type row and then a status row, in which any
        // status other than FINISHED or IN_PROGRESS shows the failure text. The three red-packet
        // types get only a type row, and other types add no row here.
        switch(amount.getType()){
            case WITHDRAW:
                addDetailRow(getString(R.string.change_money_detail_title_5), getString(R.string.withdraw));
                if(amount.getStatus() == Transaction.TransactionStatus.FINISHED){
                    addDetailRow(getString(R.string.change_money_detail_title_6), getString(R.string.change_money_opt_success));
                }else if(amount.getStatus() == Transaction.TransactionStatus.IN_PROGRESS){
                    addDetailRow(getString(R.string.change_money_detail_title_6), getString(R.string.change_money_opt_in_progress));
                }else{
                    addDetailRow(getString(R.string.change_money_detail_title_6), getString(R.string.change_money_opt_fail));
                }

                break;
            case RECHARGE:
                addDetailRow(getString(R.string.change_money_detail_title_5), getString(R.string.change_money_recharge));
                if(amount.getStatus() == Transaction.TransactionStatus.FINISHED){
                    addDetailRow(getString(R.string.change_money_detail_title_6), getString(R.string.change_money_recharge_success));
                }else if(amount.getStatus() == Transaction.TransactionStatus.IN_PROGRESS){
                    addDetailRow(getString(R.string.change_money_detail_title_6), getString(R.string.change_money_opt_in_progress));
                }else{
                    addDetailRow(getString(R.string.change_money_detail_title_6), getString(R.string.change_money_recharge_fail));
                }
                break;
            case TRANSFER:
                addDetailRow(getString(R.string.change_money_detail_title_5), getString(R.string.transfer));
                if(amount.getStatus() == Transaction.TransactionStatus.FINISHED){
                    addDetailRow(getString(R.string.change_money_detail_title_6), getString(R.string.transfer_success));
                }else if(amount.getStatus() == Transaction.TransactionStatus.IN_PROGRESS){
                    addDetailRow(getString(R.string.change_money_detail_title_6), getString(R.string.change_money_opt_in_progress));
                }else{
                    addDetailRow(getString(R.string.change_money_detail_title_6), getString(R.string.transfer_fail));
                }

                break;
            case GIVE_RED_PACKET:
                addDetailRow(getString(R.string.change_money_detail_title_5), getString(R.string.give_red_packet_title));
                break;
            case COLLECT_RED_PACKET:
                addDetailRow(getString(R.string.change_money_detail_title_5), getString(R.string.red_packet_collected));
                break;
            case RED_PACKET_REFUND:
                addDetailRow(getString(R.string.change_money_detail_title_5), getString(R.string.change_money_red_packet_refund));
                break;
        }

        // The sign is dropped, so -12.5 and 12.5 display the same figure.
        amountText.setText(CommonFunc.formatTwoDecimals(Math.abs(amount.getAmount())));

    }

}
