/*
 * Builds tree labels for hierarchy nodes by pairing a resolved node name with the label of the
 * node's kind. getText asks getNodeName for the name. Blocks are named by the label helper's
 * qualified-name method, which needs a qualified-name provider. Other nodes resolve their
 * statement, map it to a declaration through the helper, and take the HdlDeclaration name. Both
 * services are looked up by the resource URI of the resolved object. A missing context, helper or
 * declaration gives a null name, which getText replaces with message text.
 */
package com.evrolia.hdt.shared.hierarchy;

import com.evrolia.hdt.hdl.HdlDeclaration;
import com.evrolia.hdt.shared.hierarchy.tree.nodes.HierarchyBlock;
import com.evrolia.hdt.shared.hierarchy.tree.nodes.InstantiatedNode;
import com.evrolia.hdt.shared.labeling.StructuredLabel;
import com.evrolia.hdt.shared.utils.Services;

import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.naming.IQualifiedNameProvider;

public class HierarchyLabelProvider {
    private final static Logger logger;
    /**
     * Message texts, unpacked once by the static block; getText uses all three.
     */
    private final static String[] messages;

    static {
        // Masked strings: the first one has a fixed length, each following one is preceded by its length
        final String packed = "";
        // Each character is XORed with 18 ^ mask[i % 7]. The first segment is 7 characters long,
        // and the character after each segment gives the next segment's length. Unpacking stops
        // once the position reaches the end of packed.
        final int[] mask = new int[] { 20, 69, 124, 44, 7, 94, 33 };
        final String[] decoded = new String[3];
        int count = 0;
        int segmentLength = 7;
        int position = -1;
        while (true) {
            position++;
            final char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (18 ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position >= packed.length()) {
                break;
            }
            segmentLength = packed.charAt(position);
        }
        messages = decoded;
        logger = Logger.getLogger(HierarchyLabelProvider.class);
    }

    /**
     * Covers all four combinations of name present or absent and kind label present or absent; for
     * example, a named node whose kind has a label yields plain(name, labelKind).
     */
    public StructuredLabel getText(InstantiatedNode instance,
            HierarchyQueryContext context) {
        String name = getNodeName(instance, context);
        String labelKind = instance.getKind().getLabel();
        if (name == null) {
            if (labelKind == null) {
                // messages[2] is used as a format string with the node as its argument, so its
                // placeholder count must match.
                logger.error(String.format(messages[2], instance));
                return StructuredLabel.plain(messages[1]).styled();
            } else {
                // When only the kind label is known, messages[0] takes the name's position.
                return StructuredLabel.plain(messages[0], labelKind).styled();
            }
        } else {
            if (labelKind == null) {
                return StructuredLabel.plain(name).styled();
            } else {
                return StructuredLabel.plain(name, labelKind).styled();
            }
        }
    }

    private String getNodeName(InstantiatedNode instance,
            HierarchyQueryContext context) {
        // Without a context nothing can be resolved, so getText falls back to the message texts.
        if (context == null) return null;

        if (instance instanceof HierarchyBlock) {
            return getBlockName((HierarchyBlock) instance, context);
        } else {
            // The resolved statement must belong to a resource, because its URI selects which
            // label helper is loaded.
            EObject stmt = instance.resolveStatement(context);
            IHierarchyLabelHelper labelHelper = Services.load(stmt.eResource().getURI(),
                    IHierarchyLabelHelper.class);
            if (labelHelper == null) return null;
            // The interface's default getDecl returns its argument, so unless the helper overrides
            // it, the statement itself must be an HdlDeclaration to get a name.
            EObject decl = labelHelper.getDecl(stmt);
            if (decl instanceof HdlDeclaration) {
                return ((HdlDeclaration) decl).getName();
            } else {
                return null;
            }
        }
    }

    /**
     * Returns null if either the label helper or the qualified-name provider cannot be loaded for
     * the block's resource.
     */
    private String getBlockName(HierarchyBlock block, HierarchyQueryContext context) {
        EObject blockObj = block.resolveBlock(context);
        IHierarchyLabelHelper labelHelper = Services.load(blockObj.eResource().getURI(),
                IHierarchyLabelHelper.class);
        if (labelHelper == null) return null;

        IQualifiedNameProvider qnProv = Services.load(blockObj.eResource().getURI(),
                IQualifiedNameProvider.class);
        if (qnProv == null) return null;

        return labelHelper.getBlockQn(blockObj, qnProv);
    }
}
