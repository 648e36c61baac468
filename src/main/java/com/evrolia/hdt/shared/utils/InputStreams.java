package com.evrolia.hdt.shared.utils;

import com.google.common.io.CharStreams;
import com.evrolia.hdt.epl.resource.cache.LazyStringAndBytesInputStream;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.emf.common.util.WrappedException;
import org.eclipse.xtext.util.LazyStringInputStream;

/**
 * Helper class to convert {@link InputStream}s to {@link String}s.
 */
public final class InputStreams implements EvroliaUtils {

    private InputStreams() {
    }

    public static <T extends Exception> String toStringAndClose(InputStreamSupplier<T> supplier) {
        try (InputStream input = supplier.get()) {
            return toStringAndClose(input);
        } catch (Exception e) {
            throw new WrappedException(e);
        }
    }

    /**
     * It doesn't make sense to throw IOExceptions from LazyStringInputStreams, but still we extract the string using
     * toStringAndCloseIO(, charset). If we do not (re)wrap the IOException as a RuntimeException, we would have to
     * catch an IOException at the caller's site.
     */
    public static String toStringAndClose(InputStream input) {
        if (input instanceof LazyStringInputStream) {
            return ((LazyStringInputStream) input).getString();
        }
        if (input instanceof LazyStringAndBytesInputStream) {
            return ((LazyStringAndBytesInputStream) input).getString();
        }
        return toStringAndClose(input, StandardCharsets.UTF_8);
    }

    public static String toStringAndClose(InputStream input, Charset encoding) {
        try {
            return toStringAndCloseIO(input, encoding);
        } catch (IOException e) {
            throw new WrappedException(e);
        }
    }

    public static <T extends Exception> String toStringAndCloseIO(InputStreamSupplier<T> supplier) throws IOException, T {
        try (InputStream input = supplier.get()) {
            return toStringAndCloseIO(input);
        }
    }

    public static String toStringAndCloseIO(IFile iFile) throws IOException, CoreException {
        Charset charset = Charset.forName(iFile.getCharset());
        try (Reader reader = new BufferedReader(new InputStreamReader(iFile.getContents(), charset))) {
            return CharStreams.toString(reader);
        }
    }

    /**
     * Extracts a UTF-8 string from an {@link InputStream}, closes the stream, and returns the string.
     *
     * @param input
     *            The {@link InputStream} to extract from
     * @return
     *         The resulting string
     * @throws IOException
     *             if the string cannot be read from the input stream
     */
    public static String toStringAndCloseIO(InputStream input) throws IOException {
        if (input instanceof LazyStringInputStream) {
            return ((LazyStringInputStream) input).getString();
        }
        if (input instanceof LazyStringAndBytesInputStream) {
            return ((LazyStringAndBytesInputStream) input).getString();
        }
        return toStringAndCloseIO(input, StandardCharsets.UTF_8);
    }

    /**
     * Extracts a string using the provided {@link Charset}, closes the {@link InputStream}, and returns the string.
     *
     * @param input
     *            The {@link InputStream} to extract from
     * @param encoding
     *            The {@link Charset} to use
     * @return
     *         The resulting string
     * @throws IOException
     *             if the string cannot be read from the input stream or with the provided encoding
     */
    public static String toStringAndCloseIO(InputStream input, Charset encoding) throws IOException {
        {
            if (input instanceof LazyStringInputStream) {
                LazyStringInputStream s = (LazyStringInputStream) input;
                if (Objects.equals(encoding, Charset.forName(s.getEncoding()))) {
                    return s.getString();
                }
            }
        }
        {
            if (input instanceof LazyStringAndBytesInputStream) {
                LazyStringAndBytesInputStream s = (LazyStringAndBytesInputStream) input;
                if (Objects.equals(encoding, s.getEncoding())) {
                    return s.getString();
                }
            }
        }
        {
            try (Reader reader = new BufferedReader(new InputStreamReader(input, encoding))) {
                return CharStreams.toString(reader);
            }
        }
    }

    private static final Logger logger = Logger.getLogger(InputStreams.class);

    private static final String defaultLineSeparator;

    // Returns the first line separator found in the stream, "\n" if there is none
    public static String getLineSeparatorAndCloseIO(InputStream input, Charset encoding) {
        try (Reader reader = new BufferedReader(new InputStreamReader(input, encoding))) {
            int ch = reader.read();
            while (ch != -1) {
                char lastChar = (char) ch;
                if (lastChar == '\r') {
                    ch = reader.read();
                    if (ch == -1 || ((char) ch != '\n')) {
                        return "\r";
                    }
                    return defaultLineSeparator;
                }
                if (lastChar == '\n') {
                    return "\n";
                }
                ch = reader.read();
            }
        } catch (IOException e) {
            logger.error(e.getMessage(), e);
        }
        return "\n";
    }

    @FunctionalInterface
    public static interface InputStreamSupplier<T extends Exception> {
        InputStream get() throws T;
    }

    static {
        final char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 7) {
                case 0:
                    key = 41;
                    break;
                case 1:
                    key = 93;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 101;
                    break;
                case 4:
                    key = 100;
                    break;
                case 5:
                    key = 102;
                    break;
                default:
                    key = 56;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (126 ^ key));
        }
        defaultLineSeparator = new String(chars).intern();
    }
}
