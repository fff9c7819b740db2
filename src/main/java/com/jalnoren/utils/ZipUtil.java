package com.jalnoren.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压工具
 */
public class ZipUtil {

    /**
     * 解压zip到目录
     */
    public static void unzip(File zipFile, String destDir) throws Exception {
        // Entries are written under destDir with the names stored in the archive. Files that
        // already exist are overwritten.
        File dest = new File(destDir);
        ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile));
        try {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(dest, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are created here because an archive need not list a directory
                // entry before its files.
                file.getParentFile().mkdirs();
                // copy closes only the output. The zip stream stays open for the next entry and is
                // closed in finally.
                copy(in, new FileOutputStream(file));
            }
        } finally {
            in.close();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at the end of the current entry, which ends the loop.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } finally {
            out.close();
        }
    }

    /**
     * 解压zip文件到目录
     */
    public static void unzip(String zipPath, String destDir) throws Exception {
        unzip(new File(zipPath), destDir);
    }
}
