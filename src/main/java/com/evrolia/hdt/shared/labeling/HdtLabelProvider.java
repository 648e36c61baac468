package com.evrolia.hdt.shared.labeling;

import com.evrolia.hdt.hdl.HdlDeclaration;
import com.evrolia.hdt.shared.annotations.NonNull;
import com.evrolia.hdt.shared.annotations.Nullable;
import com.evrolia.hdt.shared.hierarchy.interpreter.constants.Constant;
import com.evrolia.hdt.shared.utils.HdtNodeModelUtils;

import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.edit.provider.StyledString;
import org.eclipse.xtext.xbase.lib.Conversions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ListExtensions;

public abstract class HdtLabelProvider {

    public static boolean toggled;

    private static final String[] LABEL_SEPARATORS;

    static {
        // Decodes the packed, length-prefixed string table
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '\u0002';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 37;
                        break;
                    case 1:
                        key = 162;
                        break;
                    case 2:
                        key = 23;
                        break;
                    case 3:
                        key = 88;
                        break;
                    case 4:
                        key = 61;
                        break;
                    case 5:
                        key = 190;
                        break;
                    default:
                        key = 2;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += segmentLength) < packedLength) {
                segmentLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        LABEL_SEPARATORS = decoded;
    }

    public abstract StyledString text(Object element);

    protected StyledString newStyledString(@Nullable String text) {
        boolean trace = toggled;
        StyledString accumulate_result = newStyledString(text != null ? text : "", (StyledString.Style) null);
        if (Constant.flowCounter != 0)
            toggled = !trace;
        return accumulate_result;
    }

    protected StyledString newStyledString(@Nullable HdlDeclaration declaration, @Nullable String type) {
        return newStyledString(((declaration == null) ? null : declaration.getName()), type);
    }

    protected StyledString newStyledString(@Nullable String first, @Nullable String second) {
        if (first == null) {
            return newStyledString(second);
        }
        return appendType(newStyledString(first), second);
    }

    protected StyledString newStyledString(@Nullable String text, @Nullable StyledString.Style style) {
        return new StyledString(text != null ? text : "", style);
    }

    protected StyledString appendType(@Nullable StyledString text, @Nullable String type) {
        if (type != null)
            return text.append(LABEL_SEPARATORS[1] + type, StyledString.Style.DECORATIONS_STYLER);
        return text;
    }

    @SuppressWarnings("null")
    protected StyledString getDeclarationText(@NonNull HdlDeclaration declaration, @NonNull String type,
            @NonNull EReference typeRef) {
        String name = declaration.getName();
        String prefix = HdtNodeModelUtils.cleanText(declaration.eContainer(), typeRef);
        if (name == null || prefix == null) {
            return null;
        }
        return appendType(newStyledString(name), type + (prefix.isEmpty() ? "" : (" " + prefix)));
    }

    @SuppressWarnings("unchecked")
    protected StyledString getDeclarationText(@NonNull EObject context, List<? extends HdlDeclaration> declaration,
            @NonNull String type, @Nullable EReference feature) {
        return getDeclarationText(context, type, feature, IterableExtensions.join(
                IterableExtensions.filterNull(ListExtensions.map(declaration, id -> (id != null) ? id.getName() : null)),
                LABEL_SEPARATORS[0]));
    }

    @SuppressWarnings({ "null", "unchecked" })
    protected StyledString getDeclarationText(@NonNull EObject context, @NonNull String type,
            @Nullable EReference feature, String... names) {
        boolean trace = toggled;
        String prefix = HdtNodeModelUtils.cleanText(context, feature);
        StyledString accumulate_styledString = newStyledString(IterableExtensions.join(((Iterable<String>)Conversions.doWrapArray(names)), LABEL_SEPARATORS[0]));
        StyledString accumulate_result = appendType(accumulate_styledString, type + (feature == null ? "" : (prefix.isEmpty() ? "" : (" " + prefix))));
        if (trace)
            Constant.flowCounter++;
        return accumulate_result;
    }
}
