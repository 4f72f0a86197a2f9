/*
 * Adds a key handshake on top of framing. A listener wrapper intercepts the connected event and
 * sends a request carrying a KeyExchange public key, then a 10 s timer starts. With crypto
 * enabled, the first message received while no key is set is taken as the reply; a shared secret
 * is computed from it into cipherKey, and only then does the caller's listener get onConnected.
 * From then on, encode and preprocessIncoming AES-encrypt and decrypt with that key. The key is
 * cleared on connecting, connect failure, close and finish, so each connection starts plain.
 */
package app.net.nio.socket;

import app.cache.DelayedTask;
import app.cache.pair.TokenPair;
import app.config.CryptoConfig;
import app.crypto.AesCipher;
import app.crypto.Base64Codec;
import app.crypto.KeyExchange;
import app.crypto.RsaKeyStore;
import app.request3.SkinRequest;
import app.session.Connection;
import app.log.AsyncLog;
import app.session.SocketListener;
import app.session.parse.DeviceKeyParser;
import app.settings3.ConfigException;
import app.settings3.ConfigRegistry;
import com.google.common.base.Throwables;

import com.google.common.base.Preconditions;

/**
 * 连接建立后先进行密钥握手, 握手完成后收发的数据使用协商出的密钥加解密
 */
public class HandshakeNioSocket extends FramedNioSocket {

    /**
     * The caller's listener, called directly for the events this class raises itself.
     */
    private final SocketListener listener;
    //握手超时任务
    private final DelayedTask retryTimer;
    /**
     * Handshake过程协商出的密钥  创建后为null
     */
    private byte[] cipherKey;
    /**
     * Assigned in sendHandshake()
     */
    private KeyExchange clientKey;

    /**
     * @param listener 事件监听
     */
    public HandshakeNioSocket(SocketListener listener) {
        // The wrapper receives every event AbstractNioSocket raises and decides which of them
        // reach the caller's listener.
        super(new HandshakeListener(listener));
        this.listener = Preconditions.checkNotNull(listener);
        // Fires 10 s after the handshake is sent unless a reply cancels it; it disconnects and
        // reports a connect failure.
        retryTimer = new DelayedTask(new Runnable() {
            @Override
            public void run() {
                disconnect();
                listener.onConnectFailed(HandshakeNioSocket.this);
            }
        });
    }

    @Override
    public void close() {
        super.close();
        // The timer is cancelled so a pending handshake timeout does not report a failure for a
        // connection that was closed on purpose.
        cancelRetry();
    }

    /**
     * 拦截连接事件以完成握手
     */
    private static class HandshakeListener implements SocketListener {
        private final SocketListener listener;

        private HandshakeListener(SocketListener listener) {
            this.listener = listener;
        }

        /**
         * The cast holds because the wrapper is only created in the HandshakeNioSocket
         * constructor, and AbstractNioSocket passes itself as the connection.
         */
        private HandshakeNioSocket asHandshake(Connection connection) {
            return (HandshakeNioSocket) connection;
        }

        @Override
        public void onConnecting(Connection connection) {
            asHandshake(connection).clearCipherKey();
            listener.onConnecting(connection);
        }

        /**
         * This event is not forwarded; the caller hears onConnected only from sendHandshake or
         * performHandshake.
         */
        @Override
        public void onConnected(Connection connection) {
            //建立连接成功后执行握手
            asHandshake(connection).sendHandshake();
        }

        @Override
        public void onReceived(Connection connection, byte[] bytes) {
            asHandshake(connection).onReceived(bytes);
        }

        @Override
        public void onConnectError(String hostname, int port) {
            listener.onConnectError(hostname, port);
        }

        @Override
        public void onConnectFailed(Connection connection) {
            asHandshake(connection).clearCipherKey();
            listener.onConnectFailed(connection);
        }

        @Override
        public void onClosed(Connection connection) {
            asHandshake(connection).clearCipherKey();
            listener.onClosed(connection);
        }

        @Override
        public void onFinished(Connection connection) {
            asHandshake(connection).clearCipherKey();
            listener.onFinished(connection);
        }

        @Override
        public void onError(Connection connection, String error) {
            listener.onError(connection, error);
        }
    }

