package com.evrolia.hdt.shared.utils;

import java.util.Properties;

/**
 * Properties that take no null key or value: {@link #safePut(String, String)} leaves those out.
 */
public class SafeProperties extends Properties {

	private static final long serialVersionUID = 1L;

	/**
	 * Puts the value under the key unless one of them is null.
	 */
	public void safePut(String key, String value) {
		if (key != null && value != null) {
			put(key, value);
		}
	}
}
