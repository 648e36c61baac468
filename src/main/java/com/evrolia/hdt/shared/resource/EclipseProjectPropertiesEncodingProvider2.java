package com.evrolia.hdt.shared.resource;

import java.util.Properties;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.xtext.parser.EclipseProjectPropertiesEncodingProvider;

public class EclipseProjectPropertiesEncodingProvider2
		extends EclipseProjectPropertiesEncodingProvider
		implements IEncodingProviderExtension {

	private static final String encodingKey;
	private static final String[] propertyKeyParts;

	static {
		// decodes the length-prefixed parts of two packed strings, each with its own key
		String[] decoded = new String[4];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char partLength = '\t';
		int position = -1;
		int key = 28;
		boolean secondPart = false;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 14;
					break;
				case 1:
					mask = 109;
					break;
				case 2:
					mask = 122;
					break;
				case 3:
					mask = 69;
					break;
				case 4:
					mask = 19;
					break;
				case 5:
					mask = 85;
					break;
				default:
					mask = 43;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += partLength;
			if (position < packedLength) {
				partLength = packed.charAt(position);
				continue;
			}
			if (secondPart) {
				break;
			}
			packed = "";
			packedLength = "".length();
			partLength = '\u0002';
			position = -1;
			key = 125;
			secondPart = true;
		}
		propertyKeyParts = decoded;
		encodingKey = propertyKeyParts[3];
	}

	@Override
	public String getEncoding(Resource resource) {
		String encoding = AdapterAwareEncodingProvider.getEncoding(resource.getResourceSet(), resource.getURI());
		if (encoding != null) {
			return encoding;
		}
		return getEncoding(resource.getURI());
	}

	protected String getValue(Properties properties, URI uri, String key) {
		do {
			String value = properties.getProperty(key + uri.path().replace(" ", propertyKeyParts[2]));
			if (value != null) {
				return value;
			}
			value = properties.getProperty(key + URI.decode(uri.path()).replace(" ", propertyKeyParts[1]));
			if (value != null) {
				return value;
			}
			uri = uri.trimSegments(1);
		} while (uri.segmentCount() > 0);
		String value = properties.getProperty(key + propertyKeyParts[0]);
		if (value != null) {
			return value;
		}
		return null;
	}

}
