package com.zalneno.mobile.common.utils;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES(DESede/ECB/PKCS5Padding), 24字节密钥取自key的MD5(16字节)加其前8字节, 密文为十六进制大写
 */
public class Algorithm3DES {
	private static final String HEX = "0123456789ABCDEF";

	public static void encryptMode(AlgorithmData data) throws Exception {
		byte[] result = cipher(Cipher.ENCRYPT_MODE, data.getKey()).doFinal(data.getDataMing().getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder(2 * result.length);
		for (byte b : result) {
			sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
		}
		data.setDataMi(sb.toString());
	}

	/**
	 * 解密失败时dataMing为null
	 */
	public static void decryptMode(AlgorithmData data) {
		try {
			String hex = data.getDataMi();
			byte[] bytes = new byte[hex.length() / 2];
			for (int i = 0; i < bytes.length; i++) {
				bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			}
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
		System.arraycopy(md5, 0, keyBytes, 16, 8);
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(keyBytes, "DESede"));
		return cipher;
	}
}
