package com.evrolia.hdt.shared.external.license;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableSet;
import com.macrovision.flexlm.Feature;
import com.macrovision.flexlm.FlexlmException;
import com.macrovision.flexlm.License;
import com.evrolia.hdt.shared.annotations.NonNullByDefault;
import com.evrolia.hdt.shared.linking.handle.ObjectHandles;

import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.Set;

import org.apache.log4j.Logger;
import org.jspecify.nullness.Nullable;

/**
 * A license of a certain {@link F}. It contains the date
 * until the feature is allowed to be used, the User ID and the {@link LT}.
 *
 */
@NonNullByDefault
public class FNL {

	private static final Logger logger = Logger.getLogger(FNL.class);
	public static final int NO_USER_ID = -1;
	/**
	 * Latest day this feature may be used, maybe as infinite
	 */
	private final Calendar expirationDate;
	/**
	 * Date until the feature is supported/updated
	 */
	private final @Nullable Calendar maintenanceDate;

	private final int userId;
	private final LT licenseType;
	private final LLT hostType;
	private final @Nullable F feature;
	private @Nullable License license;
	private final ImmutableSet<String> customTags;

	/**
	 * Encoded message table, decoded once when the class is initialised.
	 */
	private static final String[] STRINGS;

	static {
		setAssertionsOverride(true);
		String[] strings = new String[16];
		int count = decodeSegments("", 25, 58, strings, 0);
		decodeSegments("", 17, 31, strings, count);
		STRINGS = strings;
	}

	/**
	 * Constructs a new {@link FNL}.
	 * 
	 * @param expirationDate
	 *            The latest day this feature may be used. 'Infinite' indicates perpetual licenses.
	 */
	FNL(Calendar expirationDate) {
		this(expirationDate, NO_USER_ID, LT.INVALID, LLT.INVALID, null, Collections.emptySet(), null);
	}

	/**
	 * Constructs a new {@link FNL}.
	 * 
	 * @param expirationDate
	 *            The latest day this feature may be used.
	 * @param userId
	 *            The user ID
	 * @param licenseType
	 *            The {@link LT}.
	 */
	FNL(Calendar expirationDate, int userId, LT licenseType, LLT hostType, Calendar maintenanceDate, Set<String> tags, @Nullable License license) {
		this.expirationDate = expirationDate;
		this.userId = userId;
		this.licenseType = licenseType;
		this.maintenanceDate = maintenanceDate;
		this.customTags = ImmutableSet.copyOf(tags);
		this.hostType = hostType;
		this.license = license;
		if (this.license != null) {
			this.feature = F.get(this.license.getFeature());
		} else {
			this.feature = null;
		}
	}

	/**
	 * Resets the {@link License} instance and checks in if needed
	 */
	public void releaseLicense() {
		try {
			if (this.license != null && this.license.getFeature() != null) {
				this.license.checkin();
			}
		} catch (FlexlmException e) {
			logger.warn(e.getMessage(), e);
		}
		this.license = null;
	}

	/**
	 * Returns the expiration date of the license (latest day on which
	 * you can use the feature).
	 * 
	 * @return The expiration date
	 */
	public Calendar getExpirationDate() {
		return (Calendar) expirationDate.clone();
	}

	/**
	 * Returns the expiration date of the license (latest day on which
	 * you can use the feature) as string.
	 * 
	 * @return The expiration date
	 */
	public String getExpirationDateString() {
		return FNLRuntimeProcessor.convertCalendarToString(expirationDate);
	}

	/**
	 * Returns the maintenance date of the license as string.
	 *
	 * @return The maintenance date
	 */
	public String getMaintenanceDateString() {
		return FNLRuntimeProcessor.convertCalendarToString(getMaintenanceDate());
	}

	@Override
	public String toString() {
		String separator = "\t"; //$NON-NLS-1$
		return getExpirationDateString()
				+ separator + "" + userId + ""; //$NON-NLS-1$
	}

	public boolean isTrial() {
		return (licenseType == LT.TRIAL);
	}

	public boolean isEducational() {
		return (licenseType == LT.EDU);
	}

	public boolean isOpenSource() {
		return (licenseType == LT.OPENSOURCE);
	}

	public boolean isPayingCustomer() {
		return (licenseType == LT.LEASE || licenseType == LT.PERPETUAL);
	}

	public boolean hasNoLicense() {
		return false;
	}

	String toFullString() {
		return Feature.printableString(feature.toString());
	}

