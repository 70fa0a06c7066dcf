/*
 * Wraps jasypt for one-way password digests and two-way text encryption, creating a new encryptor
 * on every call. The text methods set the encryptor password to a key. The one-argument overloads
 * use the class constant, so decryptText must use the same key that encryptText used.
 */
package com.tordabex.utils;

import org.jasypt.util.password.BasicPasswordEncryptor;
import org.jasypt.util.text.BasicTextEncryptor;

public class EncryptUtils {
	private static final String key = "PLACEHOLDER_KEY";

	/**
	 * BasicPasswordEncryptor salts each digest, so the same password yields different strings;
	 * compare with checkPassword, not equals.
	 */
	public static final String encryptPassword(String password) {
		BasicPasswordEncryptor e = new BasicPasswordEncryptor();
		return e.encryptPassword(password);
	}

	public static final boolean checkPassword(String password, String encryptPassword) {
		BasicPasswordEncryptor e = new BasicPasswordEncryptor();
		return e.checkPassword(password, encryptPassword);
	}

	public static final String encryptText(String text) {
		return encryptText(key, text);
	}

	public static final String encryptText(String key, String text) {
		BasicTextEncryptor e = new BasicTextEncryptor();
		e.setPassword(key);

		return e.encrypt(text);
	}

	public static final String decryptText(String encryptedText) {
		return decryptText(key, encryptedText);
	}

	public static final String decryptText(String key, String encryptedText) {
		BasicTextEncryptor e = new BasicTextEncryptor();
		e.setPassword(key);
		return e.decrypt(encryptedText);
	}

}
