package com.evrolia.hdt.shared.utils;

import com.evrolia.hdt.shared.annotations.NonNull;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.naming.IQualifiedNameProvider;
import org.eclipse.xtext.naming.QualifiedName;
import org.jspecify.nullness.Nullable;

public final class QualifiedNameUtils implements EvroliaUtils {

    public static boolean startsWith(@NonNull QualifiedName a, @NonNull QualifiedName b) {
        if (a.getSegmentCount() < b.getSegmentCount()) {
            return false;
        }
        for (int i = b.getSegmentCount() - 1; i >= 0; i--) {
            if (!a.getSegment(i).contentEquals(b.getSegment(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean endsWith(@NonNull QualifiedName a, @NonNull QualifiedName b) {
        if (a.getSegmentCount() < b.getSegmentCount()) {
            return false;
        }
        int offset = a.getSegmentCount() - b.getSegmentCount();
        for (int i = b.getSegmentCount() - 1; i >= 0; i--) {
            if (!a.getSegment(offset + i).contentEquals(b.getSegment(i))) {
                return false;
            }
        }
        return true;
    }

    public static int reverseCompareTo(@NonNull QualifiedName a, @NonNull QualifiedName b) {
        for (int i = 1; i <= Math.min(a.getSegmentCount(), b.getSegmentCount()); i++) {
            int compareTo = a.getSegment(a.getSegmentCount() - i).compareTo(b.getSegment(b.getSegmentCount() - i));
            if (compareTo != 0) {
                return compareTo;
            }
        }
        return a.getSegmentCount() - b.getSegmentCount();
    }

    private QualifiedNameUtils() {
        // do not instantiate
    }

    public static QualifiedName toQualifiedName(String qualifiedName) {
        return QualifiedName.create(qualifiedName.split(QualifiedNameUtils.delimiters[4]));
    }

    public static QualifiedName parameterQn(QualifiedName name, String simpleName) {
        return name.append(delimiters[0]).append(simpleName);
    }

    public static QualifiedName portQn(QualifiedName name, String simpleName) {
        return name.append(delimiters[2]).append(simpleName);
    }

    private static final String leadingSegmentMarker;
    private static final String trailingSegmentMarker;
    private static final String[] delimiters;

    // Decodes the constants from two encoded tables, each made of length-prefixed chunks.
    static {
        String[] decoded = new String[5];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\n';
        int position = -1;
        int key = 88;
        boolean lastTable = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 24;
                        break;
                    case 1:
                        mask = 10;
                        break;
                    case 2:
                        mask = 97;
                        break;
                    case 3:
                        mask = 34;
                        break;
                    case 4:
                        mask = 72;
                        break;
                    case 5:
                        mask = 105;
                        break;
                    default:
                        mask = 33;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastTable) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u0005';
            position = -1;
            key = 106;
            lastTable = true;
        }
        delimiters = decoded;
        leadingSegmentMarker = delimiters[1];
        trailingSegmentMarker = delimiters[3];
    }

    public static QualifiedName getFullyQualifiedName(@Nullable EObject element) {
        IQualifiedNameProvider qualifiedNameProvider = Services.load(element, IQualifiedNameProvider.class);
        if (qualifiedNameProvider != null) {
            return qualifiedNameProvider.getFullyQualifiedName(element);
        } else {
            return null;
        }
    }
}
