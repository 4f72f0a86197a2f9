/*
 * Deletes the saved Signal session for one address, building a new SessionStore on each call, with
 * no instance needed.
 */
package app.signal2

import android.content.Context
import app.signal.identity.SessionStore
import org.whispersystems.libsignal.SignalProtocolAddress

class SessionCleaner {

    companion object SessionCleanerFactory {
        fun deleteSession(context: Context, signalProtocolAddress: SignalProtocolAddress) {
            val store = SessionStore(context)
            store.removeSession(signalProtocolAddress)
        }
    }

}
