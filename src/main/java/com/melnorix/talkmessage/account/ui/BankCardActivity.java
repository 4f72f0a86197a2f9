/*
 * Lists the user's bound bank cards in a vertical RecyclerView, followed by an add-card row. Cards
 * are fetched on a background thread through listAccounts, and the callback hands them to
 * onBankCardsLoaded, which replaces the list contents and installs a fresh adapter. Tapping a card
 * stores it in TimedCache under BIND_BANK and opens the detail screen, while tapping the add row
 * opens the bind flow. The list reloads whenever a child screen returns RESULT_OK or result code
 * 18.
 */
package com.melnorix.talkmessage.account.ui;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.types.CardType;

import com.google.common.collect.ImmutableList;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.account.ui.utils.BankIconMapper;
import com.melnorix.talkmessage.account.ui.utils.BankStyle;
import com.melnorix.talkmessage.pay.api.RemoteApi;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.TimedCache;
import com.melnorix.talkmessage.widget.recyclerview.CommonViewHolder;

import java.util.ArrayList;

import wallet.form.OptionListForm;

public class BankCardActivity extends ShanLiaoActivityWithBack {

    private RecyclerView recyclerView;
    /**
     * Backing data that the adapter reads directly. It is only assigned at declaration, and
     * onBankCardsLoaded refills it in place.
     */
    private ArrayList<OptionListForm.Option> bankCards = new ArrayList<>();

