/*
 * Resolves a license for one application feature through the licensing library. A caller passes a
 * feature and an optional location; when none is given, locations come from environment variables
 * and from a file under a system-property directory. The joined location is checked out, and the
 * feature's vendor string is parsed into tagged fields. Those fields drive user and MAC-address
 * checks, the license type, an id, custom tags and a maintenance date. The result is an FNL, a
 * NoFNL when no location applies, or an IFNL carrying the reason; connection data is created
 * lazily and reused by the instance.
 */
package com.evrolia.hdt.shared.external.license;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.io.Files;
import com.macrovision.flexlm.ConnectionData;
import com.macrovision.flexlm.Feature;
import com.macrovision.flexlm.FeatureSpecifier;
import com.macrovision.flexlm.FlexlmException;
import com.macrovision.flexlm.HeartbeatAdapter;
import com.macrovision.flexlm.License;
import com.macrovision.flexlm.VendorInfo;
import com.macrovision.flexlm.lictext.FlexlmDate;
import com.evrolia.hdt.shared.utils.OperatingSystemUtils;
import com.evrolia.hdt.shared.utils.EvroliaCalendarUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

class LicenseResolver {
	// String table, decoded once when the class is loaded
	private static final String[] STRINGS = decodeStrings();

	/**
	 * Created on first use by getConnectionData and then shared by every later checkout made by
	 * this resolver.
	 */
	private ConnectionData connectionData;
	/**
	 * Only stored here; the resolver hands itself to LicenseConnectionData, which can reach these
	 * package-level fields.
	 */
	final HeartbeatAdapter heartbeat;
	final String serverAddress;
	/**
	 * Reference date for maintenance checks: when it equals STRINGS[17] the current time is used,
	 * otherwise it is parsed with the STRINGS[24] format.
	 */
	private final String dateText;

	private static String[] decodeStrings() {
		// Both blocks together must fit in these 27 slots, or decodeBlock fails with an index out
		// of bounds.
		String[] strings = new String[27];
		// The second block starts at the index the first returns, so table entries are numbered
		// contiguously across blocks.
		int count = decodeBlock("", 39, 61, strings, 0);
		decodeBlock("", 15, 125, strings, count);
		return strings;
	}

