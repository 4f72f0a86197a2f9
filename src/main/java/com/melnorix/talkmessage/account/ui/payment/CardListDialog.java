/*
 * Builds a dialog that lists payment options from a list of BankInfo: a header row with the title
 * and an add-card row, then one 58dp row per option whose bind step is not UNKNOWN. Each row's
 * icon and text depend on the bind step. Options that need no card take their icon from the bind
 * id, and card-binding steps show either an add-card prompt or the bank title with the card's last
 * four digits. Tapping a row that got a click handler passes its BankInfo to the listener and
 * closes the dialog. The onCardsAdded hook runs once the rows are built.
 */
package com.melnorix.talkmessage.account.ui.payment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.model.types.BankCardBindInfo;

import com.g.elogin.R;
import com.melnorix.talkmessage.account.ui.utils.BankIconMapper;
import com.melnorix.talkmessage.pay.api.BankInfo;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.widget.dialog.LinearDialog;

import java.util.List;

public class CardListDialog extends LinearDialog {

    private List<BankInfo> cards;
    private String title;
    private OnCardSelectedListener listener;
    private RelativeLayout addCardLayout;

    /**
     * The fields are assigned before setupContent because it reads cards and title. A subclass
     * override of setupContent also runs here, before that subclass's own field initializers have
     * run.
     */
    public CardListDialog(Context context, List<BankInfo> cards, String title, OnCardSelectedListener listener) {
        super(context);
        this.cards = cards;
        this.title = title;
        this.listener = listener;

        setupContent();
    }

    /**
     * The header goes into contentLayout, while the card rows go into footerLayout.
     */
    private void addHeaderView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_label, null);
        TextView tvTitle = view.findViewById(R.id.title);
        addCardLayout = view.findViewById(R.id.add_bank_card);
        tvTitle.setText(title);
        // Tapping the add-card row only closes the dialog; the listener is not called.
        addCardLayout.setOnClickListener(v -> dismiss());
        contentLayout.addView(view);
    }

    /**
     * The header is built before the card rows, and setupContent can be overridden to change or
     * extend this sequence.
     */
    protected void setupContent() {
        addHeaderView();
        addCardItems();
    }

    protected void addCardItems() {
        // For a null or empty list, no rows are added and onCardsAdded is not called, because of
        // this early return.
        if (cards == null || cards.size() == 0) return;

        for (int i = 0; i < cards.size(); i++) {
            final BankInfo card = cards.get(i);
            // The index is copied into a final local so the click lambdas can use it; they read
            // cards.get(position) when the row is tapped.
            final int position = i;
            // Entries whose bind step is UNKNOWN get no row at all.
            if (card.getBindInfo().getBindStep() == BankCardBindInfo.BindStep.UNKNOWN) continue;

            LayoutInflater inflater = LayoutInflater.from(context);
            View itemView = inflater.inflate(R.layout.item_bank_card, null);

            ImageView ivIcon = itemView.findViewById(R.id.icon);
            TextView tvText = itemView.findViewById(R.id.text);
            // The bind message is the default label; the card-binding branches below overwrite it.
            tvText.setText(card.getBindInfo().getMessage());

            // Only the row for the last element of cards hides its bottom divider.
            if (i == cards.size() - 1) {
                itemView.findViewById(com.netease.nim.uikit.R.id.bottomLine).setVisibility(View.GONE);

            }

            switch (card.getBindInfo().getBindStep()) {
                case NO_BANK_CARD_NEEDED:
                    // Any bind id other than these two gets no icon and no click listener, so its
                    // row shows only the message text.
                    switch (card.getBindInfo().getBindId()) {
                        case "alipay":
                            ivIcon.setBackgroundResource(R.drawable.zhif_app_alipay);
                            itemView.setOnClickListener(v->{
                                if (listener != null) {
                                    listener.onCardSelected(cards.get(position));
                                    dismiss();
                                }
                            });
                            break;
                        case "unionpay":
                            ivIcon.setBackgroundResource(R.drawable.unionpay);
                            itemView.setOnClickListener(v->{
                                if (listener != null) {
                                    listener.onCardSelected(cards.get(position));
                                    dismiss();
                                }
                            });
                            break;
                    }
                    break;

                case ONE_STEP_BIND_BANK_CARD:
                case TWO_STEPS_BIND_BANK_CARD:
                case TWO_STEPS_BIND_BANK_CARD_WITH_FACE_ID:
                    // With no bound card, the row becomes an add-card prompt, yet tapping it still
                    // passes this BankInfo to the listener.
                    if (card.getBindCard() == null) {
                        tvText.setText(context.getString(R.string.add_card));
                        ivIcon.setBackgroundResource(R.drawable.bind_card_icon);
                        itemView.setOnClickListener(v->{
                            if (listener != null) {
                                listener.onCardSelected(cards.get(position));
                                dismiss();
                            }
                        });
                    } else {
                        String cardNumber = card.getBindCard().getId();
                        // For an id of "6222021234", the substring from length minus 4 gives
                        // "1234", which is formatted by card_ending and appended to the bank
                        // title. Ids shorter than four characters show the title alone.
                        if (cardNumber.length() >= 4) {
                            String lastFourDigits = cardNumber.substring(cardNumber.length() - 4);
                            tvText.setText(card.getBindCard().getTitle() + String.format(context.getString(R.string.card_ending), lastFourDigits));
                        } else {
                            tvText.setText(card.getBindCard().getTitle());
                        }

                        // The icon is looked up by bank title, not by card number.
                        ivIcon.setImageResource(BankIconMapper.getBankIcon(card.getBindCard().getTitle()).iconRes);
                        itemView.setOnClickListener(v->{
                            if (listener != null) {
                                listener.onCardSelected(cards.get(position));
                                dismiss();
                            }
                        });
                    }
                    break;

                default:
                    break;
            }

            // Each row is a fixed 58dp high, converted to pixels, and fills the width.
            int itemHeight = UiUtils.dpToPx(58.0F);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    itemHeight
            );
            footerLayout.addView(itemView, params);
        }

        onCardsAdded();
    }

    /**
     * This is an empty hook that subclasses can override to act after the rows exist.
     */
    protected void onCardsAdded() {
    }


    /**
     * The listener receives the tapped entry's BankInfo, including an entry that has no bound card
     * yet.
     */
    public interface OnCardSelectedListener {
        void onCardSelected(BankInfo verifyBankInfo);
    }
}
