package fr.brarivan.licence.validation;

/**
 * Tells the user about the licence, on standard error.
 */
public final class Notifier {

	private static final Notifier CURRENT_INSTANCE = new Notifier();

	private Notifier() {
	}

	/**
	 * Returns the one instance.
	 * 
	 * @return the notifier
	 */
	public static Notifier getCurrentInstance() {
		return CURRENT_INSTANCE;
	}

	/**
	 * Tells the user an information.
	 * 
	 * @param title
	 *            title
	 * @param message
	 *            message
	 */
	public void openInformation(final String title, final String message) {
		System.err.println(title + ": " + message); //$NON-NLS-1$
	}
}
