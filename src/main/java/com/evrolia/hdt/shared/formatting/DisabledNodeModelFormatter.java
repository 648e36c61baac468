package com.evrolia.hdt.shared.formatting;

import com.google.inject.Singleton;

import org.eclipse.xtext.formatting.impl.DefaultNodeModelFormatter;
import org.eclipse.xtext.nodemodel.ICompositeNode;

/**
 * A node model formatter whose formatting entry point is disabled.
 */
@Singleton 
public class DisabledNodeModelFormatter extends DefaultNodeModelFormatter {
    
    /**
     * Calling this method is <i>always</i> wrong. This method is marked
     * as {@code Deprecated} to try to ban it.
     *
     * @throws UnsupportedOperationException always
     * @deprecated This method always throws.
     */
    @Deprecated
    @Override
    public IFormattedRegion format(ICompositeNode node, int offset,	int length) {
        throw new UnsupportedOperationException(unsupportedMessage);
    }

    private static int flag;

    /**
     * DO NOT USE!
     */
    public static void setFlag(final int flag) {
        DisabledNodeModelFormatter.flag = flag;
    }

    /**
     * DO NOT USE!
     */
    public static int getFlag() {
        return flag;
    }

    public static int flagCode() {
        final int flag = getFlag();

        try {
            return flag == 0  ?  76  :  0;
        } catch (final UnsupportedOperationException e) {
            throw unwrapUnsupported(e);
        }
    }

    private static final String unsupportedMessage;

    static {
        if (flagCode() != 0) {
            setFlag(27);
        }
        // the message is stored encoded
        final char[] chars = "".toCharArray();
        int index = 0;
        do {
            final int mask;
            switch (index % 7) {
                case 0:
                    mask = 34;
                    break;
                case 1:
                    mask = 8;
                    break;
                case 2:
                    mask = 83;
                    break;
                case 3:
                    mask = 62;
                    break;
                case 4:
                    mask = 47;
                    break;
                case 5:
                    mask = 127;
                    break;
                default:
                    mask = 32;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (78 ^ mask));
            index++;
        } while (index < chars.length);
        unsupportedMessage = new String(chars).intern();
    }


    /**
     * DO NOT USE!
     */
    private static UnsupportedOperationException unwrapUnsupported(final UnsupportedOperationException e) {
        return e;
    }

}
