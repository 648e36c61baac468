/*
 * Stand-in for the FlexNet licensing client (com.macrovision.flexlm), which no package registry serves.
 * Only the members that the project calls, written from its callers. It stands for a licence server that
 * always refuses: License.checkout throws a FlexlmException.
 */
package com.macrovision.flexlm;

/** A failure of the licensing client, e.g. a refused checkout. */
public class FlexlmException extends Exception {

	private static final long serialVersionUID = 1L;

	public FlexlmException(String message) {
		super(message);
	}
}
