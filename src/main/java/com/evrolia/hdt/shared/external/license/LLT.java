package com.evrolia.hdt.shared.external.license;

/**
 * How a licence is bound: to a licence server (floating), a user or a machine.
 */
enum LLT {
	INVALID,
	FLOATING,
	USER,
	NODE
}
