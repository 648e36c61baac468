package com.evrolia.hdt.shared.project;

/**
 * Values that a project keeps for the time of a session (not saved), one per type.
 */
public interface ProjectSessionStore {

	/**
	 * Keeps the value under its type, in place of an earlier one.
	 */
	<T> void write(Class<T> type, T value);
}
