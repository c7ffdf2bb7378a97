/*
 * Hashes a file's contents with MD5, reading it in 8 KB chunks and closing the file even when a
 * read fails.
 */
package cn.jalvador.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5FileUtil {

	/**
	 * The MD5 of the file's bytes, as 32 lowercase hex digits.
	 */
	public static String getFileMD5String(File file) throws IOException {
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				md.update(buffer, 0, len);
			}
		} finally {
			in.close();
		}
		// Signum 1 reads the digest as a positive number, and %032x pads leading zero digits, so a
		// digest starting with byte 0x0a still gives "0a…".
		return String.format("%032x", new BigInteger(1, md.digest()));
	}
}
