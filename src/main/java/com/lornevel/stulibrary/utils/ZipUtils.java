/*
 * Packs files and directory trees into one output file, either as ZIP entries or as a single gzip
 * stream. Each public method opens the output, passes every listed path to a recursive helper that
 * carries the relative directory name, and closes the output in a finally block. An
 * OutOfMemoryError during packing is caught at the top level and logged instead of thrown, while
 * IOExceptions propagate to the caller.
 */
package com.lornevel.stulibrary.utils;

import com.lornevel.library.util.Logger2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@Deprecated
public class ZipUtils {
    /**
     * 1 MiB, used for the output buffer, each input buffer and each read array, so copying one
     * file can hold several megabytes at once.
     */
    private static final int BUFFER_SIZE = 1024 * 1024 * 1;

    public static void zipFiles(Collection<String> resFileList, String zipFile) throws IOException {
        try {
            ZipOutputStream zipout = new ZipOutputStream(new BufferedOutputStream(
                    new FileOutputStream(new File(zipFile)),
                    BUFFER_SIZE));
            try {
                for (String resFile : resFileList) {
                    File srcFile = new File(resFile);
                    addToZip(srcFile, zipout, "");
                }
            } finally {
                zipout.close();
            }
        } catch (OutOfMemoryError e) {
            Logger2.errorTagged("zipFiles", "zipFiles OutOfMemoryError");
        }
    }

    public static void gzipFiles(Collection<String> resFileList, String zipFile) throws IOException {
        try {
            GZIPOutputStream gzout = new GZIPOutputStream(
                    new BufferedOutputStream(new FileOutputStream(new File(zipFile)), BUFFER_SIZE));
            try {
                for (String resFile : resFileList) {
                    File srcFile = new File(resFile);
                    addToGzip(srcFile, gzout, "");
                }
            } finally {
                gzout.close();
            }
        } catch (OutOfMemoryError e) {
            Logger2.errorTagged("gZipFiles", "gZipFiles OutOfMemoryError");
        }
    }

    private static void addToZip(File srcFile, ZipOutputStream zipout, String baseDir) throws IOException {
        // The entry name is the parent's relative path plus this name, and top-level items get no
        // prefix; with "/" as the separator, file b.txt inside listed directory a becomes
        // "a/b.txt".
        String name = baseDir + (baseDir.trim().length() == 0 ? "" : File.separator) + srcFile.getName();
        if (srcFile.isDirectory()) {
            // Directories get no entry of their own, so an empty directory leaves nothing in the
            // archive.
            File[] listFiles = srcFile.listFiles();
            for (File file : listFiles) {
                addToZip(file, zipout, name);
            }
        } else {
            try {
                ZipEntry zipEntry = new ZipEntry(name);
                byte[] buffer = new byte[BUFFER_SIZE];
                int size;
                BufferedInputStream bis = new BufferedInputStream(new FileInputStream(srcFile), BUFFER_SIZE);
                try {
                    // The entry is opened only after the input stream opens, so a missing file
                    // throws before any entry is written.
                    zipout.putNextEntry(zipEntry);
                    while ((size = bis.read(buffer)) != -1) {
                        zipout.write(buffer, 0, size);
                    }
                } finally {
                    bis.close();
                }
                zipout.flush();
                zipout.closeEntry();
            } catch (OutOfMemoryError e) {
                // Rethrown so that zipFiles logs it, after its finally block closes the output.
                throw e;
            }
        }
    }

    private static void addToGzip(File srcFile, GZIPOutputStream gzout, String baseDir) throws IOException {
        // The name only serves as the base for children; gzip has no entries, so names never reach
        // the output.
        String name = baseDir + (baseDir.trim().length() == 0 ? "" : File.separator) + srcFile.getName();
        name = new String(name.getBytes("8859_1"), "GB2312");
        if (srcFile.isDirectory()) {
            File[] listFiles = srcFile.listFiles();
            for (File file : listFiles) {
                addToGzip(file, gzout, name);
            }
        } else {
            // An OutOfMemoryError inside this block is caught with no action, so the walk
            // continues with the next file.
            try {
                byte[] buffer = new byte[BUFFER_SIZE];
                int size;
                BufferedInputStream bis = new BufferedInputStream(new FileInputStream(srcFile), BUFFER_SIZE);
                // Each file's bytes go into the same gzip stream with no separator, so the output
                // decompresses to all the files joined in walk order.
                while ((size = bis.read(buffer)) != -1) {
                    gzout.write(buffer, 0, size);
                }
                bis.close();
                gzout.flush();
            } catch (OutOfMemoryError e) {
            }
        }
    }
}
