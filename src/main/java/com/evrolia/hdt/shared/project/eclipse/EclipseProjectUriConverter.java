/*
 * Builds and serves a URI converter for one Eclipse project. build maps the project URI to its
 * base folder, resolves each file or folder linked resource through the path variables, maps it to
 * its local target, and records the link's kind and the child name it adds to its parent folder.
 * visit lists a folder in two steps that share one name set, so each name is reported once. It
 * first reports the recorded linked children, then the children found by listing the normalized
 * location. isEvroliaResource, isVirtual, isLinked and exists consult the recorded link kinds, and
 * the mapping installed as uriMap drives normalize.
 */
package com.evrolia.hdt.shared.project.eclipse;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.evrolia.hdt.readonlyfilesystem.ReadOnlyFSURIHandler;
import com.evrolia.hdt.shared.project.variables.PathVariableManager;
import com.evrolia.hdt.shared.utils.EmfUriUtils;
import com.evrolia.hdt.shared.utils.UriMapper;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.ContentHandler;
import org.eclipse.emf.ecore.resource.URIHandler;
import org.eclipse.emf.ecore.resource.impl.ExtensibleURIConverterImpl;

/**
 * A URI translator that is aware of Eclipse Resources projects. It resolves
 * path variables and linked resources, and provides a
 * {@link EvroliaGhostUriConverter} interface to distinguish virtual files from
 * local files.
 *
 */
class EclipseProjectUriConverter extends ExtensibleURIConverterImpl implements EvroliaGhostUriConverter {

    static EclipseProjectUriConverter build(EclipseProjectDescription description,
            PathVariableManager pathVariables) {
        ImmutableList<URIHandler> handlers = EclipseProjectUriConverter.defaultUriHandlers();
        EvroliaURIMappingRegistry uriRegistry = new EvroliaURIMappingRegistry();
        EvroliaURIMappingRegistry.EvroliaURIMap uriMap = uriRegistry.map();

        Map<URI, ChildNameSets> directoryContents = new UriMapper<>();
        Map<URI, LinkedType> linkedTypes = new UriMapper<>();

        URI eclipseProjectUri = description.eclipseProjectUri();
        uriMap.putFolder(eclipseProjectUri, description.projectBase());
        for (EclipseProjectDescription.LinkedResource linkedResource : description.linkedResources()) {
            // The source is resolved against the project URI with a trailing separator so it lands
            // under the project folder instead of replacing its last segment: project
            // platform:/resource/p with source a/b gives platform:/resource/p/a/b, and its parent
            // is platform:/resource/p/a.
            URI uri = EmfUriUtils.ensureTrailingPathSeparator(eclipseProjectUri);
            URI file = linkedResource.source().resolve(uri);
            uri = EmfUriUtils.trimTrailingPathSeparator(file);
            URI parentDirUri = uri.trimSegments(1);
            URI localFileOrFolder = pathVariables.resolveUri(linkedResource.target());
            // One ChildNameSets per parent folder is shared, so several links under the same
            // folder add up in one entry.
            ChildNameSets directoryContentEntry = directoryContents.computeIfAbsent(parentDirUri, u -> new ChildNameSets());
            switch (linkedResource.type()) {
            case FILE:
                directoryContentEntry.addFile(uri.lastSegment());
                linkedTypes.put(uri, classifyLink(localFileOrFolder, EclipseProjectDescription.LinkType.FILE));
                uriMap.putFile(uri, localFileOrFolder);
                break;
            case FOLDER:
                directoryContentEntry.addFolder(uri.lastSegment());
                linkedTypes.put(uri, classifyLink(localFileOrFolder, EclipseProjectDescription.LinkType.FOLDER));
                uriMap.putFolder(uri, localFileOrFolder);
                break;
            // Other link types record no child name, kind or mapping, although the parent folder
            // still gets its (empty) entry above.
            default:
                break;
            }
        }
        return new EclipseProjectUriConverter(description, handlers, uriMap, directoryContents, linkedTypes);
    }

