/*
 * Builds, serializes, parses and checks a license record made of a user name, a MAC address, an
 * end date, parallel lists of module names and URIs, a list of controls, a CRC32 checksum and
 * three free-text fields. The no-argument constructor describes the local machine; toString joins
 * the fields with '@' and runs the result through encode twice; the String constructor reverses
 * that and keeps the fields only when the stored checksum matches. isValid, isAllowed and
 * hasControl then test the record against the running machine, the clock and, for the "devuser"
 * user name, STOPPER-* limits on the Eclipse workspace.
 */
package fr.brarivan.license.server;

import fr.brarivan.license.core.LicensePlugin;
import fr.brarivan.license.core.workspace.util.WorkspaceFiles;
import fr.brarivan.license.core.server.tools.TextCodec;
import fr.brarivan.license.core.server.tools.NetworkInfo;
import fr.brarivan.license.core.server.util.TextUtils;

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

public final class License {

	/**
	 * Parsed from field 0; isValid matches it against the local user.name case-insensitively, with
	 * a leading or trailing '*' as a wildcard.
	 */
	private String userName;

	/**
	 * One or more addresses separated by '/', compared in matchesMac with '-' and ':' treated
	 * alike.
	 */
	private String macAddress;

	/**
	 * End date; only its yyyy-MM-dd form is serialized and checksummed, so any time of day is lost
	 * on a round trip.
	 */
	private Date date;

	/**
	 * Parallel to moduleURIs: entry i of each list forms one pair, and isAllowed and the stopper
	 * code ignore both lists when their sizes differ.
	 */
	private List moduleNames = new ArrayList();

	private List moduleURIs = new ArrayList();

	/**
	 * Control names tested by hasControl; a "*" entry matches any control.
	 */
	private List controls = new ArrayList();

	/**
	 * CRC32 of the identity fields and the three lists, as computed by computeChecksum; it is zero
	 * after a failed parse.
	 */
	private long checksum;

	/**
	 * May start with "$DELAY:" or contain "$ENDDATE", which getMessage expands.
	 */
	private String message;

	private String brandingTitle;

	private String brandingTerms;

	/**
	 * Describes the local machine, typically as a request to be serialized with toString.
	 */
	public License() {
		this.userName = System.getProperty("user.name");
		try {
			this.macAddress = NetworkInfo.getMacAddress();
		} catch (IOException e) {
			this.macAddress = "";
			// '@' is replaced with '#' because '@' separates fields in toString; left in place, it
			// would shift every later field on parsing.
			this.moduleNames.add("IOException : "
					+ e.getMessage().replace('@', '#'));
			this.moduleNames.add(NetworkInfo.getIpConfig().replace('@', '#'));
			this.moduleNames.add("!macAddress");
			this.moduleURIs.add("IOException : "
					+ e.getMessage().replace('@', '#'));
			this.moduleURIs.add(NetworkInfo.getIpConfig().replace('@', '#'));
			this.moduleURIs.add("!macAddress");

		} catch (ParseException e) {
			this.macAddress = "";
			this.moduleNames.add("ParseException : "
					+ e.getMessage().replace('@', '#'));
			this.moduleNames.add(NetworkInfo.getIpConfig().replace('@', '#'));
			this.moduleNames.add("!macAddress");
			this.moduleURIs.add("ParseException : "
					+ e.getMessage().replace('@', '#'));
			this.moduleURIs.add(NetworkInfo.getIpConfig().replace('@', '#'));
			this.moduleURIs.add("!macAddress");
		}
		// An empty address only brings up an information message; the record is still built with
		// the empty address.
		if (this.macAddress == null || this.macAddress.length() == 0) {
			CheckContext.getCurrentInstance().openInformation(
					"Network not found",
					"Verify your network is working correctly");
		}
		this.date = new Date();
		// Each list gets a random number from 0 to 999, which also enters the checksum computed
		// next.
		this.moduleNames.add(String.valueOf(new Random().nextInt(1000)));
		this.moduleURIs.add(String.valueOf(new Random().nextInt(1000)));
		this.controls.add(String.valueOf(new Random().nextInt(1000)));
		// Must run after every checksummed field is set, because computeChecksum reads all of
		// them.
		this.checksum = this.computeChecksum();
		this.message = "";
		this.brandingTitle = "";
		this.brandingTerms = "";
	}

