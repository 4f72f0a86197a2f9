package com.melnorix.talkmessage.setting.wallet;

/**
 * The entries of the wallet screen.
 */
public enum WalletEntry {
    MY_BANKCARD,
    RED_PACKET,
    ALI_PAY,
    PHONE_RECHARGE
}
