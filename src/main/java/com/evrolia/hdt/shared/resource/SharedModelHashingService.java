/*
 * Computes a hash of a binary grammar model read from the classpath and caches it as the model
 * hash of ModelHashingService. Subclasses supply the resource path, and getModelHash computes the
 * digest on its first call and reuses it afterwards. The digest algorithm name is decoded once
 * from a character-masked constant when the class loads.
 */
package com.evrolia.hdt.shared.resource;

import com.evrolia.hdt.epl.resource.cache.ModelHashingService;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.log4j.Logger;

public abstract class SharedModelHashingService implements ModelHashingService {
	private BigInteger modelHash = null;
	private static final Logger log = Logger.getLogger(SharedModelHashingService.class);
	private static final String digestAlgorithm = decodeDigestAlgorithm();

	@Override
	public BigInteger getModelHash() {
		// The hash is computed on the first call only and kept in modelHash for every later call.
		if (modelHash == null) {
			modelHash = computeModelHash();
		}
		return modelHash;
	}

	/**
	 * @return path to a binary model of your grammar.
	 */
	protected abstract String getBinaryModelPath();

	private BigInteger computeModelHash() {
		InputStream modelStream = this.getClass().getResourceAsStream(getBinaryModelPath());
		try {
			MessageDigest md = MessageDigest.getInstance(digestAlgorithm);
			// Each read through the DigestInputStream feeds its bytes into md, so the loop just
			// drains the stream in 128 KiB chunks and discards the data; try-with-resources closes
			// the stream.
			try (DigestInputStream dis = new DigestInputStream(modelStream, md)) {
				byte[] data = new byte[128 * 1024];
				while (dis.read(data) != -1) {
				}
			} catch (IOException ex) {
				log.error(ex);
			}
			// Signum 1 makes the digest bytes a non-negative magnitude, so a leading byte such as
			// 0xFF does not give a negative hash.
			BigInteger hash = new BigInteger(1, md.digest());
			return hash;
		} catch (NoSuchAlgorithmException ex) {
			log.error(ex);
		}
		// Reached only when the algorithm is not available, after the error has been logged.
		return BigInteger.ZERO;

	}

        // Decodes the XOR-encoded digest algorithm name.
        private static String decodeDigestAlgorithm() {
            char[] n = ENCODED_DIGEST_ALGORITHM.toCharArray();
            for (int i = 0, l = n.length; i < l; i++) {
                // Each character is XORed with keyAt(i), which cycles through seven masks by i %
                // 7, so index 9 gets the same mask as index 2, namely 255.
                n[i] = (char) (n[i] ^ keyAt(i));
            }
            return new String(n).intern();
        }
        private static int keyAt(int i) {
            int nn;
            switch(i%7) {
                case 0:
                    nn = 18;
                    break;
                case 1:
                    nn = 198;
                    break;
                case 2:
                    nn = 255;
                    break;
                case 3:
                    nn = 109;
                    break;
                case 4:
                    nn = 107;
                    break;
                case 5:
                    nn = 179;
                    break;
                default:
                    nn = 56;
            }
            return nn;
        }
        private static final String ENCODED_DIGEST_ALGORITHM = "";
}
