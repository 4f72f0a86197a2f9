package app.net.compress;

import org.iq80.snappy.CorruptionException;
import org.iq80.snappy.Snappy;

/**
 * Undoes Compressor on each incoming socket message.
 */
public final class Decompressor {

    public byte[] decompress(byte[] compressed) throws CorruptionException {
        return Snappy.uncompress(compressed, 0, compressed.length);
    }
}
