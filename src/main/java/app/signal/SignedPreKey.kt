/*
 * A pre-key that also carries its encoded signature, serialized alongside key_id and pub_key.
 */
package app.signal

import com.google.gson.annotations.SerializedName

class SignedPreKey(
    keyId: Int,
    publicKey: String,
    @SerializedName("signature") val signature: String) : PreKey(keyId, publicKey)
