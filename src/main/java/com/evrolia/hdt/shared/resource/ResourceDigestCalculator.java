/*
 * Supplies a resource's content and a 128-bit Murmur3 digest for the cache layer. Each getDigest
 * call builds a new hasher and lets the owning resource feed the content and encoding into it.
 */
package com.evrolia.hdt.shared.resource;

import com.google.common.hash.HashCode;
import com.google.common.hash.Hashing;
import com.evrolia.hdt.epl.resource.cache.DigestCalculator;
import com.evrolia.hdt.epl.resource.cache.LazyStringAndBytesInputStream;

class ResourceDigestCalculator implements DigestCalculator {

    /**
     * Package-visible, unlike the other fields. Its addDigestInfo decides what goes into the
     * digest.
     */
    final HdtResource owner;
    private final LazyStringAndBytesInputStream content;
    private final String encoding;

    ResourceDigestCalculator(HdtResource owner, LazyStringAndBytesInputStream lazyContent, String encoding) {
        this.owner = owner;
        this.content = lazyContent;
        this.encoding = encoding;
    }

    @Override
    public String getCompleteContent() {
        return content.getString();
    }

    @Override
    public HashCode getDigest() {
        final var hasher = Hashing.murmur3_128().newHasher();
        owner.addDigestInfo(hasher, content, encoding);
        return hasher.hash();
    }

}
