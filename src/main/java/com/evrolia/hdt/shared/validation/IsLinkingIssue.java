/*
 * Guava predicate that selects issues whose code equals one fixed code, shared through the single
 * INSTANCE.
 */
package com.evrolia.hdt.shared.validation;

import com.google.common.base.Predicate;

import org.eclipse.xtext.validation.Issue;

public class IsLinkingIssue implements Predicate<Issue> {
	
	public final static IsLinkingIssue INSTANCE = new IsLinkingIssue();
	/**
	 * Set once by the static block below, by XOR-ing each character with a key taken from a
	 * seven-step cycle.
	 */
	private final static String code;

	/**
	 * Private, so INSTANCE is the only object of this class.
	 */
	private IsLinkingIssue() {
		// only one instance
	}

	@Override
	public boolean apply(Issue input) {
		// Calls equals on the stored code, so an issue whose code is null gives false instead of
		// throwing.
		return code.equals(input.getCode());
	}

	// decode the encoded issue code
	static {
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 41;
				break;
			case 1:
				mask = 118;
				break;
			case 2:
				mask = 92;
				break;
			case 3:
				mask = 31;
				break;
			case 4:
				mask = 56;
				break;
			case 5:
				mask = 105;
				break;
			default:
				mask = 15;
				break;
			}
			chars[index] = (char) (chars[index] ^ (40 ^ mask));
			index++;
		} while (index < chars.length);
		code = new String(chars).intern();
	}
}
