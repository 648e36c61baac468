/*
 * Finds the counterparts of VHDL component declarations and HDL modules (entities or Verilog
 * modules) and returns them as EMF URIs; for a port or generic name it also finds the same-named
 * declaration in those counterparts. A component is mapped to modules either through its default
 * module or through a scope lookup in the module namespace. A module is mapped back to components
 * through the declaration scope, reading component data recorded on architectures and packages or
 * matching visible component declarations by name. Port and generic lookups climb two containers
 * to the owning component or module, load the counterparts through the resource set, and compare
 * names while skipping the element whose normalized URI equals the one queried. Scope and name
 * providers are fetched per context object; the only shared state is three static references.
 */
package com.evrolia.hdt.shared.resource;

import com.google.common.base.Objects;
import com.google.common.base.Strings;
import com.google.common.collect.FluentIterable;
import com.evrolia.hdt.hdl.HdlDeclaration;
import com.evrolia.hdt.hdl.HdlModule;
import com.evrolia.hdt.hdl.HdlPackage;
import com.evrolia.hdt.hdl.Synthetic;
import com.evrolia.hdt.shared.scoping.HdlImportedNamespaceScopeProvider;
import com.evrolia.hdt.shared.scoping.HdlResourceDescriptionStrategy;
import com.evrolia.hdt.shared.utils.ERefBuilder;
import com.evrolia.hdt.shared.utils.Services;
import com.evrolia.hdt.shared.utils.EvroliaHelper;
import com.evrolia.hdt.shared.utils.VhdlIdentifierUtils;
import com.evrolia.hdt.verilog.verilog.AttributedPort;
import com.evrolia.hdt.verilog.verilog.ModuleDeclaration;
import com.evrolia.hdt.verilog.verilog.NonAnsiPort;
import com.evrolia.hdt.verilog.verilog.Port;
import com.evrolia.hdt.verilog.verilog.VerilogDeclaration;
import com.evrolia.hdt.vhdl.vhdl.ComponentDeclaration;
import com.evrolia.hdt.vhdl.vhdl.EntityDeclaration;
import com.evrolia.hdt.vhdl.vhdl.GenericConstantDeclaration;
import com.evrolia.hdt.vhdl.vhdl.GenericConstantName;
import com.evrolia.hdt.vhdl.vhdl.GenericDeclaration;
import com.evrolia.hdt.vhdl.vhdl.GenericsAndPortsInterface;
import com.evrolia.hdt.vhdl.vhdl.PortDeclaration;
import com.evrolia.hdt.vhdl.vhdl.PortName;
import com.evrolia.hdt.vhdl.vhdl.VhdlDeclaration;
import com.evrolia.hdt.vhdl.vhdl.VhdlPackage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.xtext.EcoreUtil2;
import org.eclipse.xtext.naming.IQualifiedNameProvider;
import org.eclipse.xtext.naming.QualifiedName;
import org.eclipse.xtext.resource.IEObjectDescription;
import org.eclipse.xtext.scoping.IScope;
import org.jspecify.nullness.Nullable;

public final class ComponentReferenceFinder implements EvroliaHelper {

	/**
	 * These references are never read as model features; they only tell the scope provider which
	 * kind of scope to build (modules, HDL declarations, architectures).
	 */
	private static final EReference hdlModuleReference = ERefBuilder.of(HdlPackage.eINSTANCE.getHdlModule());
	private static final EReference hdlDeclarationReference = ERefBuilder.HdlDeclarationRef;
	private static final EReference architectureReference = ERefBuilder.of(VhdlPackage.eINSTANCE.getArchitectureDeclaration());

