/*
 * Checks StringUtils.splitOf with separators kept and with separators dropped.
 */
package fr.brarivan.licence.core.validation.utils;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class StringUtilsTest {

	@Test
	public void splitKeepsEachSeparatorSoThatEmptyFieldsCanBeCounted() {
		final StringUtils search = StringUtils.getDefaultSearch();
		assertArrayEquals(new String[] { "a", "@", "b", "@", "@", "c" },
				search.splitOf("a@b@@c", new String[] { "@" }, true));
		// Dropped separators leave no trace: "x||y|" gives only the two non-empty pieces.
		assertArrayEquals(new String[] { "x", "y" },
				search.splitOf("x||y|", new String[] { "|" }, false));
	}
}
