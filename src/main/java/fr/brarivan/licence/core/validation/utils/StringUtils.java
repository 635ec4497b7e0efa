package fr.brarivan.licence.core.validation.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits texts on separators.
 */
public final class StringUtils {

	private static final StringUtils DEFAULT_SEARCH = new StringUtils();

	/**
	 * Returns the shared instance.
	 * 
	 * @return the shared instance
	 */
	public static StringUtils getDefaultSearch() {
		return DEFAULT_SEARCH;
	}

	/**
	 * Splits a text on separators.
	 * 
	 * @param text
	 *            text to split
	 * @param separators
	 *            separators
	 * @param keepSeparators
	 *            whether each separator found is an element of its own
	 * @return the non-empty pieces between the separators, in order, with the
	 *         separators if <code>keepSeparators</code>
	 */
	public String[] splitOf(final String text, final String[] separators,
			final boolean keepSeparators) {
		final List pieces = new ArrayList();
		int start = 0;
		int pos = 0;
		while (pos < text.length()) {
			String found = null;
			for (int i = 0; found == null && i < separators.length; i++) {
				if (separators[i].length() > 0
						&& text.startsWith(separators[i], pos)) {
					found = separators[i];
				}
			}
			if (found == null) {
				pos += 1;
			} else {
				if (pos > start) {
					pieces.add(text.substring(start, pos));
				}
				if (keepSeparators) {
					pieces.add(found);
				}
				pos += found.length();
				start = pos;
			}
		}
		if (pos > start) {
			pieces.add(text.substring(start, pos));
		}
		return (String[]) pieces.toArray(new String[pieces.size()]);
	}
}
