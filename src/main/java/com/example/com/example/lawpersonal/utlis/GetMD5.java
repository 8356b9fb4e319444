/*
 * Hashes a byte array with MD5 and returns it as hex.
 */
package com.example.com.example.lawpersonal.utlis;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class GetMD5 {
	/**
	 * MD5，32位小写十六进制
	 */
	public static String getMd5(byte[] bytes) throws NoSuchAlgorithmException {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
			// %02x pads each byte to two digits. For a negative byte, Formatter prints the
			// unsigned value, so -1 gives "ff".
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}
}
