package com.evrolia.hdt.shared.project.eclipse;

import java.util.Objects;

import org.eclipse.emf.common.util.URI;

final class EclipseLinkedResourceBuilder extends EclipseProjectDescription.LinkedResource.Builder {

	@Override
	EclipseProjectDescription.LinkedResource.Builder source(URI source) {
		this.source = Objects.requireNonNull(source, messages[3]);
		return this;
	}

	@Override
	EclipseProjectDescription.LinkedResource.Builder target(URI target) {
		this.target = Objects.requireNonNull(target, messages[5]);
		return this;
	}

	@Override
	EclipseProjectDescription.LinkedResource.Builder type(EclipseProjectDescription.LinkType linkType) {
		this.linkType = Objects.requireNonNull(linkType, messages[4]);
		return this;
	}

	@Override
	EclipseProjectDescription.LinkedResource build() {
		if (source != null && target != null && linkType != null) {
			return new LinkedResourceValue(source, target, linkType);
		}
		
		final StringBuilder sb = new StringBuilder();
		if (source == null) {
			sb.append(messages[6]);
		}
		if (target == null) {
			sb.append(messages[0]);
		}
		if (linkType == null) {
			sb.append(messages[1]);
		}
		throw new IllegalStateException(messages[2] + sb);
	}

	private URI source;
	private URI target;
	private EclipseProjectDescription.LinkType linkType;

	private static final String[] messages;

	// Decodes the message strings, which are stored in two packed parts.
	static {
		String[] decoded = new String[7];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u0007';
		int salt = 10;
		boolean secondPart = false;
		int offset = -1;
		while (true) {
			offset++;
			char[] cs = packed.substring(offset, offset + chunkLength).toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
				case 0:
					mask = 111;
					break;
				case 1:
					mask = 114;
					break;
				case 2:
					mask = 15;
					break;
				case 3:
					mask = 125;
					break;
				case 4:
					mask = 50;
					break;
				case 5:
					mask = 64;
					break;
				default:
					mask = 61;
					break;
				}
				cs[i] = (char) (cs[i] ^ (salt ^ mask));
				i++;
			} while (i < cs.length);
			decoded[count++] = new String(cs).intern();
			offset += chunkLength;
			if (offset < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			if (secondPart) {
				break;
			}
			secondPart = true;
			packed = "";
			packedLength = packed.length();
			chunkLength = '\u000b';
			salt = 50;
			offset = -1;
		}
		messages = decoded;
	}
}
