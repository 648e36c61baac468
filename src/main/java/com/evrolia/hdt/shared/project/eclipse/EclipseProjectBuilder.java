/*
 * Turns a parsed Eclipse project description into an HdtProject. Static helpers parse the project
 * description, build a default one, check for one on disk, and load library mappings, validation
 * preferences and resource preferences through a URI converter made for the project. An instance
 * holds the description and two flags; buildMode() and skipResourceLoading() must be called before
 * build() to have any effect. build() creates an HdtProjectBuilder over a PlatformUriConverter,
 * applies the flags, loads the library-mapping resolver and encoding resolver once, and then lets
 * each extension found for the project's natures contribute to the builder.
 */
package com.evrolia.hdt.shared.project.eclipse;

import static com.evrolia.hdt.shared.project.eclipse.HiddenStrings.$$;

import com.evrolia.hdt.shared.builder.HdtProject;
import com.evrolia.hdt.shared.builder.HdtProjectBuilder;
import com.evrolia.hdt.shared.librarymapping.Library;
import com.evrolia.hdt.shared.librarymapping.LibraryMapperIssue;
import com.evrolia.hdt.shared.librarymapping.LibraryMapperResolver;
import com.evrolia.hdt.shared.librarymapping.LibraryMapperStorage;
import com.evrolia.hdt.shared.librarymapping.Mappings;
import com.evrolia.hdt.shared.project.preferences.IProjectResourcePreferences;
import com.evrolia.hdt.shared.project.variables.EclipseProjectPathVariableManager;
import com.evrolia.hdt.shared.resource.Language;
import com.evrolia.hdt.shared.utils.EmfUriUtils;
import com.evrolia.hdt.shared.utils.Services;
import com.evrolia.hdt.shared.utils.EvroliaUtils;
import com.evrolia.hdt.shared.validation.preferences.IProjectValidationPreferences;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.URIConverter;

public final class EclipseProjectBuilder implements EvroliaUtils {
	private static final Logger LOG = Logger.getLogger(EclipseProjectBuilder.class);

	private final EclipseProjectDescription description;
	/**
	 * Copied onto the HdtProjectBuilder in build(); false unless buildMode() was called.
	 */
	private boolean buildMode =false;
	private boolean skipResourceLoading = false;

	public static EclipseProjectDescription loadProjectDescription(URI projectDescriptionURI, InputStream inputStream)
			throws ParseException {
		return EclipseProjectDescriptionParser.parse(projectDescriptionURI, inputStream);
	}

	public static EclipseProjectDescription loadProjectDescription(URI projectDescriptionURI) throws ParseException {
		return EclipseProjectDescriptionParser.parse(projectDescriptionURI);
	}

	/**
	 * Creates an Eclipse Project description for a typical VHDL/Verilog project at @param
	 * absoluteBaseURI.
	 */
	public static EclipseProjectDescription getDefaultProjectDescription(String projectName, URI absoluteBaseURI) {
		EclipseProjectDescription.Builder builder = EclipseProjectDescription.builder();
		builder.name(projectName);
		// The default description carries exactly one nature and one build command, and that
		// command has an empty argument map.
		builder.natures(Set.of($$(x -> x.stringAt(5))));
		builder.projectBase(absoluteBaseURI);
		builder.buildCommands(Set.of(EclipseProjectDescription.BuildCommand.create($$(x -> x.stringAt(3)), Map.of())));
		return builder.build();
	}

	public static boolean hasProjectDescription(URI projectPathURI) {
		// Checks existence with the global URIConverter.INSTANCE rather than a converter built
		// from a project description.
		URI projectFile = EmfUriUtils.trimTrailingPathSeparator(projectPathURI).appendSegment($$(x -> x.stringAt(2)));
		return URIConverter.INSTANCE.exists(projectFile, Map.of());
	}

	/**
	 * A parse failure surfaces as ParseException before any builder is created.
	 */
	public static HdtProject loadProject(URI projectDescriptionFile) throws ParseException {
		return loadProject(loadProjectDescription(projectDescriptionFile));
	}

	public static HdtProject loadProject(EclipseProjectDescription projectDescription) {
		return get(projectDescription).build();
	}

	/**
	 * Construct a project builder based on a description of a project.
	 */
	public static EclipseProjectBuilder get(EclipseProjectDescription description) {
		return new EclipseProjectBuilder(description);
	}

	private static <T> Stream<T> streamServices(String nature, Class<T> service) {
		// The nature is mapped to a Language; if no language matches, the stream is empty,
		// otherwise it holds the single service loaded for that language, so each nature adds at
		// most one implementation.
		return Language.getFromNature(nature).map(lang -> Services.load(lang, service)).stream();
	}

	/**
	 * Load the {@link EclipseProjectExtension}'s implementations found on the service
	 * classpath.
	 */
	private static Stream<EclipseProjectExtension> extensionsForNature(String nature) {
		return streamServices(nature, EclipseProjectExtension.class);
	}

	public static Stream<EclipsePreferences> preferencesForNature(String nature) {
		return streamServices(nature, EclipsePreferences.class);
	}

	private EclipseProjectBuilder(EclipseProjectDescription description) {
		this.description = description;
	}

