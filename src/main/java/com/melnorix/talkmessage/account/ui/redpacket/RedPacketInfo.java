/*
 * Mutable value holder for one red packet. The id and the alipay and general flags are fixed at
 * construction. total is set in the constructor and can be changed later. amount, wish, title,
 * count, currency and time are filled through setters.
 */
package com.melnorix.talkmessage.account.ui.redpacket;

public class RedPacketInfo {
    private final String id;
    private long total;
    private final boolean alipay;
    private final boolean general;


    private    double amount;
    /**
     * The text fields start as empty strings, so their getters return "" rather than null until
     * set. The numeric fields start at zero.
     */
    private       String wish = "";
    private String title = "";
    private long count;
    private String currency = "";
    private long time;

    /**
     * Only the identifying fields and total are taken here; every other field keeps its default
     * until a setter runs.
     */
    public RedPacketInfo(final String id, final long total, final boolean alipay, final boolean general) {
        this.id = id;
        this.total = total;
        this.alipay = alipay;
        this.general = general;
    }

    public double getAmount() {
        return amount;
    }

    public String getWish() {
        return wish;
    }

    public String getTitle() {
        return title;
    }

    public long getCount() {
        return count;
    }

    public long getTotal() {
        return total;
    }

    public String getCurrency() {
        return currency;
    }

    public long getTime() {
        return time;
    }

    public String getId() {
        return id;
    }

    public boolean isAlipay() {
        return alipay;
    }

    public boolean isGeneral() {
        return general;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setWish(String wish) {
        this.wish = wish;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
