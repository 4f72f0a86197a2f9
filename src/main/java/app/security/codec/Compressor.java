package app.security.codec;

/**
 * Compresses a byte array (GzipCompressor: gzip).
 */
public interface Compressor {
    byte[] compress(byte[] data);
}
