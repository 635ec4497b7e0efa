/*
 * Tests License through its public methods: a request built by the no-argument constructor reads
 * back with today's date and is not valid, while null, empty or unreadable texts give a licence
 * with null fields and no grants.
 */
package fr.brarivan.licence.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class LicenseTest {

	/**
	 * Formats only the day, so the check ignores the time of day.
	 */
	private static String day(final Date date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	@Test
	public void requestTextReadsBackWithTodaysDate() {
		final String text = new License().toString();
		assertFalse(text.isEmpty());
		assertEquals(day(new Date()), day(new License(text).getDate()));
	}

	@Test
	public void requestIsNotValidOnceItsDayHasBegunAndGrantsNoEmptyName() {
		final License license = new License(new License().toString());
		assertFalse(license.isValid());
		assertFalse(license.hasControl(""));
		assertFalse(license.matchesModule("", ""));
	}

	@Test
	public void refusedTextsGiveAnEmptyLicence() {
		// Null, empty and malformed texts must all give the same empty licence.
		for (final String text : new String[] { null, "", "not a licence!" }) {
			final License license = new License(text);
			assertNull(license.getDate());
			assertNull(license.getMessage());
			assertNull(license.getBrandingTitle());
			assertNull(license.getBrandingTerms());
			assertFalse(license.isValid());
			assertFalse(license.hasControl("x"));
			assertFalse(license.matchesModule("a", "b"));
		}
	}
}
