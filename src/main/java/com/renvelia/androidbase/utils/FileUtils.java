/*
 * Static helpers over paths given as strings: existence and size checks, file-name extraction,
 * parent-directory creation, recursive deletion, and copying by streaming an input stream into a
 * file. copyFile opens the source and hands it to writeFile, which creates missing parent
 * directories through makeDirs, then closes both streams whatever happens. Failures are reported
 * as false or 0 rather than thrown.
 */
package com.renvelia.androidbase.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件操作工具
 */
public class FileUtils {

    public static boolean isFileExist(String path) {
        return path != null && new File(path).isFile();
    }

    public static boolean isFolderExist(String path) {
        return path != null && new File(path).isDirectory();
    }

    /**
     * @return 文件大小，不存在时为0
     */
    public static long getFileSize(String path) {
        return isFileExist(path) ? new File(path).length() : 0;
    }

    /**
     * @return 路径中最后一个分隔符后的文件名
     */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        int index = path.lastIndexOf(File.separatorChar);
        // No separator returns the whole path; a path ending in a separator, such as "a/b/", gives
        // an empty name.
        return index < 0 ? path : path.substring(index + 1);
    }

    /**
     * 创建路径中的目录：最后一个分隔符之前的部分。"a/b/" 建 a/b，"a/b/c.zip" 建 a/b（文件本身不建）
     */
    public static boolean makeDirs(String path) {
        if (path == null) {
            return false;
        }
        int index = path.lastIndexOf(File.separatorChar);
        // Index 0 is a path like "/x" whose parent is the root, and -1 means no directory part at
        // all; both return false without touching the disk.
        if (index <= 0) {
            return false;
        }
        File dir = new File(path.substring(0, index));
        // mkdirs returns false when the directory already exists, so the isDirectory check is what
        // makes an existing directory count as success.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * 删除文件，或连同内容删除目录
     */
    public static boolean deleteFile(String path) {
        return path != null && delete(new File(path));
    }

    private static boolean delete(File file) {
        // listFiles returns null for a plain file, which ends the recursion. Children go first
        // because a non-empty directory cannot be deleted. Their results are ignored, so the
        // return value reflects only the top-level delete.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    public static boolean copyFile(String from, String to) {
        try {
            // If the source cannot be opened, FileNotFoundException is an IOException and the
            // method returns false; once opened, writeFile owns and closes the stream.
            return writeFile(to, new FileInputStream(from));
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 把输入流写入文件（覆盖），写完关闭输入流
     */
    public static boolean writeFile(String path, InputStream in) {
        OutputStream out = null;
        try {
            // The result of makeDirs is ignored; if the directory is missing, the FileOutputStream
            // constructor throws and the method returns false.
            makeDirs(path);
            out = new FileOutputStream(path);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            // The caller's input stream is closed here too, on success or failure, so callers must
            // not reuse it.
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(out);
        }
    }
}
