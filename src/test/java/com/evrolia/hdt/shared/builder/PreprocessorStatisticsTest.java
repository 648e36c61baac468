/*
 * Checks PreprocessorStatistics kept per resource set. install attaches one instance and returns
 * that same instance on later calls, and get finds it. addPreprocessorTiming accumulates a count,
 * a total time and the slowest file until reset clears them.
 */
package com.evrolia.hdt.shared.builder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.junit.jupiter.api.Test;

class PreprocessorStatisticsTest {

	@Test
	void sumsTheTimingsAndKeepsTheSlowestFileUntilReset() {
		ResourceSet resourceSet = new ResourceSetImpl();
		PreprocessorStatistics statistics = PreprocessorStatistics.install(resourceSet);
		assertSame(statistics, PreprocessorStatistics.install(resourceSet));
		assertSame(statistics, PreprocessorStatistics.get(resourceSet));

		statistics.addPreprocessorTiming(5, "a.v");
		statistics.addPreprocessorTiming(9, "b.v");
		statistics.addPreprocessorTiming(7, "c.v");

		assertEquals(3, statistics.getNrOfPreprocessedResources());
		// The three timings 5, 9 and 7 give a count of 3 and a total of 21; 9 is the largest, so
		// b.v is kept as the slowest file.
		assertEquals(21, statistics.getPreprocessorTiming());
		assertEquals("b.v", statistics.getSlowestPreprocessFile());
		assertEquals(9, statistics.getSlowestPreprocessTime());

		// After reset the count is back to 0 and no slowest file is held.
		statistics.reset();
		assertEquals(0, statistics.getNrOfPreprocessedResources());
		assertNull(statistics.getSlowestPreprocessFile());
	}
}
