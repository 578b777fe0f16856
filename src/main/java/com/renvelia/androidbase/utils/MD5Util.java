/*
 * Computes a file's MD5 as lowercase hex by streaming the file through a MessageDigest, and
 * compares a file against an expected value. The File overload throws on read errors; the String
 * overload turns them into null, which checkFileMD5 treats as a mismatch.
 */
package com.renvelia.androidbase.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件MD5工具
 */
public class MD5Util {

    /**
     * @return 小写十六进制MD5
     * @throws IOException 文件读取失败
     */
    public static String getFileMD5String(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            MessageDigest digest;
            try {
                // Every Java platform has to provide MD5, so the checked exception is rethrown
                // unchecked instead of being declared.
                digest = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
            // Reading in 8 KB chunks means the whole file never has to be held in memory.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 0xff makes the byte unsigned, so -1 prints as "ff" instead of a
                // sign-extended value, and %02x pads 0x0a to "0a".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    /**
     * @return 小写十六进制MD5，读取失败时为null
     */
    public static String getFileMD5String(String path) {
        try {
            return getFileMD5String(new File(path));
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean checkFileMD5(String path, String md5) {
        String fileMd5 = getFileMD5String(path);
        // Comparison ignores case, so uppercase hex is accepted; a null expected value makes
        // equalsIgnoreCase return false.
        return fileMd5 != null && fileMd5.equalsIgnoreCase(md5);
    }
}
