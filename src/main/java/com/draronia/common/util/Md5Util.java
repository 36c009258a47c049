/*
 * Computes a file's MD5 digest as lowercase hex by streaming the file through a DigestInputStream,
 * and toHex converts the bytes to characters.
 */
package com.draronia.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;

public class Md5Util {
	
	/**
	 * 获取文件 FileName 的MD5值
	 */
	public static String md5OfFile(String fileName) {
		InputStream fis = null;
		DigestInputStream dis = null;
		String result = "";
		try {
			File file = new File(fileName);
			// A missing file, or any read or algorithm failure, yields an empty string.
			if (file == null || !file.exists()) {
				return result;
			}
			MessageDigest md = MessageDigest.getInstance("MD5");
			fis = new FileInputStream(file);
			dis = new DigestInputStream(fis, md);
			byte[] buffer = new byte[128 * 1024];
			// Reading is what updates the digest; the buffer contents are discarded, and the
			// reassignment yields the same MessageDigest.
			while (dis.read(buffer) != -1) {
				md = dis.getMessageDigest();
			}
			byte[] digest = md.digest();
			result = toHex(digest);
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			try {
				if (fis != null){
					fis.close();
				}
				if (dis != null){
					dis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}

	public static String toHex(byte[] digest) {
		char[] str = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8',
				'9', 'a', 'b', 'c', 'd', 'e', 'f' };
		char[] result = new char[2 * digest.length];
		int k = 0;
		for (byte b : digest) {
			// Each byte gives two chars, high nibble first: 0xAB yields "ab", and masking with 0xf
			// drops sign bits, so -1 yields "ff".
			result[k++] = str[(b >>> 4) & 0xf];
			result[k++] = str[b & 0xf];
		}

		return new String(result);
	}
}
