/*
 * Builds a pre-key bundle from the local identity key pair and freshly generated pre-keys, then
 * uploads it as a PageResult through ChatManager.sendChatRequest. There are two ways in. In the
 * first, refresh checks a chat-history reply and may call refreshAsync in the background. In the
 * second, resetTables wipes the Signal database, re-registers and calls refreshKeys. refreshKeys
 * is the only path that consults and records the SignalPrefs upload flag. Both paths convert the
 * bundle through uploadRequest.
 */
package app.signal

import app.config4.SessionHolder
import app.crypto.keys.ResultCodeHolder
import app.facade.ChatManager
import app.signal2.PreKeyManager
import app.signal2.RegistrationIdProvider
import app.signal2.SignalRegistrar
import im.signal.crypto.db.SignalDatabase
import com.lanvevo.android.cache.ContextUtils
import com.melnorix.talkmessage.task.IoController
import app.log.AsyncLog
import app.chat.type.ClientType
import app.state.SettingsStore
import app.upload2.UploadCallback
import app.user.page.PageResult
import kotlinx.coroutines.runBlocking
import org.whispersystems.libsignal.IdentityKeyPair

class PreKeyRefresher {
    fun refresh() {
        // The cast assumes the callback result is a ResultCodeHolder; any other type throws
        // ClassCastException.
        ChatManager.getInstance().fetchChatHistory(UploadCallback { result ->
            val response = result as ResultCodeHolder
            if (response.source) {
                // Only a successful reply whose value exceeds 300 triggers a refresh, so 301 does
                // and 300 does not. refreshAsync blocks, so it is handed to IoController's
                // background runner.
                if (response.value > 300) IoController.getInstance().runOnBackground { refreshAsync() }
            }
        })
    }

    fun refreshAsync() {
        runBlocking {
            // A null bundle means the identity key pair failed to load, so nothing is uploaded.
            val bundle = loadBundle() ?: return@runBlocking

            AsyncLog.info("signal: Registering new pre keys...")

            val clientType = ClientType.APP.value
            val deviceUuid = SessionHolder.getInstance().value
            val userId = SettingsStore.getInstance().userId
            // The callback discards the result, so unlike refreshKeys, the SignalPrefs upload flag
            // is neither checked nor updated here.
            ChatManager.getInstance().sendChatRequest(UploadCallback { it.source }, uploadRequest(bundle, deviceUuid, clientType, userId))
        }
    }

    companion object {
        fun loadBundle(): PreKeyUploadBody? {
            val localKeyPair: IdentityKeyPair
            try {
                //加载本地身份密钥对，失败时返回null
                localKeyPair = SignalRegistrar.loadIdentityKeyPair(ContextUtils.getApplication())
            } catch (e: java.lang.Exception) {
                return null
            }
            //生成预设key;
            val preKeys = PreKeyManager.generatePreKeys(ContextUtils.getApplication())
            val signedPreKey =
                PreKeyManager.generateSignedPreKey(ContextUtils.getApplication(), localKeyPair, false)
            return PreKeyUploadBody(localKeyPair.publicKey, signedPreKey, preKeys)
        }

        /**
         * Same steps as loadBundle, except that a failure to load the identity key pair propagates
         * as an exception instead of returning null.
         */
        fun buildBundle(): PreKeyUploadBody {
            val localKeyPair = SignalRegistrar.loadIdentityKeyPair(ContextUtils.getApplication())
            val preKeys = PreKeyManager.generatePreKeys(ContextUtils.getApplication())
            val signedPreKey =
                PreKeyManager.generateSignedPreKey(ContextUtils.getApplication(), localKeyPair, false)
            return PreKeyUploadBody(localKeyPair.publicKey, signedPreKey, preKeys)
        }

        /**
         * The upload body (see DeviceRegistrationCodec): the user id is also the device id.
         */
        private fun uploadRequest(bundle: PreKeyUploadBody, deviceUuid: String, clientType: Int, userId: Long): PageResult {
            // Each one-time pre-key becomes a PageItem of id and encoded public key, while the
            // signed pre-key keeps its signature in a LabeledItem.
            val oneTimePreKeys = ArrayList<PageResult.PageItem>()
            for (preKey in bundle.oneTimePreKeys) {
                oneTimePreKeys.add(PageResult.PageItem(preKey.keyId, preKey.publicKey))
            }
            val registrationId = RegistrationIdProvider.getRegistrationId(ContextUtils.getApplication())
            val signedPreKey = bundle.signedPreKey
            return PageResult(
                userId.toInt(),
                bundle.identityKey,
                PageResult.LabeledItem(signedPreKey.keyId, signedPreKey.publicKey, signedPreKey.signature),
                oneTimePreKeys,
                deviceUuid,
                registrationId,
                clientType,
                userId
            )
        }

        /**
         * Starts the keys over: drops the stored keys and sessions, registers a new identity and
         * uploads a new pre-key bundle for it.
         */
        fun resetTables() {
            val context = ContextUtils.getApplication()
            SignalDatabase.getInstance(context).clearAllTables()
            runBlocking { SignalRegistrar.register(context) }
            // The flag must be cleared before refreshKeys, which otherwise returns early if an
            // earlier bundle was marked uploaded.
            SignalPrefs.setPreBundleKeyUploaded(ContextUtils.getAppContext(), false)
            refreshKeys()
        }

        fun refreshKeys() {
            // Skips the upload once a bundle is recorded as sent; the flag is cleared by
            // resetTables or by a failed upload.
            if (SignalPrefs.isPreBundleKeyUploaded(ContextUtils.getAppContext())) return

            val bundle = buildBundle()
            AsyncLog.info("signal Registering new pre keys...")
            val clientType = ClientType.APP.value
            val deviceUuid = SessionHolder.getInstance().value
            val userId = SettingsStore.getInstance().userId
            ChatManager.getInstance().sendChatRequest(
                UploadCallback {
                    //记录预设key是否上传成功
                    if (it.source) {
                        // The flag mirrors the outcome of the last upload, so a failure lets the
                        // next refreshKeys call try again.
                        SignalPrefs.setPreBundleKeyUploaded(ContextUtils.getAppContext(), true)
                    } else {
                        SignalPrefs.setPreBundleKeyUploaded(ContextUtils.getAppContext(), false)
                    }
                },
                uploadRequest(bundle, deviceUuid, clientType, userId)
            )
        }

    }
}
