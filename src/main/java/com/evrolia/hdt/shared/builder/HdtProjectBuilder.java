/*
 * Collects the files of a project through a fluent API and turns them into an EMF resource set in
 * a single build() call. Each addFile call yields a FileBuilder; the convenience overloads finish
 * it with add(), which rejects repeated URIs and registers the builder extension that the service
 * loader finds for that URI. build() configures and runs those extensions, installs URI handlers
 * and library mappings, and loads the loadable files, in parallel when there are several and debug
 * mode is off. It then indexes the loaded files' descriptions together with any index-only
 * descriptions. The flag setters only take effect if they are called before build().
 */
package com.evrolia.hdt.shared.builder;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Streams;
import com.evrolia.hdt.epl.resource.concurrent.ReadWriteLockedResourceSet;
import com.evrolia.hdt.readonlyfilesystem.ReadOnlyFSURIHandler;
import com.evrolia.hdt.shared.librarymapping.Library;
import com.evrolia.hdt.shared.librarymapping.LibraryMapperResolver;
import com.evrolia.hdt.shared.librarymapping.Mappings;
import com.evrolia.hdt.shared.linking.ProjectLinker;
import com.evrolia.hdt.shared.linking.handle.ObjectHandles;
import com.evrolia.hdt.shared.resource.HdlVersion;
import com.evrolia.hdt.shared.resource.HdtResource;
import com.evrolia.hdt.shared.utils.Services;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ForkJoinPool;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.URIConverter;
import org.eclipse.xtext.ParserRule;
import org.eclipse.xtext.resource.IResourceDescription;
import org.eclipse.xtext.resource.IResourceDescriptions;
import org.eclipse.xtext.resource.XtextResource;
import org.eclipse.xtext.resource.impl.ResourceDescriptionsData;

public final class HdtProjectBuilder {

	static final Logger LOG;

	private static final String[] STRINGS;

	// decodes the string table from its encoded blocks
	static {
		String[] strings = new String[4];
		int count = 0;
		String data = "";
		int length = data.length();
		int chunkLength = 'M';
		int position = -1;
		boolean lastBlock = false;
		while (true) {
			position++;
			strings[count++] = decode(data.substring(position, position + chunkLength));
			position += chunkLength;
			if (position < length) {
				chunkLength = data.charAt(position);
			} else if (lastBlock) {
				break;
			} else {
				lastBlock = true;
				data = "";
				length = data.length();
				chunkLength = '.';
				position = -1;
			}
		}
		STRINGS = strings;
		LOG = Logger.getLogger(HdtProjectBuilder.class);
	}

	/**
	 * Queried once per added file in addBuilderExtension to find the extension responsible for
	 * that URI.
	 */
	private final Services.CachingServiceLoader serviceLoader = Services.newCachingLoader();
	/**
	 * When null, build() keeps the resource set's own converter and puts the read-only and
	 * in-memory handlers in front of its handlers; otherwise this converter replaces it.
	 */
	private final URIConverter uriConverter;
	private boolean debugEnabled = false;
	private boolean buildModeEnabled = false;
	private boolean cachingEnabled = false;
	private boolean logMappingIssuesEnabled = false;
	private boolean standaloneEnabled = false;
	private boolean resourceLoadingSkipped = false;

	/**
	 * Keyed by the extension's runtime class, so files served by the same extension class share
	 * one instance; putIfAbsent keeps the first one found.
	 */
	private final Map<Class<? extends ResourceSetBuilderExtension>, ResourceSetBuilderExtension> builderExtensions = new HashMap<>();
	/**
	 * Keyed by the class given to configureExtension; a configurer runs in build() only if an
	 * extension of exactly that class was registered, and a later call for the same class replaces
	 * the earlier configurer.
	 */
	private final Map<Class<? extends ResourceSetBuilderExtension>, Consumer<ResourceSetBuilderExtension>> extensionConfigurers = new HashMap<>();

	/**
	 * Kept in add order; build() takes a snapshot of it, which fixes the file set for that build.
	 */
	private final ImmutableList.Builder<FileBuilder> fileBuilders = ImmutableList.builder();
	/**
	 * Enforces unique files: a second add of an equal URI throws IllegalStateException.
	 */
	private final Set<URI> addedUris = new HashSet<>();

