// Stand-in for the wallet SDK's payment facade (not available): Alipay red packets and phone
// recharge are switched off, and no operation token or page address is ever issued.
package com.payment.sdk.facade;

import com.google.common.base.Optional;

public final class CtPaymentFacade {
    private static final CtPaymentFacade INSTANCE = new CtPaymentFacade();

    public static CtPaymentFacade getInstance() {
        return INSTANCE;
    }

    public boolean isPending() {
        return false;
    }

    public boolean isDone() {
        return false;
    }

    public Optional<String> getOptionalLabel() {
        return Optional.absent();
    }

    public String getSessionId() {
        return "";
    }
}
