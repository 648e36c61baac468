/*
 * Holds shared CancelIndicator constants; NEVER answers false on every check, for callers that
 * must pass an indicator but want no cancellation.
 */
package com.evrolia.hdt.epl.cancellation;

import org.eclipse.xtext.util.CancelIndicator;

/**
 * Shared cancel indicators.
 */
public final class CancelIndicators {

	/** Never cancels. */
	public static final CancelIndicator NEVER = () -> false;

	private CancelIndicators() {
	}
}
