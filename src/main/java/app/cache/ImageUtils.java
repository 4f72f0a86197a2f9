/*
 * Helpers for a bitmap's memory size, for reading an OkHttp response body into bytes with gzip
 * detected by header or by sniffing its first two bytes, and for turning a hex string into a
 * Bitmap. The hex path runs the string through XorCodec, checks a leading flag byte, prepends a
 * fixed header built by hexToBytes and hands the joined bytes to BitmapFactory.
 */
package app.cache;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import app.log.AsyncLog;
import app.util.collect.StringUtils;
import app.util2.XorCodec;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import okhttp3.Response;

public final class ImageUtils {

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public static int getBitmapSize(Bitmap bitmap) {
        if (bitmap != null) {
            // getByteCount does not exist before API 12, so there the size is the row stride times
            // the number of rows; for example, a 100x50 ARGB_8888 bitmap gives 400 * 50 = 20000
            // bytes.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
            return bitmap.getByteCount();
        }
        return 0;
    }

    /**
     * Spaces are removed and case is folded before pairing, so "1f" and "1 F" both give 0x1F; with
     * an odd length, the integer division drops the last digit.
     */
    private static byte[] hexToBytes(String hex) {
        String cleaned = hex.trim().replace(" ", "").toUpperCase(Locale.US);
        char[] hex_ = cleaned.toCharArray();
        String base = "0123456789ABCDEF";
        byte[] bytes = new byte[cleaned.length() / 2];
        int pos;
        for (int i = 0; i < bytes.length; ++i) {
            pos = i * 2;
            bytes[i] = (byte) ((base.indexOf(hex_[pos]) << 4 | base.indexOf(hex_[pos + 1])) & 0xff);
        }
        return bytes;
    }

    /**
     * A null stream yields an empty array, and the loop stops once read returns 0 or -1.
     */
    private static byte[] readAllBytes(InputStream is) throws Exception {
        ByteArrayOutputStream osDebug = new ByteArrayOutputStream();
        if (is == null) {
            return osDebug.toByteArray();
        }
        byte[] b = new byte[100];

        int len;
        while ((len = is.read(b, 0, 100)) > 0) {
            osDebug.write(b, 0, len);
        }
        return osDebug.toByteArray();
    }

    /**
     * Reads up to four bytes as an int; with isHtoL the last byte is the most significant.
     */
    private static int bytesToInt(byte[] b, boolean isHtoL, int length) {
        if (b == null) {
            throw new IllegalArgumentException("byte array is null!");
        }
        if (length > 4) {
            throw new IllegalArgumentException("byte array size > 4 !");
        }
        int result = 0;
        if (isHtoL) {
            // With isHtoL, the bytes {0x1F, 0x8B} give 0x8B1F, which is the value of
            // GZIPInputStream.GZIP_MAGIC that readResponseBody compares against.
            for (int i = length - 1; i >= 0; i--) {
                result <<= 8;
                result |= (b[i] & 0xff);
            }
        } else {
            for (int i = 0; i < length; i++) {
                result <<= 8;
                result |= (b[i] & 0xff);
            }
        }
        return result;
    }

    public static byte[] readResponseBody(Response response) throws Exception {
        InputStream is = null;
        byte[] splitFile = null;
        try {
            is = response.body().byteStream();
            String content = response.header("Content-Encoding");
            // The header check ignores case; any other or missing encoding falls through to
            // sniffing the body.
            if (!StringUtils.isEmpty(content) && "gzip".equalsIgnoreCase(content)) {
                // gzip
                is = new GZIPInputStream(is);
            } else {
                // maybe has gzip
                BufferedInputStream bis = new BufferedInputStream(is);
                byte[] bytes = new byte[2];
                // mark and reset let whichever stream wraps bis read the two sniffed bytes again,
                // so no body data is lost. If only one byte arrives, the second stays 0 and cannot
                // match the magic.
                bis.mark(2);
                int read = bis.read(bytes);
                bis.reset();
                if (read != -1 && bytesToInt(bytes, true, 2) == GZIPInputStream.GZIP_MAGIC) {
                    // gzip
                    is = new GZIPInputStream(bis);
                } else {
                    is = bis;
                }
            }
            splitFile = readAllBytes(is);
        } finally {
            // Closing the outermost wrapper also closes the streams it wraps.
            if (is != null) {
                is.close();
            }
        }
        return splitFile;
    }

    public static Bitmap decodeHexImage(String hex) {
        Bitmap image = null;
        try {
            if (!StringUtils.isEmpty(hex)) {
                byte[] zip = XorCodec.encodeToBytes(hex);
                // Only a first byte of 1 builds an image. That flag byte is skipped, so the result
                // is the header followed by zip[1..]; for example, a 10-byte zip adds 9 bytes
                // after the header. Any other flag returns null.
                if (zip[0] == 1) {

                    byte[] defaultheader = hexToBytes("ffd8ffe000104a46494600010101004800480000ffdb00430050373c463c32504641465a55505f78c882786e6e78f5afb991c8ffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffdb004301555a5a786978eb8282ebffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffc0001108");
                    byte[] imageBytes = new byte[defaultheader.length + zip.length - 1];
                    System.arraycopy(defaultheader, 0, imageBytes, 0, defaultheader.length);
                    System.arraycopy(zip, 1, imageBytes, defaultheader.length, zip.length - 1);
                    image = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                }
            }
        } catch (Exception e) {
            // Any failure, including an empty decoded array, is logged and leaves the result null.
            AsyncLog.exception(e);
        }
        return image;
    }
}