	public List<URI> findMatchingHdlModulesAndComponents(ComponentDeclaration component) {
		// first find all modules matching component
		List<HdlModule> matchingHdlModuleObjects = findMatchingHdlModuleObjects(component);
		// The component must sit in a resource that belongs to a resource set; its URI is
		// normalized so it can be compared with the normalized URIs of the components found later.
		ResourceSet resourceSet = component.eResource().getResourceSet();
		URI componentUri = normalizeUri(resourceSet, component);
		List<URI> result = new ArrayList<URI>();
		for (HdlModule hdlModule : matchingHdlModuleObjects) {
			// add the module
			// If the module we found is a proxy, resolve it

			result.add(getObjectUri(hdlModule));

			// The URI was taken before resolving, so a proxy contributes its proxy URI; resolving
			// is needed because findMatchingComponentDeclarations returns empty for an object
			// without a resource.
			hdlModule = (HdlModule) (hdlModule.eIsProxy() ? EcoreUtil.resolve(hdlModule, resourceSet) : hdlModule);

			// For each of these modules, we find the matching components but
			// exclude the current component
			List<URI> hdlModuleUris = findMatchingComponentDeclarations(hdlModule);
			// Removes the starting component itself, so for component C matching entity E, with C
			// and D both declared for E, the result is [E, D]: each module followed by its other
			// components.
			List<URI> collect = hdlModuleUris.stream().filter(matchingUri -> {
				URI matchingUriNormalized = resourceSet.getURIConverter().normalize(matchingUri);
				return !componentUri.equals(matchingUriNormalized);
			}).collect(Collectors.toList());
			result.addAll(collect);
		}
		return result;
	}

	public List<URI> findMatchingHdlModuleUris(ComponentDeclaration component) {
		return findMatchingHdlModuleObjects(component).stream().map(this::getObjectUri).collect(Collectors.toList());
	}

	public List<URI> findMatchingEntityUris(ComponentDeclaration componentDeclaration) {
		return findMatchingEntityObjects(componentDeclaration).stream().map(this::getObjectUri).collect(Collectors.toList());
	}

	public List<EntityDeclaration> findMatchingEntityObjects(ComponentDeclaration componentDeclaration) {
		return findMatchingHdlModuleObjects(componentDeclaration).stream() //
				.filter(EntityDeclaration.class::isInstance) //
				.map(EntityDeclaration.class::cast) //
				.collect(Collectors.toList());
	}

	/**
	 * A default module that is set and not Synthetic wins outright; otherwise the scope lookup may
	 * return several modules (the same name in two libraries) and the entries may be unresolved
	 * proxies.
	 */
	public List<HdlModule> findMatchingHdlModuleObjects(ComponentDeclaration component) {

		HdlModule defaultHdlModule = component.getDefaultHdlModule();
		if ((defaultHdlModule != null) && !(defaultHdlModule instanceof Synthetic))
			return Collections.<HdlModule> singletonList(defaultHdlModule);

		List<IEObjectDescription> matchingHdlModules = findMatchingHdlModuleDescriptions(component);
		// Every description found in the module namespace is cast to HdlModule, so that scope must
		// hold only module descriptions.
		return matchingHdlModules.stream().map(description -> (HdlModule)description.getEObjectOrProxy()).collect(Collectors.toList());
	}

	public List<IEObjectDescription> findMatchingHdlModuleDescriptions(ComponentDeclaration component) {
		if (component.eResource() == null) {
			return Collections.emptyList();
		}

		String componentName = component.getName();
		if (Strings.isNullOrEmpty(componentName)) {
			return Collections.emptyList();
		}

		// prepare a qualified name which will be matched against the possible modules
		// in the module namespace:
		QualifiedName name = HdlResourceDescriptionStrategy.inHdlModuleNamespace(componentName);

		// Get all the modules visible from this component
		IScope moduleScope = getScopeProvider(component).getScope(component, hdlModuleReference);

		// Replace the first segment of each qualified name by the library name;
		// descriptions without a library name are dropped
		return FluentIterable.from(moduleScope.getElements(name)) //
				.transform(input -> {
					String libraryName = HdlResourceDescriptionStrategy.getLibraryName(input);
					if (libraryName == null) {
						return null;
					}
					// For a description named x.adder whose library name is lib1, the returned
					// description is named lib1.adder but still points at the same object.
					QualifiedName libraryQualifiedName = QualifiedName.create(libraryName)
							.append(input.getQualifiedName().skipFirst(1));
					return new EObjectDescriptionWithName(input, libraryQualifiedName);
				}) //
				.filter(IEObjectDescription.class).toList();
	}

