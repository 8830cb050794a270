/*
 * Decrypts Base64 AES ciphertext (CBC, PKCS5 padding, fixed IV) with a key built from the given
 * string's bytes and returns the plaintext read as UTF-8.
 */
package com.dordavia.util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesUtil {
	public static String secretKey = "AES_SECRET_KEY16";

	public static String decrypt(String secretData, String key){
	    String  result = null;
		try {
			byte[] data = android.util.Base64.decode(secretData, android.util.Base64.DEFAULT);

			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "AES");
			IvParameterSpec iv = new IvParameterSpec(new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00});
			cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, iv);
			data = cipher.doFinal(data);
			result = new String(data,"utf-8");
		} catch (Exception ex) {
			ex.printStackTrace();
			// Any failure, such as bad Base64, a key that is not 16, 24 or 32 bytes long, or bad
			// padding, yields null, so callers must check for it.
			return null;
		}
		return result;
	}
}
