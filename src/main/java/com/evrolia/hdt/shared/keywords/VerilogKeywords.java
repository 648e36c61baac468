/*
 * Holds the Verilog and SystemVerilog reserved words in one constant, immutable set that
 * getKeywords hands to every caller. Because the words are case sensitive, a lookup must use the
 * identifier exactly as written, with no lower-casing.
 */
package com.evrolia.hdt.shared.keywords;

import com.google.common.collect.ImmutableSet;

import java.util.Set;

/**
 * The reserved words of Verilog and SystemVerilog, as listed by IEEE 1800-2017 (Annex B), which holds those of
 * IEEE 1364-2005. Verilog reserved words are case sensitive.
 */
public final class VerilogKeywords {

	/**
	 * Guava's ImmutableSet.of rejects null elements, drops any repeated word and keeps the listed
	 * order for iteration, while contains works by hashing. Words that differ only in case, such
	 * as Module or BEGIN, are not members.
	 */
	private static final Set<String> KEYWORDS = ImmutableSet.of(
			"accept_on", "alias", "always", "always_comb", "always_ff", "always_latch", "and", "assert", "assign", "assume",
			"automatic", "before", "begin", "bind", "bins", "binsof", "bit", "break", "buf", "bufif0", "bufif1", "byte",
			"case", "casex", "casez", "cell", "chandle", "checker", "class", "clocking", "cmos", "config", "const",
			"constraint", "context", "continue", "cover", "covergroup", "coverpoint", "cross", "deassign", "default",
			"defparam", "design", "disable", "dist", "do", "edge", "else", "end", "endcase", "endchecker", "endclass",
			"endclocking", "endconfig", "endfunction", "endgenerate", "endgroup", "endinterface", "endmodule", "endpackage",
			"endprimitive", "endprogram", "endproperty", "endspecify", "endsequence", "endtable", "endtask", "enum", "event",
			"eventually", "expect", "export", "extends", "extern", "final", "first_match", "for", "force", "foreach",
			"forever", "fork", "forkjoin", "function", "generate", "genvar", "global", "highz0", "highz1", "if", "iff",
			"ifnone", "ignore_bins", "illegal_bins", "implements", "implies", "import", "incdir", "include", "initial",
			"inout", "input", "inside", "instance", "int", "integer", "interconnect", "interface", "intersect", "join",
			"join_any", "join_none", "large", "let", "liblist", "library", "local", "localparam", "logic", "longint",
			"macromodule", "matches", "medium", "modport", "module", "nand", "negedge", "nettype", "new", "nexttime", "nmos",
			"nor", "noshowcancelled", "not", "notif0", "notif1", "null", "or", "output", "package", "packed", "parameter",
			"pmos", "posedge", "primitive", "priority", "program", "property", "protected", "pull0", "pull1", "pulldown",
			"pullup", "pulsestyle_ondetect", "pulsestyle_onevent", "pure", "rand", "randc", "randcase", "randsequence",
			"rcmos", "real", "realtime", "ref", "reg", "reject_on", "release", "repeat", "restrict", "return", "rnmos",
			"rpmos", "rtran", "rtranif0", "rtranif1", "s_always", "s_eventually", "s_nexttime", "s_until", "s_until_with",
			"scalared", "sequence", "shortint", "shortreal", "showcancelled", "signed", "small", "soft", "solve", "specify",
			"specparam", "static", "string", "strong", "strong0", "strong1", "struct", "super", "supply0", "supply1",
			"sync_accept_on", "sync_reject_on", "table", "tagged", "task", "this", "throughout", "time", "timeprecision",
			"timeunit", "tran", "tranif0", "tranif1", "tri", "tri0", "tri1", "triand", "trior", "trireg", "type", "typedef",
			"union", "unique", "unique0", "unsigned", "until", "until_with", "untyped", "use", "uwire", "var", "vectored",
			"virtual", "void", "wait", "wait_order", "wand", "weak", "weak0", "weak1", "while", "wildcard", "wire", "with",
			"within", "wor", "xnor", "xor");

	/**
	 * Private, so no instance is ever made; the class only serves its static set.
	 */
	private VerilogKeywords() {
	}

	/** The reserved words, in lower case. */
	public static Set<String> getKeywords() {
		// Returns the shared set itself on each call, and callers cannot change it, because add or
		// remove on an ImmutableSet throws UnsupportedOperationException.
		return KEYWORDS;
	}
}