	public List<IEObjectDescription> findMatchingArchitectureDescriptions(EntityDeclaration entityDeclaration) {
		List<IEObjectDescription> architectures = new ArrayList<IEObjectDescription>();
		if (entityDeclaration.eResource() == null)
			return Collections.emptyList();

		// Get all the architectures visible from this entity
		IScope architectureScope = getScopeProvider(entityDeclaration).getScope(entityDeclaration, architectureReference);
		Iterable<IEObjectDescription> allElements = architectureScope.getAllElements();

		for (IEObjectDescription architectureDescription : allElements) {
			// Only names with at least two segments are checked, and the second segment must equal
			// the entity name under VHDL identifier rules; other architectures in the scope are
			// ignored.
			if (architectureDescription.getName().getSegmentCount() < 2)
				continue;
			if (!VhdlIdentifierUtils.equalIdentifiers(architectureDescription.getName().getSegment(1), entityDeclaration.getName()))
				continue;
			architectures.add(architectureDescription);
		}
		return architectures;
	}

	public List<URI> findMatchingGenericConstantName(GenericConstantName genericConstantName) {
		ResourceSet resourceSet = genericConstantName.eResource().getResourceSet();
		List<GenericsAndPortsInterface> pairs = findGenericsAndPorts(genericConstantName);
		// Each counterpart interface yields at most one matching generic, and counterparts without
		// a match are dropped, so the list has at most one URI per counterpart.
		return pairs.stream().map(genericsAndPorts -> findMatchingGenericConstant(resourceSet, genericsAndPorts.getGenerics(), genericConstantName))
				.filter(java.util.Objects::nonNull).collect(Collectors.toList());
	}

	public List<URI> findMatchingVhdlPortName(PortName portName) {
		ResourceSet resourceSet = portName.eResource().getResourceSet();
		List<GenericsAndPortsInterface> pairs = findGenericsAndPorts(portName);
		return pairs.stream().map(genericsAndPorts -> findMatchingVhdlPort(resourceSet, genericsAndPorts.getPorts(), portName)).filter(java.util.Objects::nonNull)
				.collect(Collectors.toList());
	}

	/**
	 * Same pattern as the VHDL port lookup, but the counterparts are Verilog module declarations
	 * and their ports are searched with getPortName.
	 */
	public List<URI> findMatchingVerilogPortName(PortName portName) {
		ResourceSet resourceSet = portName.eResource().getResourceSet();
		List<ModuleDeclaration> moduleDeclarations = findMatchingModuleDeclarations(portName);
		Function<ModuleDeclaration, URI> findPort = (ModuleDeclaration m) -> {
			// resolve the lazy cross references in the module's resource first
			EcoreUtil2.resolveLazyCrossReferences(m.eResource(), null);
			return findMatchingPort(resourceSet, m.getPorts(), portName);
		};

		return moduleDeclarations.stream().map(findPort).filter(java.util.Objects::nonNull).collect(Collectors.toList());
	}

	/**
	 * Returns the first port whose name equals the queried name under VHDL identifier rules,
	 * skipping the queried port itself by normalized URI and any port kind getPortName does not
	 * support; null when nothing matches.
	 */
	private URI findMatchingPort(ResourceSet resourceSet, List<Port> ports, PortName portName) {
		final String portNameString = portName.getName();
		final URI portNameUri = normalizeUri(resourceSet, portName);
		Optional<Port> findFirst = ports.stream().filter(port -> {
			URI saveNormalizedUri = normalizeUri(resourceSet, port);
			String nameOfPort = getPortName(port);
			if (nameOfPort == null) {
				return false;
			}
			// filter on equalIdentifiers except for portNameUri itself
			return !portNameUri.equals(saveNormalizedUri) && VhdlIdentifierUtils.equalIdentifiers(portNameString, nameOfPort);
		}).findFirst();
		// The returned URI is not normalized, unlike the ones used for the comparison.
		return findFirst.map(this::getObjectUri).orElse(null);
	}

	/**
	 * 
	 * @param port
	 * @return the name of the port, null if not supported, and an empty string if the port is supported but empty
	 */
	private String getPortName(Port port) {
		if (port instanceof NonAnsiPort) {
			String name = ((NonAnsiPort) port).getName();
			if (name == null) {
				name = "";
			}
			return name;
		} else if (port instanceof VerilogDeclaration) {
			return ((VerilogDeclaration) port).getName();

		} else if(port instanceof AttributedPort) {
			// An attributed port is unwrapped recursively, so its name is the name of the port it
			// carries.
			return getPortName(((AttributedPort) port).getPort());
		}

		// not supported
		return null;
	}

