/*
 * Describes HDL resources for the Xtext index and gives static helpers that read the resulting
 * user data back. Library names, parameter names, port names and component-declaration data are
 * stored as user data under keys from a string table that the static initializer fills in.
 * getScope turns a module description into a DesignUnitScope by looking up each listed parameter
 * and port through a given scope. The static currentContext is shared by every caller and changes
 * how the lookup loops start, and describeUnitPorts resets it. A resource's library comes from
 * LibraryMapperResolver first and from the injected mapper second.
 */
package com.evrolia.hdt.shared.scoping;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.google.inject.Inject;
import com.evrolia.hdt.hdl.HdlPackage;
import com.evrolia.hdt.shared.librarymapping.ILibraryMapper;
import com.evrolia.hdt.shared.librarymapping.Library;
import com.evrolia.hdt.shared.librarymapping.LibraryMapperResolver;
import com.evrolia.hdt.shared.linking.handle.ObjectHandles;
import com.evrolia.hdt.shared.resource.HdlFileDescriptionAccess;
import com.evrolia.hdt.shared.resource.RichLazyURIEncoder;
import com.evrolia.hdt.shared.utils.QualifiedNameUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.xtext.naming.QualifiedName;
import org.eclipse.xtext.resource.EObjectDescription;
import org.eclipse.xtext.resource.IEObjectDescription;
import org.eclipse.xtext.resource.IResourceDescription;
import org.eclipse.xtext.resource.IResourceDescriptions;
import org.eclipse.xtext.resource.impl.DefaultResourceDescriptionStrategy;
import org.eclipse.xtext.scoping.IScope;
import org.jspecify.nullness.Nullable;

public class HdlResourceDescriptionStrategy extends DefaultResourceDescriptionStrategy {

	private static final Logger logger;

	protected static final String COMPONENT_DECLARATIONS;

	private static final String hdlNamespace;

	/**
	 * A null name throws NullPointerException and a name with no segments throws
	 * IllegalArgumentException; otherwise only the first segment is compared.
	 */
	public static boolean isInHdlModuleNamespace(final QualifiedName qn) {
		Objects.requireNonNull(qn);
		Preconditions.checkArgument(!qn.getSegments().isEmpty());
		return hdlNamespace.equals(qn.getFirstSegment());
	}

	/**
	 * Gives a two-segment name: a table entry first, then the module name.
	 */
	public static QualifiedName inHdlModuleNamespace(final String moduleName) {
		Objects.requireNonNull(moduleName);
		return QualifiedName.create(strings[4], moduleName);
	}

	/**
	 * Gives null when the description carries no library entry.
	 */
	public static String getLibraryName(final IEObjectDescription unitDescription) {
		return unitDescription.getUserData(LIBRARY);
	}

	/**
	 * The injected libraryMapper is asked only when LibraryMapperResolver returns null.
	 */
	protected Library getLibrary(final Resource resource) {
		Library library = LibraryMapperResolver.getLibrary(resource);
		if (library != null)
			return library;
		return libraryMapper.get(resource);
	}

	@Inject
	private ILibraryMapper libraryMapper;

	@Override
	public RichLazyURIEncoder getLazyURIEncoder() {
		// The cast throws ClassCastException unless the configured encoder is a
		// RichLazyURIEncoder.
		return (RichLazyURIEncoder) super.getLazyURIEncoder();
	}

	protected static IEObjectDescription newEObjectDescr(QualifiedName qn, EObject eObject) {
		return newEObjectDescr(qn, eObject, null);
	}

	protected static IEObjectDescription newEObjectDescr(QualifiedName qn, EObject eObject, Map<String, String> userData) {
		return EObjectDescription.create(qn, eObject, userData);
	}

	private static final Joiner joiner;

	protected static String encodeNames(final Iterable<String> names) {
		return joiner.join(names);
	}

	private static final Splitter splitter;

	/**
	 * Null and empty input both give an empty list instead of a list holding one empty name.
	 */
	protected static List<String> decodeNames(final String namesList) {
		if (namesList == null || namesList.isEmpty())
			return Collections.emptyList();
		else
			return splitter.splitToList(namesList);
	}

