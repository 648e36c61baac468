package com.evrolia.hdt.shared.external.license;

/**
 * The kind of a licence, as its vendor string names it.
 */
public enum LT {
	INVALID,
	TRIAL,
	EDU,
	OPENSOURCE,
	LEASE,
	PERPETUAL,
	FAE,
	TEST
}
