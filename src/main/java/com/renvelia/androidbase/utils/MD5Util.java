package com.renvelia.androidbase.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 文件MD5工具
 */
public class MD5Util {

    /**
     * @return 小写十六进制MD5，读取失败时为null
     */
    public static String getFileMD5String(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    public static String getFileMD5String(String path) {
        return getFileMD5String(new File(path));
    }

    public static boolean checkFileMD5(String path, String md5) {
        String fileMd5 = getFileMD5String(path);
        return fileMd5 != null && fileMd5.equalsIgnoreCase(md5);
    }
}
