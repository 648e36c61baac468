package com.evrolia.hdt.shared.utils;

public class MultilineStringBuilder implements EvroliaHelper {

    private static final String INDENT_UNIT = "\t";
    private final StringBuilder buffer;
    private int indentLevel = 0;
    private boolean atLineStart = true;

    public MultilineStringBuilder() {
        this.buffer = new StringBuilder();
    }

    public MultilineStringBuilder append(String str) {
        if (atLineStart) {
            buffer.append(INDENT_UNIT.repeat(indentLevel));
            atLineStart = false;
        }
        buffer.append(str);
        return this;
    }

    public MultilineStringBuilder append(Object o) {
        return append(String.valueOf(o));
    }

    public MultilineStringBuilder append(String format, Object... args) {
        return append(String.format(format, args));

    }

    public MultilineStringBuilder appendLine() {
        buffer.append(OperatingSystemUtils.lineSeparator());
        atLineStart = true;
        return this;
    }

    public MultilineStringBuilder appendLine(Object o) {
        return append(o).appendLine();
    }

    public MultilineStringBuilder appendLine(String str) {
        return append(str).appendLine();
    }

    public MultilineStringBuilder appendLine(String format, Object... args) {
        return append(format, args).appendLine();
    }

    @Override
    public String toString() {
        return buffer.toString();
    }

    public MultilineStringBuilder indent(int steps) {
        int newIndentLevel = indentLevel + steps;
        if (newIndentLevel < 0) {
            throw new IllegalArgumentException(NEGATIVE_INDENT_MESSAGE);
        }
        indentLevel = newIndentLevel;
        return this;
    }

    public MultilineStringBuilder unindent(int steps) {
        return indent(-steps);
    }

    private static final String NEGATIVE_INDENT_MESSAGE = decode("");

    // Each character is XOR-ed with a fixed key and a position-dependent value.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 28;
                    break;
                case 1:
                    mask = 16;
                    break;
                case 2:
                    mask = 116;
                    break;
                case 3:
                    mask = 116;
                    break;
                case 4:
                    mask = 107;
                    break;
                case 5:
                    mask = 88;
                    break;
                default:
                    mask = 115;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (120 ^ mask));
        }
        return new String(chars).intern();
    }
}
