package com.evrolia.hdt.shared.labeling;

import com.evrolia.hdt.hdl.HdlDeclaration;
import com.evrolia.hdt.shared.annotations.NonNull;
import com.evrolia.hdt.shared.annotations.Nullable;
import com.evrolia.hdt.shared.utils.XtendExtras;

import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.edit.provider.StyledString;
import org.eclipse.xtext.xbase.lib.Conversions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ListExtensions;

public abstract class SharedLabelProvider {

	private static final String[] TEXTS;

	static {
		// Decodes the XOR-encoded texts; every segment after the first is preceded by its length
		String encoded = "";
		String[] decoded = new String[2];
		int count = 0;
		int position = 0;
		int segmentLength = '\u0002';
		while (true) {
			char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
			for (int index = 0; index < chars.length; index++) {
				chars[index] = (char) (chars[index] ^ keyAt(index));
			}
			decoded[count++] = new String(chars).intern();
			position += segmentLength;
			if (position >= encoded.length()) {
				break;
			}
			segmentLength = encoded.charAt(position);
			position++;
		}
		TEXTS = decoded;
	}

	private static int keyAt(int index) {
		switch (index % 7) {
		case 0:
			return 24;
		case 1:
			return 176;
		case 2:
			return 96;
		case 3:
			return 9;
		case 4:
			return 248;
		case 5:
			return 211;
		default:
			return 142;
		}
	}

	public abstract StyledString text(Object element);

	protected StyledString newStyledString(@Nullable String content) {
		return newStyledString(content != null ? content : "", (StyledString.Style) null);
	}

	protected StyledString newStyledString(@Nullable HdlDeclaration obj, @Nullable String elemType) {
		String elemName = null;
		if (obj != null) {
			elemName = obj.getName();
		}

		return newStyledString(elemName, elemType);
	}

	protected StyledString newStyledString(@Nullable String name, @Nullable String elemType) {
		StyledString label;
		if (name == null) {
			label = newStyledString(elemType);
		} else {
			label = appendType(newStyledString(name), elemType);
		}
		return label;
	}

	protected StyledString newStyledString(@Nullable String content, @Nullable StyledString.Style style) {
		return new StyledString(content != null ? content : "", style);
	}

	protected StyledString appendType(@Nullable StyledString styledName, @Nullable String elemType) {
		StyledString label = null;
		if (elemType != null) {
			label = styledName.append(TEXTS[1] + elemType, StyledString.Style.QUALIFIER_STYLER);
		} else {
			label = styledName;
		}
		return label;
	}

	protected StyledString getDeclarationText(@NonNull HdlDeclaration decl, @NonNull String elemType,
			@NonNull EReference typeRef) {
		String name = null;
		name = decl.getName();
		String type = null;
		type = XtendExtras.cleanText(decl.eContainer(), typeRef);
		if (name == null || type == null) {
			return null;
		} else {
			StyledString composed;
			composed = newStyledString(name);
			String tail = null;
			tail = (type.isEmpty()) ? "" : " " + type;
			composed = appendType(composed, elemType + tail);
			return composed;
		}
	}

	protected StyledString getDeclarationText(@NonNull EObject list, List<? extends HdlDeclaration> decls,
			@NonNull String elemType, @Nullable EReference typeRef) {
		// @formatter:off
		String name = IterableExtensions.join(
			IterableExtensions.filterNull(
				ListExtensions.map(
					decls,
					(HdlDeclaration decl) -> {
						return (decl != null) ? decl.getName() : null;
					}
				)
			),
			TEXTS[0]
		);
		// @formatter:on
		return getDeclarationText(list, elemType, typeRef, name);
	}

	@SuppressWarnings("null")
	protected StyledString getDeclarationText(@NonNull EObject obj, @NonNull String elemType,
			@Nullable EReference typeRef, String... names) {
		String type = XtendExtras.cleanText(obj, typeRef);
		StyledString composed = newStyledString(
				IterableExtensions.join((Iterable<? extends String>) Conversions.doWrapArray(names), TEXTS[0]));
		String tail = null;
		tail = typeRef != null ? ((type.isEmpty()) ? "" : " " + type) : "" ;
		composed = appendType(composed, elemType + tail);
		return composed;
	}

}
