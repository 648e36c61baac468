/*
 * Checks that NullIgnoringArrayList skips nulls when a collection is inserted at an index, and
 * that it equals and hashes like any List of the same elements.
 */
package com.evrolia.hdt.shared.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class NullIgnoringArrayListTest {

	@Test
	void insertsTheElementsOfACollectionInOrderAndSkipsItsNulls() {
		NullIgnoringArrayList<String> list = new NullIgnoringArrayList<>(List.of("c"));
		// Inserting at 0 puts a and b before c in their given order, and the null between them is
		// not stored.
		list.addAll(0, Arrays.asList("a", null, "b"));
		assertEquals(List.of("a", "b", "c"), List.copyOf(list));
	}

	@Test
	void equalsAndHashesAsAListOfTheSameElements() {
		NullIgnoringArrayList<String> list = new NullIgnoringArrayList<>(List.of("a", "b"));
		assertEquals(List.of("a", "b"), list);
		// Equality must hold in both directions, with the list as argument and as receiver.
		assertEquals(list, List.of("a", "b"));
		assertEquals(List.of("a", "b").hashCode(), list.hashCode());
	}
}
