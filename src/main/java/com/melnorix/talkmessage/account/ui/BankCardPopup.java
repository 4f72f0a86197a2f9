/*
 * Builds and shows a bottom-anchored popup listing a user's payment options, each row reporting a
 * tap through BankCardSelectListener. The constructor calls initPopup, which inflates the shell
 * and finds the title and item containers, and then buildContent, which fills them; the containers
 * must exist first, so this order matters. Each row is built from its BankInfo bind type, and an
 * add-card row is put at the top of the item container. show dims the activity window and the
 * dismiss listener undims it.
 */
package com.melnorix.talkmessage.account.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.model.types.BankCardBindInfo;

import com.g.elogin.R;
import com.melnorix.talkmessage.account.ui.utils.BankIconMapper;
import com.melnorix.talkmessage.pay.api.BankInfo;
import com.melnorix.talkmessage.utils.UiUtils;

import java.util.List;

public class BankCardPopup {

    public Activity activity;

    private String title;
    public View anchorView;
    public PopupWindow popupWindow;
    private LinearLayout itemContainer;
    private LinearLayout titleContainer;
    private RelativeLayout titleRow;
    public LayoutInflater inflater;
    private List<BankInfo> bankCards;

    private BankCardSelectListener listener;

    /**
     * After calling either method, a row dismisses the popup itself.
     */
    public interface BankCardSelectListener {

        /**
         * 银行卡选中回调
         *
         * @param card 某张银行卡或者支付渠道
         */
        void onCardSelected(BankInfo card);

        /**
         * 增加银行卡
         */
        void onAddCardClick();
    }

