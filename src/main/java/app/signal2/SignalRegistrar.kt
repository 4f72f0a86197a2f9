package app.signal2

import android.content.Context
import im.signal.crypto.vo.Identity
import im.signal.crypto.db.SignalDatabase
import org.whispersystems.libsignal.IdentityKeyPair
import org.whispersystems.libsignal.util.KeyHelper

open class SignalRegistrar {

    companion object RegistrarFactory {
        suspend fun register(context: Context) {
            // new registrationId
            val registrationId = KeyHelper.generateRegistrationId(false)
            RegistrationIdProvider.setLocalRegistrationId(context, registrationId)
            // new identityKeypair
            val identityRecordKeyPair = KeyHelper.generateIdentityKeyPair()
            val pubKey = identityRecordKeyPair.publicKey.serialize()
            val priKey = identityRecordKeyPair.privateKey.serialize()

            val identityRecord =
                Identity("-1", registrationId, pubKey, priKey, 0L, System.currentTimeMillis())
            // The suspending insert (an array, as written): Room runs it off the calling thread,
            // which for a sign-in is the main one (navigateAfterLogin resumes when it is done).
            SignalDatabase.getInstance(context).identityDao.insertSuspend(arrayOf(identityRecord))
        }

        fun loadIdentityKeyPair(context: Context): IdentityKeyPair {
            return SignalDatabase.getInstance(context).identityDao.findFirst().toIdentityKeyPair()
        }
    }

}
