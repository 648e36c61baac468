package com.evrolia.hdt.shared.external.license;

import com.macrovision.flexlm.Feature;

import java.util.Locale;

import org.jspecify.nullness.Nullable;

/**
 * The licensed features. Each one is checked out under its feature name.
 */
public enum F {
	CREATOR_VHDL,
	CREATOR_VERILOG,
	XL,
	PREVIEW,
	CUSTOM,
	XPRT;

	/** The name of the feature in the licence. */
	public final String name;

	F() {
		this.name = name().toLowerCase(Locale.ROOT);
	}

	public String getFeatureName() {
		return name;
	}

	/** The feature that a checked-out licence feature stands for, or null. */
	public static @Nullable F get(@Nullable Feature feature) {
		if (feature == null) {
			return null;
		}
		for (F f : values()) {
			if (f.name.equalsIgnoreCase(feature.getName())) {
				return f;
			}
		}
		return null;
	}
}
