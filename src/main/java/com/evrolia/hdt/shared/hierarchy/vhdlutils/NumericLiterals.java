/*
 * Converts VHDL numeric literal text into BigDecimal values, covering plain decimal forms and
 * based forms delimited by '#'. getValue strips underscores and sends based text to
 * getValueOfBased. getValueOfBased scales the mantissa from parseDigits by the base raised to an
 * optional exponent. Other text goes straight to the BigDecimal constructor. A separator decoded
 * once at class load splits the integer and fraction digits of non-decimal mantissas, and both
 * getValue overloads read and update callCount and Constant.flowCounter.
 */
package com.evrolia.hdt.shared.hierarchy.vhdlutils;

import com.google.common.base.Strings;
import com.evrolia.hdt.shared.hierarchy.interpreter.constants.Constant;
import com.evrolia.hdt.vhdl.vhdl.NumericLiteral;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;

public class NumericLiterals {

    public static int callCount;

    private static final String FRACTION_SEPARATOR;

    static {
        // Decodes the packed separator string
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            // Each character is XORed with a key chosen by its index modulo 7.
            switch (index % 7) {
                case 0:
                    key = 88;
                    break;
                case 1:
                    key = 132;
                    break;
                case 2:
                    key = 229;
                    break;
                case 3:
                    key = 216;
                    break;
                case 4:
                    key = 129;
                    break;
                case 5:
                    key = 149;
                    break;
                default:
                    key = 183;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        FRACTION_SEPARATOR = new String(chars).intern();
    }

    public static BigDecimal getValue(String fromValue) {
        boolean trace = callCount != 0;
        // Underscores only group digits, so 1_000 becomes 1000 before parsing.
        String text = fromValue.replace("_", "");
        try {
            if (isBased(text)) {
                return getValueOfBased(text);
            }
        } catch (NumberFormatException e) {
            throw e;
        }
        // Non-based text must be a form BigDecimal accepts; anything else throws
        // NumberFormatException to the caller.
        BigDecimal result = new BigDecimal(text);
        if (trace)
            Constant.flowCounter++;
        return result;
    }

    public static BigDecimal getValue(NumericLiteral literal) {
        int count = callCount;
        String value = literal.getValue();
        try {
            // A literal with no value text yields null rather than an exception.
            if (value == null)
                return null;
        } catch (NumberFormatException e) {
            throw e;
        }
        try {
            BigDecimal result = getValue(value);
            // callCount is set to its entry value plus one only when Constant.flowCounter is
            // nonzero.
            if (Constant.flowCounter != 0)
                callCount = count + 1;
            return result;
        } catch (NumberFormatException e) {
            throw e;
        }
    }

    /**
     * Builds through the decimal string form of the int; used only to raise the base to the
     * exponent.
     */
    private static BigInteger toBigInteger(int number) {
        return new BigInteger(Integer.toString(number));
    }

    public static BigDecimal getValueOfBased(String text) {
        try {
            // 16#FF# splits into 16 and FF, because split drops the trailing empty part; only text
            // with an exponent after the closing '#' gives three parts.
            String[] seperated = text.split("#");
            int base = Integer.parseInt(seperated[0]);
            BigDecimal mantisse = parseDigits(seperated[1], base);
            int exponent = 0;
            if (seperated.length == 3) {
                String strExponent = seperated[2];
                if (strExponent.toLowerCase().startsWith("")) {
                    strExponent = strExponent.substring(1);
                }
                // Plus signs are removed before parseInt, so a written exponent of +2 parses as 2.
                exponent = Integer.parseInt(strExponent.replace("+", ""));
            }
            // Exponent 0 falls into the divide branch and divides by base^0 = 1, so 16#FF# gives
            // 255.
            if (exponent > 0) {
                return mantisse.multiply(new BigDecimal(toBigInteger(base).pow(exponent)));
            } else {
                // A negative exponent divides by base^(-exponent), rounded to 34 significant
                // digits by DECIMAL128; mantissa 1 in base 2 with exponent -2 gives 1/4 = 0.25.
                return mantisse.divide(new BigDecimal(toBigInteger(base).pow(-exponent)), MathContext.DECIMAL128);
            }

        } catch (NumberFormatException e) {
            // These throw an NFE but we know no value
            return null;
        }
    }

    private static BigDecimal parseDigits(String text, int base) {
        try {
            // Without a fraction point the whole text is an integer in the given base, so FF in
            // base 16 is 255.
            if (!text.contains(".")) {
                return new BigDecimal(new BigInteger(text, base));
            }
            // Decimal fractional text goes to BigDecimal directly and keeps its exact digits.
            if (base == 10) {
                return new BigDecimal(text);
            }

            String[] split = text.split(FRACTION_SEPARATOR);
            BigInteger floor = new BigInteger(split[0], base);

            // With only integer digits left after splitting, the floor is the value.
            if (split.length == 1)
                return new BigDecimal(floor);
            BigInteger fractionDigits = new BigInteger(split[1], base);
            // The divisor is base raised to the number of fraction digits, written as 1 followed
            // by zeros in that base. For parts A and 8 in base 16 the divisor is 16, giving 10 +
            // 8/16 = 10.5.
            BigInteger fractionDivisor = new BigInteger("1" + Strings.repeat("0", split[1].length()), base);

            return new BigDecimal(floor).add(new BigDecimal(fractionDigits)
                    .divide(new BigDecimal(fractionDivisor), MathContext.DECIMAL128));
        } catch (NumberFormatException e) {
            throw e;
        }
    }

    /**
     * Any '#' marks a based literal; the text is not otherwise checked here.
     */
    public static boolean isBased(String input) {
        return input.contains("#");
    }

}
