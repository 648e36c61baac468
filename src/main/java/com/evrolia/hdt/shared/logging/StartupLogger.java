package com.evrolia.hdt.shared.logging;

import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.function.Consumer;

/**
 * Logs the startup information given by {@link System#getProperties()}, {@link System#getenv()} and
 * {@link RuntimeMXBean#getInputArguments()}.
 */
public final class StartupLogger {

	private static final String[] TEXTS;

	static {
		String[] texts = new String[10];
		int count = decodeChunks("", '\n', 110, texts, 0);
		decodeChunks("", '\u0012', 28, texts, count);
		TEXTS = texts;
	}

	private StartupLogger() {
		// hiding constructor, as we don't want instances
	}

	/**
	 * Splits the data into chunks, each one preceded by its length (except the first one), decodes them and stores
	 * them in the target array starting at the given count.
	 *
	 * @return the number of texts stored in the target array so far
	 */
	private static int decodeChunks(String data, int firstLength, int key, String[] target, int count) {
		int length = firstLength;
		int index = -1;
		while (true) {
			index++;
			target[count++] = decode(data.substring(index, index + length), key);
			index += length;
			if (index >= data.length()) {
				return count;
			}
			length = data.charAt(index);
		}
	}

	private static String decode(String text, int key) {
		char[] chars = text.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 33;
				break;
			case 1:
				mask = 127;
				break;
			case 2:
				mask = 48;
				break;
			case 3:
				mask = 7;
				break;
			case 4:
				mask = 8;
				break;
			case 5:
				mask = 93;
				break;
			default:
				mask = 17;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

	/**
	 * Logs all info relative to {@link System#getProperties()}, {@link System#getenv()} and
	 * {@link RuntimeMXBean#getInputArguments()}.
	 * 
	 * @param outputBufferedConsumer {@link Consumer} for the complete message
	 * @param outputUnbufferedConsumer {@link Consumer} for parts of the message
	 */
	public static void logAll(Consumer<String> outputBufferedConsumer, Consumer<String> outputUnbufferedConsumer) {

		final RuntimeMXBean runtimeMXBean = ManagementFactory.getRuntimeMXBean();
		if (runtimeMXBean != null) {
			final List<String> inputArguments = runtimeMXBean.getInputArguments();
			if (inputArguments != null) {
				outputBufferedConsumer.accept(TEXTS[5]);
				inputArguments.stream()
						.filter(Objects::nonNull)
						.forEach(outputBufferedConsumer);
			}
		}

		final Properties properties = System.getProperties();
		if (properties != null) {
			outputBufferedConsumer.accept(TEXTS[2]);
			// sort the property names
			Collections.list(properties.keys()).stream()
					.map(String.class::cast)
					.sorted()
					.forEach(key -> {
						final String value = (String) properties.get(key);
						outputBufferedConsumer.accept(key + TEXTS[9] + value);
					});
		}

		final Map<String, String> environmentMap = System.getenv();
		if (environmentMap != null) {
			outputBufferedConsumer.accept(TEXTS[3]);

			// sort the environment variable names
			environmentMap.keySet().stream()
					.sorted()
					.forEach(environmentVariable -> {
						String value = environmentMap.get(environmentVariable);
						outputBufferedConsumer
								.accept(environmentVariable + TEXTS[7] + value);
					});

			// print values of selected environment properties separately
			final String[] selectedEnvironmentVariables = { TEXTS[4], TEXTS[0] };
			for (final String environmentVariable : selectedEnvironmentVariables) {
				final String value = environmentMap.get(environmentVariable);
				if (value != null) {
					outputUnbufferedConsumer
							.accept(TEXTS[1] + environmentVariable + TEXTS[8] + value + TEXTS[6]);
				}
			}
		}
	}
}
