package com.evrolia.hdt.shared.validation;

import com.google.common.collect.ImmutableMap;

import java.util.Map;
import java.util.Objects;

import org.eclipse.xtext.diagnostics.Severity;

/**
 * The value class of {@link ValidationSetting}.
 */
final class Contribution extends ValidationSetting {

	private final Severity severity;
	private final ImmutableMap<String, String> params;
	private final String prefix;

	Contribution(Severity severity, Map<String, String> params, String prefix) {
		this.severity = Objects.requireNonNull(severity);
		this.params = ImmutableMap.copyOf(params);
		this.prefix = Objects.requireNonNull(prefix);
	}

	@Override
	public Severity severity() {
		return severity;
	}

	@Override
	public Map<String, String> params() {
		return params;
	}

	@Override
	public String prefix() {
		return prefix;
	}
}