	public static Library getLibrary(IResourceDescription resourceDescription) {
		// Finds exported objects of any EClass named FILE_QN, ignoring case, and reads the library
		// entry of the first one.
		final Iterator<IEObjectDescription> iterator = resourceDescription
				.getExportedObjects(EcorePackage.eINSTANCE.getEObject(), FILE_QN, true).iterator();
		if (!iterator.hasNext())
			return Library.NONE_LIBRARY;
		final String libname = getLibraryName(iterator.next());
		// A missing, null or empty library name maps to NONE_LIBRARY.
		return Strings.isNullOrEmpty(libname) ? Library.NONE_LIBRARY : Library.get(libname);
	}

	public static Library getLibrary(final IResourceDescriptions resourceDescriptions, final URI uri) {
		// Removing the fragment means a URI that points at an object inside a file still finds
		// that file's description.
		IResourceDescription resourceDescription = resourceDescriptions.getResourceDescription(uri.trimFragment());
		if (resourceDescription == null) {
			return Library.NONE_LIBRARY;
		} else {
			return getLibrary(resourceDescription);
		}
	}

	/**
	 * This static field is mutable and shared by all instances and threads, and the describeUnit
	 * methods read it on each call.
	 */
	private static String currentContext = null;

	public static void setCurrentContext(final String currentContext) {
		HdlResourceDescriptionStrategy.currentContext = currentContext;
	}

	public static String getCurrentContext() {
		return currentContext;
	}

	/**
	 * The getters return live views of the maps passed to the constructor.
	 */
	public static class DesignUnitScope {
		private final Map<String, IEObjectDescription> parameterMap;
		private final Map<String, IEObjectDescription> portMap;

		public Collection<IEObjectDescription> getParameters() {
			return parameterMap.values();
		}

		public Collection<IEObjectDescription> getPorts() {
			return portMap.values();
		}

		public Collection<String> getPortNames() {
			return portMap.keySet();
		}

		public Collection<String> getParameterNames() {
			return parameterMap.keySet();
		}

		public DesignUnitScope(final Map<String, IEObjectDescription> parameterMap,
				final Map<String, IEObjectDescription> portMap) {
			this.parameterMap = parameterMap;
			this.portMap = portMap;
		}
	}

	private static final EClass hdlModuleClass;

	public static DesignUnitScope getScope(final IEObjectDescription description, final IScope globalScope) {
		// Returns null for a null description or one whose EClass is neither the HDL module class
		// nor a subtype of it.
		if (description == null || !hdlModuleClass.isSuperTypeOf(description.getEClass()))
			return null;

		final QualifiedName qualifiedName = description.getQualifiedName();
		// Java evaluates the arguments left to right, so the parameters are looked up before
		// describeUnitPorts can reset the context.
		return new DesignUnitScope(
				describeUnitParameters(description, qualifiedName, globalScope),
				describeUnitPorts(description, qualifiedName, globalScope));
	}

	protected static Map<String, IEObjectDescription> describeUnitParameters(final IEObjectDescription description,
			final QualifiedName qualifiedName, final IScope scope) {
		String tag = getCurrentContext();
		LinkedHashMap<String, IEObjectDescription> linkedHashMap = new LinkedHashMap<String, IEObjectDescription>();
		Iterator<String> iterator = decodeNames(description.getUserData(strings[1])).iterator();
		// with a context set, the first name, if there is one, is taken without asking the iterator again
		boolean checkNext = tag == null || !iterator.hasNext();
		// With no context, checkNext starts true and this is a plain hasNext loop; with a context
		// and names [a, b], the first pass skips the check and later passes make it.
		while (!checkNext || iterator.hasNext()) {
			String parameter = iterator.next();
			final IEObjectDescription paramDescription = scope
					.getSingleElement(QualifiedNameUtils.parameterQn(qualifiedName, parameter));
			if (paramDescription == null) {
				// The result is all or nothing: for names [a, b], an unresolved b discards a as
				// well.
				return Collections.emptyMap();
			}
			// The insertion order follows the encoded name order; a repeated name keeps its first
			// position but takes the later description.
			linkedHashMap.put(parameter, paramDescription);
			checkNext = true;
		}
		return linkedHashMap;
	}