	/**
	 * Parses the form written by toString; unless the checksum field matches, every field ends up
	 * null, empty or zero.
	 */
	public License(String in) {
		if (in == null) {
			in = "";
		}
		boolean ok = false;
		// Two decode passes undo the two encode passes in toString.
		String decoded = this.decode(this.decode(in));
		String splitter = "@";
		// The chunks are handled as a mix of separator tokens and field text: any chunk equal to
		// "@" is treated as a separator, and the rest is counted as fields.
		String[] chunks = TextUtils.getDefaultSearch().splitOf(decoded,
				new String[] { splitter }, true);
		for (int i = 0, position = 0; i < chunks.length; i++) {
			String chunk = chunks[i];
			if (splitter.equals(chunk)) {
				// Two separators in a row mean an empty field between them, so the field index
				// moves on without assigning anything.
				if (i > 0 && splitter.equals(chunks[i - 1]) == true) {
					position++;
				}
			} else {
				if (position == 0) {
					this.userName = chunk;
				} else if (position == 1) {
					this.macAddress = chunk;
				} else if (position == 2) {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					try {
						// A date that does not parse leaves date null, which then enters the
						// checksum as an empty string.
						this.date = sdf.parse(chunk);
					} catch (ParseException e) {
						this.date = null;
					}
				} else if (position == 3) {
					// The three list fields split on '|', the reverse of the joins in toString.
					String[] moduleNames = TextUtils.getDefaultSearch()
							.splitOf(chunk, new String[] { "|" }, false);
					for (String moduleName : moduleNames) {
						this.moduleNames.add(moduleName);
					}
				} else if (position == 4) {
					String[] moduleURIs = TextUtils.getDefaultSearch()
							.splitOf(chunk, new String[] { "|" }, false);
					for (String moduleURI : moduleURIs) {
						this.moduleURIs.add(moduleURI);
					}
				} else if (position == 5) {
					String[] controls = TextUtils.getDefaultSearch().splitOf(
							chunk, new String[] { "|" }, false);
					for (String control : controls) {
						this.controls.add(control);
					}
				} else if (position == 6) {
					// The checksum is recomputed from the fields parsed so far (positions 0 to 5)
					// and compared with the stored value; this is the only place ok becomes true.
					this.checksum = this.computeChecksum();
					if (this.checksum == Long.parseLong(chunk)) {
						ok = true;
					}
				} else if (position == 7) {
					this.message = chunk;
				} else if (position == 8) {
					this.brandingTitle = chunk;
				} else if (position == 9) {
					this.brandingTerms = chunk;
				}
				// Advances to the next field after any non-separator chunk, including one past
				// position 9, which is ignored.
				position++;
			}
		}
		// On a mismatch or missing checksum the lists are cleared too, so isAllowed and hasControl
		// find no entries.
		if (ok == false) {
			this.userName = null;
			this.macAddress = null;
			this.date = null;
			this.moduleNames.clear();
			this.moduleURIs.clear();
			this.controls.clear();
			this.checksum = 0;
			this.message = null;
			this.brandingTitle = null;
			this.brandingTerms = null;
		}
	}

	public Date getDate() {
		return this.date;
	}

	/**
	 * Returns the message with its placeholders expanded, or null when a delay hides it.
	 */
	public String getMessage() {
		String res = this.message;
		if (res != null) {
			// Example: with an end date of 2030-03-15, "ends $ENDDATE" becomes "ends Mar 15, 2030"
			// in English medium style.
			if (this.date != null && res.contains("$ENDDATE")) {
				DateFormat f = DateFormat.getDateInstance(DateFormat.MEDIUM,
						Locale.ENGLISH);
				res = res.replace("$ENDDATE", f.format(this.date));
			}
			// Expects "$DELAY:<number> <text>". For "$DELAY:10 Renew soon", simple is "10 Renew
			// soon", ind is 2, the number is "10" and res is " Renew soon", keeping the leading
			// space.
			if (res.startsWith("$DELAY:") && this.date != null) {
				String simple = res.substring(7);
				int ind = simple.indexOf(' ');
				String hours = simple.substring(0, ind + 1).trim();
				res = simple.substring(ind);
				try {
					long delay = Long.valueOf(hours);
					// whole days left before the end date
					long limit = (this.date.getTime()
							- new Date().getTime()) / 86400000L;
					// The text is hidden (null) only while more than the given number of whole
					// days remain; once the end date is within that many days, or has passed, it
					// is returned.
					if (limit > 0) {
						if (limit > delay) {
							res = null;
						}
					}
				} catch (NumberFormatException e) {
					// no delay
				}
			}
		}
		return res;
	}

