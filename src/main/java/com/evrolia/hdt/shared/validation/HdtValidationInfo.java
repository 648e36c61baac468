package com.evrolia.hdt.shared.validation;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.ObjectArrays;
import com.evrolia.hdt.shared.resource.Language;

import java.util.Objects;

import org.eclipse.xtext.diagnostics.Severity;

public abstract class HdtValidationInfo implements Comparable<HdtValidationInfo> {

	private final int code;
	private final String message;
	private final String description;
	private final Severity severity;
	private final HdtValidationFamily validationFamily;
	private final boolean syntaxIssue;
	private final ImmutableSet<String> parameters;
	private static final String[] texts;

	public HdtValidationInfo(int _code, String _message, String _description, Severity _severity,
			HdtValidationFamily _validationFamily, boolean _syntaxIssue, ImmutableSet<String> _parameters) {
		code = _code;
		message = Objects.requireNonNull(_message);
		description = _description;
		severity = Objects.requireNonNull(_severity);
		validationFamily = _validationFamily;
		syntaxIssue = _syntaxIssue;
		parameters = Objects.requireNonNull(_parameters);
	}

	public abstract String getName();

	public String getCode() {
		return Integer.toString(code);
	}

	public boolean isConfigurable() {
		return (validationFamily != null);
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this).add(texts[1], code).add(texts[2], severity).add(texts[0], syntaxIssue).add(texts[3], message).toString();
	}

	public abstract Language getLanguage();
	public abstract String languageQualifier();

	public String createMessage(String... extraArgs) {
		String[] _args = syntaxIssue ? ObjectArrays.concat(extraArgs, texts[4]) : extraArgs;
		String formattedMessage = String.format(message, (Object[]) _args);
		return formattedMessage;
	}

	@Override
	public int compareTo(HdtValidationInfo other) {
		int result = languageQualifier().compareTo(other.languageQualifier());
		return (result != 0) ? result : code - other.getId();
	}

	@Override
	public int hashCode() {
		return Objects.hash(languageQualifier(), getId());
	}

	@Override
	public boolean equals(Object object) {
		if (object == this) {
			return true;
		}
		if (object == null) {
			return false;
		}
		// same class, language and id
		if (getClass() == object.getClass()) {
			if (this.languageQualifier().equals(((HdtValidationInfo) object).languageQualifier())
					&& (this.code == ((HdtValidationInfo) object).getId()) ) {
				return true;
			}
		}
		return false;
	}
	
	public int getId() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public String getDescription() {
		return description;
	}

	public Severity getSeverity() {
		return severity;
	}

	public HdtValidationFamily getValidationFamily() {
		return validationFamily;
	}

	public boolean isSyntaxIssue() {
		return syntaxIssue;
	}

	public ImmutableSet<String> getParameters() {
		return parameters;
	}

	// decode the encoded string table: length-prefixed segments of two sources
	static {
		String[] decoded = new String[5];
		int count = 0;
		String source = "";
		int segmentLength = '\u000b';
		int key = 66;
		boolean firstSource = true;
		int position = 0;
		while (true) {
			char[] chars = source.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 79;
					break;
				case 1:
					mask = 117;
					break;
				case 2:
					mask = 112;
					break;
				case 3:
					mask = 50;
					break;
				case 4:
					mask = 109;
					break;
				case 5:
					mask = 126;
					break;
				default:
					mask = 62;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += segmentLength;
			if (position < source.length()) {
				segmentLength = source.charAt(position);
				position++;
			} else if (firstSource) {
				firstSource = false;
				source = "";
				segmentLength = '\u0007';
				key = 53;
				position = 0;
			} else {
				break;
			}
		}
		texts = decoded;
	}
}
