/*
 * Loads one Xtext resource as a Callable, configuring it from per-URI maps of entry rules and
 * encodings. call() sets the parser entry point if the URI has one and builds the load options:
 * the encoding, plus an extra flag when caching is off. It then loads the resource and logs an
 * IOException instead of throwing it. Finally it marks HdtResource instances as done loading.
 * resource() returns the resource the task was created for.
 */
package com.evrolia.hdt.shared.builder;

import com.google.common.collect.ImmutableMap;
import com.evrolia.hdt.shared.resource.HdtResource;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.Callable;

import org.eclipse.emf.common.util.URI;
import org.eclipse.xtext.ParserRule;
import org.eclipse.xtext.resource.XtextResource;

class ResourceLoadTask implements Callable<Void> {

    final HdtProjectBuilder builder;
    private final XtextResource resource;
    private final ImmutableMap<URI, ParserRule> entryRules;
    private final ImmutableMap<URI, Charset> encodings;
    /**
     * When false, call() adds the strings[0] option with value TRUE.
     */
    private final boolean enableCaching;
    /**
     * Filled by the static block. Index 0 is a load-option key and index 1 is the prefix of the
     * load-failure log message.
     */
    private static final String[] strings;

    // Decodes the string constants used below
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char segmentLength = '<';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 118;
                        break;
                    case 1:
                        key = 19;
                        break;
                    case 2:
                        key = 55;
                        break;
                    case 3:
                        key = 21;
                        break;
                    case 4:
                        key = 92;
                        break;
                    case 5:
                        key = 80;
                        break;
                    default:
                        key = 40;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (99 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // After each segment, one char gives the next segment's length, and the offset++ at
            // the loop top skips it. The loop ends once the offset reaches the end of the input.
            if ((offset += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(offset);
            } else {
                break;
            }
        }
        strings = decoded;
    }

    ResourceLoadTask(HdtProjectBuilder builder, XtextResource resource, ImmutableMap<URI, ParserRule> entryRules,
            ImmutableMap<URI, Charset> encodings, boolean enableCaching) {
        this.builder = builder;
        this.entryRules = entryRules;
        this.encodings = encodings;
        this.enableCaching = enableCaching;
        this.resource = resource;
    }

    @Override
    public Void call() {
        URI uri = resource.getURI();
        try {
            XtextResource res = resource;
            try {
                // A URI missing from entryRules keeps the resource's default entry point.
                ParserRule entryRule = entryRules.get(uri);
                if (entryRule != null) {
                    res.setEntryPoint(entryRule);
                }
                ImmutableMap.Builder<String, Object> loadOptions = ImmutableMap.builder();
                Charset c = encodings.get(uri);
                if (c != null) {
                    // The charset is passed by name under Xtext's encoding option. If no charset
                    // is mapped, no encoding option is set.
                    loadOptions.put(XtextResource.OPTION_ENCODING, c.name());
                }
                if (!enableCaching) {
                    loadOptions.put(strings[0], Boolean.TRUE);
                }
                res.load(loadOptions.build());
            } catch (IOException exc) {
                HdtProjectBuilder.LOG.error(
                        strings[1] + uri, exc);
            }
        } finally {
            // This runs on every path, including unchecked exceptions, so an HdtResource is always
            // marked as finished.
            if (resource instanceof HdtResource) {
                ((HdtResource) resource).doneLoading();
            }
        }
        return null;
    }

    XtextResource resource() {
        return resource;
    }

}
