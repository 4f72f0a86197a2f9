package com.melnorix.talkmessage.service;

import app.model.types.PaymentCallback;
import wallet.form.FormBase;

import com.lanvevo.android.cache.AppPreferences;

/**
 * Stores the register-account flag from a payment callback, using the service context of the
 * owning socket listener.
 */
class SwitchStateListener extends PaymentCallback {
    final TalkMessageService.SocketEventListener owner;

    SwitchStateListener(TalkMessageService.SocketEventListener socketEventListener) {
        this.owner = socketEventListener;
    }

    @Override
    public void onProgress(int progress) {
        // Any progress sets the flag to true before a result arrives.
        AppPreferences.setRegisterAccount(this.owner.service.getContext(), true);
    }

    @Override
    public void onResult(FormBase result) {
        // A default result clears the flag, and any other result sets it.
        if (result.isDefault()) {
            AppPreferences.setRegisterAccount(this.owner.service.getContext(), false);
        } else {
            AppPreferences.setRegisterAccount(this.owner.service.getContext(), true);
        }
    }
}
