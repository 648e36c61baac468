package com.evrolia.hdt.shared.resource;

import com.google.common.base.Preconditions;
import com.google.common.collect.Iterators;
import com.google.common.collect.Lists;
import com.evrolia.hdt.readonlyfilesystem.Activator;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.common.util.URI;
import org.osgi.framework.Bundle;

public final class ResourceFetcher {
	private static final Logger LOG = Logger.getLogger(ResourceFetcher.class);
	private static final String[] STRINGS;

	static {
		final String[] strings = new String[34];
		final int count = unpack("", '\u000e', strings, 0);
		unpack("", '(', strings, count);
		STRINGS = strings;
	}

	private ResourceFetcher() {
	}

	/**
	 * Splits the packed data into masked segments. The first segment has the given length, every following
	 * segment is preceded by a char holding its length.
	 */
	private static int unpack(final String packed, final int firstLength, final String[] target, int index) {
		int length = firstLength;
		int offset = 0;
		while (true) {
			target[index++] = unmask(packed.substring(offset, offset + length));
			offset += length;
			if (offset >= packed.length()) {
				return index;
			}
			length = packed.charAt(offset);
			offset++;
		}
	}

	private static String unmask(final String masked) {
		final char[] chars = masked.toCharArray();
		for (int position = 0; position < chars.length; position++) {
			chars[position] = (char) (chars[position] ^ maskFor(position));
		}
		return new String(chars).intern();
	}

	private static int maskFor(final int position) {
		switch (position % 7) {
		case 0:
			return 111;
		case 1:
			return 186;
		case 2:
			return 186;
		case 3:
			return 110;
		case 4:
			return 126;
		case 5:
			return 142;
		default:
			return 8;
		}
	}

	public static void visitURLs(final Class<?> clazz, final String bundleName, final String path, final Consumer<URL> lambda) {
		LOG.debug(String.format(STRINGS[10], clazz.getSimpleName(), bundleName, path));
		final Bundle bundle = getBundle(bundleName);
		if (bundle == null) {
			LOG.debug(String.format(STRINGS[29], bundleName));
			final URI uri = getResourceURI(clazz, path);
			visitFileURLs(uri, lambda);
		} else {
			LOG.debug(String.format(STRINGS[19], bundleName));
			visitBundleURLs(bundle, path, lambda);
		}
	}

	public static void visitURIs(final Class<?> clazz, final String bundleName, final String path, final Consumer<URI> lambda) {
		LOG.debug(String.format(STRINGS[22], clazz.getSimpleName(), bundleName, path));
		final Bundle bundle = getBundle(bundleName);
		if (bundle == null) {
			LOG.debug(String.format(STRINGS[29], bundleName));
			final URL resource = clazz.getResource(clazz.getSimpleName() + STRINGS[20]);
			LOG.debug(String.format(STRINGS[3], resource));
			if (STRINGS[24].equals(resource.getProtocol())) {
				LOG.debug(STRINGS[11]);
				collectJarEntries(resource, path, lambda);
				return;
			}
			Preconditions.checkState(resource.getQuery() == null, STRINGS[9]);
			final String fileName = resource.getFile();
			final int startIndex = clazz.getName().split(STRINGS[7]).length + 1;
			// Calculate the file URI to the directory of the class
			URI uri = URI.createFileURI(URI.decode(fileName)).trimSegments(startIndex);
			uri = uri.appendSegments(path.split(""));
			LOG.debug(String.format(STRINGS[2], uri.toFileString()));

			final File file = new File(uri.toFileString());
			visitFiles(file, lambda);
		} else {
			LOG.debug(String.format(STRINGS[1], bundleName));
			visitBundleEntries(bundle, path, lambda);
		}
	}

	@SuppressWarnings("unchecked")
	private static void collectJarEntries(final URL url, final String packageName, final Consumer<URI> lambda) {
		LOG.debug(String.format(STRINGS[5], url.toString(), packageName.toString()));
		try {
			final JarURLConnection connection = (JarURLConnection) url.openConnection();
			final URL jarFileURL = connection.getJarFileURL();
			final URI jarFileURI = URI.createFileURI(URI.decode(jarFileURL.getPath()));
			try (ZipFile zipFile = new ZipFile(URI.decode(jarFileURL.getPath()))) {
				final Enumeration<ZipEntry> entries = (Enumeration<ZipEntry>) zipFile.entries();
				while (entries.hasMoreElements()) {
					final ZipEntry entry = entries.nextElement();
					final String entryName = entry.getName();
					if (entry.isDirectory()) {
						LOG.debug(STRINGS[27] + entryName + STRINGS[4]);
						continue;
					}
					if (!entryName.startsWith(packageName)) {
						LOG.debug(STRINGS[27] + entryName + STRINGS[12] + packageName);
						continue;
					}
					// Calculate URI from JAR
					final String resourcePath = STRINGS[30] + jarFileURI.toString() + STRINGS[33] + entryName;
					LOG.debug(STRINGS[18] + resourcePath);
					final URI resourceURI = URI.createURI(resourcePath);
					LOG.debug(STRINGS[14] + resourceURI.toString());
					lambda.accept(resourceURI);
				}
			}
		} catch (final IOException e) {
			throw new RuntimeException(e);
		}
	}

