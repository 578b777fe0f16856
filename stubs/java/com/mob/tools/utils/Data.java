/*
 * Stand-in for the tool library's (com.mob) data helper: MD5, CRC32 and AES-128 (ECB, PKCS#5
 * padding) over the JDK's own digests and ciphers.
 */
package com.mob.tools.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.zip.CRC32;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Data {

	public static byte[] rawMD5(String text) {
		try {
			return MessageDigest.getInstance("MD5").digest(text.getBytes("utf-8"));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The MD5 of a file's content as lower-case hex, or null when it can't be read. */
	public static String MD5(File file) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(file);
			try {
				byte[] buf = new byte[8192];
				for (int n = in.read(buf); n > 0; n = in.read(buf)) {
					md.update(buf, 0, n);
				}
			} finally {
				in.close();
			}
			return toHex(md.digest());
		} catch (Exception e) {
			return null;
		}
	}

	/** The CRC32 of the bytes as lower-case hex. */
	public static String CRC32(byte[] data) {
		CRC32 crc = new CRC32();
		crc.update(data);
		return Long.toHexString(crc.getValue());
	}

	public static byte[] AES128Encode(byte[] key, String text) throws Exception {
		return aes(Cipher.ENCRYPT_MODE, key, text.getBytes("utf-8"));
	}

	public static byte[] AES128Decode(byte[] key, byte[] data) throws Exception {
		return aes(Cipher.DECRYPT_MODE, key, data);
	}

	private static byte[] aes(int mode, byte[] key, byte[] data) throws Exception {
		byte[] k = new byte[16];
		System.arraycopy(key, 0, k, 0, Math.min(16, key.length));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(k, "AES"));
		return cipher.doFinal(data);
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
