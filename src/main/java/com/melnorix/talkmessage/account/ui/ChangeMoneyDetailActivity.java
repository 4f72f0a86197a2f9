/*
 * Lists the wallet's change-money transactions. loadDetails asks ActionGateway for a snapshot, and
 * the callback either shows an empty view or wraps the returned immutable list in
 * ChangeMoneyAdapter. Each row's title comes from getItemTitle, which looks at the transaction
 * type, and for red packets at their amount type and scene as well. Tapping a row takes that row's
 * transaction id from the adapter's list and opens ChangeMoneyItemDetailActivity with it as the
 * ORDER_NUMBER extra.
 */
package com.melnorix.talkmessage.account.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.model.types.PaymentCallback;
import wallet.transaction.CollectRedPacketTransaction;
import wallet.transaction.GiveRedPacketTransaction;
import wallet.transaction.RedPacketAmountType;
import wallet.transaction.RedPacketScene;
import wallet.transaction.Transaction;
import wallet.form.FormBase;
import wallet.form.TransactionListForm;
import app.facade.ActionGateway;

import com.g.elogin.R;
import com.google.common.collect.ImmutableList;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.CommonFunc;

public class ChangeMoneyDetailActivity extends ShanLiaoActivityWithBack {

    private ListView listView;
    /**
     * Created only when a non-empty list arrives; the click listener reads rows back through it.
     */
    private ChangeMoneyAdapter adapter;
    private RelativeLayout emptyLayout;
    private TextView emptyText;

    @Override
    protected String getTitleString() {
        return getString(R.string.change_money_detail);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_change_money_detail);

        listView = (ListView) findViewById(R.id.lv_items);
        emptyLayout = (RelativeLayout) findViewById(R.id.layout_empty);
        emptyText = (TextView) findViewById(R.id.tv_empty);

        // The list is requested before the click listener is attached, but results come back
        // through a callback, so rows appear later.
        loadDetails();
        setItemClickListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Transfers, withdrawals, recharges and refunds map straight to one string each. Red-packet
     * types are cast to their subclass to reach the amount type and scene, and any type not listed
     * shows the unknown text.
     */
    private String getItemTitle(Transaction item) {
        String ret = "";
        Transaction.TransactionType type = item.getType();
        switch (type) {
            case WITHDRAW:
                ret = getString(R.string.withdraw);
                break;
            case RECHARGE:
                ret = getString(R.string.change_money_recharge);
                break;
            case TRANSFER:
                ret = getString(R.string.transfer);
                break;
            case GIVE_RED_PACKET:
                GiveRedPacketTransaction giveRedPacket = (GiveRedPacketTransaction) item;
                ret = getRedPacketTitle(type, giveRedPacket.getAmountType(), giveRedPacket.getScene());
                break;
            case COLLECT_RED_PACKET:
                CollectRedPacketTransaction collectRedPacket = (CollectRedPacketTransaction) item;
                ret = getRedPacketTitle(type, collectRedPacket.getAmountType(), collectRedPacket.getScene());
                break;
            case RED_PACKET_REFUND:
                ret = getString(R.string.red_packet_refund);
                break;
            default:
                ret = getString(R.string.unknown);
                break;
        }
        return ret;
    }

    /**
     * Starts from the unknown text and only overwrites it on a recognised combination. For
     * example, GIVE_RED_PACKET with RANDOM_AMOUNT but scene PRIVATE_CHAT_FIXED_AMOUNT stays
     * unknown. An amount type that is neither FIXED_AMOUNT nor RANDOM_AMOUNT gets the generic give
     * or collect title whatever the scene is. Any type other than the two red-packet types also
     * stays unknown.
     */
    private String getRedPacketTitle(Transaction.TransactionType type, RedPacketAmountType amountType, RedPacketScene scene) {
        String title = getString(R.string.unknown);
        if (type == Transaction.TransactionType.GIVE_RED_PACKET) {
            if (amountType == RedPacketAmountType.FIXED_AMOUNT) {
                if (scene == RedPacketScene.PRIVATE_CHAT_FIXED_AMOUNT) {
                    title = getString(R.string.give_red_packet_to_people2);
                } else if (scene == RedPacketScene.GROUP_CHAT_ONE_TO_MANY_FIXED_AMOUNT) {
                    title = getString(R.string.group_red_packet_private);
                } else if (scene == RedPacketScene.GROUP_CHAT_ONE_TO_ONE_FIXED_AMOUNT) {
                    title = getString(R.string.give_red_packet_to_particular_people);
                }
            } else if (amountType == RedPacketAmountType.RANDOM_AMOUNT) {
                if (scene == RedPacketScene.GROUP_CHAT_ONE_TO_MANY_RANDOM_AMOUNT) {
                    title = getString(R.string.group_red_packet_random);
                }
            } else {
                title = getString(R.string.give_red_packet_title);
            }
        } else if (type == Transaction.TransactionType.COLLECT_RED_PACKET) {
            if (amountType == RedPacketAmountType.FIXED_AMOUNT) {
                if (scene == RedPacketScene.PRIVATE_CHAT_FIXED_AMOUNT) {
                    title = getString(R.string.collect_red_packet_from_some_one_0);
                } else if (scene == RedPacketScene.GROUP_CHAT_ONE_TO_MANY_FIXED_AMOUNT) {
                    title = getString(R.string.collect_group_red_packet_private);
                } else if (scene == RedPacketScene.GROUP_CHAT_ONE_TO_ONE_FIXED_AMOUNT) {
                    title = getString(R.string.collect_red_packet_from_group);
                }
            } else if (amountType == RedPacketAmountType.RANDOM_AMOUNT) {
                if (scene == RedPacketScene.GROUP_CHAT_ONE_TO_MANY_RANDOM_AMOUNT) {
                    title = getString(R.string.collect_group_red_packet_random);
                }
            } else {
                title = getString(R.string.collect_red_packet_title);
            }
        }
        return title;
    }