	public String getBrandingTitle() {
		return this.brandingTitle;
	}

	public String getBrandingTerms() {
		return this.brandingTerms;
	}

	/**
	 * CRC32 over "@" followed by the user name, MAC address, formatted date and the toString forms
	 * of the three lists; the message and branding fields are not covered.
	 */
	private long computeChecksum() {
		String dateUsed = "";
		if (this.date != null) {
			dateUsed = new SimpleDateFormat("yyyy-MM-dd").format(this.date);
		}
		String message = "@" + this.userName + this.macAddress + dateUsed
				+ this.moduleNames.toString() + this.moduleURIs.toString()
				+ this.controls.toString();
		// getBytes uses the platform default charset, so the bytes for non-ASCII text depend on
		// that setting.
		byte bytes[] = message.getBytes();
		CRC32 crc = new CRC32();
		crc.update(bytes, 0, bytes.length);
		return crc.getValue();
	}

	@Override
	public String toString() {
		// Writes the ten fields in the order the parsing constructor reads them, each followed by
		// '@' except the last, with list entries joined by '|'.
		StringBuffer messageBuffer = new StringBuffer("");
		messageBuffer.append(this.userName);
		messageBuffer.append("@");
		messageBuffer.append(this.macAddress);
		messageBuffer.append("@");
		if (this.date != null) {
			messageBuffer
					.append(new SimpleDateFormat("yyyy-MM-dd").format(this.date));
		}
		messageBuffer.append("@");
		for (Iterator iter = this.moduleNames.iterator(); iter.hasNext();) {
			messageBuffer.append((String) iter.next());
			if (iter.hasNext()) {
				messageBuffer.append("|");
			}
		}
		messageBuffer.append("@");
		for (Iterator iter = this.moduleURIs.iterator(); iter.hasNext();) {
			messageBuffer.append((String) iter.next());
			if (iter.hasNext()) {
				messageBuffer.append("|");
			}
		}
		messageBuffer.append("@");
		for (Iterator iter = this.controls.iterator(); iter.hasNext();) {
			messageBuffer.append((String) iter.next());
			if (iter.hasNext()) {
				messageBuffer.append("|");
			}
		}
		messageBuffer.append("@");
		messageBuffer.append(this.checksum);
		messageBuffer.append("@");
		if (this.message != null) {
			messageBuffer.append(this.message);
		}
		messageBuffer.append("@");
		if (this.brandingTitle != null) {
			messageBuffer.append(this.brandingTitle);
		}
		messageBuffer.append("@");
		if (this.brandingTerms != null) {
			messageBuffer.append(this.brandingTerms);
		}

		// Encoded twice; the parsing constructor decodes twice to match.
		String out = this.encode(this.encode(messageBuffer.toString()));
		return out;
	}

	/**
	 * Cuts the input into pieces of 0 to 2 characters, writes each piece prefixed by one digit
	 * equal to its length plus 3, and passes the result to TextCodec.encode.
	 */
	private String encode(String in) {
		StringBuffer res = new StringBuffer("");
		for (int position = 0; position < in.length();) {
			// Example: "abc" cut as 2 then 1 characters gives "5ab4c"; a 0-length piece writes
			// only "3".
			int len = new Random().nextInt(3);
			int length = len + 3;
			String length_ = String.valueOf(length);
			String chunk;
			// The last piece takes whatever is left, which is never longer than len.
			if ((position + len) < in.length()) {
				chunk = in.substring(position, position + len);
				position += len;
			} else {
				chunk = in.substring(position);
				position = in.length();
			}
			res.append(length_);
			res.append(chunk);
		}
		String enc;
		try {
			// Any failure of TextCodec turns the whole result into an empty string.
			enc = TextCodec.encode(res.toString());
		} catch (Exception e) {
			enc = "";
		}
		return enc;
	}