	/**
	 * The name sits in a declaration list inside a component or module, hence two eContainer
	 * steps; both containers must exist. Any other parent yields an empty list.
	 */
	private List<GenericsAndPortsInterface> findGenericsAndPorts(HdlDeclaration genericOrPort) {
		ResourceSet resourceSet = genericOrPort.eResource().getResourceSet();
		EObject parent = genericOrPort.eContainer().eContainer();

		List<GenericsAndPortsInterface> result = new ArrayList<GenericsAndPortsInterface>(1);
		if (parent instanceof ComponentDeclaration) {
			List<URI> matchingHdlModuleUris = findMatchingHdlModuleUris((ComponentDeclaration) parent);
			for (URI moduleUri : matchingHdlModuleUris) {
				// loadObject also appends the entity to result; module URIs that do not load as an
				// EntityDeclaration, such as Verilog modules, are skipped.
				EntityDeclaration entityDeclaration = loadObject(moduleUri, resourceSet, result, EntityDeclaration.class);
				if (entityDeclaration == null) {
					continue;
				}
				List<URI> matchingComponentDeclarationUris = findMatchingComponentDeclarations(entityDeclaration);
				for (URI componentUri : matchingComponentDeclarationUris) {
					// The starting component is excluded here by comparing raw object URIs,
					// without normalization.
					if (Objects.equal(componentUri, getObjectUri(parent))) {
						continue;
					}
					loadObject(componentUri, resourceSet, result, ComponentDeclaration.class);
				}
			}

		} else if (parent instanceof HdlModule) {
			// When starting from a module, every matching component is loaded and added, since the
			// module itself is not among them.
			List<URI> matchingComponentDeclarationUris = findMatchingComponentDeclarations((HdlModule) parent);
			for (URI componentUri : matchingComponentDeclarationUris) {
				loadObject(componentUri, resourceSet, result, ComponentDeclaration.class);
			}
		}

		return result;
	}
	
	private List<ModuleDeclaration> findMatchingModuleDeclarations(HdlDeclaration genericOrPort) {
		ResourceSet resourceSet = genericOrPort.eResource().getResourceSet();
		EObject parent = genericOrPort.eContainer().eContainer();

		// Only a component parent is handled; names inside any other container return an empty
		// list.
		List<ModuleDeclaration> result = new ArrayList<>(1);
		if (parent instanceof ComponentDeclaration) {
			List<URI> matchingHdlModuleUris = findMatchingHdlModuleUris((ComponentDeclaration) parent);
			for (URI moduleUri : matchingHdlModuleUris) {
				loadObject(moduleUri, resourceSet, result, ModuleDeclaration.class);	
			}
		}
		return result;
	}

	/**
	 * Loads the object on demand through the resource set, appends it to result only when it has
	 * the requested type, and returns it or null; a null URI yields null without touching the
	 * list.
	 */
	private <T extends EObject> @Nullable T loadObject(URI objectUri, ResourceSet resourceSet, List<? super T> result, Class<T> type) {
		T target = null;
		if (objectUri != null) {
			EObject object = resourceSet.getEObject(objectUri, true);
			if (type.isInstance(object)) {
				target = type.cast(object);
				result.add(target);
			}
		}
		return target;
	}

	private @Nullable URI findMatchingVhdlPort(ResourceSet resourceSet, List<PortDeclaration> ports, PortName portNameObject) {
		String portName = portNameObject.getName();
		URI portNameUri = normalizeUri(resourceSet, portNameObject);
		for (PortDeclaration portDeclaration : ports) {
			// A single port declaration can declare several names, for example a, b : in bit, so
			// every name of every declaration is checked.
			for (VhdlDeclaration name : portDeclaration.getNames()) {
				URI saveNormalizedUri = normalizeUri(resourceSet, name);
				// Skips the queried name itself, so a port never matches its own declaration.
				if (Objects.equal(portNameUri, saveNormalizedUri)) {
					continue;
				}
				if (VhdlIdentifierUtils.equalIdentifiers(name.getName(), portName)) {
					return getObjectUri(name);
				}
			}
		}
		return null;
	}