    /**
     * The target's scheme is checked before the declared type: the scheme in strings[2] gives
     * VIRTUAL and the one in strings[1] gives EVROLIA_RESOURCE. Only targets with neither scheme
     * fall back to LINKED_FILE or LINKED_FOLDER by declared type.
     */
    private static LinkedType classifyLink(URI uri, EclipseProjectDescription.LinkType linkedType) {
        if (strings[2].equals(uri.scheme())) {
            return LinkedType.VIRTUAL;
        } else if (strings[1].equals(uri.scheme())) {
            return LinkedType.EVROLIA_RESOURCE;
        } else if (linkedType == EclipseProjectDescription.LinkType.FILE) {
            return LinkedType.LINKED_FILE;
        } else {
            return LinkedType.LINKED_FOLDER;
        }
    }

    /**
     * The read-only file-system handler comes first so it gets the first chance to claim a URI
     * before EMF's default handlers.
     */
    private static ImmutableList<URIHandler> defaultUriHandlers() {
        ImmutableList.Builder<URIHandler> builder = ImmutableList.builder();
        builder.add(ReadOnlyFSURIHandler.getInstance());
        builder.addAll(URIHandler.DEFAULT_HANDLERS);
        return builder.build();
    }

    private final EclipseProjectDescription description;
    private final Map<URI, ChildNameSets> directoryContents;
    private final Map<URI, LinkedType> linkedTypes;

    private EclipseProjectUriConverter(EclipseProjectDescription description, ImmutableList<URIHandler> uriHandlers,
            URIMap uriMap, Map<URI, ChildNameSets> directoryContents, Map<URI, LinkedType> linkedTypes) {
        super(uriHandlers, ContentHandler.Registry.INSTANCE.contentHandlers());
        this.description = description;
        // uriMap is the field inherited from ExtensibleURIConverterImpl; setting it here makes
        // normalize apply the project and link mappings built in build.
        this.uriMap = uriMap;
        this.directoryContents = directoryContents;
        this.linkedTypes = linkedTypes;
    }

    @Override
    public void visitProject(UriVisitor visitor) {
        visit(description.eclipseProjectUri(), visitor);
    }

