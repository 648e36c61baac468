/*
 * Defines a small sorted integer set, Ints, with a single case Int and a multiple case MultiInt,
 * on the SingleOrMultiValue interfaces. It uses that set to check the combinators those interfaces
 * provide: union, intersection, difference, filter and flat-map, plus the lazy union builder, the
 * map builder and the static tryFlatMap. Every result is rebuilt through newBuilder and fromList,
 * so the size of a result decides its form: the empty value, one Int, or a MultiInt.
 */
package com.evrolia.hdt.shared.linking.control;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSortedSet;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import one.util.streamex.IntStreamEx;
import one.util.streamex.StreamEx;

import org.junit.jupiter.api.Test;

/**
 * The value model's combinators, run on a small value type of the test's own (the project's value types, symbols and
 * handles, load a hidden-string table that is empty in this copy).
 */
class SingleOrMultiValueTest {

	/**
	 * This is the abstract base of both forms, so every value is an Ints; it supplies the builder
	 * and the empty value that the interface combinators use.
	 */
	abstract static class Ints implements SingleOrMultiValue<Int, MultiInt, Ints> {
		/**
		 * fromList returns this one instance for any empty list, which lets the tests check empty
		 * results with assertSame.
		 */
		static final Ints EMPTY = new MultiInt(ImmutableList.of());

		@Override
		public SingleOrMultiValueBuilder<Int, Ints> newBuilder(SingleOrMultiValueBuilder.Mode mode) {
			// Builders collect elements in a naturally ordered sorted set, so results come out
			// sorted and without duplicates, and fromList then turns them into a value.
			return SingleOrMultiValueBuilder.newBuilder(mode, ImmutableSortedSet.naturalOrder(), Ints::fromList);
		}

		@Override
		public Ints emptyValue() {
			return EMPTY;
		}

		static Ints fromList(ImmutableList<Int> values) {
			// Picks the form by size: an empty list gives EMPTY, [3] gives the Int 3 itself, and
			// [1, 5] gives a MultiInt.
			return values.isEmpty() ? EMPTY : values.size() == 1 ? values.get(0) : new MultiInt(values);
		}

		static Ints of(int... values) {
			// The elements are sorted and de-duplicated first, so Ints.of(5, 3, 4) holds 3, 4, 5
			// in that order, which the sorted intersection test in MultiInt relies on.
			return fromList(ImmutableSortedSet.copyOf(IntStreamEx.of(values).mapToObj(Int::new).toList()).asList());
		}

		List<Integer> ints() {
			// Unwraps the elements so results can be compared with plain integer lists.
			return StreamEx.of(asList()).map(i -> i.value).toList();
		}
	}

	/**
	 * A single integer is itself a value of one element.
	 */
	static final class Int extends Ints implements SingleValue<Int, MultiInt, Ints>, Comparable<Int> {
		final int value;

		Int(int value) {
			this.value = value;
		}

		@Override
		public int compareTo(Int other) {
			return Integer.compare(value, other.value);
		}

		@Override
		public boolean equals(Object other) {
			// Equality and hash follow value, in line with compareTo.
			return other instanceof Int && ((Int) other).value == value;
		}

		@Override
		public int hashCode() {
			return value;
		}
	}

	static final class MultiInt extends Ints implements MultiValue<Int, MultiInt, Ints> {
		/**
		 * This list is always sorted, because it only comes from fromList, which is fed from
		 * sorted sets.
		 */
		private final ImmutableList<Int> values;

		MultiInt(ImmutableList<Int> values) {
			this.values = values;
		}

		@Override
		public ImmutableList<Int> asList() {
			return values;
		}

		@Override
		public boolean intersects(Ints other) {
			// sortedIntersects walks both lists in order, so both must be sorted by
			// Int::compareTo; every Ints built here is.
			return MultiValue.sortedIntersects(asList(), other.asList(), Int::compareTo);
		}
	}

