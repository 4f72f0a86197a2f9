package com.melnorix.talkmessage.account.ui.utils;

/**
 * How a bank's cards are drawn: the bank's name, its icon, the card's background colour (a colour
 * resource), an accent and the text colour (colour values in the list's style, a colour resource
 * in the detail's style; see BankIconMapper).
 */
public final class BankStyle {
    public final String bankName;
    public final int iconRes;
    public final int backgroundColor;
    public final int accentColor;
    public final int textColor;

    BankStyle(String bankName, int iconRes, int backgroundColor, int accentColor, int textColor) {
        this.bankName = bankName;
        this.iconRes = iconRes;
        this.backgroundColor = backgroundColor;
        this.accentColor = accentColor;
        this.textColor = textColor;
    }
}
