// Stand-in for the wallet SDK's payment facade (not available): no operation token is ever
// issued, the payment password counts as unknown and no payment page address is configured.
package com.core.client.payment;

import app.model.types.PaymentCallback;

import com.google.common.base.Optional;

public final class CtPaymentFacade {
    private static final CtPaymentFacade INSTANCE = new CtPaymentFacade();

    public static CtPaymentFacade getInstance() {
        return INSTANCE;
    }

    public Optional<String> getOpToken() {
        return Optional.absent();
    }

    public String getPaymentCenterBaseUrl() {
        return "";
    }

    public Optional<Boolean> checkIsSetPaymentPwd() {
        return Optional.absent();
    }

    /** Answers at once with progress code 5, the code for "no token". */
    public void requestOperationToken(PaymentCallback callback) {
        callback.onProgress(5);
    }
}