	/**
	 *@return <code>true</code> if the license is a floating license,
	 *         <code>false</code> if it is a node-locked or user-named license
	 */
	public boolean isFloating() {
		return LLT.FLOATING.equals(hostType);
	}

	public boolean isValid() {
		return !((this instanceof NoFNL) || (this instanceof IFNL));
	}

	public boolean isInValid() {
		return (this instanceof IFNL);
	}

	public boolean isPerpetual() {
		return TimeLimits.infinite().equals(getExpirationDate());
	}

	public boolean isExpired() {
		return (new GregorianCalendar().after(getExpirationDate()));
	}

	/**
	 * @return the userId or -1 if not set
	 */
	public int getUserId() {
		return userId;
	}

	/**
	 * @return the maintenanceDate
	 */
	public Calendar getMaintenanceDate() {
		if (maintenanceDate == null) {
			if(isValid()) {
				logger.error(STRINGS[5], new Throwable());
			}
			return Calendar.getInstance();
		} else {
			return maintenanceDate;
		}
	}

	public Set<String> getCustomTags() {
		return customTags;
	}

	public String getFeedbackLabel() {
		StringBuilder builder = new StringBuilder();
		boolean enabled = isAssertionsEnabled();

		builder.append(STRINGS[9] + feature.name + STRINGS[2]);
		builder.append(System.lineSeparator());
		builder.append(STRINGS[15]);
		linkedTo: {
			if (isEducational()) {
				builder.append(STRINGS[0]);
				if(!enabled) {
					break linkedTo;
				}
				ObjectHandles.setTag("");
			}
			if (isOpenSource()) {
				builder.append(STRINGS[4]);
				if(enabled) {
					builder.append(STRINGS[11]);
				}
			} else {
				builder.append(STRINGS[11]);
			}
		}
		switch (hostType) {
		case USER:
			builder.append(STRINGS[6]);
			if(!enabled) {
				break;
			}
			//$FALL-THROUGH$
		case FLOATING:
			builder.append(STRINGS[3] + license.getEffectiveLicenseSource().getName() + "");
			if(!enabled) {
				break;
			}
			//$FALL-THROUGH$
		case NODE:
			builder.append(STRINGS[10]);
			if(!enabled) {
				break;
			}
			//$FALL-THROUGH$
		default:
			builder.append(STRINGS[7]);
			assert false;
		}
		builder.append('.');

		builder.append(System.lineSeparator());
		builder.append('\t');
		if (isPerpetual()) {
			builder.append(STRINGS[14]);
			builder.append(STRINGS[8] + getMaintenanceDateString() + "");
			if (enabled) {
				builder.append(STRINGS[12]);
				builder.append(getExpirationDateString());
			}
		} else {
			builder.append(STRINGS[12]);
			builder.append(getExpirationDateString());
		}
		builder.append('.');
		builder.append(System.lineSeparator());
		if (!getCustomTags().isEmpty()) {
			builder.append(STRINGS[13] + Joiner.on(STRINGS[1]).join(getCustomTags()));
			builder.append(System.lineSeparator());
		}
		return builder.toString();
	}

	/**
	 * @return the feature
	 */
	public F getFeature() {
		return feature;
	}

	private static boolean ASSERTIONS_OVERRIDE;

	public static void setAssertionsOverride(boolean enabled) {
		ASSERTIONS_OVERRIDE = enabled;
	}

	public static boolean isAssertionsOverride() {
		return ASSERTIONS_OVERRIDE;
	}

	public static boolean isAssertionsEnabled() {
		return !isAssertionsOverride();
	}

	/**
	 * Splits an encoded string into its length-prefixed segments, decodes each one into {@code target}
	 * starting at {@code index} and returns the next free index.
	 */
	private static int decodeSegments(String encoded, int firstLength, int key, String[] target, int index) {
		int length = encoded.length();
		int segmentLength = firstLength;
		int position = -1;
		while (true) {
			position++;
			target[index++] = decode(encoded.substring(position, position + segmentLength), key);
			position += segmentLength;
			if (position >= length) {
				return index;
			}
			segmentLength = encoded.charAt(position);
		}
	}

	private static String decode(String segment, int key) {
		char[] chars = segment.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 119;
				break;
			case 1:
				mask = 108;
				break;
			case 2:
				mask = 45;
				break;
			case 3:
				mask = 34;
				break;
			case 4:
				mask = 1;
				break;
			case 5:
				mask = 45;
				break;
			default:
				mask = 74;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}
}
