/*
 * Shared context for elaborating a design hierarchy: it resolves model objects by URI through one
 * resource set, finds declarations by library-qualified name among the project's exported object
 * descriptions, and hands each elaboration step to a HierarchyElaboration service chosen by the
 * URI of the node involved. Elaboration results are cached per node for the life of the context,
 * and the project descriptions are computed once, lazily, from the project URIs. The nested
 * provider builds a context either from an existing resource set or from container state with a
 * new resource set.
 */
package com.evrolia.hdt.shared.hierarchy;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;
import com.google.inject.Inject;
import com.evrolia.hdt.annotations.Lazy;
import com.evrolia.hdt.annotations.Log;
import com.evrolia.hdt.epl.resource.concurrent.ReadWriteLockedResourceSet;
import com.evrolia.hdt.hdl.HdlDeclaration;
import com.evrolia.hdt.shared.annotations.Nullable;
import com.evrolia.hdt.shared.hierarchy.interpreter.constants.Constant;
import com.evrolia.hdt.shared.hierarchy.tree.nodes.ConditionalCaseGeneration;
import com.evrolia.hdt.shared.hierarchy.tree.nodes.ConditionalIfGeneration;
import com.evrolia.hdt.shared.hierarchy.tree.nodes.HierarchyBlock;
import com.evrolia.hdt.shared.hierarchy.tree.nodes.InstantiatedNode;
import com.evrolia.hdt.shared.hierarchy.tree.nodes.LoopedGeneration;
import com.evrolia.hdt.shared.librarymapping.ILibraryMapper;
import com.evrolia.hdt.shared.librarymapping.Library;
import com.evrolia.hdt.shared.utils.Services;
import com.evrolia.hdt.shared.utils.VhdlQualifiedNameUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.URIConverter;
import org.eclipse.xtend.lib.annotations.FinalFieldsConstructor;
import org.eclipse.xtext.EcoreUtil2;
import org.eclipse.xtext.naming.QualifiedName;
import org.eclipse.xtext.resource.IEObjectDescription;
import org.eclipse.xtext.resource.IResourceDescription;
import org.eclipse.xtext.resource.IResourceDescriptions;
import org.eclipse.xtext.resource.containers.IAllContainersState;
import org.eclipse.xtext.resource.impl.ResourceDescriptionsProvider;
import org.eclipse.xtext.xbase.lib.CollectionLiterals;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ListExtensions;
import org.eclipse.xtext.xbase.lib.Pure;

@Log
@FinalFieldsConstructor
public class HierarchyQueryContext {

  /**
   * Used to load other resources during elaboration of the hierarchy.
   */
  private final ResourceSet resourceSet;
  /**
   * Maps objects and resources to their libraries; getImplementation uses it to build the
   * candidate qualified names.
   */
  private final ILibraryMapper libraryMapper;
  /**
   * Index whose exported objects are filtered down to the project URIs in findDescriptionsIn.
   */
  private final IResourceDescriptions resourceDescriptions;
  /**
   * Only resource descriptions whose URI is in this set contribute to the project descriptions.
   */
  private final Set<URI> projectUris;
  /**
   * Keyed by node only and guarded by the lock taken in cached, so each node is elaborated at most
   * once per context.
   */
  private final Map<InstantiatedNode, List<InstantiatedNode>> elaborationCache = new HashMap<>();
  /**
   * Null means not loaded yet; volatile so the double-checked load in getProjectDescriptions
   * publishes the list to other threads.
   */
  @Lazy
  private volatile List<IEObjectDescription> projectDescriptions = null;

  public static boolean stateFlag;

  /**
   * Message logged by elaborationOfUri when it is given a null URI.
   */
  private static final String nullUriMessage;

  static {
    char[] chars = "".toCharArray();
    int index = 0;
    // XOR-decode the message with a repeating 7-value key
    do {
      int key;
      switch (index % 7) {
        case 0:
          key = 202;
          break;
        case 1:
          key = 150;
          break;
        case 2:
          key = 208;
          break;
        case 3:
          key = 97;
          break;
        case 4:
          key = 158;
          break;
        case 5:
          key = 161;
          break;
        default:
          key = 72;
          break;
      }
      chars[index] ^= key;
      index++;
    } while (index < chars.length);
    nullUriMessage = new String(chars).intern();
  }

  /**
   * Stores the given references directly; the provider methods below are the normal way to build
   * one.
   */
  public HierarchyQueryContext(ResourceSet resourceSet, ILibraryMapper libraryMapper, IResourceDescriptions resourceDescriptions, Set<URI> projectUris) {
    this.resourceSet = resourceSet;
    this.libraryMapper = libraryMapper;
    this.resourceDescriptions = resourceDescriptions;
    this.projectUris = projectUris;
  }

