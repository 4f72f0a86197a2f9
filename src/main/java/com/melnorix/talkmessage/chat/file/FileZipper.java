package com.melnorix.talkmessage.chat.file;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileZipper {

    /**
     * Entry names nest by path: a directory "docs" holding "a.txt" gives "docs/a.txt" on Android,
     * and top-level items, whose suffix is blank, get the bare name. Directories add no entry of
     * their own, so empty or unreadable ones leave nothing in the archive.
     */
    private static void addToZip(File fileToZip, ZipOutputStream zos, String suffix) throws FileNotFoundException, IOException {
        String name = suffix + (suffix.trim().length() == 0 ? "" : File.separator)
                + fileToZip.getName();
        if (fileToZip.isDirectory()) {
            File[] children = fileToZip.listFiles();
            if (children == null) {
                return;
            }
            for (File file : children) {
                addToZip(file, zos, name);
            }
        } else {
            int len;
            byte[] buf = new byte[1024 * 1024];
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(
                    fileToZip), 1024 * 1024);
            try {
                ZipEntry zipEntry = new ZipEntry(name);
                zos.putNextEntry(zipEntry);
                while ((len = in.read(buf)) != -1) {
                    zos.write(buf, 0, len);
                }
            } finally {
                in.close();
            }
            zos.flush();
            zos.closeEntry();
        }
    }

    public static void zipFiles(Collection<File> files, File destinationZipFile) throws IOException {
        ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(destinationZipFile), 1024 * 1024));

        try {
            for (File file: files) {
                addToZip(file, zos, "");
            }
        } finally {
            // Closing writes the zip's central directory; without it the archive cannot be read.
            zos.close();
        }
    }
}
