package com.evrolia.hdt.shared.linking;

public class SharedLinkingMessages {

    private static final String header;
    private static final String[] messages;

    static {
        String[] decoded = new String[2];
        unpack("", '4', 49, decoded, 0);
        messages = decoded;
        header = messages[0];
    }

    /**
     * Unpacks XOR-masked strings into the target array, starting at the given index. Every string after the first is
     * preceded by a char holding its length. Returns the index after the last unpacked string.
     */
    private static int unpack(String packed, int firstLength, int key, String[] target, int index) {
        int[] masks = {15, 93, 27, 89, 66, 2, 52};
        int length = firstLength;
        int offset = 0;
        while (true) {
            char[] chars = packed.substring(offset, offset + length).toCharArray();
            int position = 0;
            do {
                chars[position] = (char) (chars[position] ^ key ^ masks[position % 7]);
                position++;
            } while (position < chars.length);
            target[index++] = new String(chars).intern();
            offset += length;
            if (offset >= packed.length()) {
                return index;
            }
            length = packed.charAt(offset);
            offset++;
        }
    }

    private SharedLinkingMessages() {
    }

    public static String messageDeclarationNotFound(String name) {
        return String.format(messages[1], name);
    }

}