  /**
   * Deferred elaboration step that cached runs only when the node has no entry yet.
   */
  public interface ElaborationFunction {
    List<InstantiatedNode> elaborate();
  }

  /**
   * Runs the elaboration while holding this object's lock; if it returns null,
   * HashMap.computeIfAbsent records nothing and the next call computes again.
   */
  public synchronized List<InstantiatedNode> cached(InstantiatedNode node, ElaborationFunction elaborationFunction){
    return elaborationCache.computeIfAbsent(node, nd -> elaborationFunction.elaborate());
  }

  /**
   * @see {@link ResourceSet#getEObject(URI, boolean)}
   */
  public <T extends EObject> T getObjectOrNull(URI uri, Class<T> cls) {
    // A null URI, a load failure, a missing object or a wrong type all come back as null here
    // instead of an exception.
    try {
      return getObject(uri, cls);
    } catch (InconsistentHierarchyException e) {
      return null;
    }
  }

  public <T extends EObject> T getObject(T obj, Class<T> cls) {
    // Proxies are resolved through their proxy URI and type-checked; an object that is already
    // resolved is returned as is.
    if (obj.eIsProxy()) {
      return getObject(((InternalEObject) obj).eProxyURI(), cls);
    } else {
      return obj;
    }
  }

  public <T extends EObject> T getObject(URI uri, Class<T> cls) {
    if (uri == null) {
      return null;
    }
    EObject object;
    try {
      // Passing true makes the resource set load the containing resource on demand; any failure
      // while loading becomes an InconsistentHierarchyException.
      object = resourceSet.getEObject(uri, true);
    } catch (Exception e) {
      throw new InconsistentHierarchyException();
    }
    if (object == null) {
      throw new InconsistentHierarchyException();
    }
    if (!cls.isInstance(object)) {
      throw new InconsistentHierarchyException();
    }
    return cls.cast(object);
  }

  /**
   * Looks up the declaration with the given name in the library of the
   * context and in its included libraries. When several match, the one in
   * the context's own library is preferred.
   */
  @Nullable
  public HdlDeclaration getImplementation(EObject context, String name) {
    if (name == null) {
      return null;
    }
    Resource resource = context.eResource();
    Library library = this.libraryMapper.get(context);
    ImmutableSet<Library> includedLibraries = this.libraryMapper.getLibraries(resource, true);
    // Candidates are ordered with the context's own library first, then the included libraries;
    // the linked set drops duplicates and keeps that order, so the head is the own-library name.
    LinkedHashSet<QualifiedName> candidates = Sets.newLinkedHashSet(IterableExtensions.map(Iterables.concat(Collections.<Library>unmodifiableList(CollectionLiterals.<Library>newArrayList(library)), includedLibraries), (Library it) -> {
      return VhdlQualifiedNameUtils.normalize(QualifiedName.create(it.getLibraryName(), name));
    }));
    Functions.Function1<IEObjectDescription, Boolean> _function_1 = (IEObjectDescription it) -> {
      return Boolean.valueOf(candidates.contains(VhdlQualifiedNameUtils.normalize(it.getName())));
    };
    List<IEObjectDescription> relevantDeclarations = IterableExtensions.<IEObjectDescription>toList(IterableExtensions.<IEObjectDescription>filter(this.getProjectDescriptions(), _function_1));
    IEObjectDescription correctDescription = null;
    // With zero matches head gives null; with one match it is taken whatever its library.
    if (relevantDeclarations.size() <= 1) {
      correctDescription = IterableExtensions.<IEObjectDescription>head(relevantDeclarations);
    } else {
      // With several matches only one named in the context's own library is accepted; for example
      // two matches from two included libraries and none from the own library give null.
      correctDescription = IterableExtensions.<IEObjectDescription>findFirst(relevantDeclarations, ((Functions.Function1<IEObjectDescription, Boolean>) (IEObjectDescription it) -> {
        QualifiedName _name = VhdlQualifiedNameUtils.normalize(it.getName());
        QualifiedName _head = IterableExtensions.<QualifiedName>head(candidates);
        return Boolean.valueOf(Objects.equal(_name, _head));
      }));
    }
    EObject correctObject = null;
    if (correctDescription != null) {
      correctObject = correctDescription.getEObjectOrProxy();
    }
    HdlDeclaration _xblockexpression = null;
    if (correctObject != null) {
      // The description may hold a proxy, so it is resolved relative to the context; a result that
      // is not an HdlDeclaration gives null.
      EObject _resolve = EcoreUtil2.resolve(correctObject, context);
      HdlDeclaration _xifexpression = null;
      if ((_resolve instanceof HdlDeclaration)) {
        _xifexpression = ((HdlDeclaration)_resolve);
      }
      _xblockexpression = _xifexpression;
    }
    return _xblockexpression;
  }