	/**
	 * Enables build mode on the project builder that is created by {@link #build()}.
	 */
	public EclipseProjectBuilder buildMode() {
		this.buildMode = true;
		return this;
	}

	public EclipseProjectBuilder skipResourceLoading() {
		this.skipResourceLoading = true;
		return this;
	}

	/**
	 * Looks for library mappings stored on the supplied URIConverter and
	 * returns a {@link LibraryMapperResolver} object
	 */
	public static LibraryMapperResolver loadLibraryMapperResolver(URIConverter converter, EclipseProjectDescription desc) {
		URI projectURI = desc.eclipseProjectUri();

		// Fallback mapping that puts the whole project in the NONE library; used both when no
		// mapping file exists and when reading it fails.
		Map<URI, Library> manualLibrarySettings = Map.of(projectURI, Library.NONE_LIBRARY);

		LOG.debug($$(x -> x.stringAt(0)) + projectURI);

		// check for project-specific library mappings
		URI libraryMappingURI = LibraryMapperStorage.getLibraryMappingUri(projectURI);
		// A missing mapping file is not an error: the fallback resolver is returned with an empty
		// issue list.
		if (!converter.exists(libraryMappingURI, Map.of())) {
			LOG.debug($$(x -> x.stringAt(4)) + projectURI);
			return new Mappings(manualLibrarySettings, List.of()).toResolver();
		}

		try (InputStream stream = converter.createInputStream(libraryMappingURI)) {
			// The stream is closed by try-with-resources; issues found while loading are logged
			// before the resolver is built.
			return LibraryMapperStorage.load(projectURI, stream).logIssues().toResolver();
		} catch (final IOException e) {
			LOG.debug($$(x -> x.stringAt(1)), e);
			// An IOException is not rethrown but turned into one error issue carrying the
			// exception message, so loading the project can go on with the fallback mapping.
			var errors = List.of(LibraryMapperIssue.error($$(x -> x.stringAt(6)) + e.getMessage()));
			return new Mappings(manualLibrarySettings, errors).logIssues().toResolver();
		}
	}

	public static Map<URI, IProjectValidationPreferences> loadValidationPreferences(EclipseProjectDescription desc) {
		URIConverter converter = EclipseProjectUriConverter.build(desc, new EclipseProjectPathVariableManager(desc));
		// Keys are settings URIs under desc.projectBase(); Collectors.toMap throws
		// IllegalStateException if two preference services return the same validation file name.
		return preferencesFor(desc).stream()
				.collect(Collectors.toMap(x -> EclipsePreferences.getSettingsUri(desc.projectBase(), x.getValidationPreferenceFilename()),
						x -> x.loadValidationPreferences(desc, converter)));
	}

	public static IProjectResourcePreferences loadResourcePreferences(EclipseProjectDescription desc) {
		URIConverter converter = EclipseProjectUriConverter.build(desc, new EclipseProjectPathVariableManager(desc));
		return EclipsePreferences.getResourcePreferences(desc, converter);
	}

	private List<EclipseProjectExtension> extensions() {
		// One extension list entry per nature that resolves to a language, in the iteration order
		// of the natures set.
		return description.natures().stream().flatMap(EclipseProjectBuilder::extensionsForNature).collect(Collectors.toList());
	}

	private static List<EclipsePreferences> preferencesFor(EclipseProjectDescription desc) {
		return desc.natures().stream().flatMap(EclipseProjectBuilder::preferencesForNature).collect(Collectors.toList());
	}

	public HdtProject build() {
		EclipseProjectPathVariableManager variableManager = new EclipseProjectPathVariableManager(description);
		// The converter is built from the same description and a fresh path-variable manager, then
		// passed to the overload below.
		return build(PlatformUriConverter.build(description, variableManager));
	}

	public HdtProject build(PlatformUriConverter platformUriConverter) {
		final HdtProjectBuilder builder = HdtProjectBuilder.create(platformUriConverter);
		if(buildMode) {
			builder.buildMode();
		}
		// Flags are applied before any extension contributes, so contributions already see build
		// mode and the resource-loading choice.
		applyLoadingOptions(builder);

		List<EclipseProjectExtension> extensions = extensions();
		
		// Both resolvers are created once here and shared by every LibraryAwareFileVisitor the
		// callbacks below create.
		final LibraryMapperResolver libraryMapperResolver = loadLibraryMapperResolver(platformUriConverter, description);
		EclipseEncodingResolver encodingResolver = EclipseEncodingResolver.get(StandardCharsets.UTF_8, description, platformUriConverter);

		// The callback ignores its first argument; each call wraps the given visitor v in a new
		// LibraryAwareFileVisitor and walks the whole project with it.
		extensions.forEach(x -> x.contribute(builder, description, platformUriConverter, 
				(u,v) -> platformUriConverter.visitProject(
						new LibraryAwareFileVisitor(this, v, libraryMapperResolver, encodingResolver))));

		return builder.build();
	}

	private void applyLoadingOptions(HdtProjectBuilder builder) {
		if(skipResourceLoading) {
			builder.skipResourceLoading();
		}
		
	}
}
