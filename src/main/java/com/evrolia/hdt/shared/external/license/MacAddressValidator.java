package com.evrolia.hdt.shared.external.license;

import com.google.common.base.CharMatcher;

import java.util.List;
import java.util.Locale;

/**
 * Checks a node-locked licence's MAC address against the addresses of this machine.
 */
final class MacAddressValidator {

	private static final CharMatcher SEPARATORS = CharMatcher.anyOf(":-");

	private MacAddressValidator() {
	}

	static ValidationResult validate(String mac, boolean windows) {
		List<String> addresses = MacAddressUtil.getMacAddresses(windows);
		String wanted = normalize(mac);
		boolean valid = !wanted.isEmpty()
				&& addresses.stream().map(MacAddressValidator::normalize).anyMatch(wanted::equals);
		return new ValidationResult(addresses, valid);
	}

	private static String normalize(String mac) {
		return SEPARATORS.removeFrom(mac.trim()).toUpperCase(Locale.ROOT);
	}

	/** The addresses of this machine, and whether the licence's address is one of them. */
	static final class ValidationResult {
		private final List<String> addresses;
		private final boolean valid;

		ValidationResult(List<String> addresses, boolean valid) {
			this.addresses = addresses;
			this.valid = valid;
		}

		/** True if this machine shows no address at all. */
		boolean isEmpty() {
			return addresses.isEmpty();
		}

		boolean isValid() {
			return valid;
		}

		List<String> getAddresses() {
			return addresses;
		}
	}
}
