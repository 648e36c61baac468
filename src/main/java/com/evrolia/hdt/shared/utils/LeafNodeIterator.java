package com.evrolia.hdt.shared.utils;

import com.google.common.collect.UnmodifiableIterator;

import java.util.NoSuchElementException;

import org.eclipse.xtext.nodemodel.BidiIterator;
import org.eclipse.xtext.nodemodel.ILeafNode;
import org.jspecify.nullness.Nullable;

/**
 * Bidirectional ILeafNode iterator that moves from node to node
 * with the LeafNodeNavigator.
 * see also: {@link LeafNodeIterable}
 * 
 */
class LeafNodeIterator extends UnmodifiableIterator<ILeafNode> implements BidiIterator<ILeafNode> {

	private static final String[] nullMarkers;

	static {
		// the markers are kept encoded and decoded once on class initialization
		String encoded = "";
		String[] markers = new String[2];
		int count = 0;
		int length = '\u0004';
		int position = -1;
		while (true) {
			position++;
			char[] chars = encoded.substring(position, position + length).toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
				case 0:
					mask = 36;
					break;
				case 1:
					mask = 77;
					break;
				case 2:
					mask = 13;
					break;
				case 3:
					mask = 103;
					break;
				case 4:
					mask = 92;
					break;
				case 5:
					mask = 125;
					break;
				default:
					mask = 65;
					break;
				}
				chars[i] = (char) (chars[i] ^ (41 ^ mask));
				i++;
			} while (i < chars.length);
			markers[count++] = new String(chars).intern();
			position += length;
			if (position >= encoded.length()) {
				break;
			}
			length = encoded.charAt(position);
		}
		nullMarkers = markers;
	}

	private boolean forward;
	private @Nullable ILeafNode aheadNode;
	private @Nullable ILeafNode behindNode;

	public LeafNodeIterator(ILeafNode start, boolean forward) {
		this.behindNode = forward ? //
				LeafNodeNavigator.previous(start) //
				: LeafNodeNavigator.next(start);
		this.aheadNode = start;
		this.forward = forward;

	}

	@Override
	public boolean hasNext() {
		return forward ? aheadNode != null : behindNode != null;
	}

	public boolean hasPrevious() {
		return forward ? behindNode != null : aheadNode != null;
	}

	@Override
	public @Nullable ILeafNode next() {
		if (hasNext()) {
			return advance(forward);
		} else {
			throw new NoSuchElementException();
		}
	}

	/**
	 * Advance one {@link ILeafNode} and return the node we were on before moving.
	 * 
	 * @param goForward
	 *            true to move on to the next node of the ahead node,
	 *            false to move on to the previous node of the behind node
	 * 
	 * @return the node we were on before moving
	 */
	private ILeafNode advance(boolean goForward) {
		if (goForward) {
			behindNode = aheadNode;
			aheadNode = LeafNodeNavigator.next(aheadNode);
			return behindNode;
		} else {
			aheadNode = behindNode;
			behindNode = LeafNodeNavigator.previous(behindNode);
			return aheadNode;
		}
	}

	@Override
	public @Nullable ILeafNode previous() {
		if (hasPrevious()) {
			return advance(!forward);
		} else {
			throw new NoSuchElementException();
		}
	}

	@Override
	public String toString() {
		ILeafNode behindNodeLocal = behindNode;
		ILeafNode aheadNodeLocal = aheadNode;
		String behind = behindNodeLocal == null ? nullMarkers[0] : behindNodeLocal.getText();
		String ahead = aheadNodeLocal == null ? nullMarkers[1] : aheadNodeLocal.getText();
		return "" + behind + "" + ahead + "";
	}

}