  public List<InstantiatedNode> elaborate(final HierarchyBlock block) {
    // The lambda runs only on a cache miss, so the elaboration service is looked up only when the
    // block has not been elaborated yet.
    ElaborationFunction elaborationFunction = () -> elaborationOfNode(block).elaborateBlock(block, this);
    return cached(block, elaborationFunction);
  }

  public List<InstantiatedNode> elaborate(final ConditionalCaseGeneration generation) {
    ElaborationFunction elaborationFunction = () -> elaborationOfNode(generation).elaborateCaseGeneration(generation, this);
    return cached(generation, elaborationFunction);
  }

  public List<InstantiatedNode> elaborate(final ConditionalIfGeneration generation) {
    ElaborationFunction elaborationFunction = () -> elaborationOfNode(generation).elaborateIfGeneration(generation, this);
    return cached(generation, elaborationFunction);
  }

  public List<InstantiatedNode> elaborate(LoopedGeneration generation, IntegerRange range) {
    // The range is not part of the cache key, so later calls for the same generation return the
    // list computed for the first range given.
    ElaborationFunction elaborationFunction = () -> elaborationOfNode(generation).elaborateLoopedGeneration(generation, range, this);
    return cached(generation, elaborationFunction);
  }

  public IntegerRange rangeOfLoopedGeneration(LoopedGeneration generation) {
    // Not cached; the range is recomputed by the service on each call.
    return elaborationOfNode(generation).rangeOfLoopedGeneration(generation, this);
  }

  public ConstantsMap calculateConstants(HierarchyBlock block) {
    // Uses only the block URI, without the statement URI fallback of elaborationOfNode, so a null
    // block URI reaches the null-object elaboration after an error is logged.
    return elaborationOfUri(block.getBlockUri()).calculateConstants(block, this);
  }

  public boolean canCalculateConstants(HierarchyBlock block) {
    return elaborationOfUri(block.getBlockUri()).canCalculateConstants(block, this);
  }

  private HierarchyElaboration elaborationOfNode(InstantiatedNode node) {
    // A block is dispatched by its block URI when it has one; any other node, or a block without
    // one, uses its statement URI.
    URI nodeUri = null;
    if (node instanceof HierarchyBlock) {
      nodeUri = ((HierarchyBlock) node).getBlockUri();
    }
    if (nodeUri == null) {
      nodeUri = node.getStatementUri();
    }
    return elaborationOfUri(nodeUri);
  }

  private HierarchyElaboration elaborationOfUri(URI uri) {
    if (uri == null) {
      logger.error(nullUriMessage);
    }
    // Both a null URI and a URI with no registered service fall back to
    // NullHierarchyElaboration.Instance, so callers never receive null.
    HierarchyElaboration elaboration = uri == null ? null : Services.load(uri, HierarchyElaboration.class);
    return elaboration != null ? elaboration : NullHierarchyElaboration.Instance;
  }

  public HierarchyBlock topLevel(final QualifiedName qualifiedName) {
    Functions.Function1<IEObjectDescription, Boolean> _function = (IEObjectDescription it) -> {
      return VhdlQualifiedNameUtils.equalQualifiedNames(qualifiedName, it.getName());
    };
    // findLast means that when several descriptions match the name, the one whose object URI sorts
    // last wins.
    IEObjectDescription description = IterableExtensions.<IEObjectDescription>findLast(this.getProjectDescriptions(), _function);
    URI blockUri = null;
    if (description != null) {
      blockUri = description.getEObjectURI();
    }
    if (blockUri == null) {
      return null;
    }
    return elaborationOfUri(blockUri).topLevel(description, this);
  }

  public InstantiatedNode instantiate(EObject source, HdlDeclaration declaration, ConstantsMap constantsMap, EObject architectureSpec) {
    // The service is chosen from the URI of the declaration being instantiated, not from the
    // source object.
    return elaborationOfUri(EcoreUtil2.getURI(declaration)).instantiate(source, declaration, constantsMap, architectureSpec, this);
  }

