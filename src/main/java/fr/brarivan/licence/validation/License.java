package fr.brarivan.licence.validation;

import fr.brarivan.licence.core.Activator;
import fr.brarivan.licence.core.resources.utils.ResourceUtils;
import fr.brarivan.licence.core.validation.internal.Codec;
import fr.brarivan.licence.core.validation.internal.NetworkInfo;
import fr.brarivan.licence.core.validation.utils.StringUtils;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.zip.CRC32;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;

/**
 * A simplified License object. Will be transformed to a string compatible with
 * editors/forms/internet/email content.
 */
public final class License {

	private String userName;

	private String macAddress;

	private Date date;

	private List moduleNames = new ArrayList();

	private List moduleURIs = new ArrayList();

	private List controls = new ArrayList();

	private long checksum;

	private String message;

	private String brandingTitle;

	private String brandingTerms;

	/**
	 * Creates a license for the current user and MAC address, with random
	 * module and control entries.
	 */
	public License() {
		this.userName = System.getProperty("user.name"); //$NON-NLS-1$
		try {
			this.macAddress = NetworkInfo.getMacAddress();
		} catch (final IOException e) {
			this.macAddress = ""; //$NON-NLS-1$
			this.moduleNames.add("IOException : " + e.getMessage().replace('@', '#')); //$NON-NLS-1$
			this.moduleNames.add(NetworkInfo.getIpConfig().replace('@', '#'));
			this.moduleNames.add("!macAddress"); //$NON-NLS-1$
			this.moduleURIs.add("IOException : " + e.getMessage().replace('@', '#')); //$NON-NLS-1$
			this.moduleURIs.add(NetworkInfo.getIpConfig().replace('@', '#'));
			this.moduleURIs.add("!macAddress"); //$NON-NLS-1$
		} catch (final ParseException e) {
			this.macAddress = ""; //$NON-NLS-1$
			this.moduleNames.add("ParseException : " + e.getMessage().replace('@', '#')); //$NON-NLS-1$
			this.moduleNames.add(NetworkInfo.getIpConfig().replace('@', '#'));
			this.moduleNames.add("!macAddress"); //$NON-NLS-1$
			this.moduleURIs.add("ParseException : " + e.getMessage().replace('@', '#')); //$NON-NLS-1$
			this.moduleURIs.add(NetworkInfo.getIpConfig().replace('@', '#'));
			this.moduleURIs.add("!macAddress"); //$NON-NLS-1$
		}
		if (this.macAddress == null || this.macAddress.length() == 0) {
			Notifier.getCurrentInstance().openInformation("Network not found",
					"Verify your network is working correctly");
		}
		this.date = new Date();
		this.moduleNames
				.add(String.valueOf(new Random().nextInt(1000)));
		this.moduleURIs.add(String.valueOf(new Random().nextInt(1000)));
		this.controls.add(String.valueOf(new Random().nextInt(1000)));
		this.checksum = this.computeChecksum();
		// branding
		this.message = ""; //$NON-NLS-1$
		this.brandingTitle = ""; //$NON-NLS-1$
		this.brandingTerms = ""; //$NON-NLS-1$
	}

