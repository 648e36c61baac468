/*
 * Converts between a project's library mapping file and an in-memory map from absolute folder URIs
 * to Library values. Writing sorts the entries by library name and then URI, builds a
 * LibraryMappings EMF model whose locations are relative to the project root, and saves it as
 * UTF-8 XML through a fresh resource set. Reading loads the XML into a resource, validates each
 * Mapping into a UriMapper while collecting issues, and then maps the project root to NONE_LIBRARY
 * if no mapping claimed it. The read(ProjectConfig...) calls delegate to a static helper that a
 * static initializer assigns. Several static fields read the string table, so they rely on Java's
 * textual initialization order.
 */
package com.evrolia.hdt.shared.librarymapping;

import static com.evrolia.hdt.shared.utils.EmfUriUtils.ensureTrailingPathSeparator;
import static com.evrolia.hdt.shared.utils.EmfUriUtils.trimTrailingPathSeparator;
import static org.eclipse.emf.common.util.URI.decode;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSortedSet;
import com.google.inject.Inject;
import com.evrolia.hdt.reconciler.workspace.ProjectConfig;
import com.evrolia.hdt.shared.annotations.NonNull;
import com.evrolia.hdt.shared.librarymapping.model.LibraryMappings;
import com.evrolia.hdt.shared.librarymapping.model.LibrarymappingFactory;
import com.evrolia.hdt.shared.librarymapping.model.LibrarymappingPackage;
import com.evrolia.hdt.shared.librarymapping.model.Mapping;
import com.evrolia.hdt.shared.utils.UriMapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.SortedSet;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.URIConverter;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.XMLResourceFactoryImpl;

/**
 * Reads, writes and serializes the library mappings of a project.
 */
public class LibraryMapperStorage {
	/**
	 * The field is static, and the later static block assigns the default helper, so it holds a
	 * helper once the class is initialized.
	 */
	@Inject
	private static LibraryMapperStorageHelper storageHelper;

	static {
		// Builds stringTable by walking the encoded text in chunks. Each character of a chunk is
		// XORed with key XOR a mask chosen by its position modulo seven, and each decoded chunk is
		// interned into the next slot of a ten-entry array.
		String[] strings = new String[10];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		int chunkLength = 20;
		int index = -1;
		int key = 62;
		boolean lastPart = false;
		while (true) {
			index++;
			char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask = pos % 7 == 0 ? 123 : pos % 7 == 1 ? 9 : pos % 7 == 2 ? 96
						: pos % 7 == 3 ? 94 : pos % 7 == 4 ? 82 : pos % 7 == 5 ? 73 : 16;
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			strings[count++] = new String(chars).intern();
			index += chunkLength;
			// While index still lies inside the encoded text, another chunk follows, and its
			// leading character gives that chunk's length.
			if (index < encodedLength) {
				// each following chunk is prefixed with its length
				chunkLength = encoded.charAt(index);
				continue;
			}
			if (lastPart) {
				break;
			}
			// the table is stored in two encoded parts with different keys
			encoded = "";
			encodedLength = "".length();
			chunkLength = 40;
			index = -1;
			key = 16;
			lastPart = true;
		}
		// Static initializers run in textual order, so this assignment happens before
		// DOT_LIBRARIES_FILENAME and saveOptions read the table. Moving those fields above this
		// block would make them read null.
		stringTable = strings;
	}
	private static final String[] stringTable;

	/**
	 * Works only after static initialization has assigned storageHelper.
	 */
	public static Map<URI, Library> defaultEmptyMapping() {
		return storageHelper.defaultEmptyMapping();
	}

	/**
	 * File name that getLibraryMappingUri appends to the project root.
	 */
	public static final String DOT_LIBRARIES_FILENAME = stringTable[0];

	static {
		storageHelper = DefaultLibraryMapperStorageHelper.INSTANCE;
	}

	/**
	 * Stored in every model that createModel builds.
	 */
	private static final int MAPPINGS_VERSION = 2;
	private static final Logger log = Logger.getLogger(LibraryMapperStorage.class);

	private LibraryMapperStorage() {
		// private constructor
	}

	/**
	 * Places the model in a new resource at libraryModelUri and saves it to the caller's stream.
	 * An IOException is logged with the URI and is not rethrown.
	 */
	@VisibleForTesting
	public static void write(URI libraryModelUri, LibraryMappings libraryMappings, OutputStream stream) {
		ResourceSet resourceSet = createResourceSet();
		Resource resource = resourceSet.createResource(libraryModelUri);
		resource.getContents().add(libraryMappings);
		try {
			resource.save(stream, saveOptions);
		} catch (IOException e) {
			log.error(stringTable[4] + libraryModelUri, e);
		}
	}

