/*
 * Generates libsignal one-time pre keys and signed pre keys, saves them through PreKeyStore, and
 * advances the id counters that RegistrationIdProvider holds. Each generating method reads a
 * counter, generates keys, stores them and then writes the next counter value. @Synchronized on
 * the object keeps these read-then-write steps from interleaving within the process.
 */
package app.signal2

import android.content.Context
import app.signal.identity.PreKeyStore
import app.data.crypto.entity.PreKeyRow
import org.whispersystems.libsignal.IdentityKeyPair
import org.whispersystems.libsignal.state.PreKeyRecord
import org.whispersystems.libsignal.state.SignedPreKeyRecord
import org.whispersystems.libsignal.util.KeyHelper
import org.whispersystems.libsignal.util.Medium

object PreKeyManager {

    @Synchronized
    fun generatePreKeys(context: Context): List<PreKeyRecord> {
        val preKeyStore = PreKeyStore(context)
        val startId = RegistrationIdProvider.getNextPreKeyId(context)
        val peKeyRecords= KeyHelper.generatePreKeys(startId, 500)
        preKeyStore.storePreKeys(
            peKeyRecords.map { PreKeyRow(it.id, it.serialize()) }
        )
        // The next batch starts at startId + 501, wrapped by Medium.MAX_VALUE, so a start of 1
        // gives a next start of 502.
        RegistrationIdProvider.setNextPreKeyId(context, (startId + 500 + 1) % Medium.MAX_VALUE)
        return peKeyRecords
    }

    @Synchronized
    fun generateSignedPreKey(context: Context, identityKeyPair: IdentityKeyPair,shouldSaveId: Boolean): SignedPreKeyRecord {
        val signedPreKeyStore = PreKeyStore(context)
        val signedPreKeyId = RegistrationIdProvider.getNextSignedPreKeyId(context)
        val signedPreKeyRecord = KeyHelper.generateSignedPreKey(identityKeyPair, signedPreKeyId)
        signedPreKeyStore.storeSignedPreKey(signedPreKeyId, signedPreKeyRecord)
        // The counter advances by one only after the record is stored. When shouldSaveId is true,
        // this id is also marked as the active signed pre key.
        RegistrationIdProvider.setNextSignedPreKeyId(context, (signedPreKeyId + 1) % Medium.MAX_VALUE)
        if (shouldSaveId){
            saveSignedPreKeyId(context, signedPreKeyId)
        }
        return signedPreKeyRecord
    }

    @Synchronized
    fun saveSignedPreKeyId(context: Context, signedPreKeyId: Int) {
        RegistrationIdProvider.setActiveSignedPreKeyId(context, signedPreKeyId)
    }
}