    private void openItemDetail(String orderNum) {
        Intent intent = new Intent();
        intent.setClass(ChangeMoneyDetailActivity.this, ChangeMoneyItemDetailActivity.class);
        // The detail screen reads this exact key and shows a toast instead of loading when it is
        // absent.
        intent.putExtra("ORDER_NUMBER", orderNum);
        startActivity(intent);
    }

    private void loadDetails() {
        LoadingUtils.showLoading(this);

        ActionGateway.getInstance().requestSnapshot(new PaymentCallback() {

            // Any progress report here is treated as a failure that ends loading: -9 shows the
            // list-failure toast and every other value shows the network error toast.
            @Override
            public void onProgress(int progress) {
                // The callback may arrive after the user has left, so the dialog and views are
                // left alone once the activity is finished.
                if (isActivityFinished()) {
                    return;
                }
                LoadingUtils.dismiss();
                if (progress == -9) {
                    ToastUtils.showToastText(ChangeMoneyDetailActivity.this, getString(R.string.get_change_money_transaction_list_fail));
                } else {
                    ToastUtils.showToastText(ChangeMoneyDetailActivity.this, getString(R.string.error_network));
                }
            }

            @Override
            public void onResult(FormBase formBase) {
                if (isActivityFinished()) {
                    return;
                }
                LoadingUtils.dismiss();
                // The snapshot result is assumed to be a TransactionListForm; any other form type
                // would fail this cast.
                TransactionListForm transactionListForm = (TransactionListForm) formBase;
                ImmutableList<Transaction> items = transactionListForm.getTransactions();
                if (items.size() == 0) {
                    showEmptyView();
                } else {
                    // All three views are set explicitly, so a non-empty result shows the list and
                    // hides both parts of the empty state.
                    emptyLayout.setVisibility(View.GONE);
                    emptyText.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);

                    adapter = new ChangeMoneyAdapter(ChangeMoneyDetailActivity.this, items);
                    listView.setAdapter(adapter);
                }
            }
        });
    }

    private void setItemClickListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's list directly, and getItemId's value is not
                // used.
                String orderNum = adapter.getItems().get(position).getTransactionId();
                openItemDetail(orderNum);
            }
        });
    }

    private void showEmptyView() {
        emptyLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        emptyText.setVisibility(View.VISIBLE);

    }

    /**
     * Caches the three text views of a row so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView typeText;
        TextView timeText;
        TextView amountText;
    }

    private class ChangeMoneyAdapter extends BaseAdapter {

        /**
         * Kept as the same list the callback passed in; the click handler reads transaction ids
         * from it.
         */
        private ImmutableList<Transaction> items;
        private Context context;


        ChangeMoneyAdapter(Context context, ImmutableList<Transaction> items) {
            this.context = context;
            this.items = items;
        }

        public ImmutableList<Transaction> getItems() {
            return this.items;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; rows are identified by position instead.
            return 0;
        }

        @SuppressLint({"InflateParams", "SetTextI18n"})
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                // With no recycled view, a new row is inflated and its holder is filled. Otherwise
                // the holder stored in the view's tag is reused.
                convertView = LayoutInflater.from(context).inflate(R.layout.change_money_detail_item, null);

                viewHolder = new ViewHolder();
                viewHolder.typeText = (TextView) convertView.findViewById(R.id.tv_type);
                viewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.amountText = (TextView) convertView.findViewById(R.id.tv_amount);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            Transaction item = items.get(position);
            float amount = item.getAmount();
            String time = item.getTime();

            // Negative amounts are grey; zero and positive amounts are blue.
            if (amount < 0) {
                viewHolder.amountText.setTextColor(UiUtils.getAppColor(R.color.app_general_text_gray));
            } else {
                viewHolder.amountText.setTextColor(UiUtils.getAppColor(R.color.app_general_text_blue));
            }
            viewHolder.typeText.setText(getItemTitle(item));
            viewHolder.timeText.setText(time);
            // A plus sign is added only for strictly positive amounts, so zero shows with no sign
            // and a negative value gets no extra sign.
            if (amount > 0) {
                viewHolder.amountText.setText("+" + CommonFunc.formatTwoDecimals(amount));
            } else {
                viewHolder.amountText.setText(CommonFunc.formatTwoDecimals(amount));
            }
            // The holder is stored on every call, covering both fresh and recycled views.
            convertView.setTag(viewHolder);
            return convertView;
        }

    }

}
