/*
 * Stand-in for the FlexNet licensing client (com.macrovision.flexlm), which no package registry serves.
 * Only the members that the project calls, written from its callers. It stands for a licence server that
 * always refuses: License.checkout throws a FlexlmException.
 */
package com.macrovision.flexlm.misc;

import java.nio.charset.StandardCharsets;
import java.security.PublicKey;

/** A vendor's public key, as the key text the vendor hands in. */
public class FlexlmPublicKey implements PublicKey {

	private static final long serialVersionUID = 1L;

	private final String keyText;

	public FlexlmPublicKey(String vendorName, String keyText) {
		this.keyText = keyText;
	}

	@Override
	public String getAlgorithm() {
		return null;
	}

	@Override
	public String getFormat() {
		return null;
	}

	@Override
	public byte[] getEncoded() {
		return keyText.getBytes(StandardCharsets.UTF_8);
	}
}
