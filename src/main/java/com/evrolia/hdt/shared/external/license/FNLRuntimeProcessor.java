package com.evrolia.hdt.shared.external.license;

import com.macrovision.flexlm.HeartbeatAdapter;

import java.util.Calendar;
import java.util.List;
import java.util.Set;

/**
 * Convenience class that allows you to get feature licenses and check their expiry.
 * 
 */
public class FNLRuntimeProcessor {

	private final LicenseResolver delegate;

	public static final String LM_LICENSE_FILE;

	public static final String EVROLIA_LM_LICENSE_FILE;

	static {
		String[] strings = new String[2];
		decodeSegments("", 22, 3, strings, 0);
		LM_LICENSE_FILE = strings[1];
		EVROLIA_LM_LICENSE_FILE = strings[0];
	}

	/**
	 * Constructs a new {@link FNLRuntimeProcessor}
	 * 
	 * @param hb
	 *            implements a {@link HeartbeatAdapter}. If you don't know what that is, pass
	 *            <code>null</code>.
	 * @param feature
	 *            The name of the generic feature.
	 * @param vendordaemonname
	 *            The vendor name.
	 */
	public FNLRuntimeProcessor(HeartbeatAdapter hb, String feature, String vendordaemonname) {
		this.delegate = new LicenseResolver(hb, feature, vendordaemonname);
	}

	public FNLRuntimeProcessor(LicenseResolver delegate) {
		this.delegate = delegate;
	}

	public static String convertCalendarToString(Calendar calendar) {
		return LicenseResolver.convertCalendarToString(calendar);
	}

	public static Calendar convertStringToCalendar(String string) {
		return LicenseResolver.convertStringToCalendar(string);
	}

	public FNL getLicense(F feature, String floatingLoadBalancer) {
		return delegate.getLicense(feature, floatingLoadBalancer);
	}

	public static void writeLicenseKeyToFile(String key, String path) {
		LicenseResolver.writeLicenseKeyToFile(key, path);
	}

	protected FNL getLicense(F ºfeature, List<String> floatingLoadBalancers) {
		return delegate.getLicense(ºfeature, floatingLoadBalancers);
	}

	protected Set<String> getCustomTags(String product) {
		return delegate.getCustomTags(product);
	}

	protected Calendar getMaintenanceDate(String product) {
		return delegate.getMaintenanceDate(product);
	}
	
	protected String getMac(String product) {
		return delegate.getMac(product);
	}

	protected LT getType(String product) {
		return delegate.getType(product);
	}
	
	protected int getUserId(String product) {
		return delegate.getUserId(product);
	}
	
	protected String getUserName(String product) {
		return delegate.getUserName(product);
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
				mask = 23;
				break;
			case 1:
				mask = 50;
				break;
			case 2:
				mask = 123;
				break;
			case 3:
				mask = 95;
				break;
			case 4:
				mask = 123;
				break;
			case 5:
				mask = 62;
				break;
			default:
				mask = 37;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

}
