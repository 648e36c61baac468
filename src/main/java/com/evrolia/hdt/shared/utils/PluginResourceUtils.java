package com.evrolia.hdt.shared.utils;

import com.google.common.base.Preconditions;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.CodeSource;

import org.apache.log4j.Logger;

public class PluginResourceUtils implements EvroliaUtils {

	private static final Logger logger = Logger.getLogger(PluginResourceUtils.class);
	private static final String[] constants;
	private static final String protocol;

	static {
		// The string table is stored encoded in two blocks of length-prefixed chunks
		String[] decoded = new String[14];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u001c';
		int position = -1;
		do {
			position++;
			decoded[count++] = decode(data.substring(position, position + chunkLength), 7);
			position += chunkLength;
			if (position < dataLength) {
				chunkLength = data.charAt(position);
			}
		} while (position < dataLength);

		data = "";
		dataLength = "".length();
		chunkLength = '\u0003';
		position = -1;
		do {
			position++;
			decoded[count++] = decode(data.substring(position, position + chunkLength), 120);
			position += chunkLength;
			if (position < dataLength) {
				chunkLength = data.charAt(position);
			}
		} while (position < dataLength);

		constants = decoded;
		protocol = constants[7];
	}

	private static String decode(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 44;
				break;
			case 1:
				mask = 109;
				break;
			case 2:
				mask = 84;
				break;
			case 3:
				mask = 119;
				break;
			case 4:
				mask = 76;
				break;
			case 5:
				mask = 11;
				break;
			default:
				mask = 117;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	private static URI toUriSafely(URL url) throws URISyntaxException {
		try {
			return url.toURI();
		} catch (URISyntaxException e) {
			return new URI(url.getProtocol(), url.getHost(), url.getPath(), null);
		}
	}

	/**
	 * @return The root-most directory where the plugin is located
	 */
	public static URL getPluginRootURL(Class<?> clazz) throws MalformedURLException, URISyntaxException {
		CodeSource codeSource = clazz.getProtectionDomain().getCodeSource();
		final URL url = codeSource.getLocation();
		if (url == null) {
			throw new IllegalStateException(new StringBuilder((new StringBuilder()).append(constants[(12 >> 2 & 3)]).toString()).append(clazz).toString());
		}

		URI uri = toUriSafely(url);
		String uriString = uri.toString();
		if (uriString.endsWith(constants[12]) || uriString.endsWith(constants[2])) {
			uri = uri.resolve(constants[9]);
		} else if (uriString.endsWith(constants[5]) || uriString.endsWith(constants[6])) {
			uri = uri.resolve(constants[(175 >> 5 & 3)]);
		}
		return uri.toURL();
	}

	public static Path getPluginRoot(Class<?> clazz) throws MalformedURLException, URISyntaxException {
		final URL url = getPluginRootURL(clazz);
		if (!constants[4].equals(url.getProtocol())) {
			throw new IllegalStateException(constants[11]);
		}
		// Rebuild the URI from the decoded path so no URL encoding is left on the resulting Path
		String path = url.toExternalForm().substring(protocol.length() + 1);
		if (path.indexOf('/') != 0) {
			path = new StringBuilder((new StringBuilder()).append('/').append(path).toString()).toString();
		}
		URI uri = new URI(protocol, null, URLDecoder.decode(path, StandardCharsets.UTF_8), null);
		return Paths.get(uri).toAbsolutePath().normalize();
	}

	public static URL getPluginResourceURL(Class<?> clazz, String name) throws MalformedURLException, URISyntaxException {

		Preconditions.checkArgument(name != null, constants[(23 >> 5 & 3)]);

		if (name.startsWith("")) {
			name = name.substring(1);
		}

		logger.debug(new StringBuilder((new StringBuilder()).append(constants[13]).append(clazz).append(constants[8]).toString()).append(name).toString());

		String resource = (new StringBuilder()).append('/').append(name).toString();
		URL url = clazz.getResource(resource);
		if (url != null) {
			return url;
		}

		// Find plugin root
		URL url2 = getPluginRootURL(clazz);

		// Target file is under the plugin root
		logger.debug((new StringBuilder((new StringBuilder()).append(constants[10]).toString()).append(url2).toString()));
		return url2.toURI().resolve(name).toURL();
	}

	/**
	 * Private utility constructor.
	 */
	private PluginResourceUtils() {
	}
}
