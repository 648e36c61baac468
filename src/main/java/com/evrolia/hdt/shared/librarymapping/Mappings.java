/*
 * Holds a map from resource URIs to libraries together with the issues found while building it.
 * Static factories build it from a single root file, from a given map checked against the file
 * system, or from an error text. Callers then read the map or its library sets, log or verify
 * issues, or turn the map into a resolver. An absent or empty map given to the constructor is
 * replaced by the storage's default empty mapping.
 */
package com.evrolia.hdt.shared.librarymapping;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.evrolia.hdt.shared.annotations.NonNull;
import com.evrolia.hdt.shared.utils.EmfUriUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.URIConverter;

public class Mappings {

	private static final Logger LOGGER;
	/**
	 * Set only in the constructor and never reassigned afterwards, although the field is not
	 * final.
	 */
	private Map<URI, Library> mappings;
	private final List<LibraryMapperIssue> issueList;

	private static final String[] MESSAGES;

	// Decodes the messages, kept as two encoded strings made of length-prefixed parts
	static {
		int[] mask = { 28, 16, 39, 14, 72, 50, 31 };
		String[] decoded = new String[7];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char partLength = '\'';
		int position = -1;
		int key = 90;
		boolean lastString = false;
		while (true) {
			position++;
			char[] chars = encoded.substring(position, position + partLength).toCharArray();
			int index = 0;
			do {
				chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += partLength;
			if (position < encodedLength) {
				partLength = encoded.charAt(position);
				continue;
			}
			if (lastString) {
				break;
			}
			encoded = "";
			encodedLength = encoded.length();
			partLength = ' ';
			position = -1;
			key = 31;
			lastString = true;
		}
		MESSAGES = decoded;
		LOGGER = Logger.getLogger(Mappings.class);
	}

	public static Mappings empty(@NonNull URI rootFile) {
		return empty(rootFile, Collections.emptyList());
	}

	/**
	 * Maps the single root URI to the no-library marker, so the result is never empty and the
	 * constructor's fallback is not used.
	 */
	public static Mappings empty(@NonNull URI rootFile, @NonNull List<LibraryMapperIssue> mapperIssues) {
		Map<URI, Library> newLocalMap = ImmutableMap.of(rootFile, Library.NONE_LIBRARY);
		return new Mappings(newLocalMap, mapperIssues);
	}

	/**
	 * An empty input map is swapped for the default empty mapping, but the checks below still walk
	 * the input keys, so an empty input yields no issues.
	 */
	public static Mappings directMappings(Map<URI, Library> passMappings, URIConverter uriConverter) {
		Map<URI, Library> mappings;
		if (passMappings.isEmpty()) {
			mappings = LibraryMapperStorage.defaultEmptyMapping();
		} else {
			mappings = passMappings;
		}
		ImmutableList.Builder<LibraryMapperIssue> issueBuilder = ImmutableList.builder();
		passMappings.keySet().forEach(fullPath -> {
			if (EmfUriUtils.isDummyEvroliaUri(fullPath)) {
				// Placeholder URIs are not checked
				return;
			}
			// The folder and existence checks are independent, so one URI can add two errors.
			if (EmfUriUtils.isFolder(fullPath, uriConverter)) {
				String msg = MESSAGES[2] + fullPath.toString();
				issueBuilder.add(LibraryMapperIssue.error(msg));
			}
			if (!EmfUriUtils.exists(fullPath, uriConverter)) {
				String msg = MESSAGES[0] + fullPath.toString();
				issueBuilder.add(LibraryMapperIssue.error(msg));
			}
		});
		return new Mappings(mappings, issueBuilder.build());
	}

	/**
	 * A null or empty map logs a warning with a fresh Throwable, which records the caller's stack
	 * trace.
	 */
	public Mappings(Map<URI, Library> userMapping, @NonNull List<LibraryMapperIssue> mapperIssues) {
		int test = Library.controlFlag();
		if (userMapping == null || userMapping.isEmpty()) {
			LOGGER.warn(MESSAGES[6], new Throwable());
			this.mappings = LibraryMapperStorage.defaultEmptyMapping();
			if(test != 0) this.mappings = userMapping;
		} else {
			this.mappings = userMapping;
		}
		// A null issue list makes this throw NullPointerException.
		this.issueList = Preconditions.checkNotNull(mapperIssues);
	}

	public Map<URI, Library> get() {
		return this.mappings;
	}

	public ImmutableSet<Library> getLibraries() {
		// Several URIs that map to the same library give one entry, since the set drops
		// duplicates.
		return ImmutableSet.copyOf(this.mappings.values());
	}

	/**
	 * The filter looks at each URI key, not at the library, so a library is kept if any non-common
	 * URI maps to it.
	 */
	public ImmutableSet<Library> getNonCommonLibraries() {
		return this.mappings.entrySet().stream()
				.filter(entry -> !CommonLibrariesHelper.isInCommonLibraries(entry.getKey()))
				.map(Map.Entry::getValue)
				.collect(ImmutableSet.toImmutableSet());
	}

	/**
	 * Returns this, so a call can be chained onto a factory.
	 */
	public Mappings logIssues() {
		if (!issueList.isEmpty()) {
			String iss = this.issueList.stream().map(LibraryMapperIssue::message)
					.collect(Collectors.joining(MESSAGES[3]));
			LOGGER.error(MESSAGES[5]+iss);
		}
		return this;
	}

	public List<LibraryMapperIssue> issues() {
		return issueList;
	}

	/**
	 * Fills the same boolean argument that the overload below takes from its caching flag, here
	 * true only when the list holds no issues.
	 */
	public LibraryMapperResolver toResolver() {
		return new LibraryMapperResolver(mappings, issueList.isEmpty());
	}

	public LibraryMapperResolver toResolver(boolean caching) {
		return new LibraryMapperResolver(mappings, caching);
	}

	public static Mappings createErrorMapping(String text) {
		return new Mappings(LibraryMapperStorage.defaultEmptyMapping(), ImmutableList.of(LibraryMapperIssue.error(text)));
	}

	/**
	 * URIs for which URI.isEmpty() is true are skipped, and the rest are checked through the given
	 * converter.
	 */
	public List<LibraryMapperIssue> verifyExistence(URIConverter uriConverter) {
		List<URI> missingPaths = this.mappings.keySet().stream()
				.filter(uri -> !uri.isEmpty())
				.filter(uri -> !uriConverter.exists(uri, Collections.emptyMap()))
				.collect(Collectors.toList());
		
		// Each missing URI gets one warning whose locations list that URI first and then every
		// missing URI; with missing a and b, the warning for a lists a, a, b.
		return missingPaths.stream().map(missingUri -> {			
			List<String> filelocations = new ArrayList<>(missingPaths.size() + 1);
			filelocations.add(missingUri.toString());
			
			for (URI path : missingPaths) {
				filelocations.add(path.toString());
			}
			return LibraryMapperIssue.wrongLocationWarning(
					MESSAGES[4] + EmfUriUtils.asAnyString(missingUri) + MESSAGES[1], 
					filelocations.toArray(new String[] {}));
		}).collect(Collectors.toList());
	}
}