	/**
	 * The single save option has the UTF-8 charset name as its value, which matches the decoding
	 * in serializeLibraryMappings.
	 */
	private static final Map<String, String> saveOptions = ImmutableMap.of(stringTable[3], StandardCharsets.UTF_8.name());

	/**
	 * Gives the written file a stable order. For example, folders b and a that both map to library
	 * "work" sort next to each other, with a before b by URI text.
	 */
	public static ImmutableSortedSet<Entry<URI, Library>> sortMappings(Map<URI, Library> mappings) {
		return ImmutableSortedSet.orderedBy(MAPPING_ORDER).addAll(mappings.entrySet()).build();
	}

	private static final Comparator<Entry<URI, Library>> MAPPING_ORDER = Comparator
			.comparing((Entry<URI, Library> e) -> e.getValue().getLibraryName())
			.thenComparing(e -> e.getKey().toString());

	/**
	 * Sets the version and clears lastModified. Each sorted entry becomes a Mapping holding the
	 * library name and the location relative to the project root, and the list keeps the set's
	 * order.
	 */
	public static LibraryMappings createModel(URI uriWithProjectName, SortedSet<Entry<URI, Library>> mappings) {
		LibrarymappingFactory factory = LibrarymappingFactory.eINSTANCE;
		LibraryMappings libraryMappings = factory.createLibraryMappings();
		libraryMappings.setVersion(MAPPINGS_VERSION);
		libraryMappings.setLastModified(null);
		EList<Mapping> mappingList = libraryMappings.getMappings();
		List<Mapping> mappingModels = mappings.stream().map(entry -> {
			URI absoluteUri = entry.getKey();
			Library library = entry.getValue();
			String location = getRelativeUriPathName(uriWithProjectName, absoluteUri);
			Mapping mapping = factory.createMapping();
			mapping.setLibrary(library.getLibraryName());
			mapping.setLocation(location);
			return mapping;
		}).collect(Collectors.toList());
		mappingList.addAll(mappingModels);
		return libraryMappings;
	}

	/**
	 * Example: project file:/ws/proj and folder file:/ws/proj/src/my%20lib deresolve against
	 * file:/ws/proj/ to src/my%20lib, which decodes to "src/my lib".
	 */
	private static String getRelativeUriPathName(URI uriWithProjectName, URI absoluteUri) {
		if (absoluteUri.equals(uriWithProjectName)) {
			// the project root itself is stored with an empty location
			return "";
		}
		URI deresolve = absoluteUri.deresolve(ensureTrailingPathSeparator(uriWithProjectName));
		return decode(deresolve.toString());
	}

	/**
	 * Passes essential as true.
	 */
	public static Mappings read(@NonNull ProjectConfig projectConfig) {
		return read(projectConfig, true);
	}

	/** Reads the library mappings of the given project. */
	public static Mappings read(@NonNull ProjectConfig projectConfig, boolean essential) {
		return storageHelper.read(projectConfig, essential);
	}

	/**
	 * Loads a list of mappings from the library mapping file.
	 * 
	 * @param projectUri
	 *            the root location of the project
	 * @param is
	 *            the input stream to load the mappings from; it is closed afterwards
	 * @return the loaded mappings and the issues found while loading them
	 * @throws IOException
	 *             if the stream cannot be read
	 */
	public static Mappings load(URI projectUri, InputStream is) throws IOException {
		// The stream is closed in finally, so it is closed even when loading throws.
		try {
			Resource resource = loadResource(is);
			return load(projectUri, resource);
		} finally {
			is.close();
		}
	}

	/**
	 * Trimming first keeps appendSegment from adding an empty segment. For example, file:/ws/proj/
	 * becomes file:/ws/proj plus the file name, not a path with a doubled separator.
	 */
	public static URI getLibraryMappingUri(URI projectUri) {
		return trimTrailingPathSeparator(projectUri).appendSegment(stringTable[0]);
	}

	private static Resource loadResource(InputStream is) throws IOException {
		ResourceSet resourceSet = createResourceSet();
		// The resource gets a fixed URI taken from the table, whatever the stream's origin, and
		// load's error message reports this URI.
		Resource resource = resourceSet.createResource(URI.createURI(stringTable[9]));
		resource.load(is, Collections.emptyMap());
		return resource;
	}

	private static ResourceSet createResourceSet() {
		LibrarymappingPackage libraryMappingPackage = LibrarymappingPackage.eINSTANCE;
		ResourceSet resourceSet = new ResourceSetImpl();
		// Registers the package under its namespace URI so that loaded elements become
		// LibraryMappings and Mapping objects, and registers an XML resource factory for
		// createResource.
		resourceSet.getPackageRegistry().put(libraryMappingPackage.getNsURI(), libraryMappingPackage);
		resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put("", new XMLResourceFactoryImpl());
		return resourceSet;
	}

