/*
 * Builds a bottom popup that shows the fee, the payee and the payment method for a payment, and
 * lets the user confirm it. The constructor inflates the layout and sets the title. A caller then
 * fills in the details through showBalanceInfo or showBankInfo, both of which also record payType,
 * and then calls show. While the popup is up, the activity window is dimmed to half opacity; the
 * dismiss listener restores it, so any dismissal undoes the dim. The confirm button and the
 * balance row report to the PayMethodListener set through setListener.
 */
package com.melnorix.talkmessage.components.popmenu;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.account.ui.utils.BalanceCache;
import com.melnorix.talkmessage.pay.api.BankInfo;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.utils.UiUtils;

public class PayMethodPopup {
    private Button confirmButton;
    private TextView amountView;
    private TextView payeeView;
    private TextView rateView;
    private TextView titleView;
    private PayMethodListener listener;
    public Activity activity;
    public LayoutInflater inflater;
    public View anchorView;
    public PopupWindow popupWindow;
    /**
     * Label of the chosen method. It is empty until a show method sets it, and getPayType falls
     * back to the balance label while it is empty.
     */
    String payType = "";

    public interface PayMethodListener {
        void onCancel();

        void onConfirm();
    }

    /**
     * Sets the activity window's alpha. Flag 2 (FLAG_DIM_BEHIND) is added for any value other than
     * exactly 1.0 and cleared at 1.0, and setAttributes then applies the change.
     */
    private void setWindowAlpha(float f) {
        WindowManager.LayoutParams attributes = this.activity.getWindow().getAttributes();
        attributes.alpha = f;
        if (f == 1.0f) {
            this.activity.getWindow().clearFlags(2);
        } else {
            this.activity.getWindow().addFlags(2);
        }
        this.activity.getWindow().setAttributes(attributes);
    }

    public void dismiss() {
        this.popupWindow.dismiss();
    }

    public String getPayType() {
        // An empty payType, for example before any show method ran, reads as the pay-by-balance
        // label.
        if (TextUtils.isEmpty(this.payType)) {
            return this.activity.getString(R.string.pay_by_balance);
        }
        return this.payType;
    }

    public void initViews() {
        View viewFromInflater = UiUtils.inflateViewFromInflater(this.inflater, R.layout.popup_pay_method);
        // Width -1 is MATCH_PARENT, and the height is two thirds of the screen, so a 1920 px
        // screen gives 1280. Focusable true lets the popup take touches and key input.
        this.popupWindow = new PopupWindow(viewFromInflater, -1, (CommonFunc.getScreenHeight() * 2) / 3, true);
        this.confirmButton = (Button) viewFromInflater.findViewById(R.id.btnConfirm);
        this.amountView = (TextView) viewFromInflater.findViewById(R.id.txtAmount);
        this.payeeView = (TextView) viewFromInflater.findViewById(R.id.txtPayee);
        this.rateView = (TextView) viewFromInflater.findViewById(R.id.txtRate);
        this.titleView = (TextView) viewFromInflater.findViewById(R.id.txtTitle);
        RelativeLayout relativeLayout = (RelativeLayout) viewFromInflater.findViewById(R.id.linBalance);
        viewFromInflater.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                PayMethodPopup.this.dismiss();
            }
        });
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // With no listener set, confirm does nothing, not even dismiss.
                if (PayMethodPopup.this.listener != null) {
                    PayMethodPopup.this.listener.onConfirm();
                    PayMethodPopup.this.dismiss();
                }
            }
        });
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // Tapping the balance row reports onCancel but leaves the popup open.
                if (PayMethodPopup.this.listener != null) {
                    PayMethodPopup.this.listener.onCancel();
                }
            }
        });
        this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override // android.widget.PopupWindow.OnDismissListener
            public void onDismiss() {
                // Every dismissal, from cancel, confirm or outside, returns the window to full
                // opacity.
                PayMethodPopup.this.setWindowAlpha(1.0f);
            }
        });
    }

    public void showBalanceInfo(double d, String str) {
        // The fee label is followed by the raw double, so a fee of 2.5 shows the label and then
        // 2.5.
        this.rateView.setText(this.activity.getString(R.string.fee) + d);
        this.payeeView.setText(str);
        String string = "";
        // Compares the cached balance with d. A balance of 1.0 against a d of 2.5 appends the
        // not_enough text and disables confirm, while an equal balance keeps confirm enabled.
        if (BalanceCache.balance < d) {
            string = this.activity.getString(R.string.not_enough);
            this.confirmButton.setEnabled(false);
        } else {
            this.confirmButton.setEnabled(true);
        }
        this.payType = this.activity.getString(R.string.pay_by_balance);
        this.amountView.setText(this.activity.getString(R.string.pay_by_balance) + string);
    }

    public void showBankInfo(double fee, String payeeName, BankInfo data) {
        this.rateView.setText(this.activity.getString(R.string.fee) + fee);
        this.payeeView.setText(payeeName);
        this.confirmButton.setEnabled(true);
        // Any bind step other than NO_BANK_CARD_NEEDED shows the bound card, if there is one, with
        // the last four characters of its id. For example, id 6222000012345678 gives 5678 in the
        // bank_tail format. An id shorter than four shows the title alone, and no card leaves both
        // the text and payType unchanged.
        switch (data.getBindInfo().getBindStep()) {
            default:
                String string = "";
                if (data.getBindCard() != null) {
                    if (data.getBindCard().getId().length() >= 4) {
                        string = String.format(this.activity.getString(R.string.bank_tail), data.getBindCard().getId().substring(data.getBindCard()
                                .getId().length() - 4, data.getBindCard().getId().length()));
                    }
                    this.amountView.setText(data.getBindCard().getTitle() + string);
                    this.payType = data.getBindCard().getTitle();
                    return;
                }
                return;
            case NO_BANK_CARD_NEEDED:
                String channel = data.getBindInfo().getBindId();
                char c = 65535;
                // The hash test is confirmed with equals, so only exactly "alipay" gives c = 0 and
                // "unionpay" gives c = 1. Any other channel keeps c at 65535 and leaves the amount
                // text as it was, and payType then copies that text.
                int iHashCode = channel.hashCode();
                if (iHashCode != -1414960566) {
                    if (iHashCode == -296504455 && channel.equals("unionpay")) {
                        c = 1;
                    }
                } else if (channel.equals("alipay")) {
                    c = 0;
                }
                if (c != 0) {
                    if (c == 1) {
                        this.amountView.setText(R.string.union_pay);
                    }
                } else {
                    this.amountView.setText(R.string.alipay);
                }
                this.payType = this.amountView.getText().toString();
                return;
        }
    }

    public void setListener(PayMethodListener payMethodListener) {
        this.listener = payMethodListener;
    }

    public void show() {
        // Dims the window before showing; the dismiss listener set in initViews restores full
        // opacity. Gravity 80 is Gravity.BOTTOM, so the popup sits at the bottom of the anchor's
        // window.
        setWindowAlpha(0.5f);
        this.popupWindow.setAnimationStyle(R.style.PopupSlideBottom);
        this.popupWindow.showAtLocation(this.anchorView, 80, 0, 0);
        UiUtils.updatePopup(this.popupWindow);
    }

    public PayMethodPopup(Activity activity, View view, String str) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.anchorView = view;
        // initViews must run first because it assigns titleView, which is used on the next line.
        initViews();
        this.titleView.setText(str);
    }
}
