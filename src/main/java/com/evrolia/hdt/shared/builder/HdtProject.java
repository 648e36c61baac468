/*
 * Wraps an EMF resource set for one project: it resolves lazy cross-references across every loaded
 * resource, links all resources through the project linker and attaches the linking result to the
 * resource set as an adapter. The lookups for resources, objects and adapters read that same
 * resource set and never load anything. A static initializer builds the two message fragments used
 * in the type-mismatch error. Both resolveAll and performLinking read the session key held by
 * HdtProjectBuilder, and performLinking can reset it, so the order of calls changes how resolveAll
 * starts.
 */
package com.evrolia.hdt.shared.builder;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.evrolia.hdt.epl.cancellation.CancelIndicators;
import com.evrolia.hdt.epl.resource.util.AbstractAdapter;
import com.evrolia.hdt.reconciler.workspace.ProjectConfig;
import com.evrolia.hdt.shared.linking.LinkingRequest;
import com.evrolia.hdt.shared.linking.ProjectLinker;
import com.evrolia.hdt.shared.linking.ProjectLinkingResult;
import com.evrolia.hdt.shared.linking.handle.ObjectHandles;
import com.evrolia.hdt.shared.resource.HdtResource;

import java.util.List;
import java.util.Optional;

import one.util.streamex.StreamEx;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.URIConverter;
import org.eclipse.xtext.EcoreUtil2;
import org.eclipse.xtext.resource.impl.ResourceDescriptionsData;
import org.eclipse.xtext.util.CancelIndicator;

/**
 * HdtProject manages the project domain logic: linking and resolving (lazy references).
 */
public class HdtProject {

   private final ResourceSet resourceSet;
   private final ProjectLinker linker;
   private final ProjectConfig config;
   /**
    * Holds two fragments, filled once in the static initializer and joined around type names in
    * the error message of the typed get.
    */
   private static final String[] MESSAGE_PARTS;

   static {
      // Decodes the message fragments: each chunk is XOR-ed with a rotating key, chunks after the first carry a length prefix.
      String encoded = "";
      String[] parts = new String[2];
      int count = 0;
      int chunkLength = 9;
      int offset = 0;
      while (true) {
         char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
         int index = 0;
         do {
            int key;
            // Each character's key depends on its position modulo 7, so the key pattern restarts
            // at index 0 for every chunk.
            switch (index % 7) {
               case 0:
                  key = 124;
                  break;
               case 1:
                  key = 23;
                  break;
               case 2:
                  key = 65;
                  break;
               case 3:
                  key = 8;
                  break;
               case 4:
                  key = 59;
                  break;
               case 5:
                  key = 88;
                  break;
               default:
                  key = 88;
                  break;
            }
            chars[index] = (char) (chars[index] ^ (13 ^ key));
            index++;
         } while (index < chars.length);
         parts[count++] = new String(chars).intern();
         offset += chunkLength;
         if (offset >= encoded.length()) {
            break;
         }
         // The character that follows a chunk gives the next chunk's length, and offset then moves
         // past that prefix character.
         chunkLength = encoded.charAt(offset);
         offset++;
      }
      MESSAGE_PARTS = parts;
   }

   /**
    * The constructor is package-private and keeps its three collaborators for the object's
    * lifetime; all later calls share the one resource set.
    */
   HdtProject(ResourceSet resources, ProjectLinker linker, ProjectConfig config) {
      this.resourceSet = resources;
      this.linker = linker;
      this.config = config;
   }

   /**
    * Resolve all XTEXT lazy references in the resource set.
    *
    * @return the HdtProject
    */
   public HdtProject resolveAll() {
      String tag = HdtProjectBuilder.getSessionKey();

      List<Resource> resources = resourceSet.getResources();
      int i = 0;
      // With a session key the first resource, if there is one, is resolved before the bounds are checked.
      boolean checkBounds = tag == null || resources.isEmpty();
      // Once the first pass sets checkBounds, this becomes a plain loop over indices 0 to size
      // minus 1 that visits the resources in list order.
      while (!checkBounds || i < resources.size()) {
         Resource resource = resources.get(i);
         // NullImpl never reports cancellation, so each resource is fully resolved.
         EcoreUtil2.resolveLazyCrossReferences(resource, CancelIndicator.NullImpl);
         i++;
         checkBounds = true;
      }

      return this;
   }

   /**
    * Perform linking on a resource set, installs the linking results on the resource set.
    *
    * @return the linking result.
    */
   public ProjectLinkingResult performLinking() {
      HdtProjectBuilder.getSessionKey();

      ResourceDescriptionsData descriptions = ResourceDescriptionsData.ResourceSetAdapter.findResourceDescriptionsData(resourceSet);
      // Every resource currently in the set counts as changed and none as deleted, so each call
      // relinks the whole project.
      ImmutableSet<URI> changedResources = StreamEx.of(getResources())
         .map(Resource::getURI)
         .collect(ImmutableSet.toImmutableSet());
      ImmutableSet<URI> deletedResources = ImmutableSet.of();
      LinkingRequest request = LinkingRequest.create(descriptions, changedResources, deletedResources);
      ProjectLinkingResult projectLinkingResult = linker.doLink(Optional.empty(), config, request, null, CancelIndicators.NEVER);
      // Stores the result on the resource set, where getAdapter can later search for it by adapter
      // type.
      AbstractAdapter.install(resourceSet, new ProjectLinkingResultAdapter(projectLinkingResult));

      if (ObjectHandles.getTag() != null) {
         HdtProjectBuilder.setSessionKey("");
      }

      return projectLinkingResult;
   }

    public Resource get(URI uri) {
        // Only resource-level URIs are accepted; a URI with a fragment names an object and fails
        // here with IllegalArgumentException.
        Preconditions.checkArgument(uri.fragment() == null);
        // With loading off, only a resource already in the set can be returned.
        return resourceSet.getResource(uri, /* load */ false);
    }

    public EObject getEObject(URI uri) {
        // Also passes load false, so the fragment is resolved only inside a resource that is
        // already loaded.
        return resourceSet.getEObject(uri, /* load */ false);
    }

    public <T extends Adapter> T getAdapter(Class<T> adapterType) {
        return AbstractAdapter.findFirst(resourceSet, adapterType);
    }

    /**
     * Gets an instance of a sub type of HdtResource if the correct type is returned in the generic argument.
     *
     * @throws IllegalStateException when resource is not of the correct sub-type.
     */
    public <T extends HdtResource> T get(URI uri, Class<T> hdtResourceType) {
       Resource resource = get(uri);
       // For example, asking for a subtype when the resource is of a different class skips the
       // cast and throws with both simple names in the message.
       if (hdtResourceType.isInstance(resource)) {
          return hdtResourceType.cast(resource);
       }

       String resourceType = hdtResourceType.getSimpleName();
       String actualType = resource.getClass().getSimpleName();
       throw new IllegalStateException(MESSAGE_PARTS[0] + resourceType + MESSAGE_PARTS[1] + actualType);
    }

    public List<Resource> getResources() {
        // Returns a snapshot, so callers cannot change the resource set through it, and resources
        // added later do not appear in a list already returned.
        return ImmutableList.copyOf(resourceSet.getResources());
    }

   public URIConverter getUriConverter() {
      return resourceSet.getURIConverter();
   }
}
