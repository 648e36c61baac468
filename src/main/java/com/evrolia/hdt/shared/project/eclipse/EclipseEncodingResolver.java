package com.evrolia.hdt.shared.project.eclipse;

import com.google.common.collect.ImmutableMap;
import com.evrolia.hdt.shared.utils.EmfUriUtils;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.URIConverter;

public class EclipseEncodingResolver {
    private static final String keyPrefix;
    private static final String defaultKeyName;
    private static final String lookupKey;
    private static final String pathKey;
    private static final String keyPrefixName;
    private static final String[] strings;

    static {
        final String[] decoded = new String[11];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '\t';
        int position = -1;
        int key = 40;
        boolean lastBlock = false;
        while (true) {
            position++;
            final char[] chars = encoded.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                switch (index % 7) {
                    case 0:
                        mask = 106;
                        break;
                    case 1:
                        mask = 30;
                        break;
                    case 2:
                        mask = 36;
                        break;
                    case 3:
                        mask = 28;
                        break;
                    case 4:
                        mask = 66;
                        break;
                    case 5:
                        mask = 49;
                        break;
                    default:
                        mask = 16;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += partLength;
            if (position < encodedLength) {
                partLength = encoded.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // switch to the second encoded block
            encoded = "";
            encodedLength = "".length();
            partLength = '\u0005';
            position = -1;
            key = 82;
            lastBlock = true;
        }
        strings = decoded;
        keyPrefix = strings[2];
        pathKey = strings[0];
        keyPrefixName = strings[10];
        defaultKeyName = strings[1];
        lookupKey = strings[9];
    }

    private static final Logger log = Logger.getLogger(EclipseEncodingResolver.class);

    public static EclipseEncodingResolver get(final Charset eclipseCharset,
            final EclipseProjectDescription eclipseProjectDescription, final URIConverter uriConverter) {
        final Charset defaultCharset = Objects.requireNonNull(eclipseCharset);
        final EclipseProjectDescription projectDescription = Objects.requireNonNull(eclipseProjectDescription);
        final URIConverter uriConverter1 = Objects.requireNonNull(uriConverter);
        final URI projectUri = projectDescription.eclipseProjectUri();
        final URI prefsUri = projectUri.appendSegment(strings[4]).appendSegment(strings[3])
                .appendFileExtension(strings[5]);
        try (final InputStream in = uriConverter1.createInputStream(prefsUri)) {
            final Properties properties = new Properties();
            properties.load(in);
            final ImmutableMap.Builder<URI, Charset> charsetMapBuilder = ImmutableMap.builder();

            Charset projectDefault = null;
            for (final Map.Entry<Object, Object> entry : properties.entrySet()) {
                try {
                    final String key = entry.getKey().toString();
                    if (!key.startsWith(strings[7])) {
                        continue;
                    }
                    final Charset charset = Charset.forName(entry.getValue().toString());
                    String path = key.substring(keyPrefixName.length());
                    if (path.startsWith("")) {
                        path = path.substring(1);
                    }
                    if (strings[6].equals(path)) {
                        if (projectDefault == null) {
                            projectDefault = charset;
                            continue;
                        }
                        log.error(strings[8]);
                    }
                    final URI fileSpecification = EmfUriUtils.ensureTrailingPathSeparator(projectDescription
                            .eclipseProjectUri());
                    final URI fullPath = URI.createURI(path, false).resolve(fileSpecification);
                    charsetMapBuilder.put(fullPath, charset);
                } catch (final Exception e) {
                    log.error(e.getMessage(), e);
                }
            }
            return new EclipseEncodingResolver(projectDefault != null ? projectDefault : defaultCharset, charsetMapBuilder
                    .build());
        } catch (final Exception e) {
            if (!(e instanceof FileNotFoundException)) {
                log.error(e.getMessage(), e);
            }

            final ImmutableMap.Builder<URI, Charset> charsetMapBuilder = ImmutableMap.builder();
            final Map<URI, Charset> charsetMap = charsetMapBuilder.build();
            return new EclipseEncodingResolver(defaultCharset, charsetMap);
        }

    }

    private final Charset defaultCharset;
    private final Map<URI, Charset> charsetsByUri;

    private EclipseEncodingResolver(final Charset defaultCharset, final Map<URI, Charset> charsetsByUri) {
        super();
        this.defaultCharset = Objects.requireNonNull(defaultCharset);
        this.charsetsByUri = Objects.requireNonNull(charsetsByUri);
    }

    public Charset getEncoding(final URI resourceUri) {
        URI searchUri = resourceUri;
        do {
            /*
             * Stop searching at two segments and fall back to the default
             * charset.
             */
            if (searchUri.segmentCount() <= 2) {
                return defaultCharset;
            }
            final Charset charset = charsetsByUri.get(searchUri);
            if (charset != null) {
                return charset;
            }
            searchUri = searchUri.trimSegments(1);
        } while (true);
    }
}