	private URI getObjectUri(EObject object) {
		return EcoreUtil.getURI(object);
	}

	/**
	 * Normalizing through the resource set's URI converter lets two URI forms of the same object
	 * compare equal.
	 */
	private URI normalizeUri(ResourceSet resourceSet, EObject object) {
		return resourceSet.getURIConverter().normalize(getObjectUri(object));
	}

	private URI findMatchingGenericConstant(ResourceSet resourceSet, List<GenericDeclaration> generics, GenericConstantName genericNameObject) {
		String genericName = genericNameObject.getName();
		URI genericNameUri = normalizeUri(resourceSet, genericNameObject);
		for (GenericDeclaration genericDeclaration : generics) {
			if (!(genericDeclaration instanceof GenericConstantDeclaration)) {
				// if generic is no constant, we can skip the iteration
				continue;
			}
			// As with ports, one constant declaration can list several names, each checked in
			// turn.
			for (VhdlDeclaration name : ((GenericConstantDeclaration) genericDeclaration).getNames()) {
				URI saveNormalizedUri = normalizeUri(resourceSet, name);
				if (Objects.equal(genericNameUri, saveNormalizedUri)) {
					continue;
				}
				if (VhdlIdentifierUtils.equalIdentifiers(genericName, name.getName())) {
					return getObjectUri(name);
				}
			}
		}
		return null;
	}

	public List<URI> findMatchingComponentDeclarations(HdlModule module) {
		if (module.eResource() == null) {
			return Collections.emptyList();
		}
		// The name provider comes from the module's own services and decides whether the module is
		// handled at all.
		IQualifiedNameProvider qualifiedNameProvider = Services.load(module, IQualifiedNameProvider.class);

		// Get all the components matching within this module scope
		IScope componentScope = getScopeProvider(module).getScope(module, hdlDeclarationReference);

		// only modules with a qualified name of exactly 2 segments are handled
		QualifiedName moduleQualifiedName = qualifiedNameProvider.apply(module);
		if (moduleQualifiedName == null || moduleQualifiedName.getSegmentCount() != 2) {
			return Collections.emptyList();
		}

		List<URI> components = new ArrayList<URI>();
		String topLevelModuleName = module.getName();
		for (IEObjectDescription description : componentScope.getAllElements()) {
			EClass hdlDeclarationType = description.getEClass();
			// Architectures and packages carry recorded component data, while component
			// declarations are matched by their own name; descriptions of any other class are
			// ignored.
			switch (hdlDeclarationType.getClassifierID()) {
			case VhdlPackage.ARCHITECTURE_DECLARATION:
				// fall-through
			case VhdlPackage.PACKAGE_DECLARATION:
				// find all components recorded for this description that match the module name
				components.addAll(findComponentUris(description, topLevelModuleName));
				break;
			case VhdlPackage.COMPONENT_DECLARATION:
				// match on the last segment of the qualified name
				if (description.getQualifiedName().getLastSegment().equalsIgnoreCase(topLevelModuleName)) {
					components.add(description.getEObjectURI());
				}
				break;
			}
		}
		return components;
	}

	private List<URI> findComponentUris(IEObjectDescription moduleDesc, String moduleName) {

		List<URI> matchingComps = new ArrayList<>();
		// Maps each recorded component URI to the top-level entity name it refers to; only URIs
		// whose name equals moduleName ignoring case are kept.
		Map<URI, String> componentsData = HdlResourceDescriptionStrategy.getComponentDeclarationsData(moduleDesc);
		for (Map.Entry<URI, String> componentData : componentsData.entrySet()) {
			String topLevelEntityName = componentData.getValue();
			if (topLevelEntityName.equalsIgnoreCase(moduleName)) {
				matchingComps.add(componentData.getKey());
			}
		}
		return matchingComps;
	}

	private HdlImportedNamespaceScopeProvider getScopeProvider(EObject context) {
		// Fetched through the context object on each call; nothing is cached in this class.
		return Services.load(context, HdlImportedNamespaceScopeProvider.class);
	}
}
