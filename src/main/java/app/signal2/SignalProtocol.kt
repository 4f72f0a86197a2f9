/*
 * Wraps libsignal for messaging: it checks, builds, deletes and uses sessions through a
 * ProtocolStore, and frames ciphertext for transport. encode writes an 8-byte header (version, key
 * type, resend flag, five zero bytes), an optional resend id and the cipher, then passes the
 * result to KeyEncoder; decode reverses these steps. initSignal registers a fresh identity, then
 * refreshes pre keys on a background task. Creating an instance also touches ContextHelper and
 * warms up SignalDatabase.
 */
package app.signal2

import android.content.Context
import app.log.AsyncLog
import app.signal.PreKeyRefresher
import app.signal.codec.KeyEncoder
import app.signal.identity.ContextHelper
import app.signal.identity.ProtocolStore
import com.lanvevo.android.cache.ContextUtils
import com.melnorix.talkmessage.task.IoController
import im.signal.crypto.db.SignalDatabase
import org.whispersystems.libsignal.InvalidKeyException
import org.whispersystems.libsignal.InvalidMessageException
import org.whispersystems.libsignal.SessionBuilder
import org.whispersystems.libsignal.SessionCipher
import org.whispersystems.libsignal.SignalProtocolAddress
import org.whispersystems.libsignal.UntrustedIdentityException
import org.whispersystems.libsignal.protocol.CiphertextMessage
import org.whispersystems.libsignal.state.PreKeyBundle
import java.io.IOException

class SignalProtocol(ctx: Context) {

    /**
     * The store is built from the application context, whatever context the constructor receives.
     */
    private val store: ProtocolStore = ProtocolStore(ContextUtils.getApplication())

    init {
        // constructed only for its side effects
        ContextHelper(ctx)
        val databaseUtil = SignalDatabase.getInstance(ContextUtils.getApplication())
        databaseUtil.warmUp()
    }

    companion object SignalProtocolCodec {
        private var TAG = SignalProtocol::class.java.simpleName

        /**
         * With no resend id, a 10-byte cipher gives an 18-byte body before KeyEncoder. With a
         * resend id, its UTF-8 bytes sit between the header and the cipher.
         */
        fun encode(data: ComposeMessageData): String {
            val body: ByteArray
            // header: version 3, key type, flag (1 = resend message id follows), padding
            if (data.resendMessageId == null) {
                body = byteArrayOf(
                    3,
                    data.keyType.toByte(),
                    0,
                    0, 0, 0, 0, 0
                ) + data.cipher
            } else {
                val header = byteArrayOf(
                    3,
                    data.keyType.toByte(),
                    1,
                    0, 0, 0, 0, 0
                )
                // decode reads the resend id from exactly bytes 8 to 43, so only an id of 36 UTF-8
                // bytes comes back intact after a round trip.
                val mpidBytes = data.resendMessageId.toByteArray()
                body = header + mpidBytes + data.cipher
            }
            return KeyEncoder.encode(body)
        }

        @Throws(IOException::class, InvalidMessageException::class)
        fun decode(encoded: String): ComposeMessageData {
            val body = KeyEncoder.decode(encoded)
            // A body shorter than 8 bytes makes sliceArray throw an index exception, not
            // InvalidMessageException.
            val headerBytes = body.sliceArray(0..7)
            val version = headerBytes[0]
            if (version != 3.toByte()) throw InvalidMessageException("Unknown version: $version")
            val messageData: ByteArray
            // Only a flag value of 1 means a resend id follows; any other flag value is read as no
            // resend id.
            if (headerBytes[2] == 1.toByte()) {
                val resendBytes = body.sliceArray(8..43)
                val resendMessageId = String(resendBytes, charset = Charsets.UTF_8)
                // A flagged body of exactly 44 bytes gives the empty range 44..43 and so an empty
                // cipher. A flagged body under 44 bytes already fails at the resend slice.
                messageData = body.sliceArray(44..(body.size - 1))
                return ComposeMessageData(headerBytes[1].toInt(), messageData, resendMessageId)
            } else {
                messageData = body.sliceArray(8..(body.size - 1))
                return ComposeMessageData(headerBytes[1].toInt(), messageData, null)
            }
        }

        /**
         * At sign-in: a new identity, then its pre keys go up (PreKeyRefresher.refreshKeys; the
         * sign-in has just cleared the uploaded mark), off the calling thread as PreKeyRefresher
         * runs its database work: the sign-in resumes on the main thread when the insert was quick.
         */
        suspend fun initSignal(ctx: Context) {
            SignalRegistrar.register(ctx)
            // The refresh goes to IoController's background runner instead of running inline.
            IoController.getInstance().runOnBackground { PreKeyRefresher.refreshKeys() }
            AsyncLog.info("signal: first login init signal")
        }

    }

    data class ComposeMessageData(val keyType: Int, val cipher: ByteArray, val resendMessageId: String?)


    fun hasSession(recipientId: String, deviceId: Int): Boolean {
        val recipientAddress = SignalProtocolAddress(recipientId, deviceId)
        return store.containsSession(recipientAddress)
    }


    @Throws(InvalidKeyException::class, UntrustedIdentityException::class)
    fun initSession(preKeyBundle: PreKeyBundle, receiverId: String, deviceId: Int) {
        val recipientAddress = SignalProtocolAddress(receiverId, deviceId)
        val sessionBuilder = SessionBuilder(
            store,
            recipientAddress
        )
        try {
            // If the peer's saved identity is untrusted, it is removed and the bundle is processed
            // once more. A second failure propagates to the caller.
            sessionBuilder.process(preKeyBundle)
        } catch (e: UntrustedIdentityException) {
            store.removeIdentity(recipientAddress)
            sessionBuilder.process(preKeyBundle)
        }
    }


    fun deleteSession(recipientId: String, deviceId: Int) {
        store.deleteSession(SignalProtocolAddress(recipientId, deviceId))
    }

    @Throws(UntrustedIdentityException::class)
    fun encrypt(recipientId: Long, deviceId: Long, originalMessage: String): CiphertextMessage {
        // The numeric recipient id becomes the address name as a decimal string, and deviceId is
        // narrowed to Int with toInt().
        val recipientAddress = SignalProtocolAddress(recipientId.toString(), deviceId.toInt())
        val cipher = SessionCipher(store,recipientAddress)
        // The message is encrypted as its UTF-8 bytes.
        val ciphertextMessage = cipher.encrypt(originalMessage.toByteArray())
        return ciphertextMessage
    }

}