	private static String sessionKey = null;

	private HdtProjectBuilder(URIConverter uriConverter) {
		this.uriConverter = uriConverter;
	}

	public static HdtProjectBuilder create() {
		return create(null);
	}

	public static HdtProjectBuilder create(URIConverter uriConverter) {
		return new HdtProjectBuilder(uriConverter);
	}

	public HdtProjectBuilder debugMode() {
		debugEnabled = true;
		return this;
	}

	@Deprecated
	public HdtProjectBuilder skipResourceLoading() {
		resourceLoadingSkipped = true;
		return this;
	}

	public FileBuilder addFile(URI uri) {
		// URIs without an absolute path are rejected with IllegalArgumentException before any
		// builder is created.
		if (!uri.hasAbsolutePath()) {
			throw new IllegalArgumentException(STRINGS[2]);
		}
		return new FileBuilder(this, uri);
	}

	public HdtProjectBuilder addFile(URI uri, Library library) {
		return addFile(uri).setLibrary(library).add();
	}

	public HdtProjectBuilder addFile(URI uri, String content) {
		return addFile(uri).setContent(content).add();
	}

	public HdtProjectBuilder addFile(URI uri, String content, Library library) {
		return addFile(uri).setContent(content).setLibrary(library).add();
	}

	public HdtProjectBuilder addFile(URI uri, String content, Library library, HdlVersion version) {
		return addFile(uri).setContent(content).setLibrary(library).setVersion(version).add();
	}

	/**
	 * Registers a file that is never parsed: build() keeps URIs that have a resource description
	 * out of loading and puts the given description straight into the index.
	 */
	public HdtProjectBuilder indexOnly(URI uri, Library library, HdlVersion version, IResourceDescription resourceDescription) {
		addFile(uri).setVersion(version).setLibrary(library).setIndexOnly(resourceDescription).add();
		return this;
	}

	HdtProjectBuilder add(FileBuilder fileBuilder) {
		// The duplicate check comes first, so a rejected URI neither registers an extension nor
		// enters the file list.
		if (!addedUris.add(fileBuilder.getUri())) {
			throw new IllegalStateException(STRINGS[1] + fileBuilder.getUri());
		}
		addBuilderExtension(fileBuilder.getUri());
		fileBuilders.add(fileBuilder);
		return this;
	}

	void addBuilderExtension(URI uri) {
		// A null lookup result adds nothing; a found extension is kept only if no extension of the
		// same class is present yet.
		ResourceSetBuilderExtension builderExtension = serviceLoader.get(uri, ResourceSetBuilderExtension.class);
		if (builderExtension != null) {
			builderExtensions.putIfAbsent(builderExtension.getClass(), builderExtension);
		}
	}

	public <T extends ResourceSetBuilderExtension> HdtProjectBuilder configureExtension(Class<T> builderClass, Consumer<T> configurer) {
		// Wraps the typed configurer in a cast so it can be stored per class; the cast holds
		// because build() only passes it the extension stored under the same class key.
		Consumer<ResourceSetBuilderExtension> cast = builder -> configurer.accept(builderClass.cast(builder));
		extensionConfigurers.put(builderClass, cast);
		return this;
	}

	public HdtProjectBuilder buildMode() {
		buildModeEnabled = true;
		return this;
	}

	public HdtProjectBuilder enableCaching() {
		cachingEnabled = true;
		return this;
	}

	public HdtProjectBuilder logMappingIssues() {
		logMappingIssuesEnabled = true;
		return this;
	}

	public HdtProjectBuilder standalone() {
		standaloneEnabled = true;
		return this;
	}

	/**
	 * Simplest way to build the project and consequently resolve references.
	 */
	public HdtProject resolveAll() {
		return this.build().resolveAll();
	}