	/**
	 * Creates a licence object from a string representation of the licence
	 * file. If the string does not represent a valid licence file, or the
	 * checksum is inconsistent, then the licence is invalid.
	 * 
	 * @param licenseString
	 *            the string representation of the licence file
	 */
	public License(String licenseString) {
		boolean same = false;
		final String dontCare = "@"; //$NON-NLS-1$
		final String sep = "|"; //$NON-NLS-1$

		if (null == licenseString) {
			licenseString = ""; //$NON-NLS-1$
		}

		// decoding (twice)
		licenseString = this.decode(this.decode(licenseString));

		final String[] contents = StringUtils.getDefaultSearch().splitOf(
				licenseString, new String[] { dontCare }, true);
		int i = 0;
		for (int j = 0; j < contents.length; j++) {
			final String content = contents[j];
			if (!dontCare.equals(content)) {
				if (i == 0) {
					this.userName = content;
				} else if (i == 1) {
					this.macAddress = content;
				} else if (i == 2) {
					final SimpleDateFormat dateFormat = new SimpleDateFormat(
							"yyyy-MM-dd");
					try {
						this.date = dateFormat.parse(content);
					} catch (final ParseException e) {
						this.date = null;
					}
				} else if (i == 3) {
					final String[] values = StringUtils.getDefaultSearch().splitOf(
							content, new String[] { sep }, false);
					for (int k = 0; k < values.length; k++) {
						final String value = values[k];
						this.moduleNames.add(value);
					}
				} else if (i == 4) {
					final String[] values = StringUtils.getDefaultSearch().splitOf(
							content, new String[] { sep }, false);
					for (int k = 0; k < values.length; k++) {
						final String value = values[k];
						this.moduleURIs.add(value);
					}
				} else if (i == 5) {
					final String[] values = StringUtils.getDefaultSearch().splitOf(
							content, new String[] { sep }, false);
					for (int k = 0; k < values.length; k++) {
						final String value = values[k];
						this.controls.add(value);
					}
				} else if (i == 6) {
					this.checksum = this.computeChecksum();
					final long pkChecksum = Long.parseLong(content);
					if (this.checksum == pkChecksum) {
						same = true;
					}
				} else if (i == 7) { // branding
					this.message = content;
				} else if (i == 8) {
					this.brandingTitle = content;
				} else if (i == 9) {
					this.brandingTerms = content;
				}
				i += 1;
			} else if (j > 0) {
				if (dontCare.equals(contents[j - 1])) {
					if (i == 1) {
						this.macAddress = ""; //$NON-NLS-1$
					}
					i += 1; // '@@' -> empty string
				}
			}
		}

		if (!same) {
			this.userName = null;
			this.macAddress = null;
			this.date = null;
			this.moduleNames.clear();
			this.moduleURIs.clear();
			this.controls.clear();
			this.checksum = 0l;
			// branding
			this.message = null;
			this.brandingTitle = null;
			this.brandingTerms = null;
		}
	}

	/**
	 * Returns the licence date.
	 * 
	 * @return the licence date (<code>null</code> if unknown date).
	 */
	public Date getDate() {
		return this.date;
	}

	/**
	 * Returns the status message.
	 * 
	 * @return the status message (<code>null</code> if there is none or if the
	 *         licence date is further away than the message delay).
	 */
	public String getMessage() {
		String newMessage = this.message;
		if (newMessage != null) {
			if (this.date != null && newMessage.contains("$ENDDATE")) {
				final DateFormat dateFormat = DateFormat
						.getDateInstance(DateFormat.MEDIUM, Locale.ENGLISH);
				newMessage = newMessage.replace("$ENDDATE", //$NON-NLS-1$
						dateFormat.format(this.date));
			}
			if (newMessage.startsWith("$DELAY:") && this.date != null) {
				final String warning = newMessage.substring("$DELAY:"
						.length());
				final int space = warning.indexOf(' ');
				final String delayString = warning.substring(0, space + 1).trim();
				newMessage = warning.substring(space);
				try {
					final long delay = Long.parseLong(delayString);
					final long diff = (this.date.getTime() - new Date()
							.getTime()) / (1000l * 3600l * 24l);
					if (diff > 0 && diff > delay) {
						newMessage = null;
					}
				} catch (final NumberFormatException e) {
					// no number specified
				}
			}
		}
		return newMessage;
	}

	/**
	 * Returns the branding title.
	 * 
	 * @return the branding title or <code>null</code>.
	 */
	public String getBrandingTitle() {
		return this.brandingTitle;
	}

	/**
	 * Returns the branding terms.
	 * 
	 * @return the branding terms or <code>null</code>.
	 */
	public String getBrandingTerms() {
		return this.brandingTerms;
	}

	/**
	 * Computes the checksum of the license content.
	 * 
	 * @return the checksum
	 */
	private long computeChecksum() {
		final String key;
		key = "@" + this.userName + this.macAddress //$NON-NLS-1$
				+ (this.date != null ? new SimpleDateFormat("yyyy-MM-dd") //$NON-NLS-1$
						.format(this.date) : "") //$NON-NLS-1$
				+ this.moduleNames.toString() + this.moduleURIs.toString()
				+ this.controls.toString();

		final byte[] bytes = key.getBytes();
		final CRC32 checksum = new CRC32();
		checksum.update(bytes, 0, bytes.length);
		return checksum.getValue();
	}

