/*
 * Stream helpers. copyFile copies one file to another path in 1024-byte chunks and passes
 * IOException to the caller. readBytes drains an input stream into a byte array, and returns null
 * on failure instead of throwing. Both stop reading when read returns zero or less.
 */
package com.lanvevo.android.cache;

import app.log.AsyncLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    public static void copyFile(final String pathname, final String pathname2) throws IOException {
        // Calls FileUtils2.createParentDirs on the target before opening any stream.
        FileUtils2.createParentDirs(pathname2);
        // A missing source throws here, before the target is opened.
        final FileInputStream fileInputStream = new FileInputStream(new File(pathname));
        try {
            // FileOutputStream replaces any existing content at the target.
            final FileOutputStream fileOutputStream = new FileOutputStream(new File(pathname2));
            try {
                final byte[] buffer = new byte[1024];
                while (true) {
                    final int read = fileInputStream.read(buffer);
                    if (read <= 0) {
                        break;
                    }
                    fileOutputStream.write(buffer, 0, read);
                    fileOutputStream.flush();
                }
            }
            finally {
                // The nested finally blocks close both streams even when a read or write throws.
                fileOutputStream.close();
            }
        }
        finally {
            fileInputStream.close();
        }
    }

    /**
     * Closes the stream after reading it.
     */
    public static byte[] readBytes(final InputStream inputStream) {
        return readBytes(inputStream, true);
    }

    /**
     * Returns null for a null stream and for any read failure, logging the failure. The input is
     * closed on both paths only when closeInput is true.
     */
    public static byte[] readBytes(final InputStream inputStream, final boolean closeInput) {
        if (inputStream == null) {
            return null;
        }
        try {
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final byte[] buffer = new byte[32768];
            while (true) {
                final int read = inputStream.read(buffer);
                if (read <= 0) {
                    break;
                }
                byteArrayOutputStream.write(buffer, 0, read);
                byteArrayOutputStream.flush();
            }
            if (closeInput) {
                inputStream.close();
            }
            // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
            // collected bytes.
            byteArrayOutputStream.close();
            return byteArrayOutputStream.toByteArray();
        }
        catch (Exception ex) {
            AsyncLog.exception(ex);
            if (closeInput) {
                try {
                    inputStream.close();
                }
                catch (IOException ignored) {
                }
            }
            return null;
        }
    }
}