    private void initView(){
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_account);
        setupLayoutManager(recyclerView);
    }

    private void loadBankCards() {
        LoadingUtils.showLoading(getContext());
        IoController.getInstance().runOnBackground(() -> {
            RemoteApi.getInstance().listAccounts(new BankCardListCallback(this));
        });
    }

    private void setupLayoutManager(RecyclerView recyclerView){
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    /**
     * Runs with the listAccounts result. Clearing before addAll makes a reload replace the cards
     * rather than append to them, and each load sets a new adapter instead of notifying the old
     * one.
     */
    final void onBankCardsLoaded(ImmutableList<OptionListForm.Option> banks) {
        bankCards.clear();
        bankCards.addAll(banks);
        recyclerView.setAdapter(new CardListAdapter());
    }

    @Override
    protected String getTitleString() {
        return getString(2131823127);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either result code triggers a refetch, so changes reported by child screens appear.
        // Other codes, such as RESULT_CANCELED, leave the list as it is.
        if(resultCode == RESULT_OK || resultCode == 18 ){
            loadBankCards();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492909);
        initView();
        loadBankCards();
    }

    /**
     * Shows one row per card plus a trailing add-card row. With no cards, the single row uses its
     * own layout.
     */
    private class CardListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int TYPE_CARD_ITEM = 0;
        private static final int TYPE_ADD_CARD_ITEM = 1;
        private static final int TYPE_ONLYONE_CARD_ITEM = 2;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType){
                case TYPE_CARD_ITEM:                //银行卡item
                    return CommonViewHolder.create(BankCardActivity.this, parent, 2131493324, viewType);
                case TYPE_ADD_CARD_ITEM:            //绑定新卡
                    return CommonViewHolder.create(BankCardActivity.this, parent, 2131493323, viewType);
                case TYPE_ONLYONE_CARD_ITEM:        //只有添加新卡一个item item
                    return CommonViewHolder.create(BankCardActivity.this, parent, 2131493358, viewType);
                default:
                    return null;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if( holder instanceof CommonViewHolder ) {
                switch (getItemViewType(position) ){
                    case TYPE_CARD_ITEM:
                        bindCardItem( (CommonViewHolder)holder, position);
                        break;
                    case TYPE_ADD_CARD_ITEM:
                        bindAddCardHolder((CommonViewHolder)holder);
                        break;
                    // The only-one row is bound like the add row, so its layout must also contain
                    // the rl_add_card view.
                    case TYPE_ONLYONE_CARD_ITEM :
                        bindAddCardHolder((CommonViewHolder)holder);
                        break;
                }
            }
        }

        @Override
        public int getItemCount() {
            // The extra row for adding a card means the count is never below 1.
            return bankCards.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Example: with 2 cards the count is 3, so positions 0 and 1 are cards and position 2
            // (count == position + 1) is the add row. With no cards the count is 1, and the single
            // row takes the only-one type.
            if( getItemCount() == 1 ) {
                return TYPE_ONLYONE_CARD_ITEM;
            }
            if( getItemCount() == position + 1 ) {
                return TYPE_ADD_CARD_ITEM;
            }
            return TYPE_CARD_ITEM;
        }

        
        private GradientDrawable createCardBackground(BankStyle bankStyle) {
            GradientDrawable background = new GradientDrawable();
            // Rounded 10 dp background, tinted with the bank style's background colour.
            background.setCornerRadius(UiUtils.dpToPx(10.0f));
            background.setColor(ContextCompat.getColor(getContext(), bankStyle.backgroundColor));
            return background;
        }

        private String getCardTypeLabel(int cardTypeValue) {
            // Any category value other than the debit card value gets the second label.
            if (cardTypeValue == CardType.DEBT_CARD.getValue()) {
                return getString(2131820629);
            }
            return getString(2131820630);
        }

        private void bindAddCardHolder( CommonViewHolder holder){
            View addCardView = holder.getView( R.id.rl_add_card );
            addCardView.setOnClickListener(view -> {
                Intent intent = new Intent(getContext(), BindBankCardUserNameActivity.class);
                // Request code 20. The result returns to onActivityResult, which reloads on OK or
                // 18.
                startActivityForResult(intent, 20);
            });
        }
        private void bindCardItem(CommonViewHolder holder, int position) {
            // Only reached for positions below bankCards.size(), since the last row is always an
            // add row.
            OptionListForm.Option myCard = bankCards.get(position);
            if(myCard == null){
                return;
            }
            BankStyle bankStyle = BankIconMapper.getListStyle(myCard.getLabel());
            // Keeps the last four characters of the id, so "6222000012345678" gives "5678". The id
            // must have at least four characters for substring to succeed.
            String last4 = myCard.getId().substring(myCard.getId().length() - 4, myCard.getId().length());

            holder.setText(2131298940, bankStyle.bankName);
            holder.setText(R.id.tv_card_type, getCardTypeLabel(myCard.getCategory().getValue()));
            holder.setText(2131298941, last4);
            holder.setImageResource(2131297304, bankStyle.iconRes);

            holder.setBackgroundColor(2131298174, bankStyle.accentColor);
            holder.setTextColor(R.id.tv_card_type, bankStyle.textColor);
            holder.setTextColor(2131298941, bankStyle.textColor);
            holder.setTextColor(2131298940, bankStyle.textColor);
            holder.setTextColor(R.id.tv_card_noString, bankStyle.textColor);
            holder.getView(R.id.rl_card).setOnClickListener(view -> {
                // Hands the card to BankCardDetailActivity, which reads it from the cache in
                // onCreate.
                TimedCache.getInstance().put("BIND_BANK", myCard);
                gotoActivityForResult(new Intent(getContext(), BankCardDetailActivity.class), 21);
            });
            UiUtils.setBackgroundCompat(holder.getView(2131298178), createCardBackground(bankStyle));
            ViewGroup.MarginLayoutParams cardNoLayoutParams = (ViewGroup.MarginLayoutParams) holder.getView(R.id.tv_card_noString).getLayoutParams();
            // Indents the card number text by the bank icon's intrinsic width plus 12 dp.
            cardNoLayoutParams.leftMargin = UiUtils.getCachedDrawable(bankStyle.iconRes).getIntrinsicWidth()
                    + UiUtils.dpToPx(12.0f);
        }
    }

}
