package fr.brarivan.licence.core.validation.internal;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Text encoding of the licence files: Base64 of the UTF-8 bytes, so that a
 * licence can be copied through editors, forms and mails.
 */
public final class Codec {

	private Codec() {
	}

	/**
	 * Encodes a text.
	 * 
	 * @param content
	 *            text to encode
	 * @return the Base64 text
	 */
	public static String encode(final String content) throws Exception {
		return Base64.getEncoder().encodeToString(
				content.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Decodes a text written by {@link #encode(String)}.
	 * 
	 * @param content
	 *            Base64 text
	 * @return the decoded text
	 * @throws Exception
	 *             if <code>content</code> is not Base64
	 */
	public static String decode(final String content) throws Exception {
		return new String(Base64.getDecoder().decode(content),
				StandardCharsets.UTF_8);
	}
}
