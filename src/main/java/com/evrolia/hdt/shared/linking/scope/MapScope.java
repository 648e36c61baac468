package com.evrolia.hdt.shared.linking.scope;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.evrolia.hdt.shared.linking.SymbolTableAccess;
import com.evrolia.hdt.shared.linking.handle.ObjectHandles;

import one.util.streamex.EntryStream;

import org.jspecify.nullness.Nullable;

/**
 * A scope backed by an immutable map from symbol names to handles.
 *
 * @see Scope
 */
final class MapScope extends Scope {

	private final ImmutableMap<String, ObjectHandles> entries;

	private static final String[] strings;

	// Decodes the string table from two encoded strings.
	static {
		String[] parts = new String[4];
		int partInd = 0;
		String string = "";
		int length = "".length();
		char delim = '\u0003';
		int i = -1;
		int mask = 87;
		boolean lastString = false;
		while (true) {
			i++;
			char[] chars = string.substring(i, i + delim).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
					case 0:
						key = 54;
						break;
					case 1:
						key = 68;
						break;
					case 2:
						key = 36;
						break;
					case 3:
						key = 118;
						break;
					case 4:
						key = 1;
						break;
					case 5:
						key = 18;
						break;
					default:
						key = 5;
						break;
				}
				chars[index] = (char) (chars[index] ^ (mask ^ key));
				index++;
			} while (index < chars.length);
			parts[partInd++] = new String(chars).intern();
			i += delim;
			if (i < length) {
				delim = string.charAt(i);
				continue;
			}
			if (lastString) {
				break;
			}
			string = "";
			length = "".length();
			delim = '\n';
			i = -1;
			mask = 102;
			lastString = true;
		}
		strings = parts;
	}

	MapScope(ImmutableMap<String, ObjectHandles> contents) {
		Preconditions.checkArgument(!contents.isEmpty());
		this.entries = contents;
	}

	MapScope(ImmutableMap<String, ObjectHandles> contents, Void unused) {
		this.entries = contents;
	}

	@Override
	public @Nullable ObjectHandles getObjectHandles(String symbolic_name, SymbolTableAccess sta) {
		return this.entries.get(symbolic_name);
	}

	@Override
	protected EntryStream<String, ObjectHandles> doGetAllObjectHandles(SymbolTableAccess sta) {
		return EntryStream.of(this.entries);
	}

	@Override
	public Scope transformed(ScopeMapper mapper) {
		if (entries.isEmpty()) {
			return this;
		} else {
			return super.transformed(mapper);
		}

	}

	@Override
	public Scope filtered(ScopePredicate predicate) {
		if (entries.isEmpty()) {
			return this;
		} else {
			return super.filtered(predicate);
		}

	}

	@Override
	public Scope andThen(Scope parent) {
		if (entries.isEmpty()) {
			return parent;
		} else {
			return super.andThen(parent);
		}

	}

	@Override
	public Scope union(Scope other) {
		if (entries.isEmpty()) {
			return other;
		} else {
			return super.union(other);
		}

	}

	@Override
	public String toString() {
		if (entries.isEmpty()) {
			{
				return strings[2];
			}

		} else {
			return strings[1] + Joiner.on(strings[0]).withKeyValueSeparator(strings[3])//
			.join(entries) + "";
		}

	}

}
