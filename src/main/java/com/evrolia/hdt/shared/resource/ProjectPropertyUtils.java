package com.evrolia.hdt.shared.resource;

import com.evrolia.hdt.shared.utils.InputStreams;
import com.evrolia.hdt.shared.utils.EvroliaUtils;
import com.evrolia.hdt.shared.utils.StringsUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;

public class ProjectPropertyUtils implements EvroliaUtils {
	private ProjectPropertyUtils() {
		// Utility class
	}

	public static ByteArrayInputStream serialize(Properties projectProperties) throws IOException {
		return serialize(projectProperties, "\n");
	}

	public static ByteArrayInputStream serialize(Properties projectProperties, String lineSeparator)
			throws IOException {
		String joinedBody = serializeStr(projectProperties, lineSeparator);
		byte[] bodyBytes = joinedBody.getBytes(PROPERTIES_CHARSET);
		return new ByteArrayInputStream(bodyBytes);
	}

	/**
	 * Stores the {@link Properties}, removes the timestamp line and sorts the other lines
	 * alphabetically (ignoring case).
	 *
	 * @param projectProperties the properties to serialize
	 * @return the sorted lines, each followed by a newline
	 * @throws IOException when writing to a {@link ByteArrayOutputStream}
	 */
	public static String serializeStr(Properties projectProperties) throws IOException {
		return serializeStr(projectProperties, "\n");
	}

	public static String serializeStr(Properties projectProperties, String lineSeparator) throws IOException {
		try (ByteArrayOutputStream projectPropertiesStream = new ByteArrayOutputStream()) {
			projectProperties.store(projectPropertiesStream,
					null);
			//Remove timestamp and Sort the other lines
			String[] splitStrPropertiesString = StringsUtil
					.splitToLines(projectPropertiesStream.toString(PROPERTIES_CHARSET));
			List<String> sortedPropertiesLines = Arrays.asList(splitStrPropertiesString)
					.subList(1, splitStrPropertiesString.length);
			sortedPropertiesLines.sort(String::compareToIgnoreCase);
			return StringUtils.join(sortedPropertiesLines, lineSeparator) + lineSeparator;
		}
	}

	// Needs to match the standard (ISO_8859_1) of the Properties.load
	public static final Charset PROPERTIES_CHARSET = StandardCharsets.ISO_8859_1;

	public static String getLineSeparatorAndCloseIO(InputStream in) {
		return InputStreams.getLineSeparatorAndCloseIO(in, PROPERTIES_CHARSET);
	}
}
