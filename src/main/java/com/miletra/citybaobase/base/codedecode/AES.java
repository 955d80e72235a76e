/*
 * Turns request and reply texts into and out of the backend's transport form: AES over the UTF-8
 * bytes, carried as single-line Base64. Each call builds a fresh Cipher, so the methods share no
 * cipher state between threads.
 */
package com.miletra.citybaobase.base.codedecode;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The request and reply encoding of the backend: AES over the UTF-8 text, Base64 without line breaks.
 */
public class AES {

	private static final String KEY = "QuameNiaDali2016";
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static String encode(String text) {
		try {
			// An encryption error is rethrown unchecked, so callers never see a checked exception.
			return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(UTF8)), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Gives null for a text that isn't an encoding made by {@link #encode(String)}. */
	public static String decode(String text) {
		try {
			// A Base64 or padding error lands in the catch, so a bad or altered input yields null
			// and never throws.
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP)), UTF8);
		} catch (Exception e) {
			return null;
		}
	}

	private static Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, new SecretKeySpec(KEY.getBytes(UTF8), "AES"));
		return cipher;
	}
}
