package app.model.types;

import wallet.form.FormBase;

/**
 * Listener of a wallet request: onResult gets the parsed reply, onProgress a failure code
 * (client failure codes as given, 2 when the request could not be sent, 3 when the reply could
 * not be read). Progress is ignored unless overridden.
 */
public abstract class PaymentCallback {

    public void onProgress(int progress) {
    }

    public abstract void onResult(FormBase result);
}
