package com.evrolia.hdt.shared.utils;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.StandardSystemProperty;

public final class OperatingSystemUtils implements EvroliaUtils {

    public static final String OS_NAME;

    public static final boolean IS_WINDOWS;
    public static final boolean IS_MAC;
    public static final boolean IS_UNIX;
    public static final boolean IS_SOLARIS;
    public static final boolean IS_AIX;
    public static final boolean IS_HPUX;
    public static final boolean IS_FREEBSD;
    public static final boolean IS_64_BIT_JRE;

    static {
        String[] values = new String[11];
        int count = 0;
        count = unpack(values, count, "", (char) 3, 20);
        unpack(values, count, "", (char) 5, 15);
        OS_NAME = StandardSystemProperty.OS_NAME.value().toLowerCase();
        IS_WINDOWS = OS_NAME.indexOf(values[10]) >= 0;
        IS_MAC = OS_NAME.indexOf(values[7]) >= 0;
        IS_UNIX = OS_NAME.indexOf(values[2]) >= 0 ||

                OS_NAME.indexOf(values[5]) >= 0 || OS_NAME.indexOf(values[3]) >= 0;

        IS_SOLARIS = OS_NAME.indexOf(values[9]) >= 0;
        IS_AIX = OS_NAME.indexOf(values[0]) >= 0;
        IS_HPUX = OS_NAME.indexOf(values[4]) >= 0;
        IS_FREEBSD = OS_NAME.indexOf(values[1]) >= 0;

        IS_64_BIT_JRE = System.getProperty(values[6]).indexOf(values[8]) >= 0;
        lineSeparatorValue = System.lineSeparator();
    }

    /**
     * Splits a packed string into length-prefixed pieces, decodes each one and
     * stores it in the target array; returns the new number of stored values.
     */
    private static int unpack(String[] target, int count, String packed, char firstLength, int key) {
        int length = firstLength;
        int offset = 0;
        while (true) {
            target[count++] = decode(packed.substring(offset, offset + length), key);
            offset += length;
            if (offset >= packed.length()) {
                return count;
            }
            length = packed.charAt(offset);
            offset++;
        }
    }

    // Each character is XOR-ed with the key and a position-dependent value.
    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 89;
                    break;
                case 1:
                    mask = 80;
                    break;
                case 2:
                    mask = 84;
                    break;
                case 3:
                    mask = 118;
                    break;
                case 4:
                    mask = 23;
                    break;
                case 5:
                    mask = 94;
                    break;
                default:
                    mask = 84;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    private OperatingSystemUtils() {
    }

    public static boolean isWindows() {
        return IS_WINDOWS;
    }

    public static boolean isCaseSensitiveOS() {
        return !isWindows();
    }

    private static String lineSeparatorValue;

    public static String lineSeparator() {
        return lineSeparatorValue;
    }

    // This needs to be accessible for unit tests, but it should not be
    // used anywhere else in the code
    @VisibleForTesting
    public static AutoCloseable setLineSeparator(String newLineSeparator) {
        String oldLineSeparator = lineSeparatorValue;
        lineSeparatorValue = newLineSeparator;
        return () -> {
            lineSeparatorValue = oldLineSeparator;
        };
    }
}
