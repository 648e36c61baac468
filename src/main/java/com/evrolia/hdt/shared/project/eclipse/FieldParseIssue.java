/*
 * Holds one problem found while interpreting a project description: its kind, the field it
 * concerns and a message. All three are required at construction, and equality and hashing are
 * computed from them. Error texts for the null checks come from a message table decoded once when
 * the class loads.
 */
package com.evrolia.hdt.shared.project.eclipse;

import java.util.Objects;

/**
 * An issue with a field, found while interpreting the project description.
 */
final class FieldParseIssue extends ProjectDescriptionParseIssue {

	/**
	 * Creates a new issue.
	 * @param kind kind of issue
	 * @param field field name related to the issue
	 * @param message description of the issue
	 */
	FieldParseIssue(Kind kind, String field, String message) {
		// A null argument fails here with a NullPointerException, so later hashCode and equals
		// calls never see a null field.
		this.issueKind = Objects.requireNonNull(kind, messages[1]);
		this.fieldKey = Objects.requireNonNull(field, messages[0]);
		this.messageText = Objects.requireNonNull(message, messages[2]);
	}

	@Override
	public Kind kind() {
		return issueKind;
	}

	@Override
	public String fieldName() {
		return fieldKey;
	}

	@Override
	public String message() {
		return messageText;
	}

	@Override
	public int hashCode() {
		// This equals the standard 31-based hash of the three fields in order; for example, if all
		// three hash codes were 0 the result would be 29791.
		return 31 * 31 * 31 + 31 * 31 * issueKind.hashCode() + 31 * fieldKey.hashCode() + messageText.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}

		// Any ProjectDescriptionParseIssue with equal kind, field name and message counts as
		// equal, including instances of other subclasses, since the comparison goes through the
		// accessors.
		if (obj instanceof ProjectDescriptionParseIssue other) {
			return this.issueKind.equals(other.kind()) &&
					this.fieldKey.equals(other.fieldName()) &&
					this.messageText.equals(other.message());
		}
		return false;
	}

	private final Kind issueKind;
	private final String fieldKey;
	private final String messageText;

	private static final String[] messages;

	// Decodes the message strings.
	static {
		String[] decoded = new String[3];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u0018';
		int offset = -1;
		// Each chunk is decoded by XORing each char with a value picked from a cycle of seven
		// masks by its position; after the first chunk, each chunk's length is read from the char
		// that comes before it.
		while (true) {
			offset++;
			char[] cs = packed.substring(offset, offset + chunkLength).toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
				case 0:
					mask = 0x6f;
					break;
				case 1:
					mask = 0x77;
					break;
				case 2:
					mask = 0x1b;
					break;
				case 3:
					mask = 0x24;
					break;
				case 4:
					mask = 0x23;
					break;
				case 5:
					mask = 0x2e;
					break;
				default:
					mask = 0x61;
					break;
				}
				cs[i] = (char) (cs[i] ^ (105 ^ mask));
				i++;
			} while (i < cs.length);
			decoded[count++] = new String(cs).intern();
			offset += chunkLength;
			if (offset >= packedLength) {
				break;
			}
			chunkLength = packed.charAt(offset);
		}
		messages = decoded;
	}
}
