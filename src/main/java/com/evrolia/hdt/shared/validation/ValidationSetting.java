/*
 * Pairs a severity with optional extension parameters and a prefix; AutoValue generates the
 * concrete class with value-based equals and hashCode. Plain settings with no parameters and no
 * prefix are shared constants, and create routes such requests to them. Code using ignore(),
 * error(), warning() or info() therefore gets one instance per severity.
 */
package com.evrolia.hdt.shared.validation;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;

import java.util.Map;

import org.eclipse.xtext.diagnostics.Severity;

/**
 * Represents the configured severity of a validation issue.
 * Additionally, for certain extensions configured parameters can be set.
 * 
 */
@AutoValue
public abstract class ValidationSetting {
	
	/**
	 * These constants are built through ofSeverity, which never reads messages. Going through
	 * create would fail here, because create evaluates messages entries before messages is
	 * assigned later in the static order.
	 */
	private static final ValidationSetting IGNORE_SETTING = ofSeverity(Severity.IGNORE);
	private static final ValidationSetting ERROR_SETTING = ofSeverity(Severity.ERROR);
	private static final ValidationSetting WARNING_SETTING = ofSeverity(Severity.WARNING);
	private static final ValidationSetting INFO_SETTING = ofSeverity(Severity.INFO);

	/**
	 * Null arguments throw IllegalArgumentException from Preconditions, with messages entries as
	 * the text.
	 */
	public static ValidationSetting create(Severity severity, Map<String, String> parameters, String prefix) {
		Preconditions.checkArgument(severity != null, messages[1]);
		Preconditions.checkArgument(parameters != null, messages[0]);
		Preconditions.checkArgument(prefix != null, messages[3]);
		// For example, create(WARNING, Map.of(), "") returns the shared warning() instance, while
		// a non-empty prefix alone is enough to get a new object.
		if (parameters.isEmpty() && prefix.isEmpty()) {
			return create(severity);
		}
		return new AutoValue_ValidationSetting(severity, parameters, prefix);
	}

	/**
	 * Maps each severity to its shared constant; a severity outside these four throws
	 * IllegalArgumentException with the severity appended to messages[2].
	 */
	public static ValidationSetting create(Severity severity) {
		return switch (severity) {
		case INFO -> info();
		case WARNING -> warning();
		case ERROR -> error();
		case IGNORE -> ignore();
		default -> throw new IllegalArgumentException(messages[2] + severity);
		};
	}

	private static ValidationSetting ofSeverity(Severity severity) {
		return new AutoValue_ValidationSetting(severity, Map.of(), "");
	}

	public static ValidationSetting ignore() {
		return IGNORE_SETTING;
	}

	public static ValidationSetting error() {
		return ERROR_SETTING;
	}

	public static ValidationSetting warning() {
		return WARNING_SETTING;
	}

	public static ValidationSetting info() {
		return INFO_SETTING;
	}

	/**
	 * A null setting counts as disabled, as does one whose severity is IGNORE.
	 */
	public static boolean isEnabled(ValidationSetting setting) {
		return setting != null && setting.isEnabled();
	}

	public abstract Severity severity();

	/**
	 * Every severity except IGNORE, including INFO, counts as enabled.
	 */
	public boolean isEnabled() {
		return severity() != Severity.IGNORE;
	}

	/**
	 * Extension parameters by name; ValidationConfigurationService replaces these, along with the
	 * prefix, with workspace values when the workspace supplies any parameters.
	 */
	public abstract Map<String, String> params();

	public abstract String prefix();

	/**
	 * Assigned at the end of the static initializer below; create must not run before then, since
	 * its argument checks read this array.
	 */
	private static final String[] messages;

	// Decodes the packed message strings
	static {
		String[] decoded = new String[4];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0015';
		int position = -1;
		outer: while (true) {
			int seed = 87;
			position++;
			String chunk = packed.substring(position, position + chunkLength);
			int stage = -1;
			while (true) {
				int currentStage = stage;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int key = seed;
				boolean checkEnd = charCount > 1;
				while (true) {
					if (checkEnd) {
						if (charCount <= index) {
							String value = new String(chars).intern();
							switch (currentStage) {
							case 0:
								decoded[count++] = value;
								if ((position += chunkLength) < packedLength) {
									chunkLength = packed.charAt(position);
									break;
								}
								messages = decoded;
								break outer;
							default:
								decoded[count++] = value;
								if ((position += chunkLength) < packedLength) {
									chunkLength = packed.charAt(position);
									continue outer;
								}
								packed = "";
								packedLength = "".length();
								chunkLength = '\u0016';
								position = -1;
								break;
							}
							seed = 85;
							position++;
							chunk = packed.substring(position, position + chunkLength);
							stage = 0;
							break;
						}
						checkEnd = false;
						continue;
					}
					int xorKey = key;
					char[] target = chars;
					int targetIndex = index;
					while (true) {
						char ch = target[targetIndex];
						int mask;
						switch (index % 7) {
						case 0:
							mask = 23;
							break;
						case 1:
							mask = 48;
							break;
						case 2:
							mask = 105;
							break;
						case 3:
							mask = 51;
							break;
						case 4:
							mask = 54;
							break;
						case 5:
							mask = 44;
							break;
						default:
							mask = 120;
							break;
						}
						target[targetIndex] = (char) (ch ^ (xorKey ^ mask));
						index++;
						if (key != 0) {
							checkEnd = true;
							break;
						}
						xorKey = key;
						target = chars;
						targetIndex = key;
					}
				}
			}
		}
	}
}