	/**
	 * Loads a list of mappings from the library mapping file.
	 * 
	 * @param uriWithProjectName
	 *            the root location of the project
	 * @param resource
	 *            the resource to load the mappings from
	 * @return the loaded mappings and the issues found while loading them
	 */
	public static Mappings load(URI uriWithProjectName, Resource resource) {
		UriMapper<Library> libraries = new UriMapper<>();
		List<LibraryMapperIssue> issues = new ArrayList<>();
		// Only the first root object is examined. An empty resource or a different root type
		// yields a null map and a single error issue.
		EObject root = resource.getContents().stream().findFirst().orElse(null);
		if (root instanceof LibraryMappings) {
			for (Mapping mapping : ((LibraryMappings) root).getMappings()) {
				List<LibraryMapperIssue> mappingIssues = loadAndValidateMapping(uriWithProjectName, mapping, libraries);
				issues.addAll(mappingIssues);
			}
			// The root keeps a library only if some mapping already resolved to it; otherwise it
			// gets NONE_LIBRARY.
			URI defaultLibrary = uriWithProjectName;
			libraries.putIfAbsent(defaultLibrary, Library.NONE_LIBRARY);
			return new Mappings(libraries, issues);
		} else {
			return new Mappings(null,
					List.of(LibraryMapperIssue.error(stringTable[1] + resource.getURI())));
		}
	}

	/**
	 * The checks run in order, and the first one that fails returns one issue and leaves libraries
	 * unchanged. On success the entry is put into the map, so a later mapping for the same folder
	 * replaces an earlier one.
	 */
	protected static List<LibraryMapperIssue> loadAndValidateMapping(URI uriWithProjectName, Mapping mapping,
			Map<URI, Library> libraries) {
		if (mapping.getLocation() == null) {
			return List.of(LibraryMapperIssue.error(stringTable[8]));
		}
		URI dir = URI.createURI(stripLeadingSeparator(mapping.getLocation()), true);
		if (!dir.isRelative()) {
			return List.of(LibraryMapperIssue.error(stringTable[6]));
		}
		// Example: "src/lib" resolved against platform:/resource/proj/ gives
		// platform:/resource/proj/src/lib.
		URI libraryUri = dir.resolve(ensureTrailingPathSeparator(uriWithProjectName));
		// Rejects locations that leave the project. For example, "../other/x" against
		// platform:/resource/proj/ resolves to platform:/resource/other/x, whose segment 1 is
		// "other", not "proj".
		if (!uriWithProjectName.scheme().equals(libraryUri.scheme()) || libraryUri.segmentCount() < 2
				|| !libraryUri.segment(1).equals(uriWithProjectName.segment(1))) {
			return List.of(LibraryMapperIssue.error(
					stringTable[7] + libraryUri + stringTable[2] + mapping
							.getLocation() + ""));
		}
		String name = mapping.getLibrary();
		if (name == null || name.isEmpty())
			return List.of(LibraryMapperIssue.error(stringTable[5]));
		// The name is trimmed before lookup, so surrounding whitespace in the file is ignored.
		Library library = Library.get(name.trim());
		libraries.put(libraryUri, library);
		return List.of();
	}

	private static String stripLeadingSeparator(String location) {
		return location.startsWith("") ? location.substring(1) : location;
	}

	/**
	 * Serializes the library mappings to a string.
	 * 
	 * @param projectUriWithProjectName
	 *            root of the project to compute relative paths
	 * @param libraries
	 *            the mappings to serialize
	 * @return the serialized mappings
	 */
	public static String serializeLibraryMappings(URI projectUriWithProjectName, Map<URI, Library> libraries)
			throws IOException {
		// Runs the same pipeline as writing a file, but the output goes to memory and is decoded
		// with the charset named in saveOptions.
		try (ByteArrayOutputStream os = new ByteArrayOutputStream()) {
			SortedSet<Entry<URI, Library>> sortedMappings = sortMappings(libraries);
			LibraryMappings libraryMappings = createModel(projectUriWithProjectName, sortedMappings);
			URI libraryMappingUri = getLibraryMappingUri(projectUriWithProjectName);
			LibraryMapperStorage.write(libraryMappingUri, libraryMappings, os);
			return os.toString(StandardCharsets.UTF_8);
		}
	}

	public static Mappings getMappings(URI projectUri, URIConverter converter) throws IOException {
		URI mappingUri = LibraryMapperStorage.getLibraryMappingUri(projectUri);
		// Resolves the mapping file under projectUri and opens it through the given converter. The
		// relative locations in that file resolve against projectUri.
		try (InputStream mappingStream = converter.createInputStream(mappingUri)) {
			return LibraryMapperStorage.load(projectUri, mappingStream);
		}
	}
}
