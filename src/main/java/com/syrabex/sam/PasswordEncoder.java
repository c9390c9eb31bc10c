package com.syrabex.sam;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

/**
 * Encodeur de mots de passe: empreinte SHA-256 en hexadécimal, à sens unique.
 * 
 */
public final class PasswordEncoder {

	private PasswordEncoder() {
	}

	/**
	 * Encode le password.
	 * 
	 * @param owner
	 *            le détenteur du password (le user, ou null coté login), sans effet sur le résultat
	 * @param password
	 *            le password en clair
	 * @return le password encodé
	 */
	public static String encodePassword(Object owner, String password) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256"); //$NON-NLS-1$
			return HexFormat.of().formatHex(digest.digest(password.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