	/**
	 * Creates a resource set with resources created on the fly.
	 */
	public HdtProject build() {
		final String key = getSessionKey();
		Collection<ResourceSetBuilderExtension> builders = builderExtensions.values();

		// Configurers run before addSystemLibraries and process, so extensions see their settings
		// in both calls.
		builderExtensions.forEach((builderClass, builder) -> {
			Consumer<ResourceSetBuilderExtension> configurer = extensionConfigurers.get(builderClass);
			if (configurer != null) {
				configurer.accept(builder);
			}
		});

		// In standalone mode no system libraries are added; otherwise each extension may add files
		// back into this builder, which must happen before the file list is snapshotted below.
		if (!standaloneEnabled) {
			builders.forEach(builder -> builder.addSystemLibraries(this));
		}

		ResourceSet resourceSet = new ReadWriteLockedResourceSet();
		if (buildModeEnabled) {
			resourceSet.getLoadOptions().put(STRINGS[0], Boolean.TRUE);
		}

		// Snapshot taken after system libraries were added, so their files appear in every map
		// built below.
		ImmutableList<FileBuilder> fileBuilders = this.fileBuilders.build();
		ImmutableSet<URI> uris = fileBuilders.stream().map(FileBuilder::getUri).collect(ImmutableSet.toImmutableSet());
		// Files whose getter returns null are left out of that map.
		ImmutableMap<URI, Library> libraries = indexByUri(fileBuilders, FileBuilder::getLibrary);
		ImmutableMap<URI, HdlVersion> versions = indexByUri(fileBuilders, FileBuilder::getVersion);
		ImmutableMap<URI, IResourceDescription> resourceDescriptions = indexByUri(fileBuilders, FileBuilder::getResourceDescription);
		ImmutableMap<URI, ParserRule> entryPoints = indexByUri(fileBuilders, FileBuilder::getEntryPoint);
		ImmutableMap<URI, Charset> encodings = indexByUri(fileBuilders, FileBuilder::getEncoding);

		if (uriConverter != null) {
			resourceSet.setURIConverter(uriConverter);
		} else {
			// Handlers inserted at index 0 are consulted before the default ones, so the read-only
			// file system handler and then the in-memory handler take precedence for URIs they can
			// handle.
			resourceSet.getURIConverter().getURIHandlers().addAll(0, List.of(ReadOnlyFSURIHandler.getInstance(), new HdtInMemoryURIHandler(fileBuilders)));
			if (key != null) {
				ObjectHandles.setTag("");
				resourceSet.setURIConverter(uriConverter);
			}
		}

		// The mappings are built from the file-to-library map and the converter now in place, so
		// they have to follow the converter setup.
		final Mappings mappings = Mappings.directMappings(libraries, resourceSet.getURIConverter());
		if (logMappingIssuesEnabled)
			mappings.logIssues();

		// Installed before the extensions' process step and before loading, so both can resolve
		// libraries through the resource set.
		LibraryMapperResolver.installOrReplace(resourceSet, mappings);

		builders.forEach(builder -> builder.process(resourceSet, uris, encodings, libraries, versions));

		// A file is loaded only if some extension can load it, it has no index-only description,
		// and its library is mapped.
		Set<URI> filesToLoad = fileBuilders.stream()
				.map(FileBuilder::getUri)
				.filter(uri -> {
					if (!canLoadAny(uri))
						return false;

					if (resourceDescriptions.containsKey(uri))
						return false;

					Library library = libraries.get(uri);
					return library.isMapped();
				})
				.collect(Collectors.toSet());

		// Loading must come before indexing, because descriptions are taken only from resources
		// that are loaded.
		loadAndProcessResources(debugEnabled, cachingEnabled, encodings, entryPoints, filesToLoad, resourceSet);
		createResourceDescriptions(resourceSet, resourceDescriptions);
		ProjectLinker linker = new ProjectLinker();
		return new HdtProject(resourceSet, linker, new FixedProjectConfig(this, uris));
	}

	private <T> ImmutableMap<URI, T> indexByUri(ImmutableList<FileBuilder> fileBuilders, Function<FileBuilder, T> mapping) {
		// Files whose mapping yields null are filtered out first, since ImmutableMap rejects null
		// values; duplicate keys cannot arise because add() rejects repeated URIs.
		return fileBuilders.stream()
				.filter(builder -> mapping.apply(builder) != null)
				.collect(ImmutableMap.toImmutableMap(FileBuilder::getUri, mapping));
	}

	private boolean canLoadAny(URI file) {
		// True if at least one registered extension claims the URI; with no extensions registered,
		// no file is loaded.
		return builderExtensions.values().stream().anyMatch(builderExtension -> builderExtension.canLoad(file));
	}

