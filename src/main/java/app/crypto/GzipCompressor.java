/*
 * Gzip compression for byte arrays and for files. compress works in memory and returns whatever
 * the output buffer holds. compressFile streams one file into another, reports success as a
 * boolean and closes every stream it opened, even on failure.
 */
package app.crypto;

import app.log.AsyncLog;
import app.security.codec.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class GzipCompressor implements Compressor {
    @Override
    public byte[] compress(byte[] data) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Null or empty input yields an empty array, not a gzip stream with a header and trailer.
        if (data == null || data.length == 0) {
            return byteArrayOutputStream.toByteArray();
        }
        try {
            GZIPOutputStream gzip = new GZIPOutputStream(byteArrayOutputStream);
            gzip.write(data);
            // close writes the gzip trailer. On an IOException, the partial bytes written so far
            // are still returned.
            gzip.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Returns false when compressing failed; the output file is then deleted.
     */
    public static boolean compressFile(String srcFile, String destFile) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        GZIPOutputStream gOut = null;
        boolean failed = false;
        try {
            fis = new FileInputStream(srcFile);
            fos = new FileOutputStream(destFile);
            gOut = new GZIPOutputStream(fos);
            byte[] buffer = new byte[1024];
            while (true) {
                int len = fis.read(buffer);
                // read returns -1 at end of file and returns zero only for an empty buffer, so
                // either value ends the loop.
                if (len <= 0) {
                    break;
                }
                gOut.write(buffer, 0, len);
            }
            // finish writes the trailer here, so a write error counts as a failure instead of
            // surfacing only in close.
            gOut.finish();
        } catch (Exception e) {
            AsyncLog.error("compress bytes by gzip error: " + e.getMessage());
            failed = true;
        } finally {
            if (gOut != null) {
                try {
                    gOut.close();
                } catch (Exception e) {
                    AsyncLog.error("GZIPOutputStream close by gzip error: " + e.getMessage());
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    AsyncLog.error("FileInputStream close by gzip error: " + e.getMessage());
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    AsyncLog.error("FileOutputStream close by gzip error: " + e.getMessage());
                }
                // Deletion happens only when the output stream was opened. If the source cannot be
                // opened, the destination is never created.
                if (failed) {
                    new File(destFile).delete();
                }
            }
        }
        return !failed;
    }
}
