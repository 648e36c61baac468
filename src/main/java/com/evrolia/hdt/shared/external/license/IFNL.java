package com.evrolia.hdt.shared.external.license;

import com.macrovision.flexlm.FlexlmException;

/**
 * An invalid licence of a feature, with the reason why it is not valid.
 */
public class IFNL extends FNL {

	private final F feature;
	private final String reason;

	IFNL(F feature, String reason) {
		super(TimeLimits.longTimeAgo());
		this.feature = feature;
		this.reason = reason;
	}

	IFNL(F feature, FlexlmException exception) {
		this(feature, exception.getMessage());
	}

	@Override
	public F getFeature() {
		return feature;
	}

	public String getReason() {
		return reason;
	}
}
