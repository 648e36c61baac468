/*
 * Stand-in for the FlexNet licensing client (com.macrovision.flexlm), which no package registry serves.
 * Only the members that the project calls, written from its callers. It stands for a licence server that
 * always refuses: License.checkout throws a FlexlmException.
 */
package com.macrovision.flexlm;

/**
 * A licence for one feature, checked out from the given licence locations. This stand-in has no licence server
 * behind it: every checkout is refused, so no feature is ever held.
 */
public class License {

	private final FeatureSpecifier featureSpecifier;
	private final String licensePath;
	private Feature feature;

	public License(FeatureSpecifier featureSpecifier, String licensePath, VendorInfo vendorInfo,
			ConnectionData connectionData) {
		this.featureSpecifier = featureSpecifier;
		this.licensePath = licensePath;
	}

	/** Refuses: there is no licence server that could grant the feature. */
	public void checkout(int count) throws FlexlmException {
		throw new FlexlmException("Checkout of " + count + " " + featureSpecifier.getName() + " refused: no licence server for "
				+ licensePath);
	}

	/** Gives the checked-out feature back. */
	public void checkin() throws FlexlmException {
		if (feature == null) {
			throw new FlexlmException("Nothing checked out for " + featureSpecifier.getName());
		}
		feature = null;
	}

	/** The checked-out feature, or null. */
	public Feature getFeature() {
		return feature;
	}

	/** Where the licence came from: the licence locations it was asked from. */
	public LicenseSource getEffectiveLicenseSource() {
		return new LicenseSource(licensePath);
	}

	/** A licence file or server. */
	public static class LicenseSource {

		private final String name;

		LicenseSource(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
}
