/*
 * Checks the list that holds each class's object slots in the in-memory repository. Removing an
 * element leaves a null slot, so later elements keep their positions. Adding appends, and
 * inserting at an index is refused. List iterators and for-each skip null slots in both
 * directions.
 */
package lv.lu.mii.lx.runtime;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.junit.jupiter.api.Test;

class ExpandOnlyListTest {

	/** The elements an iterator passes forward, then backward. */
	private static List<String> walk(ListIterator<String> it) {
		List<String> seen = new ArrayList<>();
		while (it.hasNext())
			seen.add(it.next());
		while (it.hasPrevious())
			seen.add(it.previous());
		return seen;
	}

	@Test
	void removedElementsLeaveNullSlotsThatIteratorsSkip() {
		ExpandOnlyList<String> list = new ExpandOnlyList<>();
		list.addAll(List.of("a", "b", "c", "d"));
		list.remove("b");
		list.remove(3);
		list.add("a");
		// Removed elements read null but keep their slots, so c stays at index 2 and the appended
		// "a" takes index 4.
		assertArrayEquals(new Object[] { null, null, "c", null, "a" }, list.toArray());
		assertThrows(UnsupportedOperationException.class, () -> list.add(0, "x"));

		assertEquals(List.of("c", "a", "a", "c"), walk(list.listIterator()));
		// From index 3 the forward pass skips null slot 3 and returns a. Going back, it returns a,
		// skips slot 3 again and reaches c.
		assertEquals(List.of("a", "a", "c"), walk(list.listIterator(3)));
		List<String> forEach = new ArrayList<>();
		for (String s : list)
			forEach.add(s);
		assertEquals(List.of("c", "a"), forEach);
	}
}
