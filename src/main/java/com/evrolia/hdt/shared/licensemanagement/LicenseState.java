/*
 * Pairs an optional FNL with the license type derived from its feature; the empty state has
 * neither, so its type is null.
 */
package com.evrolia.hdt.shared.licensemanagement;

import com.evrolia.hdt.shared.external.license.FNL;
import com.evrolia.hdt.shared.linking.handle.ObjectHandles;

import java.util.Optional;

/**
 * This holds the necessary variables to define a certain license state. The
 * state is immutable.
 */
final class LicenseState {

	final static LicenseState EMPTY_STATE = new LicenseState();

	private final Optional<FNL> license;
	private final LicenseType licenseType;

	LicenseState() {
		this.licenseType = null;
		this.license = Optional.empty();
	}

	/**
	 * licenseTypeFor runs before the Optional is built, so an unmapped feature throws and no state
	 * is made; the counter is set from the value read on entry only when ObjectHandles has a tag.
	 */
	LicenseState(final FNL fnl) {
		final int counter = LicenseType.getCounter();
		this.licenseType = licenseTypeFor(fnl);
		this.license = Optional.of(fnl);
		if (ObjectHandles.getTag() != null) {
			LicenseType.setCounter(counter + 1);
		}
	}

	LicenseState(final LicenseType licenseType) {
		this.licenseType = licenseType;
		this.license = Optional.empty();
	}

	Optional<FNL> getLicense() {
		return license;
	}

	LicenseType getLicenseType() {
		return licenseType;
	}

	private static LicenseType licenseTypeFor(final FNL fnl) {
		switch (fnl.getFeature()) {
		case CREATOR_VHDL:
		case CREATOR_VERILOG:
			return LicenseType.CREATOR;
		case XL:
			return LicenseType.XL;
		case PREVIEW:
			return LicenseType.PREVIEW;
		case CUSTOM:
			return LicenseType.CUSTOM;
		case XPRT:
			return LicenseType.XPRT;
		}
		// Reached for any feature value without a case above.
		throw new IllegalStateException();
	}
}
