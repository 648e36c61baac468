/*
 * Collects counts and timings for one build and attaches itself to a ResourceSet as an adapter, so
 * code holding the set can reach it through install and get. Callers report figures with the add
 * and set methods; each add call sums into a running total, while the slowest-file fields keep
 * only the largest single value seen. The stage field decides which reset counter resetResourceSet
 * increments, so enterLinkingStage must be called before linking-stage resets are counted. process
 * then passes read-only snapshot maps to a BuildStatisticsProcessor, keyed by labels from STRINGS.
 */
package com.evrolia.hdt.shared.builder;

import com.google.common.collect.ImmutableMap;
import com.evrolia.hdt.epl.resource.util.AbstractAdapter;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.emf.ecore.resource.ResourceSet;

public class BuildStatistics implements AbstractAdapter {
	/**
	 * The stage of the build that the statistics count for.
	 */
	public enum Stage {
		GlobalIndex, Linking
	}

	public static interface BuildStatisticsProcessor {
		void process(int resourceCount, Map<String, Long> timingMap,
				Map<String, Long> slowestFiles, Map<String, Integer> resetMap, Map<String, Long> participantTimings);
	}

	/**
	 * Only enterLinkingStage changes this, and nothing switches it back, so every reset counted
	 * before that call goes to globalIndexResets.
	 */
	private Stage stage = Stage.GlobalIndex;

	private int globalIndexResets;
	private int linkingResets;

	private int resourceCount;
	private long preprocessedCount;
	private long buildTime;

	private long globalIndexTime;
	private long linkingTime;
	private long updateResourcesTime;
	private long updateLinkingTime;
	private long validationTime;
	private long preprocessorTime;

	private long slowestLinkingTime;
	private String slowestLinkingName;

	private long slowestPreprocessTime;
	private String slowestPreprocessFile;

	private final Map<String, Long> participantTimings;

	/**
	 * install attaches a new instance to the set, and get returns the first attached
	 * BuildStatistics.
	 */
	public static BuildStatistics install(ResourceSet set) {
		return AbstractAdapter.install(set, new BuildStatistics());
	}

	public static BuildStatistics get(ResourceSet set) {
		return AbstractAdapter.findFirst(set, BuildStatistics.class);
	}

	private BuildStatistics() {
		globalIndexResets = 0;
		linkingResets = 0;
		resourceCount = 0;
		preprocessedCount = 0;

		buildTime = 0;
		globalIndexTime = 0;
		linkingTime = 0;
		// -1 marks "never reported": the add methods replace it on the first report, and process
		// uses it to decide whether to emit the update entries.
		updateResourcesTime = -1;
		updateLinkingTime = -1;
		validationTime = 0;
		preprocessorTime = 0;

		slowestLinkingTime = 0;
		slowestLinkingName = null;

		slowestPreprocessTime = 0;
		slowestPreprocessFile = null;

		participantTimings = new LinkedHashMap<>();
	}

	/**
	 * Counts a reset of the resource set in the current stage.
	 */
	public void resetResourceSet() {
		if (stage == null) {
			return;
		}
		switch (stage) {
		case GlobalIndex:
			globalIndexResets++;
			break;
		case Linking:
			linkingResets++;
			break;
		default:
			return;
		}
	}

	public void enterLinkingStage() {
		stage = Stage.Linking;
	}

	public void setBuildTime(long buildTime) {
		this.buildTime = buildTime;
	}

	public void setNrOfResources(int resourceCount) {
		this.resourceCount = resourceCount;
	}

	/**
	 * Counts and times are summed across calls, but the slowest file is replaced only on a
	 * strictly greater time, so on a tie the file reported first is kept.
	 */
	public void addPreprocessorStats(PreprocessorStatistics preprocessorStats) {
		this.preprocessedCount += preprocessorStats.getNrOfPreprocessedResources();
		this.preprocessorTime += preprocessorStats.getPreprocessorTiming();
		if (preprocessorStats.getSlowestPreprocessTime() > slowestPreprocessTime) {
			slowestPreprocessTime = preprocessorStats.getSlowestPreprocessTime();
			slowestPreprocessFile = preprocessorStats.getSlowestPreprocessFile();
		}
	}

	public void addGlobalIndexTiming(long globalIndexTiming) {
		this.globalIndexTime += globalIndexTiming;
	}

	public void addUpdateResources(long updateResourcesTiming) {
		// The first report overwrites the sentinel instead of adding to it: reports of 5 and then
		// 3 give 8, not 7.
		if (updateResourcesTime == -1) {
			updateResourcesTime = updateResourcesTiming;
			return;
		}
		updateResourcesTime += updateResourcesTiming;
	}