	private void loadAndProcessResources(boolean debugEnabled,
			boolean cachingEnabled,
			ImmutableMap<URI, Charset> encodings,
			ImmutableMap<URI, ParserRule> entryPoints,
			Set<URI> filesToLoad,
			ResourceSet resourceSet) {

		// The previous delivery state is saved so that the finally block restores it even if a
		// load task throws.
		boolean eDeliver = resourceSet.eDeliver();
		try {
			// deactivate (de)registration observers on resource set
			resourceSet.eSetDeliver(false);
			List<ResourceLoadTask> loadTasks = new ArrayList<>();
			for (URI file : filesToLoad) {
				// createResource adds the resource to the set; when loading is skipped, the
				// resource stays unloaded and createResourceDescriptions leaves it out.
				XtextResource resource = (XtextResource) resourceSet.createResource(file);
				if (!resourceLoadingSkipped) {
					if (resource instanceof HdtResource)
						((HdtResource) resource).aboutToLoad();
					loadTasks.add(new ResourceLoadTask(this, resource, entryPoints, encodings, cachingEnabled));
				}
			}
			// Tasks are ordered with HdtResource's load-order comparator; execution follows this
			// order only on the sequential path.
			loadTasks.sort(Comparator.comparing(ResourceLoadTask::resource, HdtResource.loadOrderComparator()));
			// Debug mode, or at most one task, runs the tasks on the calling thread; for example,
			// three tasks without debug mode go to the common ForkJoinPool.
			boolean runSequentially = debugEnabled || loadTasks.size() <= 1;
			if (runSequentially) {
				loadTasks.forEach((ResourceLoadTask::call));
				return;
			}

			// invokeAll returns only after every task has finished, so delivery is restored after
			// all loading is done.
			ForkJoinPool.commonPool().invokeAll(loadTasks);
		} finally {
			resourceSet.eSetDeliver(eDeliver);
		}
	}

	private IResourceDescriptions createResourceDescriptions(ResourceSet resourceSet, ImmutableMap<URI, IResourceDescription> resourceDescriptions) {
		// Resources are described in parallel unless debug mode is on.
		Stream<Resource> resourceStream = debugEnabled ? resourceSet.getResources().stream() : resourceSet.getResources().parallelStream();
		Stream<IResourceDescription> fileDescriptions = resourceStream.map(r -> {
			if (r instanceof XtextResource) {
				XtextResource xtextResource = (XtextResource) r;
				// Unloaded Xtext resources fall through to null and are dropped by the filter
				// below.
				if (xtextResource.isLoaded()) {

					IResourceDescription resourceDescription = ((XtextResource) r).getResourceServiceProvider().getResourceDescriptionManager()
							.getResourceDescription((Resource) r);
					// compute the exported objects eagerly
					resourceDescription.getExportedObjects();
					return resourceDescription;
				}
			} else {
				// Resources that are not Xtext resources are logged and contribute no description.
				LOG.error(STRINGS[3] + r.getClass().getSimpleName());
			}
			return null;
		});
		// Index-only descriptions are appended after the parsed ones, and nulls from either source
		// are removed.
		List<IResourceDescription> all = Streams.concat(fileDescriptions, resourceDescriptions.values().stream()).filter(Objects::nonNull)
				.collect(Collectors.toList());

		ResourceDescriptionsData resourceDescriptionsData = new ResourceDescriptionsData(all);
		// The index is attached to the resource set as an adapter so that later lookups through
		// the set find it; build() ignores the return value.
		ResourceDescriptionsData.ResourceSetAdapter.installResourceDescriptionsData(resourceSet, resourceDescriptionsData);
		return resourceDescriptionsData;
	}

	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 8;
				break;
			case 1:
				mask = 48;
				break;
			case 2:
				mask = 63;
				break;
			case 3:
				mask = 28;
				break;
			case 4:
				mask = 113;
				break;
			case 5:
				mask = 1;
				break;
			default:
				mask = 85;
				break;
			}
			chars[i] = (char) (chars[i] ^ (79 ^ mask));
		}
		return new String(chars).intern();
	}

	public static void setSessionKey(String SessionKey) {
		// Static, so every builder in the JVM shares one key; build() reads it once at its start.
		HdtProjectBuilder.sessionKey = SessionKey;
	}

	public static String getSessionKey() {
		return sessionKey;
	}
}
