package app.signal

import app.client.api.http.model.inbound.e2ee.CtGetPreBundleKeyCountResponse
import app.client.api.http.model.outbound.e2ee.CtUploadPreBundleKeysRequest
import app.signal2.PreKeyManager
import app.signal2.RegistrationIdProvider
import app.signal2.SignalRegistrar
import com.lanvevo.android.cache.ContextUtils
import com.melnorix.talkmessage.task.IoController
import core.chat.base.jobs.JobManager
import core.chat.base.user.CtMe
import app.log.Log2
import core.messaging.data.api.model.device.DeviceUuidGeneratorProxy
import app.chat.type.ClientType
import kotlinx.coroutines.runBlocking
import org.whispersystems.libsignal.IdentityKeyPair

class PreKeyRefresher {
    fun refresh() {
        // The callback result is cast unchecked; any other response type throws
        // ClassCastException.
        JobManager.instance().fetchChatHistory { result ->
            val response = result as CtGetPreBundleKeyCountResponse
            if (response.isSuccess) {
                // Uploads only when the reported count exceeds 300; a failed count query does
                // nothing. refreshAsync blocks, so it runs off the caller's thread.
                if (response.count > 300) IoController.getInstance().runOnBackground { refreshAsync() }
            }
        }
    }

    fun refreshAsync() {
        // runBlocking holds the current thread until its block finishes.
        runBlocking {
            // Without an identity key pair there is no upload and no log entry.
            val bundle = loadBundle() ?: return@runBlocking

            Log2.info("signal: Registering new pre keys...")

            val clientType = ClientType.APP.value
            val deviceUuid = DeviceUuidGeneratorProxy.get().uuid
            val userId = CtMe.get().userId
            val signedPreKey = bundle.signedPreKey
            val oneTimePreKeys = ArrayList<CtUploadPreBundleKeysRequest.OneTimePreKey>()
            // Throws UninitializedPropertyAccessException if the bundle was built from a null
            // pre-key list.
            for (preKey in bundle.oneTimePreKeys) {
                oneTimePreKeys.add(CtUploadPreBundleKeysRequest.OneTimePreKey(preKey.keyId, preKey.publicKey))
            }
            val registrationId = RegistrationIdProvider.getRegistrationId(ContextUtils.getApplication())
            // Unlike refreshKeys, the outcome is not written to SignalPrefs.
            JobManager.instance().sendPreKeyBundle(
                { it.isSuccess },
                CtUploadPreBundleKeysRequest(
                    userId.toInt(),
                    bundle.identityKey,
                    CtUploadPreBundleKeysRequest.SignedPreKey(
                        signedPreKey.keyId,
                        signedPreKey.publicKey,
                        bundle.signedPreKey.signature
                    ),
                    oneTimePreKeys,
                    deviceUuid,
                    registrationId,
                    clientType,
                    userId
                )
            )
        }
    }

    companion object {
        /**
         * Returns null when the identity key pair fails to load; any Exception from loading is
         * swallowed.
         */
        fun loadBundle(): PreKeyBundle2? {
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
            return PreKeyBundle2(localKeyPair.publicKey, signedPreKey, preKeys)
        }

        /**
         * Builds the same bundle as loadBundle, but a load failure propagates to the caller.
         */
        fun buildBundle(): PreKeyBundle2 {
            val localKeyPair = SignalRegistrar.loadIdentityKeyPair(ContextUtils.getApplication())
            val preKeys = PreKeyManager.generatePreKeys(ContextUtils.getApplication())
            val signedPreKey =
                PreKeyManager.generateSignedPreKey(ContextUtils.getApplication(), localKeyPair, false)
            return PreKeyBundle2(localKeyPair.publicKey, signedPreKey, preKeys)
        }

        fun refreshKeys() {
            // Skips once an upload has succeeded; a failed upload clears the flag, so the next
            // call retries.
            if (SignalPrefs.isPreBundleKeyUploaded(ContextUtils.getAppContext())) return

            // Exceptions from buildBundle propagate out of refreshKeys.
            val bundle = buildBundle()
            Log2.info("signal Registering new pre keys...")
            val clientType = ClientType.APP.value
            val deviceUuid = DeviceUuidGeneratorProxy.get().uuid
            val userId = CtMe.get().userId
            val signedPreKey = bundle.signedPreKey
            val oneTimePreKeys = ArrayList<CtUploadPreBundleKeysRequest.OneTimePreKey>()
            for (preKey in bundle.oneTimePreKeys) {
                oneTimePreKeys.add(CtUploadPreBundleKeysRequest.OneTimePreKey(preKey.keyId, preKey.publicKey))
            }
            val registrationId = RegistrationIdProvider.getRegistrationId(ContextUtils.getApplication())
            // Both branches write the flag, so a failure overwrites an earlier success.
            JobManager.instance().sendPreKeyBundle(
                {
                    //记录预设key是否上传成功
                    if (it.isSuccess) {
                        SignalPrefs.setPreBundleKeyUploaded(ContextUtils.getAppContext(), true)
                    } else {
                        SignalPrefs.setPreBundleKeyUploaded(ContextUtils.getAppContext(), false)
                    }
                },
                CtUploadPreBundleKeysRequest(
                    userId.toInt(),
                    bundle.identityKey,
                    CtUploadPreBundleKeysRequest.SignedPreKey(
                        signedPreKey.keyId,
                        signedPreKey.publicKey,
                        bundle.signedPreKey.signature
                    ),
                    oneTimePreKeys,
                    deviceUuid,
                    registrationId,
                    clientType,
                    userId
                )
            )
        }

    }
}
