package com.evrolia.hdt.shared.utils;

/**
 * The states of {@link CmdUtils#parseArguments(String)} while it splits a command line into arguments.
 */
enum ParseState {
	/** Between arguments. */
	Initial,
	/** Inside an unquoted argument. */
	Normal,
	/** Inside a double-quoted part. */
	DoubleQuoted,
	/** After a backslash inside a double-quoted part. */
	DoubleQuotedEscaped,
	/** Inside a single-quoted part. */
	SingleQuoted,
	/** After a backslash outside quotes. */
	Escaped
}
