/*
 * Stand-in for the FlexNet licensing client (com.macrovision.flexlm), which no package registry serves.
 * Only the members that the project calls, written from its callers. It stands for a licence server that
 * always refuses: License.checkout throws a FlexlmException.
 */
package com.macrovision.flexlm;

import java.security.PublicKey;

/** The vendor's identity and keys, handed to a {@link License}. */
public abstract class VendorInfo {

	protected VendorInfo() throws FlexlmException {
	}

	public abstract String getVendorName();

	public abstract PublicKey getPublicKey(int appKey);

	public abstract int[] getEncryptionSeeds();

	public abstract int[] getVendorKeys();

	public abstract int[] getCroKeys();

	public abstract int getDefaultStrength();
}
