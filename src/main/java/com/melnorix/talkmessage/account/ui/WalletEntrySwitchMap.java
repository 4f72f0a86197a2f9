/*
 * Holds a static table that turns a WalletEntry constant into a small case number, filled once
 * when the class is loaded.
 */
package com.melnorix.talkmessage.account.ui;

import com.melnorix.talkmessage.setting.wallet.WalletEntry;

// Ordinal lookup table for switches over WalletEntry.
public final class WalletEntrySwitchMap {
    /**
     * Sized to the number of constants; any entry not set below keeps 0.
     */
    public static final int[] $SwitchMap$com$melnorix$talkmessage$setting$wallet$WalletEntry = new int[WalletEntry.values().length];

    static {
        // Indexing by ordinal keeps the numbers 1 to 4 attached to the same constants even if the
        // enum order changes.
        $SwitchMap$com$melnorix$talkmessage$setting$wallet$WalletEntry[WalletEntry.MY_BANKCARD.ordinal()] = 1;
        $SwitchMap$com$melnorix$talkmessage$setting$wallet$WalletEntry[WalletEntry.RED_PACKET.ordinal()] = 2;
        $SwitchMap$com$melnorix$talkmessage$setting$wallet$WalletEntry[WalletEntry.ALI_PAY.ordinal()] = 3;
        $SwitchMap$com$melnorix$talkmessage$setting$wallet$WalletEntry[WalletEntry.PHONE_RECHARGE.ordinal()] = 4;
    }
}