	public void addUpdateLinking(long updateLinkingTiming) {
		if (updateLinkingTime == -1) {
			updateLinkingTime = updateLinkingTiming;
			return;
		}
		updateLinkingTime += updateLinkingTiming;
	}

	public void addLinkingTiming(long linkingTiming, String fileName) {
		this.linkingTime += linkingTiming;
		// The comparison is strict, so a later file with the same time does not replace the
		// recorded slowest file.
		if (linkingTiming > slowestLinkingTime) {
			slowestLinkingTime = linkingTiming;
			slowestLinkingName = fileName;
		}
	}

	public void addValidationTiming(long validationTiming) {
		this.validationTime += validationTiming;
	}

	/**
	 * A participant reported twice keeps only its latest timing, in its original insertion
	 * position.
	 */
	public void addParticipantTiming(String participant, long timing) {
		participantTimings.put(participant, timing);
	}

	public void process(BuildStatisticsProcessor processor) {
		// If the resource count was never set, or was set to 0, the processor is not called at
		// all.
		if (resourceCount == 0) {
			return;
		}
		ImmutableMap.Builder<String, Long> timingMap = ImmutableMap.builder();
		timingMap.put(STRINGS[1], buildTime);
		// The preprocessor entry appears only if at least one resource was preprocessed.
		if (preprocessedCount > 0) {
			timingMap.put(STRINGS[0], preprocessorTime);
		}
		timingMap.put(STRINGS[6], globalIndexTime);
		// Both update entries depend only on updateResourcesTime, so the linking-update value can
		// still be -1 if only resource updates were reported.
		if (updateResourcesTime != -1) {
			timingMap.put(STRINGS[3], updateResourcesTime);
			timingMap.put(STRINGS[8], updateLinkingTime);
		}
		timingMap.put(STRINGS[5], linkingTime);
		timingMap.put(STRINGS[7], validationTime);

		ImmutableMap<String, Long> timingsMap = timingMap.build();

		ImmutableMap.Builder<String, Long> slowestFileMap = ImmutableMap.builder();
		if (slowestPreprocessFile != null) {
			// Slowest-file keys are a label followed by the file name, so each file's name is part
			// of its map key.
			slowestFileMap.put(STRINGS[4] + slowestPreprocessFile, slowestPreprocessTime);
		}
		if (slowestLinkingName != null) {
			slowestFileMap.put(STRINGS[10] + slowestLinkingName, slowestLinkingTime);
		}

		ImmutableMap<String, Long> slowestFilesMap = slowestFileMap.build();

		Map<String, Integer> resetsMap = Map.of(STRINGS[2], globalIndexResets, STRINGS[9], linkingResets);
		// copyOf takes a snapshot, so participant timings added later do not change the map the
		// processor already received.
		ImmutableMap<String, Long> participantTimingsMap = ImmutableMap.copyOf(participantTimings);
		processor.process(resourceCount, timingsMap, slowestFilesMap, resetsMap, participantTimingsMap);
	}

	/**
	 * Label table filled once by the static initializer and used only as map keys in process.
	 */
	private static final String[] STRINGS;

	static {
		String[] table = new String[11];
		int count = 0;

		// Each packed string holds chunks, every chunk after the first is
		// preceded by a character giving its length.
		String packed = "";
		int length = packed.length();
		int chunkLength = 13;
		int pos = -1;
		while (true) {
			pos++;
			String chunk = packed.substring(pos, pos + chunkLength);
			table[count++] = decrypt(chunk, 88);
			pos += chunkLength;
			if (pos >= length) {
				break;
			}
			chunkLength = packed.charAt(pos);
		}

		packed = "";
		length = packed.length();
		chunkLength = 9;
		pos = -1;
		while (true) {
			pos++;
			String chunk = packed.substring(pos, pos + chunkLength);
			table[count++] = decrypt(chunk, 27);
			pos += chunkLength;
			if (pos >= length) {
				break;
			}
			chunkLength = packed.charAt(pos);
		}

		STRINGS = table;
	}

	/**
	 * XORs each character with the key combined with a mask that cycles every seven positions,
	 * then interns the resulting string.
	 */
	private static String decrypt(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 40;
				break;
			case 1:
				mask = 34;
				break;
			case 2:
				mask = 44;
				break;
			case 3:
				mask = 24;
				break;
			case 4:
				mask = 45;
				break;
			case 5:
				mask = 20;
				break;
			default:
				mask = 119;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}
}
