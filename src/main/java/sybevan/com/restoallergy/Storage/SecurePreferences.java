package sybevan.com.restoallergy.Storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A SharedPreferences file whose values, and keys when encryptKeys is set, are stored AES
 * encrypted with a key made from secretKey. Keys are encrypted with a fixed IV so that the same
 * key always gives the same stored name; each value gets a random IV stored in front of it.
 */
public class SecurePreferences {

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

	private final SharedPreferences preferences;
	private final boolean encryptKeys;
	private final SecretKeySpec keySpec;

	public SecurePreferences(Context context, String preferenceName, String secretKey, boolean encryptKeys) {
		this.preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		this.encryptKeys = encryptKeys;
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(secretKey.getBytes(StandardCharsets.UTF_8));
			this.keySpec = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public void put(String key, String value) {
		if (value == null) {
			preferences.edit().remove(toKey(key)).apply();
		} else {
			preferences.edit().putString(toKey(key), encryptValue(value)).apply();
		}
	}

	/**
	 * Returns the stored value, or null when the key is absent or its value can't be decrypted.
	 */
	public String getString(String key) {
		String stored = preferences.getString(toKey(key), null);
		if (stored == null) {
			return null;
		}
		try {
			byte[] data = Base64.decode(stored, Base64.NO_WRAP);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(data, 0, 16));
			return new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public boolean containsKey(String key) {
		return preferences.contains(toKey(key));
	}

	public void clear() {
		preferences.edit().clear().apply();
	}

	private String toKey(String key) {
		if (!encryptKeys) {
			return key;
		}
		return Base64.encodeToString(crypt(Cipher.ENCRYPT_MODE, new byte[16], key.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
	}

	private String encryptValue(String value) {
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		byte[] encrypted = crypt(Cipher.ENCRYPT_MODE, iv, value.getBytes(StandardCharsets.UTF_8));
		byte[] data = new byte[iv.length + encrypted.length];
		System.arraycopy(iv, 0, data, 0, iv.length);
		System.arraycopy(encrypted, 0, data, iv.length, encrypted.length);
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	private byte[] crypt(int mode, byte[] iv, byte[] input) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(mode, keySpec, new IvParameterSpec(iv));
			return cipher.doFinal(input);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