	/**
	 * Decodes a block of length-prefixed entries into the given table, starting
	 * at the given index. Returns the index after the last decoded entry.
	 */
	private static int decodeBlock(String data, int firstLength, int key, String[] out, int count) {
		// Only the first entry's length is passed in; each later length is the single char that
		// follows the previous entry.
		int length = firstLength;
		int pos = -1;
		while (true) {
			// Starting at -1 and incrementing here skips the length char before every entry after
			// the first. For example, with a first length of 3, chars 0..2 are read, pos becomes
			// 3, the length is read from char 3, and the next entry starts at 4.
			pos++;
			char[] chars = data.substring(pos, pos + length).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				// The mask index restarts at zero for every entry, so decoding an entry does not
				// depend on where it sits in the data.
				chars[j] ^= key ^ mask(j);
			}
			out[count++] = new String(chars).intern();
			pos += length;
			if (pos >= data.length()) {
				return count;
			}
			length = data.charAt(pos);
		}
	}

	private static int mask(int index) {
		// The mask repeats every seven positions; index 9 gives 9 % 7 = 2 and so 96.
		switch (index % 7) {
		case 0:
			return 14;
		case 1:
			return 15;
		case 2:
			return 96;
		case 3:
			return 109;
		case 4:
			return 108;
		case 5:
			return 11;
		default:
			return 83;
		}
	}

	LicenseResolver(HeartbeatAdapter heartbeat, String serverAddress, String dateText) {
		this.heartbeat = heartbeat;
		this.serverAddress = serverAddress;
		this.dateText = dateText;
	}

	/**
	 * A non-empty location is used alone and bypasses the defaults; the argument must not be null,
	 * since isEmpty is called on it.
	 */
	synchronized FNL getLicense(final F evroliaFeature, String license) {
		String defaultLicenseLocation = license;
		if (!defaultLicenseLocation.isEmpty()) {
			return getLicense(evroliaFeature, ImmutableList.of(defaultLicenseLocation));
		}
		List<String> defaultLocations = getDefaultLocations();
		if (defaultLocations.isEmpty()) {
			return new NoFNL();
		}
		return getLicense(evroliaFeature, defaultLocations);
	}

	List<String> getDefaultLocations() {
		// Only one of the two variables is used, and the STRINGS[15] one wins when both are set.
		final String envLicenseFilePath = System.getenv(STRINGS[15]);
		final String envEvroliaLicenseFilePath = System.getenv(STRINGS[18]);
		final String evroliaLicenseFilePath = System.getProperty(STRINGS[20]) + File.separator + STRINGS[2];

		ImmutableList.Builder<String> builder = ImmutableList.builder();

		if (envLicenseFilePath != null) {
			builder.addAll(splitPaths(envLicenseFilePath));
		} else if (envEvroliaLicenseFilePath != null) {
			builder.addAll(splitPaths(envEvroliaLicenseFilePath));
		}
		// The per-directory file is added after any environment paths, and only when it exists at
		// lookup time.
		File file = new File(evroliaLicenseFilePath);
		if (file.exists()) {
			builder.add(evroliaLicenseFilePath);
		}

		return builder.build();
	}

	private List<String> splitPaths(String paths) {
		ImmutableList.Builder<String> builder = ImmutableList.builder();
		// The separator is chosen by operating system; pieces are kept as they are, without
		// trimming or dropping duplicates.
		String separator = OperatingSystemUtils.isWindows() ? "" : "";
		for (String path : paths.split(separator)) {
			builder.add(path);
		}
		return builder.build();
	}

	/**
	 * Converts a Calendar to a string.
	 */
	static String convertCalendarToString(Calendar expirationDate) {
		// A new formatter is built on every call because SimpleDateFormat keeps mutable state and
		// is not thread-safe.
		DateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
		return formatter.format(expirationDate.getTime());
	}

	/**
	 * Looks up the license of the given feature in the given license
	 * locations. If no usable location is given a NoFNL is returned.
	 * 
	 * @param evroliaFeature
	 *            The Evrolia feature
	 * @param paths
	 *            The license locations
	 * @return The feature license for this Evrolia feature
	 */
	FNL getLicense(final F evroliaFeature, List<String> paths) {
		String licensePath = Joiner.on("").join(paths);
		if ("".equals(licensePath)) {
			return new NoFNL();
		}
		// A location equal to STRINGS[5], ignoring case, is treated the same as no location at
		// all.
		if (STRINGS[5].equalsIgnoreCase(licensePath)) {
			return new NoFNL();
		}
		return checkLicense(evroliaFeature, licensePath);

	}

	/**
	 * Checks out the license of the given feature from the given license path.
	 * If the checkout fails an IFNL describing the problem is returned.
	 * 
	 * @param evroliaFeature
	 *            The Evrolia feature
	 * @param licensePath
	 *            The license location
	 * @return The feature license for this feature
	 */
	private synchronized FNL checkLicense(final F evroliaFeature, String licensePath) {
		String licensePath2 = licensePath;
		if (licensePath2 == null) {
			return new NoFNL();
		}
		try {
			FeatureSpecifier featureSpecifier = new FeatureSpecifier(evroliaFeature.getFeatureName(), "");
			ConnectionData connectionData2 = getConnectionData();
			License license = new License(featureSpecifier, licensePath2, createVendorInfo(), connectionData2);
			// One unit of the feature is checked out; failures from the library surface as
			// FlexlmException and are caught at the end.
			license.checkout(1);
			Feature feature = license.getFeature();

			if (feature == null) {
				return new IFNL(evroliaFeature, STRINGS[6]);
			}

			LT licenseType;
			int cnt;
			// Host type starts as floating, becomes user when a user tag matches, and becomes node
			// when a MAC tag validates; the MAC step runs later, so node wins over user.
			LLT licenseHostType = LLT.FLOATING;
			String vendorString = feature.getVendorString();

			if (vendorString == null) {
				return new IFNL(evroliaFeature, STRINGS[9]);
			}
			// A missing type field makes getType throw a NullPointerException, and a non-numeric
			// id makes getUserId throw NumberFormatException; the final catch turns either into an
			// IFNL.
			licenseType = getType(vendorString);
			cnt = getUserId(vendorString);
			final String userName = getUserName(vendorString);
			final String currentUserName = getUserName();

			// User names are compared ignoring case, so a tag of "Admin" matches a current user
			// "admin".
			if (userName != null && (!userName.equalsIgnoreCase(currentUserName))) {
				return new IFNL(evroliaFeature, STRINGS[26] + userName + STRINGS[1] + currentUserName + "");
			} else if (userName != null) {
				licenseHostType = LLT.USER;
			}

			String mac = getMac(vendorString);
			if (mac != null) {
				MacAddressValidator.ValidationResult macResult = MacAddressValidator.validate(mac,
						OperatingSystemUtils.isWindows());
				// An empty validation result is reported with its own message, before any mismatch
				// check.
				if (macResult.isEmpty()) {
					return new IFNL(evroliaFeature, STRINGS[3]);
				}
				if (!macResult.isValid()) {
					return new IFNL(evroliaFeature, STRINGS[10] + mac + STRINGS[8]
							+ Joiner.on("").join(macResult.getAddresses()) + "");
				}
				licenseHostType = LLT.NODE;
			}

			FlexlmDate expirationDate = feature.getExpirationDateObject();
			Set<String> customLicenseTags = Collections.emptySet();
			// Custom tags are read only for the CUSTOM feature with the override flag set; in
			// every other case the set stays empty.
			if (F.CUSTOM.equals(evroliaFeature) && FNL.isAssertionsOverride()) {
				// get all custom tags from the license
				customLicenseTags = getCustomTags(vendorString);
			}
			Calendar expirationDateCal = expirationDate.getCalendar();
			// A permanent license gets an infinite expiry but is accepted only while its
			// maintenance date has not passed. A missing maintenance date yields null, which
			// Calendar.after never exceeds, so it counts as not expired.
			if (isNonExpiring(expirationDate)) {
				Calendar infinite = TimeLimits.infinite();
				Calendar maintenanceDate = getMaintenanceDate(vendorString);
				if (isNotExpired(maintenanceDate)) {
					return new FNL(infinite, cnt, licenseType, licenseHostType, maintenanceDate, customLicenseTags, license);
				} else {
					return new IFNL(evroliaFeature, STRINGS[7]);
				}
			} else {
				return new FNL(expirationDateCal, cnt, licenseType, licenseHostType, null, customLicenseTags, license);
			}
		} catch (FlexlmException e) {
			return new IFNL(evroliaFeature, e);
		} catch (Exception e) {
			return new IFNL(evroliaFeature, e.getMessage());
		}
	}

	private boolean isNotExpired(Calendar expirationDateCal) {
		Calendar now = STRINGS[17].equals(dateText) ? Calendar.getInstance()
				: EvroliaCalendarUtils.convertStringToCalendar(dateText, new SimpleDateFormat(STRINGS[24]));
		// The comparison is strict, so a maintenance date equal to the reference instant still
		// counts as not expired.
		return !now.after(expirationDateCal);
	}

	Set<String> getCustomTags(String vendorString) {
		boolean run = FNL.isAssertionsOverride();
		String str = parseVendorString(vendorString).get(VendorStringField.CUSTOM);
		Set<String> result = new HashSet<String>();
		if (str != null) {
			// Tags are trimmed and lowercased, and the set folds duplicates that differ only in
			// case or spacing.
			for (String tag : str.split("")) {
				result.add(tag.trim().toLowerCase());
			}
		}
		return result;
	}

	int getUserId(String vendorString) {
		int cnt;
		String intStr = parseVendorString(vendorString).get(VendorStringField.ID);
		if (intStr != null) {
			cnt = Integer.parseInt(intStr);
		} else {
			// -1 marks an absent id field.
			cnt = -1;
		}
		return cnt;
	}

	private boolean isNonExpiring(FlexlmDate date) {
		// Non-expiring only when the date is not in the future and its year field is 0.
		if (date.isFuture()) {
			return false;
		}
		if (date.getYear() != 0) {
			return false;
		}
		return true;
	}

	Calendar getMaintenanceDate(String vendorString) {
		ImmutableMap<VendorStringField, String> parsedVendorString = parseVendorString(vendorString);
		if (parsedVendorString.containsKey(VendorStringField.MAINTENANCE)) {
			// The stored value is parsed with the STRINGS[4] date format.
			return convertStringToCalendar(parsedVendorString.get(VendorStringField.MAINTENANCE));
		}
		return null;
	}

	private ImmutableMap<VendorStringField, String> parseVendorString(String vendorString) {
		boolean run = FNL.isAssertionsEnabled();
		ImmutableMap.Builder<VendorStringField, String> result = ImmutableMap.builder();
		// Every field getter reparses the whole vendor string, so one checkout parses it several
		// times.
		for (String tags : stripQuotes(vendorString).split("")) {
			String tag = tags.trim();
			if (tag.contains("")) {
				String tagName = tag.split("")[0].trim();
				String tagValue = tag.split("")[1].trim();
				// Unknown tag names are dropped. A known name appearing twice makes build() throw
				// IllegalArgumentException, which checkLicense reports as an IFNL.
				VendorStringField vendorStringField = VendorStringField.getVendorStringField(tagName);
				if (vendorStringField != VendorStringField.UNKNOWN) {
					result.put(vendorStringField, tagValue);
				}
			} else {
				// Malformed tags are logged and skipped rather than failing the parse.
				logger.warn(STRINGS[23] + tag);
			}
		}
		return result.build();
	}

	String getUserName(String vendorString) {
		return parseVendorString(vendorString).get(VendorStringField.USER);
	}

	String getMac(String vendorString) {
		return parseVendorString(vendorString).get(VendorStringField.MAC);
	}

	LT getType(String vendorString) {
		String typeStr = parseVendorString(vendorString).get(VendorStringField.TYPE).toUpperCase();
		if (LT.TRIAL.toString().equals(typeStr)) {
			return LT.TRIAL;
		}
		if (LT.EDU.toString().equals(typeStr)) {
			return LT.EDU;
		}
		if (LT.OPENSOURCE.toString().equals(typeStr)) {
			return LT.OPENSOURCE;
		}
		if (LT.LEASE.toString().equals(typeStr)) {
			return LT.LEASE;
		}
		if (LT.PERPETUAL.toString().equals(typeStr)) {
			return LT.PERPETUAL;
		}
		if (LT.FAE.toString().equals(typeStr)) {
			return LT.FAE;
		}
		if (LT.TEST.toString().equals(typeStr)) {
			return LT.TEST;
		}
		return LT.INVALID;
	}

	private ConnectionData getConnectionData() {
		if (connectionData == null) {
			connectionData = new LicenseConnectionData(this);
		}
		return connectionData;
	}

	private String stripQuotes(String input) {
		if (!input.startsWith("")) {
			return input;
		}
		assert input.endsWith("");
		assert input.length() >= 2;
		// The asserts run only when the JVM has assertions enabled; otherwise the first and last
		// characters are removed unchecked.
		return input.substring(1, input.length() - 1);
	}

	protected String getUserName() {
		boolean run = FNL.isAssertionsOverride();
		try {
			Class<?> clazz;
			String methodName;
			// On Windows, the class and method used depend on the override flag; elsewhere, the
			// STRINGS[0] pair is always used.
			if (OperatingSystemUtils.isWindows()) {
				clazz = Class.forName(STRINGS[21]);
				methodName = STRINGS[13];
				if (!run) {
					clazz = Class.forName(STRINGS[0]);
					methodName = STRINGS[19];
				}
			} else {
				clazz = Class.forName(STRINGS[0]);
				methodName = STRINGS[19];
			}
			// The class needs a no-argument constructor and a declared no-argument method
			// returning a String.
			Object object = clazz.getDeclaredConstructor().newInstance();
			Method method = clazz.getDeclaredMethod(methodName);
			return (String) method.invoke(object);
		} catch (Exception e) {
			// Any reflective failure, including a missing class or method, falls back to the
			// STRINGS[11] system property.
			return System.getProperty(STRINGS[11]);
		}
	}

	static Calendar convertStringToCalendar(String dateString) {
		SimpleDateFormat formatter = new SimpleDateFormat(STRINGS[4]);
		return EvroliaCalendarUtils.convertStringToCalendar(dateString, formatter);
	}

	/**
	 * These constants read STRINGS, which works only because STRINGS is declared above them and
	 * static initializers run in textual order.
	 */
	static final Logger logger = Logger.getLogger(LicenseResolver.class);
	static final String LM_LICENSE_FILE = STRINGS[25];
	static final String EVROLIA_LM_LICENSE_FILE = STRINGS[14];
	static final String DATE_FORMAT = STRINGS[16];

	private static VendorInfo createVendorInfo() {
		try {
			return new LicenseVendorInfo();
		} catch (FlexlmException e) {
			// Only the message survives; inside checkLicense, the general catch turns this into an
			// IFNL.
			throw new RuntimeException(e.getMessage());
		}
	}

	private static final String vendorName = STRINGS[12];

	/**
	 * Writes the given key as a license to a file
	 * 
	 * @param licenseKey
	 *            the license key
	 * 
	 * @param fileName
	 *            the file to write to
	 */
	static void writeLicenseKeyToFile(String licenseKey, String fileName) {
		try {
			// The file is overwritten as UTF-8. An IOException is only logged, so callers cannot
			// tell that the write failed.
			Files.asCharSink(new File(fileName), StandardCharsets.UTF_8).write(licenseKey);
		} catch (IOException e) {
			logger.error(STRINGS[22] + fileName);
		}
	}
}
