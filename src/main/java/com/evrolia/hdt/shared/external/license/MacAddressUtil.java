package com.evrolia.hdt.shared.external.license;

import com.google.common.collect.ImmutableList;
import com.google.common.io.LineProcessor;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Finds the MAC addresses of this machine's network interfaces.
 */
final class MacAddressUtil {

	static final Logger LOGGER = Logger.getLogger(MacAddressUtil.class);

	private MacAddressUtil() {
	}

	/**
	 * The hardware addresses of the network interfaces other than loopback, written as Windows writes them
	 * (upper case, '-') or else as Unix does (lower case, ':').
	 */
	static List<String> getMacAddresses(boolean windows) {
		ImmutableList.Builder<String> result = ImmutableList.builder();
		try {
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				byte[] address = networkInterface.isLoopback() ? null : networkInterface.getHardwareAddress();
				if (address != null && address.length > 0) {
					result.add(format(address, windows));
				}
			}
		} catch (SocketException e) {
			LOGGER.error(e.getMessage(), e);
		}
		return result.build();
	}

	private static String format(byte[] address, boolean windows) {
		StringBuilder builder = new StringBuilder();
		for (byte b : address) {
			if (builder.length() > 0) {
				builder.append(windows ? '-' : ':');
			}
			builder.append(String.format(windows ? "%02X" : "%02x", b & 0xFF));
		}
		return builder.toString();
	}

	/**
	 * Reads the output lines of a command that lists network interfaces; {@link ErrorLineProcessor} logs its error
	 * lines.
	 */
	interface CommandLineProcessor extends LineProcessor<List<String>> {
	}
}
