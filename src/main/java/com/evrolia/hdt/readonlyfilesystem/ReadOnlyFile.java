package com.evrolia.hdt.readonlyfilesystem;

/**
 * A file of the read-only file system, with its content.
 */
public final class ReadOnlyFile extends ReadOnlyResource {

	private final byte[] content;

	public ReadOnlyFile(String name, byte[] content) {
		super(name);
		this.content = content;
	}

	public byte[] getContent() {
		return content;
	}

	@Override
	boolean accept(ReadOnlyResourceVisitor visitor) {
		return visitor.accept(this);
	}
}
