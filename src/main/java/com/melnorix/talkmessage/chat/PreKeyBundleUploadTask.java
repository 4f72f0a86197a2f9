/*
 * Builds a libsignal PreKeyBundle from a PageResult and starts a session for the given address and
 * device id in the SignalManager session store. The bundle arguments are filled in order. Offset
 * and total become the registration and device ids. The first item gives the one-time prekey id
 * and key. The record gives the signed prekey, with its label decoded as the signature, and the
 * title gives the identity key, each decoded through helpers on the owning activity. Any failure,
 * including an empty item list, is only printed.
 */
package com.melnorix.talkmessage.chat;

import app.signal.SignalManager;
import app.user.page.PageResult;

import org.whispersystems.libsignal.state.PreKeyBundle;

class PreKeyBundleUploadTask implements Runnable {
    final AbstractPersonalChatActivity owner;
    final PageResult keyInfo;
    final String address;
    final int deviceId;

    PreKeyBundleUploadTask(AbstractPersonalChatActivity owner, PageResult keyInfo, String address, int deviceId) {
        this.owner = owner;
        this.keyInfo = keyInfo;
        this.address = address;
        this.deviceId = deviceId;
    }

    @Override
    public void run() {
        try {
            PreKeyBundle bundle = new PreKeyBundle(keyInfo.getOffset(), keyInfo.getTotal(),
                    keyInfo.getItems().get(0).getId(),
                    owner.decodeEcPublicKey(keyInfo.getItems().get(0)),
                    keyInfo.getRecord().getId(),
                    owner.decodeEcPublicKeyFromBundle(keyInfo.getRecord()), owner.decodeKeyBytes(keyInfo.getRecord().getLabel()),
                    owner.decodeIdentityKey(keyInfo.getTitle(), 0));
            SignalManager.getInstance().getSessionStore().initSession(bundle, address, deviceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
