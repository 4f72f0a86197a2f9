package com.melnorix.talkmessage.business.bean.pay;

/**
 * A shop order to pay from the wallet, as its pay link (PayUrlParser) gives it: the fields of
 * jdmall/saveOrder.do, kept as the link's raw text.
 */
public final class JdMallPayInfo {
    private String uid;
    private String submitOrderTime;
    private String orderId;
    private String totalMoney;
    private String freight;
    private String sign;
    private String fee;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSubmitOrderTime() {
        return submitOrderTime;
    }

    public void setSubmitOrderTime(String submitOrderTime) {
        this.submitOrderTime = submitOrderTime;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public String getFreight() {
        return freight;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }
}
