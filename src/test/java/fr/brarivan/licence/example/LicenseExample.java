package fr.brarivan.licence.example;

import fr.brarivan.licence.validation.License;

/**
 * What a plug-in calling the licence library does: with no argument, prints a
 * licence request; with a licence text (and optionally a module, a component
 * and a control), prints what the licence grants.
 */
public final class LicenseExample {

	public static void main(final String[] args) {
		if (args.length == 0) {
			System.out.println(new License().toString());
			return;
		}
		final License license = new License(args[0]);
		final String module = args.length > 1 ? args[1] : ""; //$NON-NLS-1$
		final String component = args.length > 2 ? args[2] : ""; //$NON-NLS-1$
		final String control = args.length > 3 ? args[3] : ""; //$NON-NLS-1$
		System.out.println("end date: " + license.getDate()); //$NON-NLS-1$
		System.out.println("message: " + license.getMessage()); //$NON-NLS-1$
		System.out.println("branding title: " + license.getBrandingTitle()); //$NON-NLS-1$
		System.out.println("valid: " + license.isValid()); //$NON-NLS-1$
		System.out.println("module " + module + " / " + component + ": " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ license.matchesModule(module, component));
		System.out.println("control " + control + ": " + license.hasControl(control)); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
