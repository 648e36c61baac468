/*
 * Holds one license state and answers validity and type queries from it. The state lives in a
 * volatile field and is only ever replaced whole, with states that cannot change, so each reader
 * sees either the old state or the new one.
 */
package com.evrolia.hdt.shared.licensemanagement;

import com.google.common.annotations.VisibleForTesting;
import com.evrolia.hdt.shared.external.license.FNL;

/**
 * This wraps a license state.
 */
public final class LicenseManager {

	private static final LicenseManager INSTANCE = new LicenseManager();

	protected volatile LicenseState state;

	/** The licence state of this installation. */
	public static LicenseManager get() {
		return INSTANCE;
	}

	/**
	 * A null FNL, or one without a feature, falls back to the empty state, so licenseTypeFor never
	 * gets called with a missing feature.
	 */
	protected static LicenseManager fromFNL(final FNL fnl) {
		if (fnl != null && fnl.getFeature() != null) {
			return new LicenseManager(new LicenseState(fnl));
		} else {
			return new LicenseManager(LicenseState.EMPTY_STATE);
		}
	}

	protected LicenseManager(final LicenseState state) {
		this.state = state;
	}

	protected LicenseManager(final LicenseType type) {
		this.state = new LicenseState(type);
	}

	@VisibleForTesting
	public void setStateLicenseType(final LicenseType type) {
		this.state = new LicenseState(type);
	}

	@VisibleForTesting
	public LicenseManager() {
		this.state = LicenseState.EMPTY_STATE;
	}

	@VisibleForTesting
	public void resetState() {
		this.state = LicenseState.EMPTY_STATE;
	}

	/**
	 * When an FNL is present, its validity decides the result. When there is none, only the
	 * XILINX_LSP type counts as valid, so the empty state gives false.
	 */
	public boolean isLicenseValid() {
		return state.getLicense()
				.map(FNL::isValid)
				.orElseGet(() -> state.getLicenseType() == LicenseType.XILINX_LSP);

	}

	/** True in the partner's language-server mode, which only reports syntax issues. */
	public boolean isXilinxLspEnabled() {
		return state.getLicenseType() == LicenseType.XILINX_LSP;
	}

	public FNL getLicense() {
		return state.getLicense().orElse(null);
	}

	public LicenseType getLicenseType() {
		return state.getLicenseType();
	}
}
