package com.evrolia.hdt.readonlyfilesystem;

/**
 * The activator of the read-only file system plug-in. Its class file marks the place of the plug-in's files, from
 * which ResourceFetcher lists the bundled libraries.
 */
public final class Activator {

	private Activator() {
	}
}
