package app.net.compress;

import org.iq80.snappy.Snappy;

/**
 * Snappy-compresses each outgoing socket message.
 */
public final class Compressor {

    public byte[] compress(byte[] raw) {
        return Snappy.compress(raw);
    }
}