	/**
	 * Returns the encoded string representation of this license.
	 */
	@Override
	public String toString() {
		final StringBuffer buffer = new StringBuffer(""); //$NON-NLS-1$
		final String dontCare = "@"; //$NON-NLS-1$
		final String sep = "|"; //$NON-NLS-1$
		buffer.append(this.userName);
		buffer.append(dontCare);
		buffer.append(this.macAddress);
		buffer.append(dontCare);
		if (this.date != null) {
			final SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd");
			buffer.append(dateFormat.format(this.date));
		}
		buffer.append(dontCare);
		final Iterator iterator = this.moduleNames.iterator();
		while (iterator.hasNext()) {
			buffer.append((String) iterator.next());
			if (iterator.hasNext()) {
				buffer.append(sep);
			}
		}
		buffer.append(dontCare);
		final Iterator iterator2 = this.moduleURIs.iterator();
		while (iterator2.hasNext()) {
			buffer.append((String) iterator2.next());
			if (iterator2.hasNext()) {
				buffer.append(sep);
			}
		}
		buffer.append(dontCare);
		final Iterator iterator3 = this.controls.iterator();
		while (iterator3.hasNext()) {
			buffer.append((String) iterator3.next());
			if (iterator3.hasNext()) {
				buffer.append(sep);
			}
		}
		buffer.append(dontCare);
		buffer.append(this.checksum);
		buffer.append(dontCare);
		if (this.message != null) {
			buffer.append(this.message);
		}
		buffer.append(dontCare);
		if (this.brandingTitle != null) {
			buffer.append(this.brandingTitle);
		}
		buffer.append(dontCare);
		if (this.brandingTerms != null) {
			buffer.append(this.brandingTerms);
		}
		return this.encode(this.encode(buffer.toString()));
	}

	/**
	 * Encodes a string. This is not a good encoding, just a security through
	 * obscurity concern, there should not be any secure info in the strings that
	 * are being encoded.
	 * 
	 * @param content
	 *            content to encode
	 * @return encoded data
	 */
	private String encode(final String content) {
		final StringBuffer encoded = new StringBuffer(""); //$NON-NLS-1$
		int pos = 0;
		while (pos < content.length()) {
			final int random = new Random().nextInt(3);
			final String num = String
					.valueOf(3 + random);
			String code;
			if (pos + random < content.length()) {
				code = content.substring(pos, pos + random);
				pos += random;
			} else {
				code = content.substring(pos);
				pos = content.length();
			}

			encoded.append(num);
			encoded.append(code);
		}

		try {
			return Codec.encode(encoded.toString());
		} catch (final Exception e) {
			return ""; //$NON-NLS-1$
		}
	}

	/**
	 * Decodes a string encoded by {@link #encode(String)}.
	 * 
	 * @param content
	 *            content to decode
	 * @return decoded data
	 */
	private String decode(final String content) {
		String decodedContent;
		try {
			decodedContent = Codec.decode(content);
		} catch (final Exception e) {
			decodedContent = ""; //$NON-NLS-1$
		}
		final StringBuffer decoded = new StringBuffer(""); //$NON-NLS-1$
		int pos = 0;
		while (pos < decodedContent.length()) {
			final String num = decodedContent.substring(pos, pos + 1);
			pos += 1;
			final int nbToRead = Integer
					.parseInt(num)
					- 3;
			String code;
			if (pos + nbToRead < decodedContent.length()) {
				code = decodedContent.substring(pos, pos + nbToRead);
				pos += nbToRead;
			} else {
				code = decodedContent.substring(pos);
				pos = decodedContent.length();
			}

			decoded.append(code);
		}

		return decoded.toString();
	}

