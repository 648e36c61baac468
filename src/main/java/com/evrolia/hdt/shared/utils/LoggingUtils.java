package com.evrolia.hdt.shared.utils;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;

public class LoggingUtils implements EvroliaUtils {
    public static void measured(Logger logger, String prefix, URI uri, Runnable runnable) {
        if (logger.isDebugEnabled()) {
            long start = System.nanoTime();
            runnable.run();
            long stop = System.nanoTime();
            logger.debug(prefix + messageParts[2] + uri.lastSegment() + messageParts[0] + (stop - start) / 1e6d + messageParts[1]);
        } else {
            runnable.run();
        }

    }

    public static void measured(Logger logger, String prefix, Resource resource, Runnable runnable) {
        measured(logger, prefix, resource.getURI(), runnable);
    }

    private LoggingUtils() {
    }

    private static final String[] messageParts;

    static {
        final String[] parts = new String[3];
        int count = 0;
        final String packed = "";
        final int packedLength = packed.length();
        int chunkLength = '\u0006';
        int index = -1;
        while (true) {
            index++;
            final char[] chars = packed.substring(index, index + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                final int key;
                switch (i % 7) {
                    case 0:
                        key = 27;
                        break;
                    case 1:
                        key = 72;
                        break;
                    case 2:
                        key = 89;
                        break;
                    case 3:
                        key = 84;
                        break;
                    case 4:
                        key = 53;
                        break;
                    case 5:
                        key = 44;
                        break;
                    default:
                        key = 101;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (57 ^ key));
            }
            parts[count++] = new String(chars).intern();
            // each following part is preceded by its length
            if ((index += chunkLength) < packedLength) {
                chunkLength = packed.charAt(index);
                continue;
            }
            break;
        }
        messageParts = parts;
    }
}
