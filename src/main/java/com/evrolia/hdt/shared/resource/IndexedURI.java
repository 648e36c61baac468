/*
 * Wraps an EMF URI whose fragment is derived rather than stored: an index, a position and an
 * identifier, with the two numbers written in base 36 between link characters. Query and
 * structural accessors delegate to the wrapped base URI, which create() strips of its own
 * fragment, while fragment() and toString() rebuild the compact fragment on demand. Most
 * transforming methods run the operation on the base URI and rewrap the result with the same three
 * values, returning this when the base comes back as the same instance. The static base-36 helpers
 * let other code write and parse the numeric parts of such fragments.
 */
package com.evrolia.hdt.shared.resource;

import java.util.List;
import java.util.Objects;

import org.eclipse.emf.common.util.URI;

/**
 * An IndexedURI is an URI with a string fragment with the index, position and identifier.
 */
final class IndexedURI extends URI {

    /**
     * A constant empty IndexedURI array.
     */
    static final IndexedURI[] EMPTY_ARRAY = new IndexedURI[0];

    /**
     * The base URI.
     */
    private final URI delegate;

    /**
     * The index of the linked content.
     */
    private final int index;

    /**
     * The position where to find the linked content.
     */
    private final int position;

    /**
     * The identifier of the linked content.
     */
    private final String identifier;

    /**
     * Transform a string containing a base-36 number to an integer.
     * 
     * @param value
     *            base-36 string to transform
     * @return base-10 integer
     */
    static int decompressToInt(String value, int begin, int end) {
        // Parses only the characters from begin (inclusive) to end (exclusive), so a number can be
        // read out of a larger fragment without taking a substring; for example value "x2sy" with
        // begin 1 and end 3 yields 100 (2*36 + 28). Malformed digits throw NumberFormatException,
        // and an out-of-range begin or end throws IndexOutOfBoundsException.
        return Integer.parseInt(value, begin, end, 36);
    }

    /**
     * Transform a base-10 integer into a base-36 string.
     * 
     * @param number
     *            base-10 number
     * @return base-36 string
     */
    static String compressToString(int number) {
        // Digits above 9 become lower-case letters, so 100 gives "2s" and 35 gives "z"; negative
        // numbers keep a leading minus sign.
        return Integer.toString(number, 36);
    }

    /**
     * Create a new instance of an {@link IndexedURI}.
     * 
     * @param delegate
     *            the base URI
     * @param index
     *            the index of the linked content
     * @param position
     *            the position within the linked content
     * @param identifier
     *            the identifier of the linked content
     */
    static IndexedURI create(URI delegate, int index, int position, String identifier) {
        // The base URI's fragment is trimmed so the delegate never carries one; the only fragment
        // this object exposes is the one rebuilt by fragment().
        return new IndexedURI(delegate.trimFragment(), index, position, identifier);
    }

    /**
     * Create a new instance of an {@link IndexedURI}.
     * 
     * @param delegate
     *            the base URI
     * @param index
     *            the index of the linked content
     * @param position
     *            the position within the linked content
     * @param identifier
     *            the identifier of the linked content
     */
    private IndexedURI(URI delegate, int index, int position, String identifier) {
        // Passes 0 as the inherited hash code so that hashCode() treats it as not yet computed and
        // fills it lazily on first use.
        super(0);
        this.delegate = delegate;
        this.index = index;
        this.position = position;
        this.identifier = identifier;
    }