    public BankCardPopup(Activity activity, View anchorView,
                         List<BankInfo> list, String title, final BankCardSelectListener listener) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.bankCards = list;
        this.title = title;
        this.anchorView = anchorView;
        this.listener = listener;
        initPopup();
        buildContent();
    }

    /**
     * Tapping anywhere on the title row closes the popup without calling the listener.
     */
    private void addTitleRow() {
        View view = LayoutInflater.from(activity).inflate(2131493352, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.title);
        titleRow = (RelativeLayout) view.findViewById(R.id.root);
        tvTitle.setText(title);
        titleRow.setOnClickListener(bankCardView -> dismiss());
        titleContainer.addView(view);
    }

    /**
     * Keeps FLAG_DIM_BEHIND in step with the alpha: exactly 1f clears the flag and any other value
     * adds it, so show's 0.5f dims and the dismiss listener's 1f undims.
     */
    private void setWindowAlpha(float f) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = f;
        if (f == 1f) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);
    }


    /**
     * Inserted at index 0, so it sits above the card rows even though addCardItems adds it after
     * them.
     */
    protected void addAddCardItem() {
        View view = LayoutInflater.from(activity).inflate(2131493306, null);
        ImageView image = (ImageView) view.findViewById(R.id.icon);
        TextView textView = (TextView) view.findViewById(R.id.text);
        image.setImageResource(2131232402);
        textView.setText(2131822850);
        view.setOnClickListener(bankCardView -> {
            listener.onAddCardClick();
            dismiss();
        });
        // Every row gets the full width and a fixed 58dp height.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dpToPx(58));
        itemContainer.addView(view, 0, params);
    }

    /**
     * Adds one row for each entry whose bind type is not UNKNOWN, in list order, then the add-card
     * row. Each row starts with the bind message as its text, and the bank-card branch may replace
     * it.
     */
    protected void addCardItems() {
        // A null or empty list gets only the add-card item.
        if (bankCards == null || bankCards.size() == 0) {
            addAddCardItem();
            return;
        }
        for (int i = 0; i < bankCards.size(); i++) {
            // The handler uses this index to look the entry up again in bankCards at tap time,
            // instead of using the captured card.
            final int position = i;
            final BankInfo card = bankCards.get(i);
            // UNKNOWN entries get no row but keep their index, so the positions of later rows
            // still match the list.
            if (card.getBindInfo().getBindType() == BankCardBindInfo.BindStep.UNKNOWN) {
                continue;
            }
            View view = LayoutInflater.from(activity).inflate(2131493306, null);
            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            TextView textView = (TextView) view.findViewById(R.id.text);
            textView.setText(card.getBindInfo().getMessage());
            if (i == bankCards.size() - 1) {//银行卡最后一个item
                view.findViewById(com.netease.nim.uikit.R.id.bottomLine).setVisibility(View.GONE);
            }
            // Bind types other than these four keep the message text and the layout's own icon,
            // and get no click handler.
            switch (card.getBindInfo().getBindType()) {
                case NO_BANK_CARD_NEEDED:
                    String bindId = card.getBindInfo().getBindId();
                    // Only two bind ids get an icon and a handler; any other id leaves a row that
                    // can't be tapped.
                    switch (bindId) {
                        case "alipay":
                            icon.setBackgroundResource(2131233273);
                            view.setOnClickListener(bankCardView -> {
                                if (listener != null) {
                                    listener.onCardSelected(bankCards.get(position));
                                    dismiss();
                                }
                            });
                            break;
                        case "unionpay":
                            icon.setBackgroundResource(2131230896);
                            view.setOnClickListener(bankCardView -> {
                                if (listener != null) {
                                    listener.onCardSelected(bankCards.get(position));
                                    dismiss();
                                }
                            });
                            break;
                        default:
                            break;
                    }
                    break;
                case TWO_STEPS_BIND_BANK_CARD_WITH_FACE_ID:
                case ONE_STEP_BIND_BANK_CARD:
                case TWO_STEPS_BIND_BANK_CARD: {
                    if (card.getBindCard() == null) {
                        textView.setText(activity.getString(2131820616));
                        icon.setBackgroundResource(2131232272);
                    } else {
                        String cardNumer = card.getBindCard().getId();
                        // Ids of four or more characters show the title plus a format string
                        // filled with the last four characters, so an id "6222001234" gives the
                        // suffix "1234". Shorter ids show the title alone.
                        if (cardNumer.length() >= 4) {
                            String suffix = cardNumer
                                    .substring(cardNumer.length() - 4);
                            textView.setText(card.getBindCard().getTitle()
                                    + String.format(activity.getString(2131820633), suffix));
                        } else {
                            textView.setText(card.getBindCard().getTitle());
                        }
                        icon.setImageResource(BankIconMapper.getBankIcon(card.getBindCard().getTitle()).iconRes);
                    }
                    // One handler serves all three bank-card types, whether or not a card is
                    // bound.
                    view.setOnClickListener(bankCardView -> {
                        if (listener != null) {
                            listener.onCardSelected(bankCards.get(position));
                            dismiss();
                        }
                    });
                    break;
                }
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dpToPx(58));
            itemContainer.addView(view, params);
        }
        // Reached only for a non-empty list; the empty branch adds the same row and returns.
        addAddCardItem();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * Must run before buildContent, since it assigns both containers. The width matches the
     * parent, the height wraps the content, and true makes the window focusable.
     */
    public void initPopup() {
        View view = UiUtils.inflateViewFromInflater(inflater, 2131493473);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        titleContainer = (LinearLayout) view.findViewById(R.id.titleContainer);
        itemContainer = (LinearLayout) view.findViewById(R.id.itemContainer);
        // Restoring alpha here rather than in dismiss also covers closes that the PopupWindow
        // makes on its own.
        popupWindow.setOnDismissListener(() -> setWindowAlpha(1f));
    }

    protected void buildContent() {
        addTitleRow();
        addCardItems();
    }

    public void show() {
        setWindowAlpha(0.5f);
        popupWindow.setAnimationStyle(2131886311);
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
        UiUtils.updatePopup(popupWindow);
    }
}
