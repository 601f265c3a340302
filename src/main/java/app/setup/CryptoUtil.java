/*
 * Turns text into lowercase hex ciphertext and back. Both directions build their cipher through
 * cipher(), so only the seed that encrypted a text can decrypt it.
 */
package app.setup;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

// AES with a key derived from the seed: the same seed and text give the same hex on every device.
final class CryptoUtil {
	static String encrypt(String seed, String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : cipher(Cipher.ENCRYPT_MODE, seed).doFinal(text.getBytes("UTF-8")))
			hex.append(String.format("%02x", b));
		return hex.toString();
	}

	static String decrypt(String seed, String hex) throws Exception {
		// Each byte takes two hex digits, so 32 digits give 16 bytes and an odd last digit is
		// dropped.
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; ++i)
			data[i] = (byte)Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		return new String(cipher(Cipher.DECRYPT_MODE, seed).doFinal(data), "UTF-8");
	}

	static Cipher cipher(int mode, String seed) throws Exception {
		byte[] key = MessageDigest.getInstance("SHA-256").digest(seed.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// Only the first 16 of the 32 SHA-256 bytes are used, which makes an AES-128 key.
		cipher.init(mode, new SecretKeySpec(key, 0, 16, "AES"));
		return cipher;
	}
};
