package com.melnorix.talkmessage.business.bean.pay;

/**
 * A payment to a merchant, as its collection link (PayUrlParser) gives it.
 */
public final class CollectionPayInfo {
    private String buserName;
    private String buserCode;
    private double amount;
    private String orderInfo;

    public String getBuserName() {
        return buserName;
    }

    public void setBuserName(String buserName) {
        this.buserName = buserName;
    }

    public String getBuserCode() {
        return buserCode;
    }

    public void setBuserCode(String buserCode) {
        this.buserCode = buserCode;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }
}
