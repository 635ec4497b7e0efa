package fr.brarivan.licence.core;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;

/**
 * The plug-in's activator, started by Eclipse.
 */
public class Activator extends Plugin {

	/**
	 * The plug-in's identifier.
	 */
	public static final String PLUGIN_ID = "fr.brarivan.licence"; //$NON-NLS-1$

	private static Activator plugin;

	@Override
	public void start(final BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(final BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the running instance.
	 * 
	 * @return the running instance
	 */
	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * Logs an exception.
	 * 
	 * @param e
	 *            the exception
	 * @param error
	 *            <code>true</code> for an error, <code>false</code> for a
	 *            warning
	 */
	public void log(final Throwable e, final boolean error) {
		getLog().log(new Status(severity(error), PLUGIN_ID, e.getMessage(), e));
	}

	/**
	 * Logs a message.
	 * 
	 * @param message
	 *            the message
	 * @param error
	 *            <code>true</code> for an error, <code>false</code> for a
	 *            warning
	 */
	public void log(final String message, final boolean error) {
		getLog().log(new Status(severity(error), PLUGIN_ID, message));
	}

	private static int severity(final boolean error) {
		return error ? IStatus.ERROR : IStatus.WARNING;
	}
}