	@Test
	void unionIntersectionAndDifferenceGoThroughTheBuilders() {
		Ints left = Ints.of(1, 3, 5);
		// {1,3,5} united with {2,3} gives 1, 2, 3, 5, with 3 only once.
		assertEquals(List.of(1, 2, 3, 5), left.union(Ints.of(2, 3)).ints());
		assertEquals(List.of(3, 5), left.intersect(Ints.of(5, 3, 4)).ints());
		// {1,3,5} without {3,4} gives 1, 5; the 4, which is not in left, is ignored.
		assertEquals(List.of(1, 5), left.without(Ints.of(3, 4)).ints());
		// results of one element are single values, empty results the empty value
		assertTrue(left.intersect(Ints.of(3, 4)).isSingleValue());
		assertSame(Ints.EMPTY, left.intersect(Ints.of(2, 4)));
		assertSame(Ints.EMPTY, Ints.of(3).without(left));
		// A union started from a single value gives the same result as one started from the
		// multiple value.
		assertEquals(List.of(1, 3, 5), Ints.of(3).union(left).ints());
		// The two sets share 5; {2,4} shares nothing with {1,3,5}.
		assertTrue(left.intersects(Ints.of(0, 5)));
		assertFalse(left.intersects(Ints.of(2, 4)));
	}

	@Test
	void multiValuesFilterAndFlatMapIntoSingleOrMultiValues() {
		Ints values = Ints.of(1, 2, 3, 4);
		assertEquals(List.of(2, 4), values.filter(i -> i.value % 2 == 0).ints());
		// A null from the function counts as nothing: 1 gives {1,3}, 3 gives {3,5}, the even
		// numbers give null, and the union is 1, 3, 5 with 3 only once.
		assertEquals(List.of(1, 3, 5), values.flatMap(i -> i.value % 2 == 0 ? null : Ints.of(i.value, i.value + 2)).ints());
		// When every mapping gives null, tryFlatMap returns an empty Optional rather than the
		// empty value.
		assertEquals(Optional.empty(), values.tryFlatMap(i -> (Ints) null));
		// With four elements there is no single one, so singleOrThrow throws.
		assertThrows(IllegalStateException.class, values::singleOrThrow);
	}

	@Test
	void lazyBuildersJoinOnlyWhatIsAdded() {
		SingleOrMultiValueBuilder.Lazy<Ints> lazy = SingleOrMultiValueBuilder.newLazyUnionBuilder();
		// Nothing has been added yet, so toValue is an empty Optional.
		assertEquals(Optional.empty(), lazy.toValue());
		Ints first = Ints.of(2, 4);
		// A null add is skipped, and a single added value is handed back as the same instance,
		// without a join.
		lazy.add(null).add(first);
		assertSame(first, lazy.toValue().orElseThrow());
		lazy.add(Ints.of(1)).add(Ints.of(4, 6));
		// Once more values are added they are joined: {2,4}, {1} and {4,6} give 1, 2, 4, 6.
		assertEquals(List.of(1, 2, 4, 6), lazy.toValue().orElseThrow().ints());

		SingleOrMultiValueMapBuilder<String, Ints> map = SingleOrMultiValueMapBuilder.builder();
		map.put("a", Ints.of(1));
		map.put("b", Ints.of(2));
		map.put("a", Ints.of(3));
		// Repeated puts under one key are joined: a receives {1}, then {3}, then {1,5}, which
		// gives 1, 3, 5.
		map.put("a", Ints.of(1, 5));
		Map<String, Ints> built = map.build();
		assertEquals(List.of(1, 3, 5), built.get("a").ints());
		assertEquals(List.of(2), built.get("b").ints());

		Optional<Ints> mapped = SingleOrMultiValue.tryFlatMap(StreamEx.of(1, 2, 3),
				i -> i == 2 ? null : Ints.of(i, 10), Ints::newBuilder);
		assertEquals(List.of(1, 3, 10), mapped.orElseThrow().ints());
	}
}
