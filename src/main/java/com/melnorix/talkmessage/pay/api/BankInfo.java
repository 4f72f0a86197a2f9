package com.melnorix.talkmessage.pay.api;

import app.model.types.BankCardBindInfo;
import wallet.form.GroupForm;

/**
 * A way to pay: a pay channel (its code is the bind id, its name the message) and, for channels
 * that pay from a bound card, the card (id is the card number, title the bank, subtitle the
 * phone, enabled whether it is verified); null for a channel without one.
 */
public final class BankInfo {
    private final BankCardBindInfo bindInfo;
    private final GroupForm.Item bindCard;

    public BankInfo(BankCardBindInfo bindInfo, GroupForm.Item bindCard) {
        this.bindInfo = bindInfo;
        this.bindCard = bindCard;
    }

    public BankCardBindInfo getBindInfo() {
        return bindInfo;
    }

    public GroupForm.Item getBindCard() {
        return bindCard;
    }

    public String getBindId() {
        return bindInfo.getBindId();
    }

    public String getMessage() {
        return bindInfo.getMessage();
    }
}
