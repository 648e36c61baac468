package com.evrolia.hdt.shared.linking;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class LinkingEntryBufferTest {

	@Test
	void aRollBackDropsTheEntriesSinceTheLastCommit() {
		LinkingEntryBuffer<String, Integer> buffer = new LinkingEntryBuffer<>();
		buffer.put("a", 1);
		buffer.put("b", 2);
		KeyValueCursor<String, Integer> committed = buffer.commit();
		List<String> seen = new ArrayList<>();
		while (committed.advance())
			seen.add(committed.key() + committed.value());
		assertEquals(List.of("a1", "b2"), seen);

		buffer.put("c", 3);
		assertEquals(3, buffer.get("c"));
		assertEquals(List.of("a", "b", "c"), buffer.get().keys().toList());
		buffer.rollBack();
		assertNull(buffer.get("c"));
		assertEquals(1, buffer.get("a"));
		assertEquals(List.of(Map.of("a", 1, "b", 2)), buffer.allCommitted().toList());

		// the cursor of a commit covers only the entries of that transaction
		buffer.put("d", 4);
		KeyValueCursor<String, Integer> next = buffer.commit();
		assertTrue(next.advance());
		assertEquals("d", next.key());
		assertFalse(next.advance());

		buffer.put("e", 5);
		Map<String, Integer> target = new HashMap<>();
		buffer.putAllInto(false, target);
		assertEquals(Map.of("a", 1, "b", 2, "d", 4), target);
		buffer.putAllInto(true, target);
		assertEquals(5, target.get("e"));
		buffer.clear();
		assertNull(buffer.get("a"));
	}
}