  private List<IEObjectDescription> findDescriptionsIn(Set<URI> uris) {
    // Keeps only resource descriptions whose URI is one of the given URIs.
    final Functions.Function1<IResourceDescription, Boolean> _function = (IResourceDescription it) -> {
      URI _uRI = it.getURI();
      return Boolean.valueOf(uris.contains(_uRI));
    };
    final Functions.Function1<IResourceDescription, Iterable<IEObjectDescription>> _function_1 = (IResourceDescription it) -> {
      // A null description or a null exported-object list counts as empty.
      Iterable<IEObjectDescription> _exportedObjects = it==null?(Iterable<IEObjectDescription>)null:it.getExportedObjects();
      return (_exportedObjects != null ? _exportedObjects : CollectionLiterals.<IEObjectDescription>emptyList());
    };
    final Functions.Function1<IEObjectDescription, Boolean> _function_2 = (IEObjectDescription it) -> {
      // Descriptions that are null or have no object URI are dropped, so the sort key below never
      // sees a null.
      boolean _and = false;
      if (!(it != null && it.getEObjectURI() != null)) {
        _and = false;
      } else {
        _and = true;
      }
      return Boolean.valueOf(_and);
    };
    final Functions.Function1<IEObjectDescription, String> _function_3 = (IEObjectDescription it) -> {
      return it.getEObjectURI().toString();
    };
    // Sorting by object URI string gives a stable order that topLevel and getImplementation depend
    // on when several descriptions match.
    return IterableExtensions.<IEObjectDescription, String>sortBy(IterableExtensions.<IEObjectDescription>filter(Iterables.<IEObjectDescription>concat(IterableExtensions.<IResourceDescription, Iterable<IEObjectDescription>>map(IterableExtensions.<IResourceDescription>filter(this.resourceDescriptions.getAllResourceDescriptions(), _function), _function_1)), _function_2), _function_3);
  }

  private static final Logger logger = Logger.getLogger(HierarchyQueryContext.class);

  /**
   * Factory whose fields are filled by Guice injection before either get method is called.
   */
  public static class HierarchyQueryContextProvider {

    @Inject
    private ILibraryMapper libraryMapper;

    @Inject
    private ResourceDescriptionsProvider resourceDescriptionsProvider;

    @Inject
    private IAllContainersState.Provider containersStateProvider;

    public HierarchyQueryContext get(ResourceSet resourceSet) {
      Preconditions.checkNotNull(resourceSet);
      IResourceDescriptions resourceDescriptions = this.resourceDescriptionsProvider.getResourceDescriptions(resourceSet);
      Functions.Function1<Resource, URI> _function = (Resource it) -> {
        URIConverter _uRIConverter = resourceSet.getURIConverter();
        URI _uRI = it.getURI();
        return _uRIConverter.normalize(_uRI);
      };
      // The project URIs are the normalized URIs of the resources in the set at this moment;
      // resources added later do not count.
      final Set<URI> projectUris = IterableExtensions.<URI>toSet(ListExtensions.<Resource, URI>map(resourceSet.getResources(), _function));
      return new HierarchyQueryContext(resourceSet, this.libraryMapper, resourceDescriptions, projectUris);
    }

    /*
     * Collects the project URIs from the containers visible to the given
     * handle, using IAllContainersState.Provider, and works on a fresh
     * resource set.
     */
    public HierarchyQueryContext get(String resourceDescriptionsHandle, IResourceDescriptions resourceDescriptions) {
      boolean flag = HierarchyQueryContext.stateFlag;
      Preconditions.checkNotNull(resourceDescriptionsHandle);
      Preconditions.checkNotNull(resourceDescriptions);
      // A new, empty resource set; getObject loads resources into it on demand.
      ReadWriteLockedResourceSet resourceSet = new ReadWriteLockedResourceSet();
      IAllContainersState allContainersState = this.containersStateProvider.get(resourceDescriptions);
      Function<String, Stream<URI>> _function = (String it) -> {
        Collection<URI> _containedURIs = allContainersState.getContainedURIs(it);
        return _containedURIs.stream();
      };
      // The project URIs are the union of the URIs contained in every container visible from the
      // handle.
      final Set<URI> projectUris = allContainersState.getVisibleContainerHandles(resourceDescriptionsHandle).stream().<URI>flatMap(_function).collect(Collectors.<URI>toSet());

      HierarchyQueryContext context = new HierarchyQueryContext(resourceSet, this.libraryMapper, resourceDescriptions, projectUris);

      if (Constant.stateCounter != 0) {
        HierarchyQueryContext.stateFlag = !flag;
      }
      return context;
    }
  }

  private List<IEObjectDescription> loadProjectDescriptions() {
    return findDescriptionsIn(projectUris);
  }

  @Pure
  public List<IEObjectDescription> getProjectDescriptions() {
    // Double-checked locking: the second test under the lock stops two threads that both saw null
    // from loading twice.
    if (this.projectDescriptions==null) {
      synchronized (this) {
        if (this.projectDescriptions==null) {
          this.projectDescriptions = loadProjectDescriptions();
        }
      }
    }
    return this.projectDescriptions;
  }
}
