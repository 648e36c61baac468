package com.evrolia.hdt.shared.resource;

import com.google.common.collect.ImmutableSet;
import com.evrolia.hdt.shared.utils.EvroliaUtils;

import java.util.Set;
import java.util.stream.Stream;

public final class ExtensionUtils implements EvroliaUtils {

    private static final Set<String> verilogIncludeExtensions;
    private static final Set<String> verilogCompilableExtensions;

    private static final Set<String> systemVerilogIncludeExtensions;
    private static final Set<String> systemVerilogCompilableExtensions;

    private static final Set<String> vhdlExtensions;

    private static final Set<String> verilogAnyExtensions;
    private static final Set<String> systemVerilogAnyExtensions;

    private static final Set<String> includeExtensions;
    private static final Set<String> compilableExtensions;
    private static final Set<String> allHdlExtensions;

    private static final String[] decodedStrings;

    static {
        // Decodes the string table: the first part with key 102, the second part with key 34.
        final String[] strings = new String[14];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0003';
        int position = -1;
        int key = 102;
        boolean secondPart = false;
        while (true) {
            position++;
            final char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                final int mask = switch (index % 7) {
                    case 0 -> 98;
                    case 1 -> 113;
                    case 2 -> 47;
                    case 3 -> 110;
                    case 4 -> 107;
                    case 5 -> 101;
                    default -> 102;
                };
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u0003';
            position = -1;
            key = 34;
            secondPart = true;
        }
        decodedStrings = strings;

        verilogIncludeExtensions = Set.of("", decodedStrings[3]);
        verilogCompilableExtensions = Set.of("", decodedStrings[7], decodedStrings[2]);
        systemVerilogIncludeExtensions = Set.of(
                decodedStrings[10],
                decodedStrings[11]
        );
        systemVerilogCompilableExtensions = Set.of(
                decodedStrings[5],
                decodedStrings[0]
        );

        vhdlExtensions = Set.of(
                decodedStrings[4],
                decodedStrings[13],
                decodedStrings[12]
        );

        verilogAnyExtensions = Stream.concat(verilogIncludeExtensions.stream(), verilogCompilableExtensions.stream()).collect(ImmutableSet.toImmutableSet());
        systemVerilogAnyExtensions = Stream.concat(systemVerilogIncludeExtensions.stream(), systemVerilogCompilableExtensions.stream())
            .collect(ImmutableSet.toImmutableSet());
        includeExtensions = Stream.concat(verilogIncludeExtensions.stream(), systemVerilogIncludeExtensions.stream()).collect(ImmutableSet.toImmutableSet());
        compilableExtensions = Stream.concat(verilogCompilableExtensions.stream(), systemVerilogCompilableExtensions.stream()).collect(ImmutableSet.toImmutableSet());
        allHdlExtensions = Stream.concat(verilogAnyExtensions.stream(), systemVerilogAnyExtensions.stream()).collect(ImmutableSet.toImmutableSet());
    }

    private ExtensionUtils() {
    }

    /**
     * @see #getVhdlExtensions
     */
    public static boolean isVhdlFile(final String filename) {
        return ExtensionUtils.isVhdlExtension(getExtension(filename));
    }

    /**
     * @return true if this is a valid VHDL filename extension
     */
    public static boolean isVhdlExtension(final String extension) {
        if (extension == null)
            return false;
        return getVhdlExtensions().contains(extension.toLowerCase());
    }

    /**
     * Returns the set of VHDL filename extensions.
     */
    public static Set<String> getVhdlExtensions() {
        return vhdlExtensions;
    }

    // *************************************************************************
    // * Verilog
    // *************************************************************************

    /**
     * @return true if this is a verilog file whose name does not end with the excluded suffix
     */
    public static boolean isDefinitelyVerilogFile(final String filename) {
        return (isVerilogFile(filename) && //
                (!filename.endsWith(decodedStrings[1])) //
        );
    }

    /**
     * @return true if this is a verilog filename with any of the extensions indicated by the two parameters
     */
    public static boolean isVerilogFile(final String filename, final VerilogType verilogType, final HdlFileType hdlFileType) {
        return isVerilogExtension(getExtension(filename), verilogType, hdlFileType);
    }

    public static boolean isVerilogFile(final String filename) {
        return isVerilogFile(filename, VerilogType.Any, HdlFileType.Any);
    }

    public static boolean isVerilogFile(final String filename, final VerilogType type) {
        return isVerilogFile(filename, type, HdlFileType.Any);
    }

    public static boolean isVerilogFile(final String filename, final HdlFileType type) {
        return isVerilogFile(filename, VerilogType.Any, type);
    }

    /**
     * @return true if this is a verilog filename with any of the extensions indicated by the two parameters
     */
    public static boolean isVerilogExtension(final String extension, final VerilogType verilogType, final HdlFileType hdlFileType) {
        if (extension == null)
            return false;
        return getVerilogExtensions(verilogType, hdlFileType).contains(extension.toLowerCase());
    }

    public static boolean isVerilogExtension(final String extension) {
        return isVerilogExtension(extension, VerilogType.Any, HdlFileType.Any);
    }

    public static boolean isVerilogExtension(final String extension, final VerilogType type) {
        return isVerilogExtension(extension, type, HdlFileType.Any);
    }

    public static boolean isVerilogExtension(final String extension, final HdlFileType type) {
        return isVerilogExtension(extension, VerilogType.Any, type);
    }

    public static Set<String> getVerilogExtensions(final VerilogType verilogType, final HdlFileType hdlFileType) {
        return switch (verilogType) {
            case Verilog -> switch (hdlFileType) {
                        case Include -> verilogIncludeExtensions;
                        case Compilable -> verilogCompilableExtensions;
                        case Any -> verilogAnyExtensions;
                        default -> throw new IllegalArgumentException(String.format(decodedStrings[8], hdlFileType));
                    };
            case SystemVerilog -> switch (hdlFileType) {
                        case Include -> systemVerilogIncludeExtensions;
                        case Compilable -> systemVerilogCompilableExtensions;
                        case Any -> systemVerilogAnyExtensions;
                        default -> throw new IllegalArgumentException(String.format(decodedStrings[6], hdlFileType));
                    };
            case Any -> switch (hdlFileType) {
                        case Include -> includeExtensions;
                        case Compilable -> compilableExtensions;
                        case Any -> allHdlExtensions;
                        default -> throw new IllegalArgumentException(String.format(decodedStrings[6], hdlFileType));
                    };
            default -> throw new IllegalArgumentException(String.format(decodedStrings[9], verilogType));
        };
    }

    public static Set<String> getVerilogExtensions() {
        return getVerilogExtensions(VerilogType.Any, HdlFileType.Any);
    }

    public static Set<String> getVerilogExtensions(final VerilogType type) {
        return getVerilogExtensions(type, HdlFileType.Any);
    }

    public static Set<String> getVerilogExtensions(final HdlFileType type) {
        return getVerilogExtensions(VerilogType.Any, type);
    }

    /**
     * @param pathName
     *            the name or file path of a file.
     *
     * @return the part of the file name that comes after the final dot. If that part is empty or if there is no dot in the file name, the empty string is returned.
     */
    private static String getExtension(final String pathName) {
        if (pathName.isEmpty())
            return "";
        final int index = pathName.lastIndexOf('.');
        if (index < 0)
            return "";
        return pathName.substring(index + 1);
    }

}
