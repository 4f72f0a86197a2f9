/*
 * Adds compression beneath the handshake encryption. Outgoing data is compressed, then encrypted
 * and framed by the parent classes; incoming data is decrypted first, then decompressed. A new
 * compressor pair is created on each connection.
 */
package app.net.nio.socket;

import app.net.compress.Compressor;
import app.net.compress.Decompressor;
import app.session.Connection;
import app.log.AsyncLog;
import app.session.SocketListener;

import java.util.Arrays;

public class SnappyNioSocket extends HandshakeNioSocket {
    public SnappyNioSocket(SocketListener listener) {
        super(listener);
    }

    private Compressor compressor;
    private Decompressor decompressor;

    /**
     * 先由父类解密，再解压
     */
    @Override
    protected byte[] preprocessIncoming(byte[] bytes) throws Exception {
        byte[] decode = super.preprocessIncoming(bytes);   //HandshakeNioSocket 解密操作
        return decompressor.decompress(decode);
    }

    @Override
    protected byte[] encode(byte[] raw) throws Exception {
        byte[] compressed = compressor.compress(raw);
        if (compressed == null || compressed.length == 0) {
            AsyncLog.error("invalid send data after zipped, raw bytes: " + Arrays.toString(raw));
        }
        // 先压缩，后加密，后加上 header
        return super.encode(compressed);
    }

    @Override
    protected void onConnected(Connection connector) {
        AsyncLog.debug("init snappy");
        // Created before super.onConnected, because that call leads to sendHandshake, whose write
        // runs encode and needs the compressor.
        compressor = new Compressor();
        decompressor = new Decompressor();
        super.onConnected(connector);
    }
}
