/*
 * Holds the location-in-file provider, the rename offset filter and the line-and-column calculator
 * of one file's language, looked up once by the file's URI. FileInfos keeps one instance per URI,
 * so each file's services are loaded at most once during a rename.
 */
package com.evrolia.hdt.shared.rename;

import com.evrolia.hdt.shared.utils.LineAndColumnCalculator;
import com.evrolia.hdt.shared.utils.Services;

import org.eclipse.emf.common.util.URI;
import org.eclipse.xtext.resource.ILocationInFileProvider;

/**
 * The services of one file's language that a rename needs.
 */
final class FileInfo {

	private final ILocationInFileProvider locationInFileProvider;
	private final RenameOffsetFilter renameOffsetFilter;
	private final LineAndColumnCalculator lineAndColumnCalculator;

	/**
	 * All three services are loaded at construction from the language that the URI selects,
	 * whether or not the rename later uses them.
	 */
	private FileInfo(URI uri) {
		locationInFileProvider = Services.load(uri, ILocationInFileProvider.class);
		renameOffsetFilter = Services.load(uri, RenameOffsetFilter.class);
		lineAndColumnCalculator = Services.load(uri, LineAndColumnCalculator.class);
	}

	static FileInfo load(URI uri) {
		return new FileInfo(uri);
	}

	ILocationInFileProvider locationInFileProvider() {
		return locationInFileProvider;
	}

	RenameOffsetFilter renameOffsetFilter() {
		return renameOffsetFilter;
	}

	LineAndColumnCalculator lineAndColumnCalculator() {
		return lineAndColumnCalculator;
	}
}
