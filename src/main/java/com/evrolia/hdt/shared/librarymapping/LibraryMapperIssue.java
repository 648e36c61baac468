package com.evrolia.hdt.shared.librarymapping;

import com.google.common.collect.ImmutableList;

/**
 * An issue found while reading or checking the library mappings of a project: an error, or a warning about mapped
 * locations that do not exist.
 */
public final class LibraryMapperIssue {

	private final boolean error;
	private final String message;
	private final ImmutableList<String> locations;

	private LibraryMapperIssue(boolean error, String message, ImmutableList<String> locations) {
		this.error = error;
		this.message = message;
		this.locations = locations;
	}

	public static LibraryMapperIssue error(String message) {
		return new LibraryMapperIssue(true, message, ImmutableList.of());
	}

	/**
	 * @param locations
	 *            the missing location first, then all the missing locations of the mapping
	 */
	public static LibraryMapperIssue wrongLocationWarning(String message, String... locations) {
		return new LibraryMapperIssue(false, message, ImmutableList.copyOf(locations));
	}

	public String message() {
		return message;
	}

	@Override
	public String toString() {
		return (error ? "error: " : "warning: ") + message + (locations.isEmpty() ? "" : " " + locations);
	}
}
