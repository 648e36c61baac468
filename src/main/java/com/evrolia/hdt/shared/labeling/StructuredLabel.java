package com.evrolia.hdt.shared.labeling;

import com.evrolia.hdt.shared.annotations.Nullable;

import java.util.Objects;

import org.eclipse.emf.edit.provider.StyledString;

/**
 * A label made of a name, an optional kind text shown after it and the kind of
 * image to show with it. A styled label shows the kind text as a decoration.
 */
public final class StructuredLabel {

	private static final String KIND_SEPARATOR = " : ";

	private final String name;
	private final @Nullable String kindText;
	private final LabelImageKind kind;
	private final boolean styled;

	private StructuredLabel(String name, @Nullable String kindText, LabelImageKind kind, boolean styled) {
		this.name = Objects.requireNonNull(name);
		this.kindText = kindText;
		this.kind = Objects.requireNonNull(kind);
		this.styled = styled;
	}

	public static StructuredLabel plain(String name) {
		return new StructuredLabel(name, null, LabelImageKind.NONE, false);
	}

	public static StructuredLabel plain(String name, String kindText) {
		return new StructuredLabel(name, kindText, LabelImageKind.NONE, false);
	}

	public static StructuredLabel create(String name, LabelImageKind kind) {
		return new StructuredLabel(name, null, kind, false);
	}

	/**
	 * @return this label with its kind text shown as a decoration
	 */
	public StructuredLabel styled() {
		return new StructuredLabel(name, kindText, kind, true);
	}

	public StyledString asStyledString() {
		StyledString result = new StyledString(name);
		if (kindText != null) {
			result.append(KIND_SEPARATOR + kindText, styled ? StyledString.Style.DECORATIONS_STYLER : null);
		}
		return result;
	}

	public String getFullLabel() {
		return kindText == null ? name : name + KIND_SEPARATOR + kindText;
	}

	public LabelImageKind getKind() {
		return kind;
	}
}
