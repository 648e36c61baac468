package com.evrolia.hdt.shared.documentation;

import java.util.Objects;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.xtext.naming.QualifiedName;

final class ResourceEClassAnchor extends DocumentationAnchor {

    private final URI uri;
    private final QualifiedName name;
    private final EClass classifier;

    ResourceEClassAnchor(URI uri, QualifiedName name, EClass classifier) {
        this.uri = Objects.requireNonNull(uri, messages[7]);
        this.name = Objects.requireNonNull(name, messages[1]);
        this.classifier = Objects.requireNonNull(classifier, messages[3]);
    }

    @Override
    public URI fileUri() {
        return uri;
    }

    @Override
    public QualifiedName qualifiedName() {
        return name;
    }

    @Override
    public EClass eClass() {
        return classifier;
    }

    @Override
    public int hashCode() {
        return 29791 + 31 * (31 * uri.hashCode() + name.hashCode())
                + classifier.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (other instanceof DocumentationAnchor) {
            DocumentationAnchor that = (DocumentationAnchor) other;
            return this.uri.equals(that.fileUri())
                    && this.name.equals(that.qualifiedName())
                    && this.classifier.equals(that.eClass());
        }
        return false;
    }

    @Override
    public String toString() {
        return messages[2] + uri + messages[0] + messages[6] + name
                + messages[5] + messages[4] + classifier + "";
    }

    private static final String[] messages;
    // Decodes the encoded message strings, chunk by chunk.
    static {
        String[] decoded = new String[8];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u0002';
        int position = -1;
        int key = 44;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 100;
                        break;
                    case 1:
                        mask = 115;
                        break;
                    case 2:
                        mask = 57;
                        break;
                    case 3:
                        mask = 5;
                        break;
                    case 4:
                        mask = 1;
                        break;
                    case 5:
                        mask = 55;
                        break;
                    default:
                        mask = 30;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '\u0010';
            position = -1;
            key = 61;
            lastPart = true;
        }
        messages = decoded;
    }
}
