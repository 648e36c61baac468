/*
 * Holds both directions of an object index: a hash map from each EObject to a long, and a list
 * from int position back to the object. Instances come from the ObjectFragmentIndex factory
 * methods. The list-based factory packs an end offset into the upper 32 bits of each long and the
 * list position into the lower 32 bits; the map-based factory places each object at the list slot
 * given by its long value. Equality and hashing cover both containers, and toString uses entries
 * from a five-entry string table decoded at class load.
 */
package com.evrolia.hdt.shared.resource;

import com.carrotsearch.hppc.ObjectLongHashMap;

import java.util.List;
import java.util.Objects;

import org.eclipse.emf.ecore.EObject;

/**
 * Index of EObject <-> int identifier, backed by a map and a list.
 */
final class MapListFragmentIndex extends ObjectFragmentIndex {
    /**
     * The lower 32 bits of each value are the object's list index. toFragment reads the upper 32
     * bits as the inclusive end id.
     */
    private final ObjectLongHashMap<EObject> objectIds;
    /**
     * Position i holds the object whose id is i, so fromFragment can look up an object directly by
     * its decoded id.
     */
    private final List<? extends EObject> objectList;
    private static final String[] strings5;
    static {
        // decodes the string table, which is stored in two encoded parts
        String[] result = new String[5];
        int index = 0;
        String encoded = "";
        int pos = "".length();
        char delim = 31;
        int readPos = -1;
        int mask = 69;
        // The table is stored in two encoded parts. After the first part is consumed, the loop
        // resets the text, its length, the chunk size, the read position and the mask, then
        // decodes the second part.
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
                        key = 0x30;
                        break;
                    case 1:
                        key = 0x29;
                        break;
                    case 2:
                        key = 0x31;
                        break;
                    case 3:
                        key = 0x25;
                        break;
                    case 4:
                        key = 0x55;
                        break;
                    case 5:
                        key = 0x47;
                        break;
                    default:
                        key = 0x4e;
                        break;
                }
                
                // Each character is XORed with the mask combined with a key that cycles by
                // position modulo 7.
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
            // The flag lets the second part be decoded exactly once before the loop exits.
            secondPart = true;
            encoded = "";
            pos = "".length();
            delim = 14;
            readPos = -1;
            mask = 122;
        }
        
        strings5 = result;
    }

    MapListFragmentIndex(ObjectLongHashMap<EObject> objectIds, List<? extends EObject> objectList) {
        // Both containers are kept by reference, so later changes to them show through this index.
        // Null arguments fail at once, with messages from the string table.
        this.objectIds = Objects.requireNonNull(objectIds, strings5[1]);
        this.objectList = Objects.requireNonNull(objectList, strings5[2]);
    }
    
    @Override
    ObjectLongHashMap<EObject> objectToLong() {
        return objectIds;
    }
    
    @Override
    List<? extends EObject> intToObject() {
        return objectList;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Both containers feed the hash, just as equals compares both.
        result = prime * result + objectIds.hashCode();
        result = prime * result + objectList.hashCode();
        return result;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        else
            if (obj instanceof ObjectFragmentIndex) {
                final var other = (ObjectFragmentIndex) obj;
                // Any ObjectFragmentIndex is accepted, and the map and list are compared by
                // content through its accessors.
                return objectIds.equals(other.objectToLong()) && objectList.equals(other.intToObject());
            } else
                return false;
    }
    
    @Override
    public String toString() {
        // The output joins table entries 0, 4 and 3 around the map and the list.
        StringBuilder sb = new StringBuilder(strings5[0]);
        sb.append(objectIds).append(strings5[4]);
        sb.append(strings5[3]);
        sb.append(objectList);
        sb.append("");
        return sb.toString();
    }
}
