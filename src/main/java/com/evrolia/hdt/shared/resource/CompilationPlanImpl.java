package com.evrolia.hdt.shared.resource;

import com.google.common.collect.ImmutableList;

import java.util.Objects;

final class CompilationPlanImpl extends CompilationPlan {

	private final ImmutableList<CompilationCommand> compilationCommandList;
	private final ImmutableList<MappingCommand> mappingCommandList;
	private final ImmutableList<DeleteCommand> deleteCommandList;
	private final ImmutableList<LibraryCommand> libraryCommandList;

	private static final String[] STRINGS;

	// builds the string table from the two packed literals
	static {
		final String[] decoded = new String[6];
		final int count = decodeStrings(decoded, 0, "", '\u0002', 125);
		decodeStrings(decoded, count, "", '\u0002', 64);
		STRINGS = decoded;
	}

	private static int decodeStrings(final String[] target, int count, final String packed, final char firstLength,
			final int mask) {
		final int packedLength = packed.length();
		char chunkLength = firstLength;
		int pos = -1;
		while (true) {
			pos++;
			final char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int k = 0;
			do {
				final int key;
				switch (k % 7) {
					case 0 :
						key = 13;
						break;
					case 1 :
						key = 33;
						break;
					case 2 :
						key = 86;
						break;
					case 3 :
						key = 96;
						break;
					case 4 :
						key = 50;
						break;
					case 5 :
						key = 96;
						break;
					default :
						key = 78;
						break;
				}
				chars[k] = (char) (chars[k] ^ (mask ^ key));
				k++;
			} while (k < chars.length);
			target[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos >= packedLength) {
				return count;
			}
			chunkLength = packed.charAt(pos);
		}
	}

	CompilationPlanImpl(final ImmutableList<CompilationCommand> compilationCommands, ImmutableList<MappingCommand> mappingCommands,
			ImmutableList<DeleteCommand> deleteCommands, ImmutableList<LibraryCommand> libraryCommands) {
		this.compilationCommandList = Objects.requireNonNull(compilationCommands,"compilationCommands cannot be null");
		this.mappingCommandList = Objects.requireNonNull(mappingCommands,"mappingCommands cannot be null");
		this.deleteCommandList = Objects.requireNonNull(deleteCommands,"deleteCommands cannot be null");
		this.libraryCommandList = Objects.requireNonNull(libraryCommands,"libraryCommands cannot be null");
	}
	
	@Override
	public ImmutableList<CompilationCommand> compilationCommands() {
		return compilationCommandList;
	}

	@Override
	public ImmutableList<MappingCommand> mappingCommands() {
		return mappingCommandList;
	}

	@Override
	public ImmutableList<DeleteCommand> deleteCommands() {
		return deleteCommandList;
	}

	@Override
	public ImmutableList<LibraryCommand> libraryCommands() {
		return libraryCommandList;
	}

	@Override
	public int hashCode() {
		return 31*31*31*31 + 31*31*31*compilationCommandList.hashCode() + 31*31*mappingCommandList.hashCode() + 31*deleteCommandList.hashCode() + libraryCommandList.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if(obj == this) return true;
		if(obj instanceof CompilationPlan) {
			CompilationPlan that = (CompilationPlan) obj;
			return this.compilationCommandList.equals(that.compilationCommands()) &&
					this.mappingCommandList.equals(that.mappingCommands()) &&
					this.deleteCommandList.equals(that.deleteCommands()) &&
					this.libraryCommandList.equals(that.libraryCommands());
		} else {
			return false;
		}
	}

	@Override
	public String toString() {
		return STRINGS[5] + compilationCommandList + STRINGS[0] + STRINGS[1] + mappingCommandList + STRINGS[4] + STRINGS[2] + deleteCommandList + STRINGS[4] + STRINGS[3] + libraryCommandList;
	}
}
