package com.evrolia.hdt.shared.librarymapping;

import java.util.Objects;

/**
 * A library that design files are mapped to, known by its name. Two libraries
 * with the same name are equal.
 */
public final class Library {

	/** The library of files that are not mapped to any library. */
	public static final Library NONE_LIBRARY = new Library("", false);

	public static final Library WORK_LIBRARY = new Library("work", true);

	public static final Library IEEE_LIBRARY = new Library("ieee", true);

	public static final Library STD_LIBRARY = new Library("std", true);

	private final String libraryName;
	private final boolean mapped;

	private Library(String libraryName, boolean mapped) {
		this.libraryName = Objects.requireNonNull(libraryName);
		this.mapped = mapped;
	}

	/**
	 * The library with the given name; the empty name is the {@link #NONE_LIBRARY}.
	 */
	public static Library get(String libraryName) {
		if (libraryName.isEmpty()) {
			return NONE_LIBRARY;
		}
		return new Library(libraryName, true);
	}

	public static int controlFlag() {
		return 0;
	}

	public String getLibraryName() {
		return libraryName;
	}

	/**
	 * @return false for the {@link #NONE_LIBRARY}, true for a library that files are mapped to
	 */
	public boolean isMapped() {
		return mapped;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Library && libraryName.equals(((Library) other).libraryName);
	}

	@Override
	public int hashCode() {
		return libraryName.hashCode();
	}

	@Override
	public String toString() {
		return libraryName;
	}
}
