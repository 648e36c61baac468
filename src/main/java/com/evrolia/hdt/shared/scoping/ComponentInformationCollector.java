/*
 * Collects, for one library, the normalized names used by VHDL component declarations, component
 * instantiations and entity instantiations, each keyed by the URL-encoded URI fragment of the
 * element inside its resource. Callers feed elements through the accept overloads, then read each
 * map as one string through the get...String methods; decode turns such a string back into a map
 * keyed by full element URIs, built by appending each decoded fragment to a given resource URI.
 * The three maps are HashMaps shared by all accept calls, so a later element with the same
 * fragment replaces the earlier value and the entry order of the joined strings is not fixed.
 */
package com.evrolia.hdt.shared.scoping;

import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.evrolia.hdt.shared.librarymapping.Library;
import com.evrolia.hdt.shared.utils.HdtNodeModelUtils;
import com.evrolia.hdt.shared.utils.VhdlIdentifierUtils;
import com.evrolia.hdt.vhdl.vhdl.ComponentDeclaration;
import com.evrolia.hdt.vhdl.vhdl.ComponentInstantiationStatement;
import com.evrolia.hdt.vhdl.vhdl.EntityInstantiationStatement;
import com.evrolia.hdt.vhdl.vhdl.VhdlPackage;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.xtext.naming.QualifiedName;
import org.eclipse.xtext.nodemodel.INode;
import org.jspecify.nullness.Nullable;

public final class ComponentInformationCollector {

    /**
     * Library whose name replaces the work library at the start of entity instantiation names.
     */
    private final Library library;

    private final Map<String, String> componentDeclarations;
    private final Map<String, String> componentInstantiations;
    private final Map<String, String> entityInstantiations;

    /**
     * Features whose parse nodes hold the instantiated unit's path and the optional architecture
     * name; the text as written in the source is read from these nodes.
     */
    static final EReference INSTANTIATION_PATH = VhdlPackage.eINSTANCE.getInstantiationStatement_Path();
    static final EReference INSTANTIATION_ARCH = VhdlPackage.eINSTANCE.getEntityInstantiationStatement_ArchitectureName();

    public ComponentInformationCollector(Library library) {
        this.library = library;
        componentDeclarations = new HashMap<>();
        componentInstantiations = new HashMap<>();
        entityInstantiations = new HashMap<>();
    }

    public void accept(ComponentInstantiationStatement componentInstantiation) {
        List<INode> instantiationPaths = HdtNodeModelUtils.findNodesForFeature(componentInstantiation, INSTANTIATION_PATH);
        // Recorded only when exactly one path node exists; with none or several, the instantiation
        // is skipped.
        if (instantiationPaths.size() == 1) {
            String uriFragment = uriFragmentOf(componentInstantiation);
            componentInstantiations.put(uriFragment, cleanedNodeText(instantiationPaths.get(0)));
        }
    }

    private String cleanedNodeText(INode node) {
        // Cleans the node's source text and then normalizes it with VhdlIdentifierUtils.
        return VhdlIdentifierUtils.normalizeIdentifier(HdtNodeModelUtils.cleanText(node));
    }

    private String uriFragmentOf(EObject componentInstantiation) {
        // The element must belong to a resource; its fragment is URL-encoded with UTF-8 so it can
        // serve as a key in the joined string and be restored by urlDecode in decode.
        return urlEncode(componentInstantiation.eResource().getURIFragment(componentInstantiation));
    }

    public void accept(EntityInstantiationStatement entityInstantiation) {
        List<INode> instantiationPaths = HdtNodeModelUtils.findNodesForFeature(entityInstantiation, INSTANTIATION_PATH);
        List<INode> instantiationArchs = HdtNodeModelUtils.findNodesForFeature(entityInstantiation, INSTANTIATION_ARCH);
        // instantiationPaths is the full entity path, including library name.
        QualifiedName qname = null;
        // Without exactly one path node, qname stays null and nothing is recorded for this
        // instantiation.
        if (instantiationPaths.size() == 1) {
            String pathText = HdtNodeModelUtils.cleanText(instantiationPaths.get(0));
            qname = QualifiedName.create(Lists.newArrayList(Splitter.on("").split(pathText)));
        }

        if (qname != null) {
            if (instantiationArchs.size() == 1) {
                // An architecture name, when present exactly once, becomes an extra last segment
                // of the name.
                qname = qname.append(cleanedNodeText(instantiationArchs.get(0)));
            }
            // Example: segments work, cpu, rtl in a collector whose library is named lib1 become
            // lib1, cpu, rtl; the first segment is normalized before it is compared with the work
            // library name.
            if (Library.WORK_LIBRARY.getLibraryName()
                    .equals(VhdlIdentifierUtils.normalizeIdentifier(qname.getFirstSegment()))) {
                // replace the work library by the actual library
                qname = QualifiedName.create(library.getLibraryName()).append(qname.skipFirst(1));
            }
            // The whole name, joined by QualifiedName.toString, is normalized again as a single
            // identifier before being stored.
            final String normalizedIdentifier = VhdlIdentifierUtils.normalizeIdentifier(qname.toString());
            entityInstantiations.put(uriFragmentOf(entityInstantiation), normalizedIdentifier);
        }
    }

    public void accept(ComponentDeclaration componentDeclaration) {
        final String name = componentDeclaration.getName();
        // Declarations without a name are skipped.
        if (name != null) {
            final String normalizeIdentifier = VhdlIdentifierUtils.normalizeIdentifier(name);
            componentDeclarations.put(uriFragmentOf(componentDeclaration), normalizeIdentifier);
        }
    }

    public String getComponentDeclarationsString() {
        return joinEntries(componentDeclarations);
    }

    public String getComponentInstantiationsString() {
        return joinEntries(componentInstantiations);
    }

    public String getEntityInstantiationsString() {
        return joinEntries(entityInstantiations);
    }

    /**
     * Entries are joined with ';' between them; an empty map yields an empty string.
     */
    private static String joinEntries(final Map<String /* uri */, String /* simple identifier */> entries) {
        return entryJoiner.join(entries);
    }

    public static Map<URI, String> decode(final URI resourceURI, @Nullable String rawData) {
        // Null or empty input yields an immutable empty map.
        if (rawData == null || rawData.isEmpty()) {
            return Collections.emptyMap();
        }
        Map<String, String> split = entrySplitter.split(rawData);
        Map<URI, String> result = new HashMap<>();

        for (Map.Entry<String /* uri */, String /* simple identifier */> entry : split.entrySet()) {
            // Keys are trimmed and URL-decoded, reversing the encoding done by uriFragmentOf.
            final String uriFragmentString = entry.getKey().trim();
            final String uriFragment = urlDecode(uriFragmentString);
            // Appending the decoded fragment to the resource URI turns each key into the URI of
            // the element within that resource.
            URI targetUri = resourceURI.appendFragment(uriFragment);
            result.put(targetUri, entry.getValue());
        }
        return result;
    }

    private static final Joiner.MapJoiner entryJoiner = Joiner. //
            on(';').withKeyValueSeparator("");
    private static final Splitter.MapSplitter entrySplitter = Splitter. //
            on("").withKeyValueSeparator("");

    /**
     * UTF-8 form encoding escapes reserved characters such as ';', so a fragment cannot be
     * mistaken for the entry separator; spaces become '+'.
     */
    private static String urlEncode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    /**
     * Reverses urlEncode, turning '+' back into a space and escapes back into characters.
     */
    private static String urlDecode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }
}
