package com.evrolia.hdt.shared.resource;

import com.carrotsearch.hppc.IntIndexedContainer;
import com.carrotsearch.hppc.ObjectLongHashMap;
import com.carrotsearch.hppc.cursors.ObjectLongCursor;
import com.google.common.base.Objects;
import com.evrolia.hdt.epl.perfmark.PerfMarkLogging;

import io.perfmark.TaskCloseable;

import java.util.Arrays;
import java.util.List;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;

abstract class ObjectFragmentIndex {
    private static final int fragmentStart;
    private static final boolean assertionsDisabled;
    private static final String[] strings;
    static {
        // decodes the string table, which is stored in two encoded parts
        String[] result = new String[6];
        int index = 0;
        String encoded = "";
        int pos = "".length();
        char delim = 34;
        int readPos = -1;
        int mask = 92;
        boolean secondPart = false;
        while(true) {
            readPos++;
            char[] chars = encoded.substring(readPos, readPos+delim).toCharArray();
            int charPos = 0;
            int charCount = chars.length;
            
            do {
                char c = chars[charPos];
                int key;
                switch (charPos % 7) {
                    case 0:
                        key = 0x07;
                        break;
                    case 1:
                        key = 0x3e;
                        break;
                    case 2:
                        key = 0x42;
                        break;
                    case 3:
                        key = 0x03;
                        break;
                    case 4:
                        key = 0x25;
                        break;
                    case 5:
                        key = 0x3c;
                        break;
                    default:
                        key = 0x0f;
                        break;
                }
                
                chars[charPos++] = (char)(c ^ (mask ^ key));
            } while (charPos < charCount);
            
            String val = new String(chars).intern();
            
            result[index++] = val;
            
            readPos += delim;
            if (readPos < pos) {
                delim = encoded.charAt(readPos);
                continue;
            }
            if (secondPart)
                break;
            secondPart = true;
            encoded = "";
            pos = "".length();
            delim = 34;
            readPos = -1;
            mask = 101;
        }
        
        strings = result;
        assertionsDisabled = !ObjectFragmentIndex.class.desiredAssertionStatus();
        fragmentStart = strings[1].length();
    }

    
    /**
     * Creates an object-index from a Map-based index.
     */
    static ObjectFragmentIndex create(ObjectLongHashMap<EObject> objectToLong) {
        try(TaskCloseable task = PerfMarkLogging.traceTask(strings[2])) {
            final var intToObjectArray = new EObject[objectToLong.size()];
            for(ObjectLongCursor<EObject> objectToLongCursor : objectToLong)
                intToObjectArray[(int) objectToLongCursor.value] = objectToLongCursor.key;
            return new MapListFragmentIndex(objectToLong, Arrays.asList(intToObjectArray));
        }
    }

    /**
     * Creates an object-index from a List-based index.
     */
    static ObjectFragmentIndex create(List<? extends EObject> intToObject, IntIndexedContainer intToEndOffset) {
        try(TaskCloseable task = PerfMarkLogging.traceTask(strings[5])) {
            final ObjectLongHashMap<EObject> objectToLong = new ObjectLongHashMap<>(intToObject.size());
            for (int i = 0, l = intToObject.size(); i < l; i++)
                objectToLong.put(intToObject.get(i), (((long) intToEndOffset.get(i)) << 32) | i);
            return new MapListFragmentIndex(objectToLong, intToObject);
        }
    }

    abstract ObjectLongHashMap<EObject> objectToLong();

    /**
     * Returns ids associated with the given object; throw AssertionError if the
     * object or the id is unknown.
     */
    int id(EObject object) {
        final long id = objectToLong().getOrDefault(object, -1);
        if (id == -1)
            throw new AssertionError(strings[0] + object);
        return (int) id;
    }

    abstract List<? extends EObject> intToObject();

    /**
     * Builds the EMF fragment for the given model object. Relies on the
     * correspondence between the list index and the object id.
     */
    String toFragment(EObject object) {
        final long id = objectToLong().getOrDefault(object, -1);
        if (id == -1)
            throw new AssertionError(strings[4] + object);
        return fragment((int)id, (int)(id>>32));
    }

    /**
     * Reads fragment for an element in a resource and decodes it to the
     * referred EObject.
     * 
     * @param fragment
     *            A fragment in the resource.
     * @return an element that the fragment refers to, or <code>null</code> if
     *         the fragment has no valid reference.
     */
    EObject fromFragment(String fragment) {
        try {
            return intToObject().get(idFromFragment(fragment));
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * Checks if the given fragment follows the expected format.
     */
    static boolean isIdFragment(String fragment) {
        return fragment.startsWith(strings[3]);
    }

    /**
     * Returns {@code true} if {@code epURI} and {@code epObject} refer to the
     * same resource and the id of {@code epObject} lies within the id range
     * encoded in the fragment of {@code epURI}.
     */
    static boolean isSameOrParentOf(URI epURI, URI epObject) {
        // short circuit: uris of different resources
        if (!Objects.equal(epURI.trimFragment(), epObject.trimFragment()))
            return false;

        final long partitionRange = rangeFromFragment(epURI);

        final int epObjectId = id(epObject);
        return (int) partitionRange <= epObjectId && (int) (partitionRange >> 32) >= epObjectId;
    }

    static String fragment(final int start, final int endInclusive) {
        assert assertionsDisabled || start >= 0 && endInclusive >= start;

        return start == endInclusive ? strings[1] + IndexedURI.compressToString(start)
                : strings[1] + IndexedURI.compressToString(start) + "" + IndexedURI.compressToString(endInclusive);
    }

    /**
     * Returns ids associated with the given uri.
     */
    static int id(URI uri) throws IllegalArgumentException {
        return idFromFragment(uri.fragment());
    }

    private static int idFromFragment(String fragment) {
        assert assertionsDisabled || isIdFragment(fragment);
        final int dash = fragment.indexOf('-', fragmentStart);
        return dash == -1 ? IndexedURI.decompressToInt(fragment, fragmentStart, fragment.length())
                : IndexedURI.decompressToInt(fragment, fragmentStart, dash);
    }

    private static long rangeFromFragment(URI uri) {
        final String uriFragment = uri.fragment();
        assert assertionsDisabled || isIdFragment(uriFragment);

        final int dash = uriFragment.indexOf('-', fragmentStart);
        final long partitionMax, partitionMin;
        if (dash == -1) {
            partitionMin = partitionMax = IndexedURI.decompressToInt(uriFragment, fragmentStart, uriFragment.length());
        } else {
            partitionMin = IndexedURI.decompressToInt(uriFragment, fragmentStart, dash);
            partitionMax = IndexedURI.decompressToInt(uriFragment, dash + 1, uriFragment.length());
        }
        return partitionMin | (partitionMax << 32);
    }
}
