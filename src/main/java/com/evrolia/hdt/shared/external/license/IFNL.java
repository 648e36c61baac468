package com.evrolia.hdt.shared.external.license;

import com.macrovision.flexlm.FlexlmException;

/**
 * An invalid licence of a feature, with the reason why it is not valid. Like {@link NoFNL} it holds no feature, so
 * no licence state is made from it.
 */
public class IFNL extends FNL {

	private final String reason;

	IFNL(F feature, String reason) {
		super(TimeLimits.longTimeAgo());
		this.reason = reason;
	}

	IFNL(F feature, FlexlmException exception) {
		this(feature, exception.getMessage());
	}

	public String getReason() {
		return reason;
	}
}
