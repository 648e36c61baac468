/*
 * Builds Xtext formatter requests, either from raw text that a subclass parses into an HdtResource
 * or from an existing XtextResource. Every request path ends in prepareTextRegionAccess, which
 * attaches a region access built from the resource's node model and a preference set. Subclasses
 * supply the default HDL version and the parsing step, while the region access builder and
 * preference provider come from Guice injection and must be set before any create method runs.
 * Parse failures surface as IllegalStateException with a message from a static table.
 */
package com.evrolia.hdt.shared.formatting2;

import com.google.inject.Inject;
import com.evrolia.hdt.shared.resource.HdlVersion;
import com.evrolia.hdt.shared.resource.HdtResource;

import java.io.IOException;
import java.util.LinkedHashMap;

import org.eclipse.xtext.ParserRule;
import org.eclipse.xtext.formatting2.FormatterPreferences;
import org.eclipse.xtext.formatting2.FormatterRequest;
import org.eclipse.xtext.formatting2.regionaccess.ITextRegionAccess;
import org.eclipse.xtext.formatting2.regionaccess.TextRegionAccessBuilder;
import org.eclipse.xtext.preferences.IPreferenceValuesProvider;
import org.eclipse.xtext.preferences.ITypedPreferenceValues;
import org.eclipse.xtext.preferences.MapBasedPreferenceValues;
import org.eclipse.xtext.preferences.TypedPreferenceValues;
import org.eclipse.xtext.resource.XtextResource;

public abstract class FormatterRequestBuilder {

    @Inject
    private TextRegionAccessBuilder regionAccessBuilder;

    /**
     * Only createRequestFromResource reads this provider; the string path takes preferences from
     * its caller or from createPreferences.
     */
    @Inject
    @FormatterPreferences
    private IPreferenceValuesProvider preferencesProvider;

    /**
     * Creates preferences for the request to be built afterwards in case the built parameter hasn't been provided.<br/>
     * The created instance contains a new, empty Map and is an instance of MapBasedPreferenceValues.
     */
    protected ITypedPreferenceValues createPreferences() {
        // A new empty map on each call, so requests never share one mutable preference store.
        return new MapBasedPreferenceValues(new LinkedHashMap<String,String>());
    }

    public FormatterRequest createRequestFromString(final String string, final ParserRule rule, final ITypedPreferenceValues preferences, final HdlVersion hdlVersion) throws IllegalStateException {
        final HdlVersion hdlVersionNotNull;
        // A null version is replaced by the subclass default, so createResource gets a non-null
        // version on this path.
        hdlVersionNotNull = hdlVersion != null ?  hdlVersion  :  defaultVersion();
        final HdtResource resource;
        try {
            resource = createResource(string, rule, hdlVersionNotNull);
        } catch (final IOException e) {
            // The checked IOException is wrapped so callers only face IllegalStateException;
            // messages[0] is used on this path.
            throw new IllegalStateException(messages[0], e);
        }
        //sanity-check: resource.getContents() may be empty or start with null.
        if (!string.isEmpty()) {
        	if (resource.getContents().isEmpty()  ||  resource.getContents().get(0) == null) {
        		// The rule name is appended so the message shows which rule produced no content.
        		throw new IllegalStateException(messages[2] + rule.getName() + "");
        	}
        }
        // Preferences may still be null here; prepareTextRegionAccess then substitutes
        // createPreferences().
        return createRequest(resource, preferences);
    }

    protected abstract HdlVersion defaultVersion();

    protected abstract HdtResource createResource(String string, ParserRule rule, HdlVersion version) throws IOException;

    public FormatterRequest createRequestFromResource(final XtextResource resource) {
        // castOrWrap reuses the provider's values if they are already typed and wraps them
        // otherwise.
        return createRequest(resource,
            TypedPreferenceValues.castOrWrap(preferencesProvider.getPreferenceValues(resource)));
    }

    public FormatterRequest createRequest(final XtextResource resource, final ITypedPreferenceValues preferences) throws IllegalStateException {
        final FormatterRequest result;
        {
            result = new FormatterRequest();
        }

        return prepareTextRegionAccess(result, resource, preferences);
    }

    protected FormatterRequest prepareTextRegionAccess(final FormatterRequest request, final XtextResource xtextResource, final ITypedPreferenceValues preferences) throws IllegalStateException {
        final ITextRegionAccess regionAccess;
        {
            // Built from the node model, so the resource must already be parsed.
            regionAccess = regionAccessBuilder
                    .forNodeModel(xtextResource)
                    .create();
        }
        final ITypedPreferenceValues prefs;
        {
        	// Null means the caller gave no preferences, and a fresh empty map-based set is used.
        	prefs =  preferences != null  ?  preferences  :  createPreferences();
        }

        request.setPreferences(prefs);
        request.setTextRegionAccess(regionAccess);

        return request;
    }

    public ITextRegionAccess createTextRegionAccess(final String string, final ParserRule rule, final HdlVersion hdlVersion) throws IllegalStateException {
        final HdtResource resource;
        try {
            // Unlike createRequestFromString, a null hdlVersion is passed on unchanged and no
            // empty-content check is made.
            resource = createResource(string, rule, hdlVersion);
            return regionAccessBuilder.forNodeModel(resource).create();
        } catch (final IOException e) {
            throw new IllegalStateException(messages[1], e);
        }
    }

    /**
     * Index 0 is the parse-failure message for createRequestFromString, 1 is the one for
     * createTextRegionAccess, and 2 is the empty-content message.
     */
    private static final String[] messages;

    static {
        final String[] decoded = new String[3];
        int count = 0;
        // the messages are stored as length-prefixed chunks in one encoded block
        final String data = "";
        // The first chunk's length is given here, and each later chunk's length is the char that
        // follows the previous chunk.
        char chunkLength = ',';
        int pos = -1;
        while (true) {
            // With pos starting at -1, the first pass reads from 0, and later passes step over the
            // length char.
            pos++;
            decoded[count++] = decode(data.substring(pos, pos + chunkLength));
            // pos now sits on the next chunk's length char, or at or past the end once all chunks
            // are read.
            if ((pos += chunkLength) >= data.length()) {
                break;
            }
            chunkLength = data.charAt(pos);
        }
        messages = decoded;
    }

    /**
     * Each char is XORed with 49 combined with a mask chosen by index % 7, so index 8 uses the
     * case 1 mask, 73; interning keeps one shared instance per message.
     */
    private static String decode(final String chunk) {
        final char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            final int mask;
            switch (index % 7) {
                case 0:
                    mask = 20;
                    break;
                case 1:
                    mask = 73;
                    break;
                case 2:
                    mask = 127;
                    break;
                case 3:
                    mask = 76;
                    break;
                case 4:
                    mask = 22;
                    break;
                case 5:
                    mask = 61;
                    break;
                default:
                    mask = 107;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (49 ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
