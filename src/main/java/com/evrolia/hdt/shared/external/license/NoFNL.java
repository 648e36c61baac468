package com.evrolia.hdt.shared.external.license;

/**
 * No licence: none was found where licences are looked for.
 */
public class NoFNL extends FNL {

	NoFNL() {
		super(TimeLimits.longTimeAgo());
	}

	@Override
	public boolean hasNoLicense() {
		return true;
	}
}