    @Override
    @SuppressWarnings("EqualsGetClass")
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (obj == null || !getClass().equals(obj.getClass())) {
            return false;
        } else {
            IndexedURI other = (IndexedURI) obj;
            // Base URIs are compared by reference, not with equals, so two instances match only
            // when they wrap the identical delegate object and carry the same index, position and
            // identifier; identifier must be non-null here.
            return delegate == other.delegate && index == other.index && position == other.position &&
                    identifier.equals(other.identifier);
        }
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited field; a computed value that happens to be exactly 0
        // is simply recomputed on each call.
        if (hashCode == 0) {
            hashCode = Objects.hash(delegate, index, position, identifier);
        }
        return hashCode;
    }

    @Override
    public String toString() {
        // The delegate has no fragment of its own, so '#' plus the derived fragment is appended
        // directly, and the text is rebuilt on every call.
        return delegate.toString() + '#' + fragment();
    }

    /**
     * Get the position within the linked content.
     * 
     * @return the position within the linked content
     */
    int position() {
        return position;
    }

    /**
     * Get the index of the linked content.
     * 
     * @return the index of the linked content
     */
    int index() {
        return index;
    }

    /**
     * Get the raw identifier.
     * 
     * @return the raw identifier
     */
    String rawIdentifier() {
        return identifier;
    }

    @Override
    public boolean isRelative() {
        return delegate.isRelative();
    }

    /**
     * Returns false unconditionally instead of consulting the delegate.
     */
    protected boolean isBase() {
        return false;
    }

    @Override
    public boolean isHierarchical() {
        return delegate.isHierarchical();
    }

    @Override
    public boolean hasAuthority() {
        return delegate.hasAuthority();
    }

    @Override
    public boolean hasOpaquePart() {
        return delegate.hasOpaquePart();
    }

    @Override
    public boolean hasDevice() {
        return delegate.hasDevice();
    }

    @Override
    public boolean hasPath() {
        return delegate.hasPath();
    }

    protected boolean hasDeviceOrPath() {
        return false;
    }

    @Override
    public boolean hasAbsolutePath() {
        return delegate.hasAbsolutePath();
    }

    @Override
    public boolean hasRelativePath() {
        return delegate.hasRelativePath();
    }

    @Override
    public boolean hasEmptyPath() {
        return delegate.hasEmptyPath();
    }

    @Override
    public boolean hasQuery() {
        return delegate.hasQuery();
    }

    @Override
    public boolean hasFragment() {
        // Always true, because the fragment comes from index, position and identifier rather than
        // from the delegate.
        return true;
    }

    @Override
    public boolean isCurrentDocumentReference() {
        return delegate.isCurrentDocumentReference();
    }

    @Override
    public boolean isEmpty() {
        // Never empty, since a fragment is always present.
        return false;
    }

    @Override
    public boolean isFile() {
        return delegate.isFile();
    }

    @Override
    public boolean isPlatform() {
        return delegate.isPlatform();
    }

    @Override
    public boolean isPlatformResource() {
        return delegate.isPlatformResource();
    }

    @Override
    public boolean isPlatformPlugin() {
        return delegate.isPlatformPlugin();
    }

    @Override
    public boolean isArchive() {
        return delegate.isArchive();
    }

    protected boolean segmentsEqual(URI uri) {
        return false;
    }

    @Override
    public String scheme() {
        return delegate.scheme();
    }

    @Override
    public String opaquePart() {
        return delegate.opaquePart();
    }

    @Override
    public String authority() {
        return delegate.authority();
    }

    @Override
    public String userInfo() {
        return delegate.userInfo();
    }

    @Override
    public String host() {
        return delegate.host();
    }

    @Override
    public String port() {
        return delegate.port();
    }

    @Override
    public String device() {
        return delegate.device();
    }

    @Override
    public String[] segments() {
        return delegate.segments();
    }

    /**
     * Returns the delegate's segments, the same array source as segments().
     */
    protected String[] rawSegments() {
        return delegate.segments();
    }

    @Override
    public List<String> segmentsList() {
        return delegate.segmentsList();
    }

    @Override
    public int segmentCount() {
        return delegate.segmentCount();
    }

    @Override
    public String segment(int index) {
        return delegate.segment(index);
    }

    @Override
    public String lastSegment() {
        return delegate.lastSegment();
    }

    @Override
    public String path() {
        return delegate.path();
    }

    @Override
    public String devicePath() {
        return delegate.devicePath();
    }

    @Override
    public String query() {
        return delegate.query();
    }

    @Override
    public URI appendQuery(String query) {
        // Always rewraps, even when the delegate returns itself, keeping index, position and
        // identifier.
        return create(this.delegate.appendQuery(query), index, position, identifier);
    }

    @Override
    public URI trimQuery() {
        URI result = delegate.trimQuery();
        // Returns this when the delegate signals no change by returning itself; otherwise the new
        // base is wrapped with the same index, position and identifier. Most transforming methods
        // that follow use the same pattern.
        return result == delegate ? this : create(result, index, position, identifier);
    }

    @Override
    public String fragment() {
        // Builds link char, base-36 index, link char, base-36 position, link char, identifier; for
        // index 10, position 100 and identifier "x" the numeric parts are "a" and "2s", each
        // preceded by a link character and followed by the identifier.
        return new StringBuilder().append(RichLazyURIEncoder.XTEXT_LINK_CHAR).append(compressToString(index))
                .append(RichLazyURIEncoder.XTEXT_LINK_CHAR).append(compressToString(position))
                .append(RichLazyURIEncoder.XTEXT_LINK_CHAR).append(identifier).toString();
    }

    @Override
    public URI appendFragment(String fragment) {
        // Appends to the bare base URI and returns a plain URI, so the index, position and
        // identifier are not carried into the result.
        return delegate.appendFragment(fragment);
    }

    @Override
    public URI trimFragment() {
        // The delegate is stored without a fragment, so it already is the trimmed form.
        return delegate;
    }

    @Override
    public URI resolve(URI baseURI, boolean recurseHierarchy) {
        URI result = delegate.resolve(baseURI, recurseHierarchy);
        return result == delegate ? this : create(result, index, position, identifier);
    }

    @Override
    public URI deresolve(URI baseURI, boolean recurseHierarchy, boolean considerExtensions, boolean projectOnly) {
        URI result = delegate.deresolve(baseURI, recurseHierarchy, considerExtensions, projectOnly);
        return result == delegate ? this : create(result, index, position, identifier);
    }

    protected String[] collapseSegments(boolean safeCollapse) {
        // Not supported by this wrapper; every call fails with IllegalStateException.
        throw new IllegalStateException();
    }

    @Override
    public String toFileString() {
        return delegate.toFileString();
    }

    @Override
    public String toPlatformString(boolean removeScheme) {
        return delegate.toPlatformString(removeScheme);
    }

    @Override
    public URI appendSegment(String segment) {
        URI result = delegate.appendSegment(segment);
        return result == delegate ? this : create(result, index, position, identifier);
    }

    @Override
    public URI appendSegments(String[] segments) {
        URI result = delegate.appendSegments(segments);
        return result == delegate ? this : create(result, index, position, identifier);
    }

    @Override
    public URI trimSegments(int count) {
        URI result = delegate.trimSegments(count);
        return result == delegate ? this : create(result, index, position, identifier);
    }

    @Override
    public boolean hasTrailingPathSeparator() {
        return delegate.hasTrailingPathSeparator();
    }

    @Override
    public String fileExtension() {
        return delegate.fileExtension();
    }

    @Override
    public URI appendFileExtension(String fileExtension) {
        URI result = delegate.appendFileExtension(fileExtension);
        return result == delegate ? this : create(result, index, position, identifier);
    }

    @Override
    public URI trimFileExtension() {
        URI result = delegate.trimFileExtension();
        return result == delegate ? this : create(result, index, position, identifier);
    }

    @Override
    public URI replacePrefix(URI sourcePrefix, URI targetPrefix) {
        URI result = delegate.replacePrefix(sourcePrefix, targetPrefix);
        // A null from the delegate, which EMF returns when the source prefix does not match, is
        // passed through instead of being wrapped.
        return result == delegate ? this : result == null ? null : create(result, index, position, identifier);
    }
}
