/*
 * File helpers for the app's folders: deleting a folder's contents, unpacking a zip archive into a
 * folder, and turning byte counts into short text, which the free-space query also uses.
 */
package com.evrenor.mistudy.controller.utils;

import android.os.Environment;
import android.os.StatFs;

import com.renvelia.androidbase.utils.FileUtils;
import com.renvelia.androidbase.utils.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * <p>描述：目录的删除、解压与容量显示</p>
 */
public class FolderUtils {

    /**
     * 删除目录下的全部内容
     *
     * @param deleteThisPath 是否同时删除目录本身
     */
    public static void deleteFolderFile(String path, boolean deleteThisPath) {
        // listFiles gives null when the path is missing or is not a directory, and then nothing
        // inside is deleted.
        File[] children = new File(path).listFiles();
        if (children != null) {
            for (File child : children) {
                // Every child, subfolders included, is passed to FileUtils.deleteFile.
                FileUtils.deleteFile(child.getPath());
            }
        }
        if (deleteThisPath) {
            FileUtils.deleteFile(path);
        }
    }

    /**
     * @return 如 "512B"、"1.50KB"、"2.00MB"、"1.20GB"
     */
    public static String formatSize(long size) {
        // Negative sizes also land here; for example, -5 gives "-5B".
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        // Divides until the value is under 1024 or the unit reaches TB; for example, 1536 becomes
        // 1.5 at KB, giving "1.50KB". Past TB, the number simply grows.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.US keeps the decimal point a dot on every device.
        return String.format(Locale.US, "%.2f%s", value, units[unit]);
    }

    /**
     * @return 存储卡的可用空间
     */
    public static String getSDAvailableSize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // These are the bytes free for the app on external storage.
        return formatSize(stat.getAvailableBytes());
    }

    /**
     * 把压缩包解压到目录，失败时返回false
     */
    public static Boolean unzipFolder(String zipFile, String outDir) {
        ZipInputStream in = null;
        try {
            in = new ZipInputStream(new FileInputStream(zipFile));
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(outDir, entry.getName());
                // Each entry's canonical path must be outDir itself or lie inside it. A name such
                // as "../x" falls outside, and the whole call then returns false, with earlier
                // entries already written.
                String root = new File(outDir).getCanonicalPath();
                String target = file.getCanonicalPath();
                if (!target.equals(root) && !target.startsWith(root + File.separator)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    FileUtils.makeDirs(file.getPath() + File.separator);
                } else {
                    FileUtils.makeDirs(file.getPath());
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        // read returns -1 at the end of the current entry, not of the archive, so
                        // this copies exactly one file.
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        IOUtils.closeQuietly(out);
                    }
                }
            }
            // Any exception, such as a missing archive or a failed write, becomes false, and the
            // stream is closed either way.
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            IOUtils.closeQuietly(in);
        }
    }
}
