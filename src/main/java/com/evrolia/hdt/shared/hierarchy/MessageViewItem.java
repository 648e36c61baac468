package com.evrolia.hdt.shared.hierarchy;

import com.evrolia.hdt.shared.hierarchy.tree.nodes.NodeKind;
import com.evrolia.hdt.shared.labeling.StructuredLabel;

/**
 * View item that only shows a message, useful to display a warning or other message
 */
public class MessageViewItem extends ViewItem {
    public final static MessageViewItem unknownMessageItem;

    static {
        // Masked message text
        final char[] chars = "".toCharArray();
        final int[] mask = new int[] { 30, 50, 100, 48, 70, 45, 126 };
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (125 ^ mask[index % 7]));
            index++;
        } while (index < chars.length);
        unknownMessageItem = new MessageViewItem(new String(chars).intern());
    }

    public MessageViewItem(final String message) {
        super(StructuredLabel.plain(message), NodeKind.UNRESOLVED);
    }
}
