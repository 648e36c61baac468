/*
 * Holds the VHDL reserved words, PSL ones among them, in one constant, immutable set shared by
 * every caller of getKeywords.
 */
package com.evrolia.hdt.shared.keywords;

import com.google.common.collect.ImmutableSet;

import java.util.Set;

/**
 * The reserved words of VHDL, as listed by IEEE 1076-2008 (15.10), PSL words included.
 */
public final class VhdlKeywords {

	/**
	 * Every word is stored in lower case. VHDL identifiers are case insensitive but Set.contains
	 * is not, so a caller must lower-case a name before testing it, or End would not match.
	 */
	private static final Set<String> KEYWORDS = ImmutableSet.of(
			"abs", "access", "after", "alias", "all", "and", "architecture", "array", "assert", "assume", "assume_guarantee",
			"attribute", "begin", "block", "body", "buffer", "bus", "case", "component", "configuration", "constant",
			"context", "cover", "default", "disconnect", "downto", "else", "elsif", "end", "entity", "exit", "fairness",
			"file", "for", "force", "function", "generate", "generic", "group", "guarded", "if", "impure", "in", "inertial",
			"inout", "is", "label", "library", "linkage", "literal", "loop", "map", "mod", "nand", "new", "next", "nor",
			"not", "null", "of", "on", "open", "or", "others", "out", "package", "parameter", "port", "postponed",
			"procedure", "process", "property", "protected", "pure", "range", "record", "register", "reject", "release",
			"rem", "report", "restrict", "restrict_guarantee", "return", "rol", "ror", "select", "sequence", "severity",
			"signal", "shared", "sla", "sll", "sra", "srl", "strong", "subtype", "then", "to", "transport", "type",
			"unaffected", "units", "until", "use", "variable", "vmode", "vprop", "vunit", "wait", "when", "while", "with",
			"xnor", "xor");

	private VhdlKeywords() {
	}

	/** The reserved words, in lower case. */
	public static Set<String> getKeywords() {
		// The same immutable instance on each call; any attempt to change it throws
		// UnsupportedOperationException.
		return KEYWORDS;
	}
}
