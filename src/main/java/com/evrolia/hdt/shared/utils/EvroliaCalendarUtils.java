/*
 * Turns a date string into a Calendar using a format supplied by the caller. Two constant inputs
 * give the current time. Input that fails to parse is logged and gives a fixed fallback date. The
 * message constants and the logger are both set by the static initializer at the end of the class,
 * so they are ready before any method runs.
 */
package com.evrolia.hdt.shared.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.log4j.Logger;

public final class EvroliaCalendarUtils implements EvroliaUtils {

    /**
     * Assigned only in the static initializer, after the messages table.
     */
    private static final Logger logger;

    private EvroliaCalendarUtils() {
    }

    public static Calendar convertStringToCalendar(String dateInString, SimpleDateFormat format) {
        // Calling equals on the constants means these two checks never dereference the input. An
        // input equal to messages[2] or messages[0] skips parsing and falls through to the current
        // time.
        if (!messages[2].equals(dateInString)) {
            if (!messages[0].equals(dateInString)) {
                try {
                    Date date = format.parse(dateInString);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    return calendar;
                } catch (ParseException e) {
                    // The logged text is messages[1] followed by the raw input, with the parse
                    // exception attached.
                    logger.error(new StringBuilder(messages[1]).append(dateInString).append("").toString(), e);
                    // A failed parse gives the fixed fallback date, not the current time used for
                    // the two constant inputs.
                    return defaultCalendar();
                }
            }
        }
        // Reached only when the input matched one of the two constants.
        return Calendar.getInstance();
    }

    private static Calendar defaultCalendar() {
        Calendar calendar = Calendar.getInstance();
        // The arguments are year, zero-based month, day, hour of day, minute and second, giving
        // year 1, February 1, 01:01:01. Milliseconds are not touched, so they keep the value taken
        // from the current time.
        calendar.set(1, 1, 1, 1, 1, 1);
        return calendar;
    }

    /**
     * Filled by the static initializer. Indices 0 and 2 are the inputs treated as "now", and index
     * 1 is the log prefix.
     */
    private static final String[] messages;

    // Decodes the message constants from length-prefixed encoded chunks.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\b';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 71;
                        break;
                    case 1:
                        mask = 93;
                        break;
                    case 2:
                        mask = 122;
                        break;
                    case 3:
                        mask = 106;
                        break;
                    case 4:
                        mask = 18;
                        break;
                    case 5:
                        mask = 66;
                        break;
                    default:
                        mask = 57;
                        break;
                }
                // Each char is XORed with 33 XOR a mask that repeats every seven positions.
                chars[index] = (char) (chars[index] ^ (33 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            break;
        }
        messages = decoded;
        logger = Logger.getLogger(EvroliaCalendarUtils.class);
    }
}