    /**
     * Skips a name already reported in this folder. Returns true only when the visitor accepts the
     * file and allows early termination, which makes visit end the whole walk.
     */
    final boolean visitFileEntry(URI uri, String localName, Set<String> bareNames, UriVisitor visitor) {
        if (bareNames.add(localName)) {
            // The name is encoded as one segment, so the trailing-slash form platform:/resource/p/
            // plus "a b" gives platform:/resource/p/a%20b.
            uri = EmfUriUtils.trimTrailingPathSeparator(uri).appendSegment(URI.encodeSegment(localName, true));
            if (visitor.visitFile(uri)) {
                if (visitor.canTerminateEarly()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * An accepted folder that can't end the walk early is descended into through visit, and a stop
     * from that subtree is passed up. A rejected folder is not descended, but its name still
     * blocks a later duplicate.
     */
    final boolean visitDirectoryEntry(URI uri, String localName, Set<String> bareNames, UriVisitor visitor) {
        if (bareNames.add(localName)) {
            uri = EmfUriUtils.trimTrailingPathSeparator(uri).appendSegment(URI.encodeSegment(localName, true));
            if (visitor.visitDirectory(uri)) {
                if (visitor.canTerminateEarly()) {
                    return true;
                } else {
                    return visit(uri, visitor);
                }
            }
        }
        return false;
    }

    @Override
    public boolean visit(URI uri, UriVisitor visitor) {
        // Only platform resource URIs are accepted; anything else throws IllegalArgumentException.
        Preconditions.checkArgument(uri.isPlatformResource(), strings[0] + uri);
        // The same set is used for the linked children and for the lister's children, so a linked
        // name hides a same-named real child, and linked files, which go first, hide linked
        // folders of the same name.
        Set<String> bareNames = new HashSet<String>();
        ChildNameSets contents = directoryContents.getOrDefault(uri, ChildNameSets.EMPTY);
        for (String fileName : contents.getFiles()) {
            if (visitFileEntry(uri, fileName, bareNames, visitor)) {
                return true;
            }
        }
        for (String directoryName : contents.getFolders()) {
            if (visitDirectoryEntry(uri, directoryName, bareNames, visitor)) {
                return true;
            }
        }
        // The listing runs on the mapped location, while the adapter is given the project-side uri
        // together with the same bareNames and visitor.
        URI normalizedUri = normalize(uri);
        return UriTraversers.instance().list(normalizedUri, new TreeVisitorAdapter(this, uri, bareNames, visitor));
    }

    @Override
    public boolean hasChildren(URI uri) {
        // Delegates to visit with an AcceptAllUriVisitor and returns visit's early-termination
        // result.
        return visit(uri, new AcceptAllUriVisitor(this));
    }

    private LinkedType linkedTypeOf(URI uri) {
        Preconditions.checkArgument(uri.isPlatformResource());
        // Any URI without a recorded link counts as NOT_LINKED.
        return linkedTypes.getOrDefault(uri, LinkedType.NOT_LINKED);
    }

    @Override
    public boolean isEvroliaResource(URI uri) {
        if (linkedTypeOf(uri) == LinkedType.EVROLIA_RESOURCE) {
            return true;
        }
        // A URI that is not itself such a link is judged by its scheme after normalize, that is,
        // by where the mapping sends it.
        uri = normalize(uri);
        return strings[3].equals(uri.scheme());
    }

    @Override
    public boolean isVirtual(URI uri) {
        if (linkedTypeOf(uri) == LinkedType.VIRTUAL) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isLinked(URI uri) {
        // Only the two plain linked kinds count; VIRTUAL and EVROLIA_RESOURCE links return false.
        if (linkedTypeOf(uri) == LinkedType.LINKED_FILE || linkedTypeOf(uri) == LinkedType.LINKED_FOLDER) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public Map<URI, LinkedType> getLinkedResources() {
        // Returns a copy, so callers can't change the converter's link table.
        return ImmutableMap.copyOf(linkedTypes);
    }

    @Override
    public boolean exists(URI uri, Map<?, ?> options) {
        // A recorded link counts as existing even when no handler reports it.
        if (super.exists(uri, options)) {
            return true;
        }
        if (linkedTypeOf(uri) != LinkedType.NOT_LINKED) {
            return true;
        }
        return false;
    }

    private static final String[] strings;
    static {
        String[] decoded = new String[4];
        int count = decodeAll("", 48, 67, decoded, 0);
        decodeAll("", 7, 77, decoded, count);
        strings = decoded;
    }

    /**
     * Decodes the length-prefixed chunks of an encoded string into target,
     * starting at index count, and returns the next free index.
     */
    private static int decodeAll(String encoded, int chunkLength, int key, String[] target, int count) {
        // Each chunk's chars are XORed with key ^ mask, where mask cycles through seven fixed
        // values by position in the chunk. After each chunk, the char at pos gives the next
        // chunk's length, and the pos++ at the loop top skips that prefix char.
        int end = encoded.length();
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                case 0:
                    mask = 65;
                    break;
                case 1:
                    mask = 118;
                    break;
                case 2:
                    mask = 69;
                    break;
                case 3:
                    mask = 125;
                    break;
                case 4:
                    mask = 112;
                    break;
                case 5:
                    mask = 105;
                    break;
                default:
                    mask = 82;
                    break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            target[count++] = new String(chars).intern();
            if ((pos += chunkLength) >= end) {
                return count;
            }
            chunkLength = encoded.charAt(pos);
        }
    }
}
