package com.evrolia.hdt.shared.external.license;

import java.util.Locale;

/**
 * The fields of a licence's vendor string, each written as a name and a value.
 */
enum VendorStringField {
	CUSTOM,
	ID,
	MAINTENANCE,
	USER,
	MAC,
	TYPE,
	UNKNOWN;

	/** The field of the given name, in any case; UNKNOWN for any other name. */
	static VendorStringField getVendorStringField(String name) {
		for (VendorStringField field : values()) {
			if (field != UNKNOWN && field.name().equals(name.toUpperCase(Locale.ROOT))) {
				return field;
			}
		}
		return UNKNOWN;
	}
}
