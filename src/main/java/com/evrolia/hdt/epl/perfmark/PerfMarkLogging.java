package com.evrolia.hdt.epl.perfmark;

import io.perfmark.PerfMark;
import io.perfmark.TaskCloseable;

/**
 * Traces tasks with PerfMark.
 */
public final class PerfMarkLogging {

	private PerfMarkLogging() {
	}

	/**
	 * Starts a traced task that ends when the returned closeable is closed.
	 */
	public static TaskCloseable traceTask(String taskName) {
		return PerfMark.traceTask(taskName);
	}
}
