/*
 * Holds one immutable snapshot of per-file properties (language version, encoding, error
 * suppression and library mapping) for a set of explicit and implicit files, with project-wide
 * defaults for the first three. A subclass Builder collects the files and per-URI overrides, then
 * build() passes the finished immutable sets and maps to the constructor, which fails early if any
 * override names a file outside getFiles(). Each getter looks up the per-file override first and
 * falls back to the default only for files this adapter holds; any other URI yields null.
 * getProjectPropertiesChangedFiles compares two snapshots file by file to find where properties
 * differ.
 */
package com.evrolia.hdt.shared.resource;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.evrolia.hdt.epl.resource.shared.EncodingPropertyAdapter;
import com.evrolia.hdt.epl.resource.shared.FileListAdapter;
import com.evrolia.hdt.epl.resource.util.AbstractAdapter;
import com.evrolia.hdt.shared.librarymapping.Library;

import java.nio.charset.Charset;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.emf.common.util.URI;

/**
 * Abstract adapter holding the project properties of a set of files: language
 * version, encoding, error suppression and library mapping, with project-wide
 * defaults for the version, encoding and error suppression.
 */
public abstract class AbstractLspProjectPropertiesAdapter<V extends HdlVersion>
		implements VersionPropertyAdapter<V>, SuppressErrorsPropertyAdapter, EncodingPropertyAdapter, FileListAdapter,
		LibraryMappingAdapter, AbstractAdapter {
	private final ImmutableSet<URI> explicitFiles;
	private final ImmutableSet<URI> implicitFiles;

	private final V defaultVersion;
	private final ImmutableMap<URI, V> uriVersions;

	private final Charset defaultEncoding;
	private final ImmutableMap<URI, Charset> uriEncodings;

	private final boolean defaultSuppressErrors;
	private final ImmutableMap<URI, Boolean> uriSuppressErrors;

	private final ImmutableMap<URI, Library> libraryMappings;

	/**
	 * Runs checkFileKeys only after every field is set, because the check reads all four per-URI
	 * maps.
	 */
	protected AbstractLspProjectPropertiesAdapter(
			ImmutableSet<URI> explicitFiles,
			ImmutableSet<URI> implicitFiles,
			V projectVersion,
			ImmutableMap<URI, V> uriVersions,
			Charset projectEncoding,
			ImmutableMap<URI, Charset> uriEncodings,
			boolean defaultSuppressErrors,
			ImmutableMap<URI, Boolean> uriSuppressErrors,
			ImmutableMap<URI, Library> libraryMappings) {
		this.explicitFiles = explicitFiles;
		this.implicitFiles = implicitFiles;

		this.defaultVersion = projectVersion;
		this.uriVersions = uriVersions;

		this.defaultEncoding = projectEncoding;
		this.uriEncodings = uriEncodings;

		this.defaultSuppressErrors = defaultSuppressErrors;
		this.uriSuppressErrors = uriSuppressErrors;

		this.libraryMappings = libraryMappings;

		checkFileKeys();
	}

	/**
	 * Shares the other adapter's immutable collections and defaults; the key check is not
	 * repeated, since the source passed it when it was built.
	 */
	protected AbstractLspProjectPropertiesAdapter(AbstractLspProjectPropertiesAdapter<V> other) {
		this.explicitFiles = other.explicitFiles;
		this.implicitFiles = other.implicitFiles;

		this.defaultVersion = other.defaultVersion;
		this.uriVersions = other.uriVersions;

		this.defaultEncoding = other.defaultEncoding;
		this.uriEncodings = other.uriEncodings;

		this.defaultSuppressErrors = other.defaultSuppressErrors;
		this.uriSuppressErrors = other.uriSuppressErrors;

		this.libraryMappings = other.libraryMappings;
	}

	/**
	 * Argument-based precondition: Every file that has properties that needs to
	 * be set should be in the set of files in the adapter. We do this before
	 * any properties are processed. The idea is only to get an early fail if
	 * some files from the properties do not match the files in this adapter
	 */
	private void checkFileKeys() {
		Set<URI> files = ImmutableSet.of();
		files = ImmutableList.<Set<URI>>of(uriVersions.keySet(), uriEncodings.keySet(), uriSuppressErrors.keySet(),
				this.libraryMappings.keySet()).stream().reduce(files, Sets::union);
		Preconditions.checkState(Sets.difference(files, this.getFiles()).isEmpty());
	}

	/**
	 * @param uri
	 *            a URI, any URI
	 * @return true iff the uri is an explicit or implicit file
	 */
	protected boolean contains(URI uri) {
		return this.explicitFiles.contains(uri) || this.implicitFiles.contains(uri);
	}

	@Override
	public V getProjectVersion(URI folderUri) {
		return this.defaultVersion;
	}

	@Override
	public V getVersion(URI fileUri) {
		// The per-file entry wins; with none, a held file gets the default and an unknown URI gets
		// null. For example, an implicit file with no entry gets defaultVersion.
		return uriVersions.getOrDefault(fileUri, contains(fileUri) ? this.defaultVersion : null);
	}

	@Override
	public Charset getEncoding(URI uri) {
		return uriEncodings.getOrDefault(uri, contains(uri) ? this.defaultEncoding : null);
	}

	@Override
	public Boolean suppressErrors(URI uri) {
		// Returns a boxed Boolean so that an unknown URI can yield null rather than false.
		return uriSuppressErrors.getOrDefault(uri, contains(uri) ? this.defaultSuppressErrors : null);
	}

	@Override
	public ImmutableMap<URI, Library> getLibraryMapping() {
		return this.libraryMappings;
	}

	public ImmutableSet<URI> getExplicitFiles() {
		return explicitFiles;
	}

	public ImmutableSet<URI> getImplicitFiles() {
		return implicitFiles;
	}

	/**
	 * Only the old adapter's explicit files are checked, so a file explicit only in this adapter
	 * never appears in the result.
	 */
	protected Set<URI> getProjectPropertiesChangedFiles(AbstractLspProjectPropertiesAdapter<V> oldAdapter) {
		return filterChangedFiles(oldAdapter.getExplicitFiles(), oldAdapter);
	}

	private Set<URI> filterChangedFiles(Set<URI> files, AbstractLspProjectPropertiesAdapter<V> oldAdapter) {
		return files.stream().filter(file -> !sameProperties(file, oldAdapter)).collect(Collectors.toSet());
	}

	/**
	 * Compares encoding, suppression, version and library in that order and stops at the first
	 * difference; Objects.equal treats two nulls as equal, so a file unknown to both adapters
	 * counts as unchanged.
	 */
	protected boolean sameProperties(URI file, AbstractLspProjectPropertiesAdapter<V> oldAdapter) {
		if (!Objects.equal(this.getEncoding(file), oldAdapter.getEncoding(file))) {
			return false;
		}
		if (!Objects.equal(this.suppressErrors(file), oldAdapter.suppressErrors(file))) {
			return false;
		}
		if (!Objects.equal(this.getVersion(file), oldAdapter.getVersion(file))) {
			return false;
		}
		// Map.get yields null for an unmapped file, so a file mapped in only one adapter counts as
		// changed.
		if (!Objects.equal(this.getLibraryMapping().get(file), oldAdapter.getLibraryMapping().get(file))) {
			return false;
		}
		return true;
	}

	/**
	 * Collects files and per-URI overrides for a subclass's build(); the set builders drop
	 * repeated URIs, but a URI put twice into one map builder makes Guava's build throw
	 * IllegalArgumentException.
	 */
	public static abstract class Builder<V extends HdlVersion> {

		protected final ImmutableSet.Builder<URI> explicitFilesBuilder;
		protected final ImmutableSet.Builder<URI> implicitFilesBuilder;
		protected final ImmutableMap.Builder<URI, V> uri2versionBuilder;
		protected final ImmutableMap.Builder<URI, Charset> uri2EncodingBuilder;
		protected final ImmutableMap.Builder<URI, Boolean> uri2SuppressErrorsBuilder;
		protected final ImmutableMap.Builder<URI, Library> uri2LibraryBuilder;

		protected final Charset defaultProjectEncoding;
		protected final boolean defaultProjectSuppressErrors;
		protected final V defaultLanguageVersion;

		/**
		 * The version and encoding defaults must be non-null, or checkNotNull throws
		 * NullPointerException; the suppression default is a primitive and cannot be null.
		 */
		public Builder(V libraryVersion, Charset encoding, boolean suppressErrors) {
			this.defaultLanguageVersion = Preconditions.checkNotNull(libraryVersion);
			this.defaultProjectEncoding = Preconditions.checkNotNull(encoding);
			this.defaultProjectSuppressErrors = suppressErrors;

			this.explicitFilesBuilder = ImmutableSet.<URI>builder();
			this.implicitFilesBuilder = ImmutableSet.<URI>builder();
			this.uri2versionBuilder = ImmutableMap.<URI, V>builder();
			this.uri2EncodingBuilder = ImmutableMap.<URI, Charset>builder();
			this.uri2SuppressErrorsBuilder = ImmutableMap.<URI, Boolean>builder();
			this.uri2LibraryBuilder = ImmutableMap.<URI, Library>builder();
		}

		/**
		 * Keys must be the same URIs added as explicit or implicit files, or the built adapter's
		 * key check fails.
		 */
		public void addVersion(URI relativeUri, V version) {
			uri2versionBuilder.put(relativeUri, version);
		}

		public void addEncoding(URI uri, Charset encoding) {
			uri2EncodingBuilder.put(uri, encoding);
		}

		public void addSuppressErrors(URI uri, Boolean suppressErrors) {
			uri2SuppressErrorsBuilder.put(uri, suppressErrors);
		}

		public void addExplicitFile(URI relativeUri) {
			explicitFilesBuilder.add(relativeUri);
		}

		public void addExplicitFiles(Iterable<? extends URI> relativeUris) {
			explicitFilesBuilder.addAll(relativeUris);
		}

		public void addImplicitFiles(Iterable<? extends URI> relativeUris) {
			implicitFilesBuilder.addAll(relativeUris);
		}

		public void addImplicitFile(URI relativeUri) {
			implicitFilesBuilder.add(relativeUri);
		}

		/**
		 * Puts every entry of libMap, so a key already added through addLibraryMapping becomes a
		 * duplicate.
		 */
		public void addLibraryMappings(Map<URI, Library> libMap) {
			uri2LibraryBuilder.putAll(libMap);
		}

		public void addLibraryMapping(URI file, Library lib) {
			uri2LibraryBuilder.put(file, lib);
		}

		public abstract AbstractLspProjectPropertiesAdapter<V> build();
	}

}
