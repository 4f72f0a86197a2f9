/*
 * Writes a set of files and directory trees into one zip archive, and lets another thread stop the
 * work through cancel(). zipFiles opens the archive and passes each input to addToZip, which
 * recurses into directories and copies files in 1 MiB chunks. Every loop reads the shared flag
 * before its next step, so a cancel takes effect at the next input, child or chunk.
 */
package com.melnorix.talkmessage.chat.file;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class CancellableZipper {
    
    /**
     * Written by cancel() and read by the zipping thread. Nothing clears it, so after one cancel
     * this instance adds no further entries.
     */
    private AtomicBoolean cancelled = new AtomicBoolean(false);
    
    private void addToZip(File fileToZip, ZipOutputStream zos, String suffix) throws IOException {
        // Top-level inputs get a blank suffix and keep their bare name, so "a.txt" stays "a.txt".
        // Children get their parent's entry name plus the separator.
        String name = suffix + (suffix.trim().length() == 0 ? "" : File.separator)
                + fileToZip.getName();
        name = new String(name.getBytes("8859_1"), "GB2312");
        if (fileToZip.isDirectory()) {
            for (File file : fileToZip.listFiles()) {
                if (cancelled.get()) {
                    break;
                }
                addToZip(file, zos, name);
            }
        } else {
            int len;
            byte[] buf = new byte[1024 * 1024];
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(
                    fileToZip), 1024 * 1024);
            ZipEntry zipEntry = new ZipEntry(name);
            zos.putNextEntry(zipEntry);
            while ((len = in.read(buf)) != -1) {
                // After a cancel here the entry is still closed below, so the archive keeps the
                // bytes copied so far.
                if (cancelled.get()) {
                    break;
                }
                zos.write(buf, 0, len);
            }
            in.close();
            zos.flush();
            zos.closeEntry();
        }
    }
    
    public void cancel() {
        cancelled.set(true);
    }

    public void zipFiles(Collection<File> files, File destinationZipFile) throws IOException {
        ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(destinationZipFile), 1024 * 1024));

        for (File file: files) {
            if (cancelled.get()) {
                break;
            }
            addToZip(file, zos, "");
        }
        // Runs after a cancel too, so the destination is still closed as a zip holding whatever
        // was written.
        zos.close();
    }
}
