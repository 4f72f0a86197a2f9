/*
 * Gson-serializable pre-key: a numeric id plus an encoded public key that may be null.
 */
package app.signal

import com.google.gson.annotations.SerializedName

open class PreKey(
    @SerializedName("key_id") val keyId: Int,
    @SerializedName("pub_key") val publicKey: String?
)
