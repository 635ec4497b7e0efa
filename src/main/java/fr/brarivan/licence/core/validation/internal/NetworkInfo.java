package fr.brarivan.licence.core.validation.internal;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.ParseException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Reads this machine's network interfaces.
 */
public final class NetworkInfo {

	private NetworkInfo() {
	}

	/**
	 * Returns this machine's MAC address: the hardware address of the first
	 * interface that is up, not loopback, and has one.
	 * 
	 * @return the address, as upper-case hex pairs joined by '-'
	 * @throws IOException
	 *             if the interfaces cannot be listed
	 * @throws ParseException
	 *             if no interface has a hardware address
	 */
	public static String getMacAddress() throws IOException, ParseException {
		final Iterator iterator = interfaces().iterator();
		while (iterator.hasNext()) {
			final NetworkInterface ni = (NetworkInterface) iterator.next();
			if (ni.isUp() && !ni.isLoopback()
					&& ni.getHardwareAddress() != null) {
				return format(ni.getHardwareAddress());
			}
		}
		throw new ParseException("No MAC address found", 0); //$NON-NLS-1$
	}

	/**
	 * Returns whether <code>mac</code>, as written, is the address of one of
	 * this machine's interfaces.
	 * 
	 * @param mac
	 *            a MAC address
	 * @return <code>true</code> if an interface has this address
	 */
	public static boolean validateMacAddress(final String mac) {
		if (mac == null || mac.length() == 0) {
			return false;
		}
		try {
			final Iterator iterator = interfaces().iterator();
			while (iterator.hasNext()) {
				final byte[] address = ((NetworkInterface) iterator.next())
						.getHardwareAddress();
				if (address != null && mac.equals(format(address))) {
					return true;
				}
			}
		} catch (final SocketException e) {
			return false;
		}
		return false;
	}

	/**
	 * Describes this machine's interfaces: name, hardware address and IP
	 * addresses.
	 * 
	 * @return the description, or the message of the failure
	 */
	public static String getIpConfig() {
		final StringBuffer buffer = new StringBuffer(""); //$NON-NLS-1$
		try {
			final Iterator iterator = interfaces().iterator();
			while (iterator.hasNext()) {
				final NetworkInterface ni = (NetworkInterface) iterator.next();
				buffer.append(ni.getName());
				if (ni.getHardwareAddress() != null) {
					buffer.append(' ').append(format(ni.getHardwareAddress()));
				}
				final Iterator addresses = Collections.list(
						ni.getInetAddresses()).iterator();
				while (addresses.hasNext()) {
					buffer.append(' ').append(
							((InetAddress) addresses.next()).getHostAddress());
				}
				if (iterator.hasNext()) {
					buffer.append("; "); //$NON-NLS-1$
				}
			}
		} catch (final Exception e) {
			return String.valueOf(e.getMessage());
		}
		return buffer.toString();
	}

	private static List interfaces() throws SocketException {
		return Collections.list(NetworkInterface.getNetworkInterfaces());
	}

	private static String format(final byte[] address) {
		final StringBuffer buffer = new StringBuffer(""); //$NON-NLS-1$
		for (int i = 0; i < address.length; i++) {
			if (i > 0) {
				buffer.append('-');
			}
			buffer.append(String.format("%02X", address[i])); //$NON-NLS-1$
		}
		return buffer.toString();
	}
}
