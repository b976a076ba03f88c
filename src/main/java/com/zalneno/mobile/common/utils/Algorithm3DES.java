/*
 * Encrypts and decrypts the strings held in an AlgorithmData with triple DES, reading the key and
 * input from it and writing the result back.
 */
package com.zalneno.mobile.common.utils;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES(DESede/ECB/PKCS5Padding), 24字节密钥取自key的MD5(16字节)加其前8字节, 密文为十六进制大写
 */
public class Algorithm3DES {

	public static void encryptMode(AlgorithmData data) throws Exception {
		// Reads dataMing and key and stores the hex cipher text in dataMi; unlike decryptMode,
		// errors are thrown.
		data.setDataMi(AESUtils.toHex(cipher(Cipher.ENCRYPT_MODE, data.getKey()).doFinal(data.getDataMing().getBytes("UTF-8"))));
	}

	/**
	 * 解密失败时dataMing为null
	 */
	public static void decryptMode(AlgorithmData data) {
		try {
			// An odd-length or non-hex dataMi fails here and is handled the same way as bad cipher
			// text.
			byte[] bytes = AESUtils.toByte(data.getDataMi());
			data.setDataMing(new String(cipher(Cipher.DECRYPT_MODE, data.getKey()).doFinal(bytes), "UTF-8"));
		} catch (Exception e) {
			data.setDataMing(null);
			if (data.isDoDisplay()) {
				LogUtils.e(null, "Algorithm3DES", "解密失败", e);
			}
		}
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
		byte[] keyBytes = new byte[24];
		System.arraycopy(md5, 0, keyBytes, 0, 16);
		// Digest bytes d0..d15 become the key d0..d15 followed by d0..d7, so the third DES key
		// equals the first.
		System.arraycopy(md5, 0, keyBytes, 16, 8);
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(keyBytes, "DESede"));
		return cipher;
	}
}
