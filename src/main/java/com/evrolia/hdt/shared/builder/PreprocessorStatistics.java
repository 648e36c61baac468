/*
 * Accumulates preprocessing counts and timings for one resource set, attached to the set as an
 * adapter so any code holding the set reaches the same instance. install() returns the existing
 * adapter or attaches a new one, while get() only looks one up. Each addPreprocessorTiming call
 * increments the count, adds to the total and tracks the slowest file until reset() clears
 * everything.
 */
package com.evrolia.hdt.shared.builder;

import com.evrolia.hdt.epl.resource.util.AbstractAdapter;

import org.eclipse.emf.ecore.resource.ResourceSet;

public class PreprocessorStatistics implements AbstractAdapter {

	private long preprocessedCount = 0;
	private long preprocessTiming = 0;
	/**
	 * Starts at 0, so the first positive timing becomes the slowest; a timing of 0 never sets a
	 * file.
	 */
	private long slowestPreprocessTime;
	private String slowestPreprocessFile;

	public static PreprocessorStatistics install(ResourceSet resourceSet) {
		return AbstractAdapter.getOrInstall(resourceSet, PreprocessorStatistics.class, PreprocessorStatistics::new);
	}

    public static PreprocessorStatistics get(ResourceSet resourceSet) {
        return AbstractAdapter.findFirst(resourceSet, PreprocessorStatistics.class);
    }

    private PreprocessorStatistics() {
    }

    public long getNrOfPreprocessedResources() {
        return preprocessedCount;
    }

    public long getPreprocessorTiming() {
        return preprocessTiming;
    }

    public long getSlowestPreprocessTime() {
        return slowestPreprocessTime;
    }

    public String getSlowestPreprocessFile() {
        return slowestPreprocessFile;
    }

    public void addPreprocessorTiming(long timing, String fileName) {
        preprocessedCount++;
        preprocessTiming += timing;
        // Strictly greater, so ties keep the earlier file: timings 5, 9, 9 leave the second file
        // as the slowest, at 9.
        if (timing > slowestPreprocessTime) {
            slowestPreprocessFile = fileName;
            slowestPreprocessTime = timing;
        }
    }

    public void reset() {
        preprocessedCount = 0;
        preprocessTiming = 0;
        slowestPreprocessTime = 0;
        slowestPreprocessFile = null;
    }

}
