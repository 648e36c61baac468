/*
 * Serves as the top item of the hierarchy tree for one top-level qualified name. Its own label is
 * empty and its kind is UNRESOLVED. Each getChildren call looks the name up in the given query
 * context and returns exactly one child. If a block is found, that child is a composite item
 * labelled by the label provider. Otherwise it is a message item that places the name between two
 * static texts.
 */
package com.evrolia.hdt.shared.hierarchy;

import com.google.common.base.Preconditions;
import com.evrolia.hdt.shared.hierarchy.tree.nodes.HierarchyBlock;
import com.evrolia.hdt.shared.hierarchy.tree.nodes.NodeKind;
import com.evrolia.hdt.shared.labeling.StructuredLabel;

import java.util.Collections;
import java.util.List;

import org.eclipse.xtext.naming.QualifiedName;

/**
 * The root item of the hierarchy view, showing the top level with the given name.
 */
public class RootViewItem extends ViewItem {
    /**
     * Used both to label the found top level and to pass on to the composite child.
     */
    private final HierarchyLabelProvider labelProvider;
    public final QualifiedName topLevelName;
    private final static String[] messages;

    static {
        // Masked strings: the first one has a fixed length, each following one is preceded by its length
        final String packed = "";
        // Same unpacking scheme as the other masked tables: key 27 ^ mask[i % 7], a first segment
        // of 9 characters, and each later segment preceded by its length.
        final int[] mask = new int[] { 121, 57, 60, 85, 25, 7, 22 };
        final String[] decoded = new String[2];
        int count = 0;
        int segmentLength = 9;
        int position = -1;
        while (true) {
            position++;
            final char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (27 ^ mask[index % 7]));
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
    }

    public RootViewItem(final QualifiedName topLevelName, final HierarchyLabelProvider labelProvider) {
        super(StructuredLabel.plain(""), NodeKind.UNRESOLVED);
        // Null arguments fail here at construction, not later inside getChildren.
        this.topLevelName = Preconditions.checkNotNull(topLevelName);
        this.labelProvider = Preconditions.checkNotNull(labelProvider);
    }

    @Override
    public List<ViewItem> getChildren(final HierarchyQueryContext context) {
        // The lookup runs again on every call; nothing is cached in this item.
        final HierarchyBlock topLevel = context.topLevel(topLevelName);
        if (topLevel == null) {
            // The name is printed with QualifiedName.toString between messages[0] and messages[1].
            return Collections.singletonList(new MessageViewItem(messages[0] + topLevelName + messages[1]));
        } else {
            final StructuredLabel labelText = labelProvider.getText(topLevel, context);
            return Collections
                    .singletonList(new ElaborationCompositeViewItem(labelText, topLevel.getKind(), topLevel,
                            labelProvider));
        }
    }
}