	/**
	 * Validates that this license is valid, in other words that its macAddress
	 * and username are correct, and that the license date has not passed.
	 * 
	 * @return true if the check succeed
	 */
	public boolean isValid() {
		final boolean result;

		String currentMac = null;
		try {
			if (NetworkInfo.validateMacAddress(this.macAddress)) {
				currentMac = this.macAddress;
			} else {
				currentMac = NetworkInfo.getMacAddress();
			}
		} catch (final IOException e) {
			if (isStopped() || isDevMode()) {
				return true;
			} else {
				return false;
			}
		} catch (final ParseException e) {
			currentMac = null;
		}
		final String currentUser = System.getProperty("user.name"); //$NON-NLS-1$
		final Date now = new Date();
		result = (this.macAddress == null || this.macAddress.length() == 0
				|| currentMac == null || currentMac.length() == 0 || containsToken(
				currentMac, this.macAddress))
				&& (currentUser == null
						|| currentUser.length() == 0
						|| (this.userName != null && (this.userName
								.equalsIgnoreCase(currentUser)
								|| "*"
										.equals(this.userName)
								|| (this.userName.charAt(0) == '*' && currentUser
										.endsWith(this.userName.substring(1))) || (this.userName
								.charAt(this.userName.length() - 1) == '*' && currentUser
								.startsWith(this.userName.substring(0,
										this.userName.length() - 1))))))
				&& now != null && this.date != null && now
				.compareTo(this.date) <= 0;

		if (result || isStopped() || isDevMode()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns whether the license declares a stopper module and its date has
	 * not passed. The result is cached.
	 * 
	 * @return <code>true</code> if a stopper applies to this license.
	 */
	private boolean isStopped() {
		if (this.stopperCache == null) {
			if (isDevMode()) {
				boolean check = false;
				if (this.moduleNames.size() == this.moduleURIs.size()) {
					for (int i = 0; !check && i < this.moduleNames.size(); i++) {
						final String moduleName = (String) this.moduleNames
								.get(i);
						final String moduleURI = (String) this.moduleURIs
								.get(i);
						if (moduleName != null
								&& moduleName.startsWith("STOPPER-")
								&& moduleURI != null) {
							if (moduleName.equals("STOPPER-FILES")) {
								check = true;
							} else if (moduleName.equals("STOPPER-LINES")) {
								check = true;
							} else if (moduleName.equals("STOPPER-PROJECTS")) {
								check = true;
							} else if (moduleName.equals("STOPPER-SITE")) {
								check = true;
							}
						}
					}
				}
				if (check) {
					check = isWithinExpiry();
				}
				this.stopperCache = new Boolean(check);
			} else {
				this.stopperCache = Boolean.FALSE;
			}
		}
		return this.stopperCache.booleanValue();
	}

	/**
	 * Returns whether the license was issued to the development user.
	 * 
	 * @return <code>true</code> if the license user is the development user.
	 */
	private boolean isDevMode() {
		return "devuser".equals(this.userName); //$NON-NLS-1$
	}

	/**
	 * Returns whether the license date is known and has not passed yet.
	 * 
	 * @return <code>true</code> if the license date is today or later.
	 */
	private boolean isWithinExpiry() {
		final Date now = new Date();
		if (now != null && this.date != null) {
			if (now.compareTo(this.date) <= 0) {
				return true;
			}
		}
		return false;
	}

	private Boolean stopperCache = null;

	/**
	 * Returns whether the stoppers are authorizing the software to run.
	 * 
	 * @return <code>true</code> if the stoppers allow the software to run.
	 */
	private boolean checkStoppers() {
		if (isDevMode()) {
			boolean check = false;
			boolean toBeStopped = true;
			if (this.moduleNames.size() == this.moduleURIs.size()) {
				for (int i = 0; toBeStopped && i < this.moduleNames.size(); i++) {
					final String moduleName = (String) this.moduleNames.get(i);
					final String moduleURI = (String) this.moduleURIs.get(i);
					if (moduleName != null && moduleName.startsWith("STOPPER-")
							&& moduleURI != null) {
						if (moduleName.equals("STOPPER-FILES")) {
							check = true;
							final String[] projectRules = StringUtils
									.getDefaultSearch().splitOf(moduleURI, new String[] { "/" }, false);
							for (int p = 0; toBeStopped && p < projectRules.length; p++) {
								final StringTokenizer tokenizer = new StringTokenizer(
										projectRules[p], "="); //$NON-NLS-1$
								if (tokenizer.countTokens() == 2) {
									final List patterns = new ArrayList();
									final String pattern = tokenizer
											.nextToken();
									final StringTokenizer tok = new StringTokenizer(
											pattern, "+"); //$NON-NLS-1$
									while (tok.hasMoreTokens()) {
										final String t = tok
												.nextToken().trim();
										patterns.add(t); // *.Java
										patterns.add(t.toLowerCase()); // *.java
										patterns.add(t.toUpperCase()); // *.JAVA
									}
									int maximum = 0;
									try {
										maximum = Integer.parseInt(tokenizer
												.nextToken());
									} catch (final NumberFormatException e) {
										maximum = 0;
									}
									int count = 0;
									final IProject[] projects = ResourcesPlugin
											.getWorkspace().getRoot()
											.getProjects();
									for (int j = 0; toBeStopped
											&& j < projects.length; j++) {
										final IProject project = projects[j];
										try {
											final IFile[] files = ResourceUtils
													.members(
															project,
															(String[]) patterns
																	.toArray(new String[patterns
																			.size()]));
											count += files.length;
											toBeStopped = count <= maximum;
										} catch (final CoreException e) {
											Activator.getDefault().log(e, true);
											toBeStopped = false;
										}
									}
									if (!toBeStopped) {
										Activator
												.getDefault()
												.log("You can't have more than " + maximum + " '" + pattern + "' files in your workspace", true);
									}
								} else {
									toBeStopped = false;
								}
							}
						} else if (moduleName.equals("STOPPER-LINES")) {
							check = true;
							final String[] projectRules = StringUtils
									.getDefaultSearch().splitOf(moduleURI, new String[] { "/" }, false);
							for (int p = 0; toBeStopped && p < projectRules.length; p++) {
								final StringTokenizer tokenizer = new StringTokenizer(
										projectRules[p], "=");
								if (tokenizer.countTokens() == 2) {
									final List patterns = new ArrayList();
									final String pattern = tokenizer
											.nextToken();
									final StringTokenizer tok = new StringTokenizer(
											pattern, "+");
									while (tok.hasMoreTokens()) {
										final String t = tok
												.nextToken().trim();
										patterns.add(t); // *.Java
										patterns.add(t.toLowerCase()); // *.java
										patterns.add(t.toUpperCase()); // *.JAVA
									}
									int maximum = 0;
									try {
										maximum = Integer.parseInt(tokenizer
												.nextToken());
									} catch (final NumberFormatException e) {
										maximum = 0;
									}
									int count = 0;
									final IProject[] projects = ResourcesPlugin
											.getWorkspace().getRoot()
											.getProjects();
									for (int j = 0; toBeStopped
											&& j < projects.length; j++) {
										final IProject project = projects[j];
										try {
											final IFile[] files = ResourceUtils
													.members(
															project,
															(String[]) patterns
																	.toArray(new String[patterns
																			.size()]));
											for (int f = 0; f < files.length; f++) {
												final IFile file = files[f];
												count += this
														.countChar(
																ResourceUtils
																		.getFileContent(
																				file,
																				false),
																'\n');
											}
											toBeStopped = count <= maximum;
										} catch (final CoreException e) {
											Activator.getDefault().log(e, true);
											toBeStopped = false;
										}
									}
									if (!toBeStopped) {
										Activator
												.getDefault()
												.log("You can't have more than " + maximum + " '" + pattern + "' lines in your workspace", true);
									}
								} else {
									toBeStopped = false;
								}
							}
						} else if (moduleName.equals("STOPPER-PROJECTS")) {
							check = true;
							final List projNames = Arrays.asList(StringUtils
									.getDefaultSearch().splitOf(moduleURI, new String[] { "/" },
											false));
							final IProject[] projects = ResourcesPlugin
									.getWorkspace().getRoot().getProjects();
							for (int j = 0; toBeStopped
									&& j < projects.length; j++) {
								final IProject project = projects[j];
								toBeStopped = projNames.contains(project
										.getName());
								if (!toBeStopped) {
									Activator
											.getDefault()
											.log("Your workspace contains an invalid project " + project.getName() + ", your evaluation is disabled", true);
								}
							}
						} else if (moduleName.equals("STOPPER-SITE")) {
							check = true;
							final String[] projNames = StringUtils
									.getDefaultSearch().splitOf(moduleURI, new String[] { "/" }, false);
							final IProject[] projects = ResourcesPlugin
									.getWorkspace().getRoot().getProjects();
							for (int j = 0; toBeStopped
									&& j < projects.length; j++) {
								final IProject project = projects[j];
								toBeStopped = false;
								for (int k = 0; !toBeStopped
										&& k < projNames.length; k++) {
									final String sitePart = projNames[k];
									toBeStopped = project.getName().indexOf(
											sitePart) > -1;
								}
								if (!toBeStopped) {
									Activator
											.getDefault()
											.log("Your workspace contains an invalid project " + project.getName() + ", your evaluation is disabled", true);
								}
							}
						}
					}
				}
			}
			if (!(check && toBeStopped)) {
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}

	/**
	 * Counts the number of chars.
	 * 
	 * @param data
	 *            data
	 * @param c
	 *            char to count.
	 * @return the number of <code>c</code> chars in the buffer
	 *         <code>data</code>.
	 */
	private int countChar(final StringBuffer data, final char c) {
		if (data != null) {
			int count = 0;
			for (int i = 0; i < data.length(); i++) {
				if (data.charAt(i) == c) {
					count += 1;
				}
			}
			return count;
		} else {
			return 0;
		}
	}

	/**
	 * Checks if one of the '/'-separated tokens of <code>contains</code>
	 * matches one of the tokens of <code>s1</code>, ignoring case and treating
	 * '-' like ':'.
	 * 
	 * @param s1
	 *            test string
	 * @param contains
	 *            string to test
	 * @return <code>true</code> if both strings are equal or share a token.
	 */
	private boolean containsToken(final String s1, final String contains) {
		if (s1 == null && contains == null) {
			return true;
		} else if (s1 == null || contains == null) {
			return false;
		} else {
			if (s1.equals(contains)) {
				return true;
			}
			final StringTokenizer tokenizer = new StringTokenizer(s1, "/");
			while (tokenizer.hasMoreTokens()) {
				final String tok = tokenizer.nextToken().trim();
				final StringTokenizer tokenizer2 = new StringTokenizer(contains,
						"/");
				while (tokenizer2.hasMoreTokens()) {
					final String tok2 = tokenizer2.nextToken().trim();
					if (tok.replace('-', ':').equalsIgnoreCase(
							tok2.replace('-', ':'))) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Returns whether the license contains the moduleUpdate and componentId
	 * otherwise the module/component should not be available.
	 * 
	 * @param moduleUpdate
	 *            the module name
	 * @param componentId
	 *            the bundle component id
	 * 
	 * @return true if the license matches the specified module, false otherwise
	 */
	public boolean matchesModule(final String moduleUpdate,
			final String componentId) {
		boolean check = false;
		if (moduleUpdate != null && moduleUpdate.length() > 0
				&& componentId != null && componentId.length() > 0) {
			if (this.moduleNames.size() == this.moduleURIs.size()) {
				for (int i = 0; !check && i < this.moduleNames.size(); i++) {
					String moduleName = (String) this.moduleNames.get(i);
					String moduleURI = (String) this.moduleURIs.get(i);
					if (moduleName != null && moduleName.length() > 0
							&& moduleURI != null && moduleURI.length() > 0) {

						// removes the '/'
						moduleName = moduleName.replaceAll("/", "").toLowerCase();
						String toCheckName = moduleUpdate.replaceAll("/", "").toLowerCase();

						moduleURI = moduleURI.replaceAll("/", "").toLowerCase();
						String toCheckURI = componentId.replaceAll("/", "").toLowerCase();

						check = ("*"
								.equals(moduleName)
								|| toCheckName
								.equals(moduleName)
								|| (moduleName.charAt(0) == '*' && toCheckName
										.endsWith(moduleName.substring(1))) || (moduleName
								.charAt(moduleName.length() - 1) == '*' && toCheckName
								.startsWith(moduleName.substring(0,
										moduleName.length() - 1))))
								&& ("*"
								.equals(moduleURI)
								|| toCheckURI.equals(moduleURI)
								|| (moduleURI.charAt(0) == '*' && toCheckURI
										.endsWith(moduleURI.substring(1))) || (moduleURI
								.charAt(moduleURI.length() - 1) == '*' && toCheckURI
								.startsWith(moduleURI.substring(0,
										moduleURI.length() - 1))));
					}
				}
			}
		}
		return check;
	}

	/**
	 * Returns whether this license has the specified <code>control</code>.
	 * 
	 * @param control
	 *            a control
	 * @return <code>true</code> if this license has the specified
	 *         <code>control</code>
	 */
	public boolean hasControl(final String control) {
		if (control != null && control.length() > 0) {
			if (this.controls.contains(control)) {
				if (isStopped()) {
					return checkStoppers();
				} else if (isDevMode()) {
					return isWithinExpiry();
				} else {
					return true;
				}
			}
			if (this.controls.contains("*")) {
				if (isStopped()) {
					return checkStoppers();
				} else if (isDevMode()) {
					return isWithinExpiry();
				} else {
					return true;
				}
			}
		}
		return false;
	}

}
