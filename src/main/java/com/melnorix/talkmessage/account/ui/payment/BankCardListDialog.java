/*
 * Builds the content of a LinearDialog that lists payment cards. The header, with the title and a
 * close action, goes into contentLayout. Below it, footerLayout gets one fixed-height row per
 * option and then a final row for adding a card. Tapping an option row gives that option to the
 * listener and dismisses the dialog. Tapping the add row opens BindBankCardUserNameActivity and
 * dismisses. Neither tap does anything while listener is null.
 */
package com.melnorix.talkmessage.account.ui.payment;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import wallet.form.GroupForm;

import com.g.elogin.R;
import com.google.common.collect.ImmutableList;
import com.melnorix.talkmessage.account.ui.BindBankCardUserNameActivity;
import com.melnorix.talkmessage.account.ui.utils.BankIconMapper;
import com.melnorix.talkmessage.utils.ActivityHelper;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.widget.dialog.LinearDialog;

public class BankCardListDialog extends LinearDialog {

    private String title;

    private ImmutableList<GroupForm.Tag> options;

    private OnCardSelectedListener listener;

    public BankCardListDialog(Context context, ImmutableList<GroupForm.Tag> options,
                              String title, OnCardSelectedListener listener) {
        super(context);
        this.options = options;
        this.title = title;
        this.listener = listener;
        // The fields must be assigned before this call, because addHeader reads title and
        // addCardItems reads options while the rows are built.
        setupViews();
    }

    private void addCardItems() {
        // With no options no card rows are added, but the add-card row still shows.
        if (options == null) {
            // The empty list is stored back into the field, so the click lambdas below never read
            // a null list.
            options = ImmutableList.of();
        }
        for (int i = 0; i < options.size(); i++) {
            View cardItem = LayoutInflater.from(context).inflate(R.layout.pay_list_item_layout, null);
            ImageView iconIv = cardItem.findViewById(R.id.icon);
            TextView nameTv = cardItem.findViewById(R.id.text);
            GroupForm.Tag option = options.get(i);
            String name = option.getName();
            // Names of four or more characters show the code plus the last four characters through
            // the card_name_with_last_four format. For example, name "6222020012345678" gives
            // last4 "5678". Shorter names show the code alone, and a null name would throw here.
            if (name.length() >= 4) {
                String last4 = name.substring(name.length() - 4);
                nameTv.setText(option.getCode() + String.format(context.getString(R.string.card_name_with_last_four),
                        last4));
            } else {
                nameTv.setText(option.getCode());
            }
            // The row icon is picked from the option's code, not from its name.
            iconIv.setImageResource(BankIconMapper.getBankIcon(option.getCode()).iconRes);
            // The loop counter is copied into an effectively final local because the click lambda
            // cannot capture i.
            int index = i;
            cardItem.setOnClickListener(v -> {
                if (listener != null) {
                    // The second argument is the option's getValue(), even though the interface
                    // calls that parameter name. The dialog is dismissed only when a listener
                    // exists.
                    listener.onCardSelected(options.get(index), options.get(index).getValue());
                    dismiss();
                }
            });
            // Each row is given a fixed 58dp height, converted to pixels.
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            UiUtils.dpToPx(58.0F));
            footerLayout.addView(cardItem, params);
        }

        View addNewCardView = LayoutInflater.from(context).inflate(R.layout.pay_list_item_layout, null);
        ImageView addNewIconIv = addNewCardView.findViewById(R.id.icon);
        TextView addNewNameTv = addNewCardView.findViewById(R.id.text);
        // The add row is always the last row, so its bottomLine view is hidden.
        addNewCardView.findViewById(com.netease.nim.uikit.R.id.bottomLine).setVisibility(View.GONE);
        addNewIconIv.setImageResource(R.mipmap.add_new_card);
        addNewNameTv.setText(context.getString(R.string.add_card));
        addNewCardView.setOnClickListener(v -> {
            if (listener != null) {
                Intent intent = new Intent(context, BindBankCardUserNameActivity.class);
                // A boolean extra is set for BindBankCardUserNameActivity to read.
                intent.putExtra("ISFROMDIALOGADDNEWBANK", true);
                // The activity is started from ActivityHelper's current activity rather than from
                // the dialog's context.
                ActivityHelper.getInstance().getActivity().startActivity(intent);
                dismiss();
            }
        });
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        UiUtils.dpToPx(58.0F));
        footerLayout.addView(addNewCardView, params);
    }

    private void addHeader() {
        View header = LayoutInflater.from(context).inflate(R.layout.pay_list_header_layout, null);
        TextView titleTv = header.findViewById(R.id.title);
        TextView actionButton = header.findViewById(R.id.action);
        actionButton.setText(R.string.close);
        actionButton.setVisibility(View.VISIBLE);
        titleTv.setText(title);
        contentLayout.addView(header);
    }

    protected void setupViews() {
        addHeader();
        addCardItems();
    }

    /**
     * Receives the tapped option together with its value. It is not called for the add-card row.
     */
    public interface OnCardSelectedListener {
        void onCardSelected(GroupForm.Tag option, String name);
    }
}
