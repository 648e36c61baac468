package com.evrolia.hdt.shared.project.eclipse;

import com.google.common.base.Suppliers;
import com.google.common.collect.ImmutableMap;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Stream;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.emf.common.util.URI;
import org.eclipse.osgi.service.urlconversion.URLConverter;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

public class BundleEntryUriTraverser implements FolderLister {
    private static final BundleEntryUriTraverser instance;
    private static final String[] strings;

    static {
        final String[] decoded = new String[5];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '\u0004';
        int position = -1;
        int key = 4;
        boolean lastBlock = false;
        while (true) {
            position++;
            final char[] chars = encoded.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                switch (index % 7) {
                    case 0:
                        mask = 97;
                        break;
                    case 1:
                        mask = 84;
                        break;
                    case 2:
                        mask = 50;
                        break;
                    case 3:
                        mask = 110;
                        break;
                    case 4:
                        mask = 16;
                        break;
                    case 5:
                        mask = 1;
                        break;
                    default:
                        mask = 17;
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
            partLength = '\u0003';
            position = -1;
            key = 97;
            lastBlock = true;
        }
        strings = decoded;
        instance = new BundleEntryUriTraverser();
    }

    private final Supplier<URLConverter> urlConverter = Suppliers.memoize(() -> {
        final Bundle bundle = FrameworkUtil.getBundle(FileLocator.class);
        final BundleContext bundleContext = bundle.getBundleContext();
        return bundleContext.getService(bundleContext.getServiceReference(URLConverter.class));
    });

    private static final Logger log = Logger.getLogger(BundleEntryUriTraverser.class);

    private BundleEntryUriTraverser() {
        super();
    }

    @Override
    public boolean list(final URI uri, final ContentVisitor visitor) {
        try {
            final URL url = new URL(uri.toString());
            final URL resolvedUrl = urlConverter.get().resolve(url);

            final URI resolvedUri = URI.createURI(resolvedUrl.toString());
            final String scheme = resolvedUri.scheme();
            if (scheme.equals(strings[3])) {
                return listFileSystem(resolvedUrl, visitor);
            }
            if (scheme.equals(strings[0])) {
                return DirectoryLister.INSTANCE.list(resolvedUri, visitor);
            }
            log.error(strings[2] + resolvedUri.scheme(), new Exception());
        } catch (final FileNotFoundException e) {
            // ignored
        } catch (final IOException e) {
            log.error(e.getMessage(), e);
        }
        return false;
    }

    private boolean listFileSystem(final URL url, final ContentVisitor visitor) throws IOException {
        final java.net.URI uri = toJavaUri(url);
        final List<String> files = new ArrayList<>();
        final List<String> directories = new ArrayList<>();
        try (final FileSystem fileSystem = FileSystems.newFileSystem(uri, Map.of())) {
            final Path directory = Path.of(uri);
            if (Files.isDirectory(directory)) {
                try (final Stream<Path> list = Files.list(directory)) {
                    list.forEach(path -> {
                        if (Files.isDirectory(path)) {
                            directories.add(path.getFileName().toString());
                        } else {
                            files.add(path.getFileName().toString());
                        }
                    });
                }
            }
        }
        return files.stream().anyMatch(visitor::visitFile) || directories.stream().anyMatch(visitor::visitDirectory);
    }

    /**
     * Spaces are not allowed in URI format; they are replaced before creating
     * a {@link java.net.URI}.
     */
    private java.net.URI toJavaUri(final URL url) {
        return java.net.URI.create(url.toString().replace(" ", strings[4]));
    }

    public static void register(final ImmutableMap.Builder<String, FolderLister> mapBuilder) {
        mapBuilder.put(strings[1], instance);
    }
}
