package com.evrolia.hdt.shared.project.eclipse;

import com.evrolia.hdt.shared.project.eclipse.EclipseProjectDescription.LinkType;
import com.evrolia.hdt.shared.project.eclipse.EclipseProjectDescription.LinkedResource;

import org.eclipse.emf.common.util.URI;
import org.jspecify.nullness.Nullable;

/**
 * The {@link LinkedResource} implementation.
 */
final class LinkedResourceValue extends LinkedResource {

    private final URI sourceUri;
    private final URI targetUri;
    private final LinkType linkType;
    private static final String[] TEXT_PARTS;

    // Decodes the text fragments used by toString().
    static {
        String[] decoded = new String[5];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        int chunkLength = 5;
        int position = -1;
        int seed = 85;
        boolean lastPart = false;
        while (true) {
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            char[] chars = chunk.toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 59;
                        break;
                    case 1:
                        mask = 40;
                        break;
                    case 2:
                        mask = 54;
                        break;
                    case 3:
                        mask = 100;
                        break;
                    case 4:
                        mask = 16;
                        break;
                    case 5:
                        mask = 97;
                        break;
                    default:
                        mask = 9;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (seed ^ mask));
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < length) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            length = encoded.length();
            chunkLength = '\u0002';
            position = -1;
            seed = 15;
            lastPart = true;
        }
        TEXT_PARTS = decoded;
    }

    LinkedResourceValue(URI source, URI target, LinkType type) {
        this.sourceUri = source;
        this.targetUri = target;
        this.linkType = type;
    }

    @Override
    public URI source() {
        return sourceUri;
    }

    @Override
    public URI target() {
        return targetUri;
    }

    @Override
    public LinkType type() {
        return linkType;
    }

    @Override
    public String toString() {
        String[] parts = TEXT_PARTS;
        return new StringBuilder(parts[2])
                .append(sourceUri).append(parts[3])
                .append(parts[4])
                .append(targetUri).append(parts[1])
                .append(parts[0])
                .append(linkType).append("").toString();
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == this) {
            return true;
        } else if (obj instanceof LinkedResource) {
            LinkedResource that = (LinkedResource) obj;
            return this.sourceUri.equals(that.source())
                    && this.targetUri.equals(that.target())
                    && this.linkType.equals(that.type());
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= sourceUri.hashCode();
        h *= 1000003;
        h ^= targetUri.hashCode();
        h *= 1000003;
        h ^= linkType.hashCode();
        return h;
    }
}
