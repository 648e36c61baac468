package com.evrolia.hdt.shared.validation;

import com.evrolia.hdt.annotations.Log;
import com.evrolia.hdt.shared.validation.HdtValidationInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.xtext.xbase.lib.Conversions;
import org.eclipse.xtext.xbase.lib.Exceptions;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;

/**
 * Provides common utility methods for validation info dictionaries.
 */
@Log
public class ValidationInfoUtils {

	private static final Logger LOG;
	private static final String[] STRINGS;

	// Decodes the string constants of this class
	static {
		String[] decoded = new String[2];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u0005';
		int index = -1;
		while (true) {
			index++;
			char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
			int position = 0;
			do {
				int key;
				switch (position % 7) {
				case 0:
					key = 29;
					break;
				case 1:
					key = 28;
					break;
				case 2:
					key = 152;
					break;
				case 3:
					key = 222;
					break;
				case 4:
					key = 159;
					break;
				case 5:
					key = 45;
					break;
				default:
					key = 51;
					break;
				}
				chars[position] = (char) (chars[position] ^ key);
				position++;
			} while (position < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((index += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(index);
				continue;
			}
			break;
		}
		STRINGS = decoded;
		LOG = Logger.getLogger(ValidationInfoUtils.class);
	}

	/**
	 * Finds all {@link HdtValidationInfo hdt validation infos} declared in
	 * {@code dictionaryClass}<br>
	 * Every static field whose name ends with the id suffix holds a check id;
	 * the field named like it without the suffix holds the validation info.
	 * 
	 * @param <T>
	 *            type of validation info
	 * 
	 * @param dictionaryClass
	 *            class containing all validation info fields
	 * @param validationInfoClass
	 *            type of validation info
	 * @return a map containing all validation infos declared in
	 *         {@code dictionaryClass}
	 */
	public static <T extends HdtValidationInfo> Map<String, T> getAllValidationInfos(Class<?> dictionaryClass,
			Class<T> validationInfoClass) {
		final String fieldSuffix = STRINGS[0];
		Field[] declaredFields = dictionaryClass.getDeclaredFields();
		Functions.Function1<Field, Boolean> isIdField = (Field f) -> Modifier.isStatic(f.getModifiers())
				&& f.getName().endsWith(fieldSuffix);
		Iterable<Field> filter = IterableExtensions.filter((Iterable<Field>) Conversions.doWrapArray(declaredFields),
				isIdField);
		final Map<String, T> allValidationInfos = new HashMap<String, T>();
		Iterator<Field> iterator = filter.iterator();
		while (iterator.hasNext()) {
			final Field field = iterator.next();
			try {
				String checkId = (String) field.get(null);
				String fieldName = field.getName();
				String checkName = fieldName.substring(0, fieldName.length() - fieldSuffix.length());
				Object value = dictionaryClass.getField(checkName).get(null);
				if (validationInfoClass.isInstance(value)) {
					T validationInfo = validationInfoClass.cast(value);
					allValidationInfos.put(checkId, validationInfo);
				} else {
					LOG.error(STRINGS[1], new Exception());
				}
			} catch (ReflectiveOperationException e) {
				LOG.error(STRINGS[1], e);
			} catch (Throwable e) {
				throw Exceptions.sneakyThrow(e);
			}
		}
		return allValidationInfos;
	}
}
