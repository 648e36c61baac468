/*
 * Stand-in for the FlexNet licensing client (com.macrovision.flexlm), which no package registry serves.
 * Only the members that the project calls, written from its callers. It stands for a licence server that
 * always refuses: License.checkout throws a FlexlmException.
 */
package com.macrovision.flexlm;

/** Names the feature and version that a {@link License} asks for. */
public class FeatureSpecifier {

	private final String name;

	public FeatureSpecifier(String name, String version) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
