/*
 * Holds one outline entry: a structured label, a full and a significant text region, a leaf flag
 * and the URI of the model element it stands for, plus a growing list of child nodes. Children are
 * added through addChildren and read through children(), which returns a copy, so the node alone
 * owns its list. toString joins the label, the child count and the label kind.
 */
package com.evrolia.hdt.shared.outline;

import com.google.common.collect.ImmutableList;
import com.evrolia.hdt.shared.labeling.StructuredLabel;
import com.evrolia.hdt.shared.utils.NullIgnoringArrayList;

import java.util.List;

import org.eclipse.emf.common.util.URI;
import org.eclipse.xtext.util.ITextRegion;

public class AbstractTreeNode {

	// text placed before the kind in toString()
	private static final String KIND_PREFIX = decode("", 76);

	public AbstractTreeNode(StructuredLabel structuredLabel, ITextRegion fullTextRegion,
			ITextRegion significantTextRegion, boolean leaf, URI uri) {
		super();
		this.structuredLabel = structuredLabel;
		this.fullTextRegion = fullTextRegion;
		this.significantTextRegion = significantTextRegion;
		this.leaf = leaf;
		this.uri = uri;
	}

	private final StructuredLabel structuredLabel;

	private final ITextRegion fullTextRegion;

	private final ITextRegion significantTextRegion;

	private final boolean leaf;

	private final URI uri;

	private final List<AbstractTreeNode> children = new NullIgnoringArrayList<>();

	/**
	 * Each character is XORed with key XOR a mask chosen by position modulo 7; for key 76 at index
	 * 8 the mask is 109, so the character is XORed with 76 ^ 109 = 33. The result is interned.
	 */
	private static String decode(String text, int key) {
		char[] chars = text.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 37;
				break;
			case 1:
				mask = 109;
				break;
			case 2:
				mask = 94;
				break;
			case 3:
				mask = 3;
				break;
			case 4:
				mask = 102;
				break;
			case 5:
				mask = 60;
				break;
			default:
				mask = 17;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

	public StructuredLabel label() {
		return structuredLabel;
	}

	public ITextRegion fullRange() {
		return fullTextRegion;
	}

	public ITextRegion significantRegion() {
		return significantTextRegion;
	}

	public boolean isLeaf() {
		return this.leaf;
	}

	public URI uri() {
		return uri;
	}

	public ImmutableList<AbstractTreeNode> children() {
		// Returns a snapshot, so later addChildren calls and edits by the caller do not affect
		// each other.
		return ImmutableList.copyOf(children);
	}

	public void addChildren(List<AbstractTreeNode> children2) {
		// Appends in order and keeps earlier children, so each call lengthens the list.
		children.addAll(children2);
	}

	@Override
	public String toString() {
		return structuredLabel.getFullLabel() + "" + children.size() + KIND_PREFIX
				+ structuredLabel.getKind().name().toLowerCase();
	}
}