	/**
	 * Reverses encode: reads one digit, takes that value minus 3 characters, and repeats. For
	 * "5ab4c" it reads "ab", then "c", giving "abc".
	 */
	private String decode(String in) {
		String decoded;
		try {
			decoded = TextCodec.decode(in);
		} catch (Exception e) {
			decoded = "";
		}
		StringBuffer res = new StringBuffer("");
		for (int position = 0; position < decoded.length();) {
			// The length prefix is always exactly one character, which holds because encode only
			// writes 3, 4 or 5.
			String length_ = decoded.substring(position, ++position);
			int length = Integer.parseInt(length_);
			int len = length - 3;
			String chunk;
			// A count that runs past the end takes the remaining text instead.
			if ((position + len) < decoded.length()) {
				chunk = decoded.substring(position, position + len);
				position += len;
			} else {
				chunk = decoded.substring(position);
				position = decoded.length();
			}
			res.append(chunk);
		}
		String dec = res.toString();
		return dec;
	}

	/**
	 * True when the MAC part, the user part and the date part all pass, or when isStopped or
	 * isDevUser holds.
	 */
	public boolean isValid() {
		String lMacAddress = null;
		try {
			// When the stored address passes validateMacAddress, it is used itself as the local
			// value; otherwise the address is read from the machine.
			if (NetworkInfo.validateMacAddress(this.macAddress)) {
				lMacAddress = this.macAddress;
			} else {
				lMacAddress = NetworkInfo.getMacAddress();
			}
		} catch (IOException e) {
			// If the machine address cannot be read, the record is valid only for a stopped or
			// devuser record.
			if (this.isStopped() || this.isDevUser()) {
				return true;
			}
			return false;
		} catch (ParseException e) {
			// A ParseException leaves the local address null, which lets the MAC part pass.
			lMacAddress = null;
		}
		String lUserName = System.getProperty("user.name");
		Date now = new Date();
		// The MAC part passes when either side is null or empty or matchesMac accepts them. The
		// user part passes for an empty local name, an equal name ignoring case, "*", "*suffix" or
		// "prefix*". Example: "*dev" accepts a local "alice.dev". The date part needs now on or
		// before date.
		boolean ok = ((this.macAddress == null) || (this.macAddress.length() == 0) || (lMacAddress == null)
				|| (lMacAddress.length() == 0) || (this.matchesMac(lMacAddress,
				this.macAddress))) && ((lUserName == null)
				|| (lUserName.length() == 0) || ((this.userName != null)
				&& ((this.userName.equalsIgnoreCase(lUserName))
						|| ("*".equals(this.userName))
						|| ((this.userName.charAt(0) == '*') && (lUserName
								.endsWith(this.userName.substring(1)))) || ((this.userName
						.charAt(this.userName.length() - 1) == '*') && (lUserName
						.startsWith(this.userName.substring(0,
								this.userName.length() - 1))))))) && now != null
				&& this.date != null && now.compareTo(this.date) <= 0;
		if (ok || this.isStopped() || this.isDevUser()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Cache for isStopped; null until the first call, then fixed for the life of the object.
	 */
	private Boolean stopped = null;

	/**
	 * True only for a devuser record whose end date has not passed and whose lists, of equal size,
	 * contain a STOPPER-FILES, -LINES, -PROJECTS or -SITE name with a non-null URI.
	 */
	private boolean isStopped() {
		if (this.stopped == null) {
			if (this.isDevUser()) {
				boolean isCheckOn = false;
				// Lists of different sizes count as having no stoppers.
				if (this.moduleNames.size() == this.moduleURIs.size()) {
					for (int i = 0; !isCheckOn && i < this.moduleNames.size(); i++) {
						String name = (String) this.moduleNames.get(i);
						String uri = (String) this.moduleURIs.get(i);
						if (name != null && name.startsWith("STOPPER-")
								&& uri != null) {
							if (name.equals("STOPPER-FILES")) {
								isCheckOn = true;
							} else if (name.equals("STOPPER-LINES")) {
								isCheckOn = true;
							} else if (name.equals("STOPPER-PROJECTS")) {
								isCheckOn = true;
							} else if (name.equals("STOPPER-SITE")) {
								isCheckOn = true;
							}
						}
					}
				}
				if (isCheckOn) {
					isCheckOn = this.isValidDate();
				}
				// The result is cached, so later changes to the clock or the lists are not seen.
				this.stopped = new Boolean(isCheckOn);
			} else {
				this.stopped = Boolean.FALSE;
			}
		}
		return this.stopped;
	}

	/**
	 * Exact, case-sensitive comparison; this user name turns on the stopper and date rules in
	 * isStopped, hasControl and checkStoppers.
	 */
	private boolean isDevUser() {
		return "devuser".equals(this.userName);
	}

	/**
	 * True while the current time is on or before date; false when date is null.
	 */
	private boolean isValidDate() {
		Date now = new Date();
		if (now == null || this.date == null || now.compareTo(this.date) > 0) {
			return false;
		}
		return true;
	}

	/**
	 * Checks the workspace against the STOPPER-* limits carried by the
	 * module names and URIs.
	 */
	private boolean checkStoppers() {
		// Returns true only for a devuser record with at least one recognized stopper and all its
		// limits met; the shared ok flag stops every remaining check at the first failure.
		if (this.isDevUser()) {
			boolean isCheckOn = false;
			boolean ok = true;
			if (this.moduleNames.size() == this.moduleURIs.size()) {
				for (int i = 0; ok && i < this.moduleNames.size(); i++) {
					String name = (String) this.moduleNames.get(i);
					String uri = (String) this.moduleURIs.get(i);
					if (name != null && name.startsWith("STOPPER-")
							&& uri != null) {
						// maximum number of files
						if (name.equals("STOPPER-FILES")) {
							isCheckOn = true;
							String[] uris = TextUtils.getDefaultSearch()
									.splitOf(uri, new String[] { "/" }, false);
							// The URI holds '/'-separated entries of the form "name+name=max";
							// example: "Foo+Bar=10" limits files matching Foo or Bar to 10.
							for (int j = 0; ok && j < uris.length; j++) {
								StringTokenizer tok = new StringTokenizer(
										uris[j], "=");
								// An entry without exactly one '=' split makes the whole check
								// fail.
								if (tok.countTokens() == 2) {
									List filesToBeChecked = new ArrayList();
									String originFilesToBeChecked = tok
											.nextToken();
									StringTokenizer ttt = new StringTokenizer(
											originFilesToBeChecked, "+");
									while (ttt.hasMoreTokens()) {
										// Each name is passed in its given, lower-case and
										// upper-case forms, so "Foo" also becomes "foo" and "FOO".
										String ftbcm = ttt.nextToken().trim();
										filesToBeChecked.add(ftbcm);
										filesToBeChecked
												.add(ftbcm.toLowerCase());
										filesToBeChecked
												.add(ftbcm.toUpperCase());
									}
									int maxFilesToBeChecked = 0;
									// A limit that is not a number becomes 0, so any match at all
									// fails the check.
									try {
										maxFilesToBeChecked = Integer
												.parseInt(tok.nextToken());
									} catch (NumberFormatException nfe) {
										maxFilesToBeChecked = 0;
									}

									int cpt = 0;
									IProject[] otherProjects = ResourcesPlugin
											.getWorkspace().getRoot()
											.getProjects();
									// The count runs across all projects for one entry and is
									// reset for the next entry.
									for (int k = 0; ok && k < otherProjects.length; k++) {
										try {
											cpt += WorkspaceFiles
													.members(
															otherProjects[k],
															(String[]) filesToBeChecked
																	.toArray(new String[filesToBeChecked
																			.size()]))
													.length;
											ok = cpt <= maxFilesToBeChecked;
										} catch (CoreException e) {
											LicensePlugin.getDefault().log(e,
													true);
											ok = false;
										}
									}
									if (!ok) {
										LicensePlugin
												.getDefault()
												.log("You can't have more than "
														+ maxFilesToBeChecked
														+ " '"
														+ originFilesToBeChecked
														+ "' files in your workspace",
														true);
									}
								} else {
									ok = false;
								}
							}
						} else
						// maximum number of lines
						if (name.equals("STOPPER-LINES")) {
							isCheckOn = true;
							String[] uris = TextUtils.getDefaultSearch()
									.splitOf(uri, new String[] { "/" }, false);
							// Same entry format as STOPPER-FILES, but the limit is on lines in all
							// matching files together.
							for (int j = 0; ok && j < uris.length; j++) {
								StringTokenizer tok = new StringTokenizer(
										uris[j], "=");
								if (tok.countTokens() == 2) {
									List filesToBeChecked = new ArrayList();
									String originFilesToBeChecked = tok
											.nextToken();
									StringTokenizer ttt = new StringTokenizer(
											originFilesToBeChecked, "+");
									while (ttt.hasMoreTokens()) {
										String ftbcm = ttt.nextToken().trim();
										filesToBeChecked.add(ftbcm);
										filesToBeChecked
												.add(ftbcm.toLowerCase());
										filesToBeChecked
												.add(ftbcm.toUpperCase());
									}
									int maxFilesToBeChecked = 0;
									try {
										maxFilesToBeChecked = Integer
												.parseInt(tok.nextToken());
									} catch (NumberFormatException nfe) {
										maxFilesToBeChecked = 0;
									}

									int cpt = 0;
									IProject[] otherProjects = ResourcesPlugin
											.getWorkspace().getRoot()
											.getProjects();
									for (int k = 0; ok && k < otherProjects.length; k++) {
										try {
											IFile[] fs = WorkspaceFiles
													.members(
															otherProjects[k],
															(String[]) filesToBeChecked
																	.toArray(new String[filesToBeChecked
																			.size()]));
											// Lines are counted as '\n' characters, so "a\nb"
											// counts as 1 and a last line without a newline is not
											// counted.
											for (IFile iFile : fs) {
												cpt += this.countChar(
														WorkspaceFiles
																.getFileContent(
																		iFile,
																		false),
														'\n');
											}
											ok = cpt <= maxFilesToBeChecked;
										} catch (CoreException e) {
											LicensePlugin.getDefault().log(e,
													true);
											ok = false;
										}
									}
									if (!ok) {
										LicensePlugin
												.getDefault()
												.log("You can't have more than "
														+ maxFilesToBeChecked
														+ " '"
														+ originFilesToBeChecked
														+ "' lines in your workspace",
														true);
									}
								} else {
									ok = false;
								}
							}
						} else
						// allowed project names
						if (name.equals("STOPPER-PROJECTS")) {
							isCheckOn = true;
							// Every project in the workspace must have a name exactly equal to one
							// of the '/'-separated names.
							List projectsBuildNames = Arrays
									.asList(TextUtils.getDefaultSearch()
											.splitOf(uri, new String[] { "/" },
													false));
							IProject[] projects = ResourcesPlugin.getWorkspace()
									.getRoot().getProjects();
							for (int j = 0; ok && j < projects.length; j++) {
								IProject iProject = projects[j];
								ok = projectsBuildNames.contains(iProject
										.getName());
								if (!ok) {
									LicensePlugin
											.getDefault()
											.log("Your workspace contains an invalid project "
													+ iProject.getName()
													+ ", your evaluation is disabled",
													true);
								}
							}
						} else
						// allowed parts of project names
						if (name.equals("STOPPER-SITE")) {
							isCheckOn = true;
							// Every project name must contain at least one of the '/'-separated
							// fragments; example: "acme" accepts a project named "acme-core".
							String[] uris = TextUtils.getDefaultSearch()
									.splitOf(uri, new String[] { "/" }, false);
							IProject[] projects = ResourcesPlugin.getWorkspace()
									.getRoot().getProjects();
							for (int j = 0; ok && j < projects.length; j++) {
								IProject iProject = projects[j];
								boolean li = false;
								for (int k = 0; !li && k < uris.length; k++) {
									li = iProject.getName().indexOf(uris[k]) > -1;
								}
								ok = li;
								if (!ok) {
									LicensePlugin
											.getDefault()
											.log("Your workspace contains an invalid project "
													+ iProject.getName()
													+ ", your evaluation is disabled",
													true);
								}
							}
						}
					}
				}
			}
			// Stopper names are read but the result is false when none of the four is present.
			if (isCheckOn && ok) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Counts occurrences of c; null content counts as 0.
	 */
	private int countChar(StringBuffer fileContent, char c) {
		int cpt = 0;
		if (fileContent != null) {
			for (int i = 0; i < fileContent.length(); i++) {
				if (fileContent.charAt(i) == c) {
					cpt++;
				}
			}
		}
		return cpt;
	}

	/**
	 * Both arguments may hold several addresses separated by '/'; any pair equal after trimming,
	 * ignoring case and with '-' read as ':' matches. Example: "AA-BB" matches "aa:bb".
	 */
	private boolean matchesMac(String mac, String authorizations) {
		if (mac == null && authorizations == null) {
			// Nothing to compare
			return true;
		}
		// Exactly one null argument never matches.
		if (mac != null && authorizations != null) {
			if (authorizations == mac || authorizations.equals(mac)) {
				return true;
			}
			StringTokenizer authorizedMacs = new StringTokenizer(
					authorizations, "/");
			while (authorizedMacs.hasMoreTokens()) {
				String authorizedMac = authorizedMacs.nextToken().trim();
				StringTokenizer authorizedUnderMacs = new StringTokenizer(mac,
						"/");
				while (authorizedUnderMacs.hasMoreTokens()) {
					String authorizedUnderMac = authorizedUnderMacs.nextToken()
							.trim();
					if (authorizedMac.replace('-', ':').equalsIgnoreCase(
							authorizedUnderMac.replace('-', ':'))) {
						return true;
					}
				}
			}
			return false;
		} else {
			return false;
		}
	}

	/**
	 * True when some name/URI pair in the lists accepts both arguments; empty arguments or lists
	 * of different sizes give false.
	 */
	public boolean isAllowed(String moduleName, String moduleURI) {

		boolean res = false;
		if (moduleName != null && moduleName.length() > 0 && moduleURI != null
				&& moduleURI.length() > 0
				&& this.moduleNames.size() == this.moduleURIs.size()) {
			for (int i = 0; !res && i < this.moduleNames.size(); i++) {
				String authorizedName = (String) this.moduleNames.get(i);
				String authorizedURI = (String) this.moduleURIs.get(i);

				if (authorizedName != null && authorizedName.length() > 0
						&& authorizedURI != null && authorizedURI.length() > 0) {
					// Slashes are removed and case is dropped on both sides before comparing, so
					// "/Core/" and "core" are equal.
					authorizedName = authorizedName.replaceAll("/", "")
							.toLowerCase();
					moduleName = moduleName.replaceAll("/", "").toLowerCase();
					authorizedURI = authorizedURI.replaceAll("/", "")
							.toLowerCase();
					moduleURI = moduleURI.replaceAll("/", "").toLowerCase();
					// Each side accepts "*", an exact match, "prefix*" or "*suffix". Example: name
					// "core*" with URI "*" allows ("core.ui", any URI).
					res = ("*".equals(authorizedName)
							|| (moduleName.equals(authorizedName))
							|| ((authorizedName
									.charAt(authorizedName.length() - 1) == '*') && moduleName
									.startsWith(authorizedName.substring(0,
											authorizedName.length() - 1)))
							|| ((authorizedName.charAt(0) == '*') && moduleName
									.endsWith(authorizedName.substring(1))))

							&& ("*".equals(authorizedURI)
									|| (moduleURI.equals(authorizedURI))
									|| ((authorizedURI.charAt(authorizedURI
											.length() - 1) == '*') && moduleURI
											.startsWith(authorizedURI
													.substring(0, authorizedURI
															.length() - 1)))
									|| ((authorizedURI.charAt(0) == '*') && moduleURI
											.endsWith(authorizedURI
													.substring(1))));
				}

			}
		}

		return res;
	}

	/**
	 * The control must be non-empty and listed, or "*" must be listed. Then a stopped record
	 * defers to checkStoppers, another devuser record to isValidDate, and any other record is
	 * accepted.
	 */
	public boolean hasControl(String control) {
		return control != null
				&& control.length() > 0
				&& (this.controls.contains(control) || this.controls
						.contains("*")) ? ((this.isStopped()) ? this
						.checkStoppers() : ((this.isDevUser()) ? this
						.isValidDate() : true)) : false;
	}
}
