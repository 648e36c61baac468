/*
 * Stand-in for the FlexNet licensing client (com.macrovision.flexlm), which no package registry serves.
 * Only the members that the project calls, written from its callers. It stands for a licence server that
 * always refuses: License.checkout throws a FlexlmException.
 */
package com.macrovision.flexlm;

import com.macrovision.flexlm.lictext.FlexlmDate;

/** A checked-out feature line: its vendor string and expiry date. */
public class Feature {

	private final String name;
	private final String vendorString;
	private final FlexlmDate expirationDate;

	public Feature(String name, String vendorString, FlexlmDate expirationDate) {
		this.name = name;
		this.vendorString = vendorString;
		this.expirationDate = expirationDate;
	}

	/** The text with its non-printable characters left out. */
	public static String printableString(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder builder = new StringBuilder(text.length());
		text.codePoints().filter(c -> !Character.isISOControl(c)).forEach(builder::appendCodePoint);
		return builder.toString();
	}

	public String getName() {
		return name;
	}

	public String getVendorString() {
		return vendorString;
	}

	public FlexlmDate getExpirationDateObject() {
		return expirationDate;
	}
}
