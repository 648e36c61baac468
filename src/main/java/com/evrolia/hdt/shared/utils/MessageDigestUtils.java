package com.evrolia.hdt.shared.utils;

import com.google.common.base.Strings;
import com.google.common.hash.HashCode;
import com.google.common.hash.Hashing;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;

public final class MessageDigestUtils implements EvroliaUtils {
    private static final Logger logger = Logger.getLogger(MessageDigestUtils.class);

    private MessageDigestUtils() {
    }

    public static BigInteger getDigest(IFile resource) {
        if (resource != null) {
            try (InputStream inputStream = resource.getContents()) {
                HashCode hashCode = Hashing.murmur3_128().hashBytes(inputStream.readAllBytes());
                return new BigInteger(hashCode.asBytes());
            } catch (CoreException | IOException e) {
                logger.warn(e.getMessage(), e);
            }
        }
        return BigInteger.ZERO;
    }

    public static BigInteger getDigest(String s) {
        if (Strings.isNullOrEmpty(s)) {
            return BigInteger.ZERO;
        } else {
            HashCode hashCode = Hashing.murmur3_128().hashUnencodedChars(s);
            return new BigInteger(hashCode.asBytes());
        }
    }
}
