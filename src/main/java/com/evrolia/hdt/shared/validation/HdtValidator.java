package com.evrolia.hdt.shared.validation;

import com.carrotsearch.hppc.ObjectLongMap;
import com.carrotsearch.hppc.cursors.ObjectLongCursor;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.Diagnostic;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.xtext.diagnostics.Severity;
import org.eclipse.xtext.validation.AbstractInjectableValidator;
import org.eclipse.xtext.validation.CheckType;
import org.eclipse.xtext.validation.FeatureBasedDiagnostic;

/**
 * An HDT-specific Xtext validator.
 */
public abstract class HdtValidator extends AbstractInjectableValidator {
	private static final long NANOS_PER_SECOND = 1000000000L;

	private static final long LOG_INTERVAL_SECONDS = 20;
	protected long nextLogTimeStamp = System.nanoTime();
	private static final String[] texts;

	public static Diagnostic createDiagnostic(CheckType checktype, Severity severity, String message, EObject object,
			EStructuralFeature feature, int index, String issueCode, String... issueData) {
		int severityCode = severityCode(severity);
		return new FeatureBasedDiagnostic(
			severityCode,
			message, object,
			feature, index,
			checktype,
			issueCode, issueData);
	}

	public static Diagnostic createDiagnostic(CheckType checktype, Severity severity,
			String message, EObject object, int offset, int length, String issueCode,
			String... issueData) {
		int severityCode = severityCode(severity);
		return new OffsetDiagnostic(
			severityCode,
			message, object,
			offset, length,
			checktype,
			issueCode, issueData);
	}

	private static int severityCode(Severity severity) {
		switch (severity) {
		case ERROR: {
			return org.eclipse.emf.common.util.Diagnostic.ERROR;
		}
		case WARNING : {
			return org.eclipse.emf.common.util.Diagnostic.WARNING;
		}
		case INFO : {
			return org.eclipse.emf.common.util.Diagnostic.INFO;
		}
		default:
			throw new IllegalArgumentException(texts[3] + severity);
		}
	}

	protected final void reportTimesToLog(boolean showTimes,
			Logger log, ObjectLongMap<String> timings) {
		if (showTimes) {
			logTimings(log, timings);
		}
	}

	private void logTimings(Logger log, ObjectLongMap<String> timings) {
		final long nowInNanos = System.nanoTime();
		if (nowInNanos > nextLogTimeStamp) {
			nextLogTimeStamp = nowInNanos + LOG_INTERVAL_SECONDS * NANOS_PER_SECOND;
			long totalTimeInNanos = 0;
			for (ObjectLongCursor<String> cursor : timings) {
				totalTimeInNanos += cursor.value;
			}
			if (totalTimeInNanos > 0) {
				TreeMap<String, Long> sortedTimings = new TreeMap<>();
				for (ObjectLongCursor<String> cursor : timings) {
					sortedTimings.put(cursor.key, cursor.value);
				}
				final long totalNanos = totalTimeInNanos;
				String sortedTimingsAsXSV = sortedTimings.entrySet().stream()
						.map(e -> {
							final double durationValue = 1.0 * e.getValue() / 1e9;
							final String durationParameterAsStr = NumberFormat.getNumberInstance().format(durationValue);
							final double percentageValue = 1.0 * e.getValue() / totalNanos;
							final String percentageAsStr = DecimalFormat.getPercentInstance().format(percentageValue);
							return "" + e.getKey() + texts[0] + durationParameterAsStr + texts[2] + percentageAsStr + "";
						}).collect(Collectors.joining(""));
				log.info(texts[5] + sortedTimingsAsXSV);
			}
			
			final String totalTimeInSecondsAsStr = NumberFormat.getNumberInstance()
					.format(1.0 * totalTimeInNanos / 1e9);
			log.info(texts[4] + totalTimeInSecondsAsStr + texts[1]);
		}
	}

	// decode the encoded string table: length-prefixed segments of two sources
	static {
		String[] decoded = new String[6];
		int count = 0;
		String source = "";
		int segmentLength = '\u0003';
		int key = 119;
		boolean firstSource = true;
		int position = 0;
		while (true) {
			char[] chars = source.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 22;
					break;
				case 1:
					mask = 79;
					break;
				case 2:
					mask = 47;
					break;
				case 3:
					mask = 127;
					break;
				case 4:
					mask = 49;
					break;
				case 5:
					mask = 77;
					break;
				default:
					mask = 16;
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
				segmentLength = ':';
				key = 105;
				position = 0;
			} else {
				break;
			}
		}
		texts = decoded;
	}
}
