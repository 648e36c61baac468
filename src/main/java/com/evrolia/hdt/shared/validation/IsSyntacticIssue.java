/*
 * Guava predicate that marks an Xtext Issue as syntactic when its code equals the first decoded
 * code, or when any entry of its data array equals the second. Both codes come from a chunked XOR
 * decoding in the static initializer, run once before INSTANCE is used.
 */
package com.evrolia.hdt.shared.validation;

import com.google.common.base.Predicate;

import org.eclipse.xtext.validation.Issue;

public class IsSyntacticIssue implements Predicate<Issue> {

    private static final String[] syntacticIssueCodes;

    static {
        // decode the issue codes
        String[] codes = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '/';
        int[] key = { 90, 67, 8, 97, 20, 98, 109 };
        int offset = -1;
        // This is the same chunk loop as the preprocessor predicate, with its own key and XOR
        // constant; the array is sized for the two codes indexed below.
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int position = 0;
            do {
                chars[position] = (char) (chars[position] ^ (113 ^ key[position % 7]));
                position++;
            } while (position < chars.length);
            codes[count++] = new String(chars).intern();
            if ((offset += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(offset);
            } else {
                break;
            }
        }
        syntacticIssueCodes = codes;
    }

    public static final IsSyntacticIssue INSTANCE = new IsSyntacticIssue();

    private IsSyntacticIssue() {
    }

    @Override
    public boolean apply(Issue issue) {
        String issueCode = issue.getCode();
        if (syntacticIssueCodes[0].equals(issueCode) || hasSyntacticData(issue)) {
            return true;
        }
        return false;
    }

    private boolean hasSyntacticData(Issue issue) {
        String filterPrefix = NamingConventionInfos.getFilterPrefix();
        String[] data = issue.getData();
        // An issue without data counts as non-syntactic here, and the check keeps the loop from
        // iterating over null.
        if (data == null) {
            return false;
        }
        for (String dataLine : data) {
            if (syntacticIssueCodes[1].equals(dataLine)) {
                return true;
            }
        }
        return false;
    }

}
