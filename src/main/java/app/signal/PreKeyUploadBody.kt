/*
 * Converts libsignal identity, signed pre-key and pre-key records into KeyEncoder-encoded strings,
 * which Gson serializes under snake_case field names.
 */
package app.signal

import app.signal.codec.KeyEncoder
import com.google.gson.annotations.SerializedName
import org.whispersystems.libsignal.IdentityKey
import org.whispersystems.libsignal.state.PreKeyRecord
import org.whispersystems.libsignal.state.SignedPreKeyRecord

class PreKeyUploadBody(ik: IdentityKey, spk: SignedPreKeyRecord, pks: List<PreKeyRecord>?) {

    @SerializedName("identity_key") val identityKey: String

    @SerializedName("signed_pre_key") var signedPreKey: SignedPreKey
        private set

    /**
     * Set only when pks is non-null; reading it otherwise throws
     * UninitializedPropertyAccessException, and uploadRequest iterates it.
     */
    @SerializedName("one_time_pre_keys") lateinit var oneTimePreKeys: ArrayList<PreKey>

    init {
        var pk = ik.serialize()
        identityKey = (KeyEncoder.encode(pk))

        // pk is reused here for the signed pre-key's public key, whose id and encoded signature
        // travel with it.
        pk = spk.keyPair.publicKey.serialize()
        val publicKey = (KeyEncoder.encode(pk))
        val signature = (KeyEncoder.encode(spk.signature))
        signedPreKey = SignedPreKey(spk.id, publicKey, signature)

        if (pks != null) {
            oneTimePreKeys = ArrayList()
            for (pk in pks) {
                val key = (KeyEncoder.encode(pk.keyPair.publicKey.serialize()))
                (oneTimePreKeys).add(PreKey(pk.id, key))
            }
        }
    }
}