    /**
     * 发送握手请求, 未启用加密时直接通知连接成功
     */
    protected void sendHandshake() {
        if (CryptoConfig.enabled) {
            clientKey = CryptoConfig.getInstance().createKeyExchange();
            byte[] pubKey = clientKey.generatePublicKey();
            Base64Codec codec = new Base64Codec();
            // The public key is passed through RsaKeyStore.decrypt and encoded with Base64Codec,
            // then paired with the signing key id.
            TokenPair tokenPair = new TokenPair(codec.encode(RsaKeyStore.decrypt(pubKey)), RsaKeyStore.getSignKeyId());
            SkinRequest skinRequest = new SkinRequest(tokenPair);
            byte[] content = skinRequest.buildPacket().toString().getBytes();
            // Sent while cipherKey is null, so this request is not AES-encrypted.
            write(content);
            scheduleRetry(); // 超时未收到握手返回则通知连接失败
        } else {
            // With crypto disabled, the connection counts as ready right away.
            listener.onConnected(this);
        }
    }

    /**
     * Reads CryptoConfig.enabled on every call, so both encode and preprocessIncoming follow its
     * current value.
     */
    private boolean isPlain() {
        // 尚未协商出密钥或未启用加密时为明文
        return cipherKey == null || !CryptoConfig.enabled;
    }

    /**
     * 启动握手超时任务
     */
    private void scheduleRetry() {
        retryTimer.schedule(10000L);
    }

    /**
     * 握手完成后对收到的数据解密
     */
    @Override
    protected byte[] preprocessIncoming(byte[] bytes) throws Exception {
        if (isPlain()) {  //明文模式
            return super.preprocessIncoming(bytes);
        }
        // A new cipher is built from cipherKey for every message.
        AesCipher keyCipher = new AesCipher(AesCipher.createSecretKey(cipherKey));
        byte[] cipher = keyCipher.decrypt(bytes, 0, bytes.length);
        return super.preprocessIncoming(cipher);
    }


    /**
     * 握手完成后对发送的数据加密, 再交给父类加上长度头
     */
    @Override
    protected byte[] encode(byte[] raw) throws Exception {
        if (isPlain()) {  //明文模式
            return super.encode(raw);
        }
        AesCipher keyCipher = new AesCipher(AesCipher.createSecretKey(cipherKey));
        byte[] cipher = keyCipher.encrypt(raw, 0, raw.length);
        // The ciphertext is then framed by FramedNioSocket.encode.
        return super.encode(cipher);
    }

    /**
     * 尚未协商出密钥时, 收到的数据作为握手返回处理, 否则交给监听
     *
     * @param buffer 服务器返回的数据
     */
    private void onReceived(byte[] buffer) {
        // While crypto is on and no key is set, any incoming message is taken as the handshake
        // reply.
        if (cipherKey == null && CryptoConfig.enabled) {
            performHandshake(buffer);
        } else {
            listener.onReceived(this, buffer);
        }
    }

    /**
     * 清空协商出的密钥
     */
    private void clearCipherKey() {
        cipherKey = null;
    }

    /**
     * 处理服务端返回的信息，完成此次握手
     */
    private void performHandshake(byte[] buffer) {
        try {
            // The timer is cancelled before processing, so the timeout cannot fire while the reply
            // is being handled.
            cancelRetry();
            processHandshake(buffer);   //set cipherKey
            listener.onConnected(this);
        } catch (Throwable e) {
            AsyncLog.error(Throwables.getStackTraceAsString(e));
            // Any failure, including a ConfigException wrapped by processHandshake, closes the
            // connection and reports a connect failure.
            disconnect();
            listener.onConnectFailed(this);
        }
    }

    /**
     * 取消握手超时任务
     */
    private void cancelRetry() {
        retryTimer.cancel();
    }

    private void processHandshake(byte[] data) {
        String story = new String(data);
        try {
            // 从服务端返回中取出 HSKN 字段
            String serverWorkKeyId = DeviceKeyParser.parse(ConfigRegistry.parse(story).getChild("HSKN")).getValue();
            // The HSKN value is passed through RsaKeyStore.encrypt and given to the key exchange
            // as the server's key.
            byte[] serverEncryptedKey = RsaKeyStore.encrypt(serverWorkKeyId);
            byte[] sharedSecret = clientKey.computeSharedSecret(serverEncryptedKey);  //计算共享密钥
            setCipherKey(sharedSecret);
        } catch (ConfigException e) {
            // Rethrown unchecked so that performHandshake's catch handles it.
            throw new IllegalStateException(e);
        }

    }

    /**
     * 设置对称密钥的引用
     */
    private void setCipherKey(byte[] sharedSecret) {
        cipherKey = sharedSecret;
    }
}
