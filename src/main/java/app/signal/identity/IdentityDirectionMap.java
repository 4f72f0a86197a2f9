/*
 * Provides a static int array indexed by IdentityKeyStore.Direction ordinal, filled at class
 * initialization with 1 for SENDING and 2 for RECEIVING; the slot for any other constant would
 * stay 0.
 */
package app.signal.identity;

import org.whispersystems.libsignal.state.IdentityKeyStore;

/**
 * Lookup table from IdentityKeyStore.Direction ordinals to case numbers.
 */
public final class IdentityDirectionMap {
    public static final int[] $SwitchMap$org$whispersystems$libsignal$state$IdentityKeyStore$Direction = new int[IdentityKeyStore.Direction.values().length];

    static {
        $SwitchMap$org$whispersystems$libsignal$state$IdentityKeyStore$Direction[IdentityKeyStore.Direction.SENDING.ordinal()] = 1;
        $SwitchMap$org$whispersystems$libsignal$state$IdentityKeyStore$Direction[IdentityKeyStore.Direction.RECEIVING.ordinal()] = 2;
    }
}
