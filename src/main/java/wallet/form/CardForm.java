/*
 * Holds card details (bank name, card number, security code, expiry and holder) together with a
 * list of StringHolder options. Every setter returns the same instance, so calls chain, as in new
 * CardForm().setBankName(b).setHolder(h). No field has a default, so each getter returns null
 * until its setter has run.
 */
package wallet.form;

import app.model.types.StringHolder;
import com.google.common.collect.ImmutableList;

public class CardForm extends FormBase {
    private String bankName;
    private String cardNumber;
    private String cvv;
    private String expiry;
    private String holder;
    /**
     * Guava's ImmutableList cannot be changed in place, so replacing the options means passing a
     * whole new list to setOptions.
     */
    private ImmutableList<StringHolder> options;

    public ImmutableList<StringHolder> getOptions() {
        return this.options;
    }

    public String getBankName() {
        return this.bankName;
    }

    public String getCardNumber() {
        return this.cardNumber;
    }

    public String getCvv() {
        return this.cvv;
    }

    public String getExpiry() {
        return this.expiry;
    }

    public String getHolder() {
        return this.holder;
    }

    public CardForm setOptions(ImmutableList<StringHolder> immutableList) {
        this.options = immutableList;
        return this;
    }

    public CardForm setBankName(String str) {
        this.bankName = str;
        return this;
    }

    public CardForm setCardNumber(String str) {
        this.cardNumber = str;
        return this;
    }

    public CardForm setCvv(String str) {
        this.cvv = str;
        return this;
    }

    public CardForm setExpiry(String str) {
        this.expiry = str;
        return this;
    }

    public CardForm setHolder(String str) {
        this.holder = str;
        return this;
    }
}
