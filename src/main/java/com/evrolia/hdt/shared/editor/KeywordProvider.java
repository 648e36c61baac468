package com.evrolia.hdt.shared.editor;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.evrolia.hdt.shared.resource.HdlVersion;

import java.util.BitSet;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.xtext.parser.antlr.AntlrTokenDefProvider;

/**
 * Provides the language specific keywords for HDL editors.
 * 
 * @param <V> The class of the HDL versions for this language.
 */
public abstract class KeywordProvider<V extends HdlVersion> {

    private final Map<V, Set<String>> versionKeywords;

    public KeywordProvider(AntlrTokenDefProvider tokenDefProvider) {
        this.versionKeywords = buildKeywordMap(tokenDefProvider);
    }

    /**
     * Returns all the keywords for a specific version.
     * 
     * @param version The version of the HDL.
     * @return The immutable set with all keywords supported in the specified
     * version.
     */
    public Set<String> getKeywords(V version) {
        return versionKeywords.get(version);
    }

    /**
     * Builds the mapping of all Keywords for each version by starting from the
     * keywords of the language and removing the keywords that need to be
     * reverted for that version.
     * 
     * @param tokenDefProvider The grammar token provider to map the keywords
     * that need to be reverted to the actual keyword.
     * @return The immutable mapping from HDL versions to keywords.
     */
    private Map<V, Set<String>> buildKeywordMap(AntlrTokenDefProvider tokenDefProvider) {
        final ImmutableMap.Builder<V, Set<String>> kwVersionsBuilder = ImmutableMap
                .builder();
        Map<Integer, String> tokenDefMap = tokenDefProvider.getTokenDefMap();
        for (V version : getAllVersions()) {
            HashSet<String> kws = new HashSet<>(getKeywords());
            BitSet kwsToRevert = getKwsToRevert(version);
            if (kwsToRevert != null) {
                kwsToRevert.stream().forEach(revertKwIndex -> {
                    String kwWithQuotes = tokenDefMap.get(revertKwIndex - 1);
                    if (kwWithQuotes.startsWith("")) {
                        String kw = kwWithQuotes.substring(1, kwWithQuotes.length() - 1);
                        kws.remove(kw);
                    } else {
                        throw new IllegalStateException(
                                errorPrefix + (revertKwIndex - 1) + "");
                    }
                });
            }
            kwVersionsBuilder.put(version, ImmutableSet.copyOf(kws));
        }
        return kwVersionsBuilder.build();
    }

    protected abstract V[] getAllVersions();

    protected abstract BitSet getKwsToRevert(V version);

    protected abstract Set<String> getKeywords();

    private static final String errorPrefix;
    // Decodes the encoded error message prefix.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 19;
                    break;
                case 1:
                    mask = 17;
                    break;
                case 2:
                    mask = 19;
                    break;
                case 3:
                    mask = 82;
                    break;
                case 4:
                    mask = 120;
                    break;
                case 5:
                    mask = 20;
                    break;
                default:
                    mask = 39;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (63 ^ mask));
            index++;
        } while (index < chars.length);
        errorPrefix = new String(chars).intern();
    }
}