	protected static Map<String, IEObjectDescription> describeUnitPorts(final IEObjectDescription description,
			final QualifiedName qualifiedName, final IScope scope) {
		String tag = getCurrentContext();
		LinkedHashMap<String, IEObjectDescription> linkedHashMap = new LinkedHashMap<String, IEObjectDescription>();
		Iterator<String> iterator = decodeNames(description.getUserData(strings[8])).iterator();
		// with a context set, the first name, if there is one, is taken without asking the iterator again
		boolean checkNext = tag == null || !iterator.hasNext();
		while (!checkNext || iterator.hasNext()) {
			String unitPort = iterator.next();
			final IEObjectDescription portDescription = scope
					.getSingleElement(QualifiedNameUtils.portQn(qualifiedName, unitPort));
			if (portDescription == null) {
				return Collections.emptyMap();
			}
			linkedHashMap.put(unitPort, portDescription);
			checkNext = true;
		}
		// The context is cleared only after ports are collected, so any later call begins with the
		// empty context.
		if (ObjectHandles.getTag() != null) {
			setCurrentContext("");
		}
		return linkedHashMap;
	}

	public static Map<URI, String> getComponentDeclarationsData(@Nullable IEObjectDescription moduleDescription) {
		if (moduleDescription == null) {
			return Collections.emptyMap();
		}
		// The data is decoded against the module's resource URI with its fragment removed.
		return ComponentInformationCollector.decode(
				moduleDescription.getEObjectURI().trimFragment(),
				moduleDescription.getUserData(strings[9]));
	}

	protected boolean isResolvedAndExternal(EObject from, EObject to) {
		// A null target is never treated as external.
		if (to == null)
			return false;
		if (!to.eIsProxy()) {
			// A resolved object that belongs to no resource is logged as an error and counted as
			// internal.
			if (to.eResource() == null) {
				logger.error(strings[3] + EcoreUtil.getURI(from) + strings[6] + to + strings[0]);
				return false;
			}
			return from.eResource() != to.eResource();
		}
		// An unresolved proxy counts as external unless its URI has the lazy-linking fragment
		// form.
		return !RichLazyURIEncoder.isLazyLinkingProxyFragment(((InternalEObject) to).eProxyURI());
	}

	/* string table constants */

	private static final String[] strings;
	/* protected constants */
	protected static final String LIBRARY = "";
	protected static final QualifiedName FILE_QN;
	protected final static String PORTS;
	protected final static String PARAMETERS;

	static {
		// The context starts out null before any lookup can read it.
		setCurrentContext(null);
		String[] nvalues = new String[11];
		int nIndex = 0;
		String value = "";
		int length = value.length();
		char dkey = 'A';
		int key = 34;
		int index = -1;
		boolean lastSegment = false;
		while (true) {
			index++;
			// The first chunk is dkey characters long, and each later chunk's length is the
			// character just after the previous chunk.
			char[] dataChars = value.substring(index, index + dkey).toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
				case 0:
					mask = 113;
					break;
				case 1:
					mask = 74;
					break;
				case 2:
					mask = 103;
					break;
				case 3:
					mask = 97;
					break;
				case 4:
					mask = 81;
					break;
				case 5:
					mask = 19;
					break;
				default:
					mask = 70;
					break;
				}
				// The XOR key is the segment key XOR a mask chosen by position modulo 7.
				dataChars[i] = (char) (dataChars[i] ^ (key ^ mask));
				i++;
			} while (i < dataChars.length);
			nvalues[nIndex++] = new String(dataChars).intern();
			if ((index += dkey) < length) {
				dkey = value.charAt(index);
				continue;
			}
			if (lastSegment)
				break;
			// After the first segment, a second one is read with its own first length and key, and
			// lastSegment stops the loop once it is done.
			value = "";
			length = value.length();
			dkey = '\u0016';
			index = -1;
			key = 85;
			lastSegment = true;
		}
		strings = nvalues;
		// These constants are read from the table only after it is fully built.
		PORTS = strings[5];
		PARAMETERS = strings[7];
		hdlNamespace = strings[2];
		COMPONENT_DECLARATIONS = strings[10];
		logger = Logger.getLogger(HdlResourceDescriptionStrategy.class);
		FILE_QN = HdlFileDescriptionAccess.FILE_QN;
		hdlModuleClass = HdlPackage.eINSTANCE.getHdlModule();
		joiner = Joiner.on("");
		splitter = Splitter.on("");
	}
}