	private static void visitBundleEntries(final Bundle bundle, final String path, final Consumer<URI> lambda) {
		LOG.debug(String.format(STRINGS[8], bundle.getSymbolicName(), path));
		final List<URL> entries = Lists.newArrayList();

		// Prefer the recursive search, fall back to the single entry
		final Enumeration<URL> entryEnumeration = bundle.findEntries(path, null, true);
		if (entryEnumeration != null) {
			Iterators.addAll(entries, Iterators.forEnumeration(entryEnumeration));
		} else {
			final URL entry = bundle.getEntry(path);
			if (entry != null) {
				entries.add(entry);
			}
		}
		if (entries.size() == 1) {
			final URL url = entries.get(0);
			String uri = url.toString();
			if (uri.endsWith(path)) {
				// Single entry and path is a file
				LOG.debug(String.format(STRINGS[15], url));
				final URI resourceUri = URI.createURI(uri);
				LOG.debug(String.format(STRINGS[28], resourceUri));
				lambda.accept(resourceUri);
				return;
			}
		}
		// Otherwise visit every entry
		for (final URL bundleEntry : entries) {
			LOG.debug(String.format(STRINGS[32], bundleEntry));
			lambda.accept(URI.createURI(bundleEntry.toString()));
		}
	}

	private static void visitFiles(final File directory, final Consumer<URI> lambda) {
		LOG.debug(String.format(STRINGS[26], directory.toString()));
		if (directory.isDirectory()) {
			for (final File file : Objects.requireNonNull(directory.listFiles())) {
				visitFiles(file, lambda);
			}
			return;
		}
		if (!directory.exists()) {
			return;
		}
		final URI uri = URI.createFileURI(directory.getAbsolutePath());
		lambda.accept(uri);
	}

	private static void visitBundleURLs(final Bundle bundle, final String path, final Consumer<URL> lambda) {
		LOG.debug(String.format(STRINGS[25], bundle.getSymbolicName(), path));
		final List<URL> entries = Lists.newArrayList();

		// Prefer the recursive search, fall back to the single entry
		final Enumeration<URL> entryEnumeration = bundle.findEntries(path, null, true);
		if (entryEnumeration != null) {
			Iterators.addAll(entries, Iterators.forEnumeration(entryEnumeration));
		} else {
			final URL entry = bundle.getEntry(path);
			if (entry != null) {
				entries.add(entry);
			}
		}
		if (entries.size() == 1) {
			final URL url = entries.get(0);
			if (url.toString().endsWith(path)) {
				// Single entry and path is a file
				LOG.debug(String.format(STRINGS[15], url));
				lambda.accept(url);
				return;
			}
		}
		// Otherwise visit every entry
		for (final URL bundleEntry : entries) {
			LOG.debug(String.format(STRINGS[15], bundleEntry));
			lambda.accept(bundleEntry);
		}
	}

	private static void visitFileURLs(final URI uri, final Consumer<URL> lambda) {
		LOG.debug(String.format(STRINGS[26], uri.toFileString()));
		final File directory = new File(uri.toFileString());
		if (directory.isDirectory()) {
			for (final File file : Objects.requireNonNull(directory.listFiles())) {
				visitFileURLs(URI.createFileURI(file.getAbsolutePath()), lambda);
			}
			return;
		}
		if (!directory.exists()) {
			return;
		}
		try {
			lambda.accept(directory.toURI().toURL());
		} catch (final MalformedURLException e) {
			throw new RuntimeException();
		}
	}

	/**
	 * Returns all files in the bundle, which are inside the resource path and have a file extension.
	 */
	public static List<URI> getURIs(final Class<?> clazz, final String bundleName, final String path) {
		final List<URI> list = Lists.newArrayList();
		visitURIs(clazz, bundleName, path, uri -> {
			if (uri.fileExtension() != null) {
				list.add(uri);
			}
		});
		return list;
	}

	/**
	 * Returns all files in the bundle, which are inside the resource path.
	 */
	public static List<URL> getURLs(final Class<?> clazz, final String bundleName, final String path) {
		final List<URL> list = Lists.newArrayList();
		visitURLs(clazz, bundleName, path, list::add);
		return list;
	}

	private static URI getResourceURI(final Class<?> clazz, final String directory) {
		// Calculate the complete filename of the class
		final URL classResource = clazz.getResource(clazz.getSimpleName() + STRINGS[20]);
		final String fileName = classResource.getFile();
		LOG.debug(String.format(STRINGS[17], fileName));
		final int startIndex = clazz.getName().split(STRINGS[7]).length + 1;
		// Calculate the file URI to the directory of the class
		URI uri = URI.createFileURI(URI.decode(fileName)).trimSegments(startIndex);
		uri = uri.appendSegments(directory.split(""));
		return uri;
	}

	private static Bundle getBundle(final String bundleName) {
		try {
			return Platform.getBundle(bundleName);
		} catch (final NullPointerException e) {
			return null;
		}
	}

	public static List<URI> getStandardLib(final String libraryName) {
		validateLibName(libraryName);
		return getLibURIs(STRINGS[23] + libraryName + STRINGS[13]);
	}

	public static List<URI> getIEEELib(final String libraryName) {
		validateLibName(libraryName);
		final List<URI> uris = Lists.newArrayList();
		uris.addAll(getLibURIs(STRINGS[23] + libraryName + STRINGS[6]));
		uris.addAll(getLibURIs(STRINGS[23] + libraryName + STRINGS[0]));
		return uris;
	}

	private static List<URI> getLibURIs(final String path) {
		return getURIs(Activator.class, STRINGS[21], path);
	}

	private static void validateLibName(final String libraryName) {
		if (STRINGS[31].equals(libraryName) || STRINGS[16].equals(libraryName)) {
			return;
		}
		throw new IllegalArgumentException();
	}
}
