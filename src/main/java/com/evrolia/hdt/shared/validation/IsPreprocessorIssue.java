/*
 * Guava predicate that accepts an Xtext Issue when its code equals one of a fixed set of codes.
 * The codes are decoded once in the static initializer and afterwards only read by apply, through
 * the shared INSTANCE.
 */
package com.evrolia.hdt.shared.validation;

import com.google.common.base.Predicate;

import org.eclipse.xtext.validation.Issue;

public class IsPreprocessorIssue implements Predicate<Issue> {

    private static final String[] preprocessorIssueCodes;

    static {
        // decode the issue codes
        String[] codes = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u0014';
        int[] key = { 85, 41, 122, 127, 40, 6, 62 };
        int offset = -1;
        // The encoded text is read as chunks. Each character of a chunk is XORed with a key entry
        // chosen by position modulo 7. The character right after the chunk gives the next chunk's
        // length, and the loop ends when that offset reaches the end.
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int position = 0;
            do {
                chars[position] = (char) (chars[position] ^ (23 ^ key[position % 7]));
                position++;
            } while (position < chars.length);
            codes[count++] = new String(chars).intern();
            if ((offset += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(offset);
            } else {
                break;
            }
        }
        preprocessorIssueCodes = codes;
    }

    public static final IsPreprocessorIssue INSTANCE = new IsPreprocessorIssue();

    private IsPreprocessorIssue() {
    }

    @Override
    public boolean apply(Issue issue) {
        String issueCode = issue.getCode();
        // Linear scan over the codes; a null issue code never equals a stored code, so it yields
        // false.
        for (String preprocessorIssueCode : preprocessorIssueCodes) {
            if (preprocessorIssueCode.equals(issueCode)) {
                return true;
            }
        }
        return false;
    }

}
