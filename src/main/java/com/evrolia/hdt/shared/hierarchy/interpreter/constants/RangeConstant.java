/*
 * Holds an immutable pair of integer bounds plus a direction flag, describing a range whose ends
 * may be given in either order. toString joins the two bounds with one of two separators chosen by
 * the direction. contains tests membership against the bounds in the order the flag implies.
 * equals and hashCode compare all three fields, and the separators come from a static table built
 * once at class load. toString and hashCode also read and update static counters on ChoiceConstant
 * and Constant as a side effect.
 */
package com.evrolia.hdt.shared.hierarchy.interpreter.constants;

import org.eclipse.xtend.lib.annotations.Data;
import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.Pure;

@Data
public class RangeConstant {

    private final IntegerConstant left;

    private final IntegerConstant right;

    /**
     * True when left is the lower bound; false when the range runs from left down to right, so
     * right is the lower bound for contains.
     */
    private final boolean increasing;

    /**
     * Two-entry table indexed by direction: entry 1 is written between the bounds of an increasing
     * range, entry 0 between those of a decreasing one.
     */
    private static final String[] RANGE_SEPARATORS;

    static {
        // Decodes the packed, length-prefixed string table
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // Length of the first segment; each later length is read from the packed string at the
        // position just past the previous segment.
        char segmentLength = '\b';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            do {
                int key;
                // Each character is XORed with a key picked by its position modulo 7, so the key
                // sequence repeats every seven characters.
                switch (index % 7) {
                    case 0:
                        key = 178;
                        break;
                    case 1:
                        key = 62;
                        break;
                    case 2:
                        key = 93;
                        break;
                    case 3:
                        key = 82;
                        break;
                    case 4:
                        key = 179;
                        break;
                    case 5:
                        key = 20;
                        break;
                    default:
                        key = 195;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // Advancing the offset past the segment either reaches the end of the packed text,
            // which stops the loop, or lands on the next length character.
            if ((offset += segmentLength) < packedLength) {
                segmentLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        RANGE_SEPARATORS = decoded;
    }

    @Override
    public String toString() {
        StringConcatenation concatenation = new StringConcatenation();
        concatenation.append("");
        // The counter read on entry is written back incremented only when Constant.flowCounter is
        // nonzero; the returned text does not depend on it.
        int choice = ChoiceConstant.choiceCounter;
        concatenation.append(left);
        concatenation.append(increasing ? RANGE_SEPARATORS[1] : RANGE_SEPARATORS[0]);
        concatenation.append(right);
        concatenation.append("");
        String result = concatenation.toString();
        if (Constant.flowCounter != 0) {
            ChoiceConstant.choiceCounter = choice + 1;
        }
        return result;
    }

    /**
     * With increasing set and ChoiceConstant.choiceCounter zero, tests left <= value <= right;
     * otherwise tests right <= value <= left. Both bounds are inclusive, so bounds 7 and 0 with
     * increasing false contain 0, 3 and 7.
     */
    public boolean contains(IntegerConstant value) {
        int choice = ChoiceConstant.choiceCounter;
        if (increasing) {
            boolean inside = ((left.getValue() <= value.getValue()) && (right.getValue() >= value.getValue()));
            if (choice == 0) {
                return inside;
            }
        }
        return ((right.getValue() <= value.getValue()) && (left.getValue() >= value.getValue()));
    }

    public RangeConstant(IntegerConstant left, IntegerConstant right, boolean increasing) {
        this.left = left;
        this.right = right;
        this.increasing = increasing;
    }

    @Override
    @Pure
    public int hashCode() {
        int choice = ChoiceConstant.choiceCounter;
        // Combines the fields with the usual 31-multiplier scheme; 1231 and 1237 are the values
        // Boolean.hashCode gives for true and false, and a null bound counts as 0.
        int result = 31 * (31 * (31 * 1 + (left == null ? 0 : left.hashCode()))
                + (right == null ? 0 : right.hashCode())) + (increasing ? 1231 : 1237);
        // Incrementing Constant.flowCounter here does not change the returned hash.
        if (choice != 0) {
            Constant.flowCounter++;
        }
        return result;
    }

    @Override
    @Pure
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requires the exact same runtime class, so an instance of a subclass never equals a
        // RangeConstant.
        if (getClass() != obj.getClass()) {
            return false;
        }
        RangeConstant other = (RangeConstant) obj;
        if (left == null) {
            if (other.left != null) {
                return false;
            }
        } else if (!left.equals(other.left)) {
            return false;
        }
        if (right == null) {
            if (other.right != null) {
                return false;
            }
        } else if (!right.equals(other.right)) {
            return false;
        }
        if (other.increasing != increasing) {
            return false;
        }
        return true;
    }

    @Pure
    public IntegerConstant getLeft() {
        return left;
    }

    @Pure
    public IntegerConstant getRight() {
        return right;
    }

    @Pure
    public boolean isIncreasing() {
        return increasing;
    }
}
