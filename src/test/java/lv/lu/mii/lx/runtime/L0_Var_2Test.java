/*
 * Exercises object variables the way a compiled L0 program uses them, over a fresh in-memory
 * repository for each test. The model has a Node class with subclass Sub, an unrelated Other class
 * and the Node.next association. The runtime reports some errors by printing rather than throwing,
 * so setUp sends standard output into a buffer and tearDown restores it. Tests then check the
 * printed text and whether variables end null, move on or throw.
 */
package lv.lu.mii.lx.runtime;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import lv.lu.mii.lx.repository.memory.MemoryLxModelRepository;

/**
 * Variables used as a compiled L0 program uses them, over the in-memory stand-in: class Node with
 * subclass Sub and attributes, class Other, and association Node.next.
 */
class L0_Var_2Test {

	private final MemoryLxModelRepository repo = new MemoryLxModelRepository();
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final PrintStream stdout = System.out;

	@BeforeEach
	void setUp() {
		repo.addClass("Node", null);
		repo.addClass("Sub", "Node");
		repo.addClass("Other", null);
		for (String attr : new String[] { "name", "count", "ratio", "flag", "kind" })
			repo.addAttribute("Node", attr);
		repo.addAssociation("Node", "next", "Node");
		repo.openRepository();
		repo.startSession();
		System.setOut(new PrintStream(out, true));
	}

	@AfterEach
	void tearDown() {
		System.setOut(stdout);
	}

	/** A variable declared Node on a new object of the class, named. */
	private L0_Var_2 node(String className, String name) throws L0_Var_2_Exception {
		// The variable is always declared Node, so className may be Node or a subclass. After
		// addObj the variable stands on the new object, which is why the name can be set through
		// it.
		L0_Var_2 v = new L0_Var_2("Node", repo);
		v.addObj(className);
		v.setStringAttributeValue("name", new StringBuilder(name));
		return v;
	}

	/** Names of the objects the variable passes, from where it stands, by moveNext. */
	private static List<String> names(L0_Var_2 v) throws L0_Var_2_Exception {
		List<String> names = new ArrayList<>();
		// Stops once moveNext leaves the variable null, so the walk starts at the current object,
		// not at the first one.
		for (; v.isNotNull(); v.moveNext())
			names.add(v.getStringAttributeValue("name"));
		return names;
	}

	/** A variable walking the partners of {@code start} by Node.next. */
	private L0_Var_2 partners(L0_Var_2 start) {
		L0_Var_2 r = new L0_Var_2("Node", repo);
		r.setFirstFrom(start, "next");
		return r;
	}

	@Test
	void addObjCreatesAnObjectOfTheDeclaredClassOrASubclass() throws Exception {
		L0_Var_2 v = node("Sub", "s");
		assertTrue(v.isTypeOf("Sub"));
		assertEquals("s", v.getStringAttributeValue("name"));

		// An unknown class is reported on standard output instead of thrown, and the variable is
		// left null.
		v.addObj("Nope");
		assertTrue(out.toString().contains(" Class Nope does not exist."));
		assertTrue(v.isNull());

		// Other is neither Node nor below it, so this call throws.
		assertThrows(L0_Var_2_Exception.class, () -> v.addObj("Other"));
	}

	@Test
	void setFirstToRootWalksTheClassAndItsSubclassesSkippingDeletedObjects() throws Exception {
		node("Node", "a");
		node("Sub", "s");
		// Deleting b leaves a null slot among Node's objects, and the walk must skip it.
		node("Node", "b").deleteObj();
		node("Node", "c");
		new L0_Var_2("Other", repo).addObj("Other");

		L0_Var_2 v = new L0_Var_2("Node", repo);
		assertTrue(v.setFirstToRoot("Node"));
		// Node's own objects come first in creation order, then Sub's; Other's object never
		// appears.
		assertEquals(List.of("a", "c", "s"), names(v));
		assertFalse(v.moveNext());
		assertTrue(v.isNull());

		assertFalse(v.setFirstToRoot("Nope"));
		assertTrue(out.toString().contains(" Class Nope does not exist."));
		// A variable declared Sub cannot walk its superclass Node.
		assertThrows(L0_Var_2_Exception.class, () -> new L0_Var_2("Sub", repo).setFirstToRoot("Node"));
	}

	@Test
	void setFirstFromWalksPartnersInLinkOrderSkippingUnlinkedAndDeleted() throws Exception {
		L0_Var_2 root = node("Node", "root");
		L0_Var_2 a = node("Node", "a"), b = node("Node", "b"), c = node("Sub", "c"), d = node("Node", "d");
		for (L0_Var_2 p : List.of(a, b, c, d))
			root.addLink(p, "next");

		L0_Var_2 r = partners(root);
		assertEquals("a", r.getStringAttributeValue("name"));
		// The link and the object are removed after r already stands on a, so moveNext must skip
		// both b and c while walking.
		root.deleteLink(b, "next");
		c.deleteObj();
		assertTrue(r.moveNext());
		assertEquals("d", r.getStringAttributeValue("name"));
		assertFalse(r.moveNext());
		assertTrue(r.isNull());

		assertFalse(r.setFirstFrom(root, "nope"));
		assertTrue(out.toString().contains("Association Node nope does not exist."));
		// A null start variable gives false and leaves r null, with no exception.
		assertFalse(r.setFirstFrom(new L0_Var_2("Node", repo), "next"));
		assertTrue(r.isNull());
	}

	@Test
	void typedAttributesAreSetAndRead() throws Exception {
		L0_Var_2 v = node("Node", "n");
		v.setLongAttributeValue("count", 7);
		v.setRealAttributeValue("ratio", 1.5);
		v.setBoolAttributeValue("flag", true);
		// Enum values are passed and read back in the full Type::Value form.
		v.setEnumAttributeValue("kind", new StringBuilder("Kind::Red"));
		assertEquals("n", v.getStringAttributeValue("name"));
		assertEquals(7, v.getLongAttributeValue("count"));
		assertEquals(1.5, v.getRealAttributeValue("ratio"));
		assertTrue(v.getBoolAttributeValue("flag"));
		assertEquals("Kind::Red", v.getEnumAttributeValue("kind"));

		// A missing attribute comes out as L0_Var_2_Exception wrapping the repository's
		// NoSuchFieldException, for both set and get.
		L0_Var_2_Exception e = assertThrows(L0_Var_2_Exception.class,
				() -> v.setLongAttributeValue("nope", 1));
		assertInstanceOf(NoSuchFieldException.class, e.getCause());
		e = assertThrows(L0_Var_2_Exception.class, () -> v.getLongAttributeValue("nope"));
		assertInstanceOf(NoSuchFieldException.class, e.getCause());

		L0_Var_2 empty = new L0_Var_2("Node", repo);
		// Reading or writing through a null variable throws and also prints the runtime's
		// null-pointer text followed by the exit notice.
		assertThrows(L0_Var_2_Exception.class, () -> empty.getLongAttributeValue("count"));
		assertThrows(L0_Var_2_Exception.class, () -> empty.setLongAttributeValue("count", 1));
		assertTrue(out.toString().contains(L0_Var_2.nullPointerException + "\nProgramm will now exit !"));
	}

	@Test
	void linksAreAddedInPlaceCheckedAndDeleted() throws Exception {
		L0_Var_2 root = node("Node", "root");
		L0_Var_2 a = node("Node", "a"), b = node("Node", "b"), c = node("Node", "c");
		root.addLink(a, "next");
		root.addLink(c, "next");
		// Inserts b right after a, so it lands between a and c.
		root.addLinkAfter("next", b, a);
		assertEquals(List.of("a", "b", "c"), names(partners(root)));
		assertTrue(root.hasLink(b, "next"));
		// Links are directed: root reaches b, but b does not reach root.
		assertFalse(b.hasLink(root, "next"));

		root.deleteLink(b, "next");
		assertTrue(root.hasNoLink(b, "next"));
		assertEquals(List.of("a", "c"), names(partners(root)));

		L0_Var_2 none = new L0_Var_2("Node", repo);
		// A null partner, whether as the target of addLink or as the anchor of addLinkAfter,
		// prints the message and leaves the partner list unchanged.
		root.addLink(none, "next");
		root.addLinkAfter("next", b, none);
		assertTrue(out.toString().contains("Null in AddLink."));
		assertEquals(List.of("a", "c"), names(partners(root)));
	}

	@Test
	void variablesAreAssignedCopiedComparedAndCleared() throws Exception {
		// Leaves a deleted object, and so a null slot, ahead of the objects the test uses.
		node("Node", "gone").deleteObj();
		L0_Var_2 root = node("Node", "root");
		L0_Var_2 a = node("Node", "a"), s = node("Sub", "s");
		root.addLink(a, "next");
		root.addLink(s, "next");

		L0_Var_2 direct = new L0_Var_2("Node", repo);
		// Assigning from a variable that walks partners copies its current object, a.
		direct.assign(partners(root));
		assertTrue(direct.equals(a));
		direct.assign(s);
		assertTrue(direct.equals(s));
		L0_Var_2 relation = partners(root);
		// A walking variable can be assigned too. Here s is root's last partner, so moveNext finds
		// nothing further.
		relation.assign(s);
		assertEquals("s", relation.getStringAttributeValue("name"));
		assertFalse(relation.moveNext());

		// The copy constructor puts the copy on the same object, and clearing the copy later
		// leaves direct untouched.
		L0_Var_2 copy = new L0_Var_2(direct);
		assertTrue(copy.equals(s));
		assertTrue(copy.notEquals(a));
		assertTrue(s.isTypeOf("Sub"));
		// isTypeOf checks the exact class, so a Sub object does not count as Node.
		assertFalse(s.isTypeOf("Node"));
		// A non-null variable prints as its raw object id; a null one prints " null ".
		assertEquals(String.valueOf(s.getRawObjID()), copy.debugPrint());

		copy.setNull();
		assertTrue(copy.isNull());
		assertTrue(copy.equals(new L0_Var_2("Node", repo)));
		assertTrue(direct.isNotNull());
		assertEquals(" null ", copy.debugPrint());
		assertThrows(L0_Var_2_Exception.class, () -> copy.isTypeOf("Node"));
		// None of the assignments above may print the assignment-failed message.
		assertFalse(out.toString().contains(L0_Var_2.assignmentFailed));
	}

	@Test
	void deletingTheObjectMakesEveryVariableOnItNull() throws Exception {
		L0_Var_2 root = node("Node", "root");
		L0_Var_2 s = new L0_Var_2("Sub", repo);
		s.addObj("Sub");
		// next is the second Sub object, so it directly follows s among Sub's positions.
		L0_Var_2 next = node("Sub", "next");
		root.addLink(s, "next");
		L0_Var_2 copy = new L0_Var_2(s), relation = partners(root);
		L0_Var_2 walker = new L0_Var_2("Node", repo);
		// walker stands on root, the first Node object.
		walker.setFirstToRoot("Node");

		// Deleting through one variable must null every other variable on the same object.
		relation.deleteObj();
		assertTrue(s.isNull() && copy.isNull() && relation.isNull());

		// the walker takes the deleted object's place and goes on from it
		walker.assign(s);
		assertTrue(walker.isNull());
		// s was Sub's first object, so the following position holds next.
		assertTrue(walker.moveNext());
		assertTrue(walker.equals(next));
	}

	@Test
	void aNewSessionMakesEarlierVariablesNull() throws Exception {
		L0_Var_2 v = node("Node", "n");
		repo.endSession();
		repo.startSession();
		// The object was never deleted, yet a variable from an earlier session reads null.
		assertTrue(v.isNull());
		assertFalse(v.moveNext());
	}

	@Test
	void aVoidVariableTakesObjectsOfAnyClass() throws Exception {
		L0_Var_2 root = node("Node", "root");
		L0_Var_2 s = node("Sub", "s");
		root.addLink(s, "next");

		// Built without a class name, the variable takes objects of any class and can walk any
		// root class.
		L0_Var_2 v = new L0_Var_2(repo);
		v.addObj("Other");
		assertTrue(v.isTypeOf("Other"));
		assertTrue(v.setFirstToRoot("Node"));
		// Both root and s appear because the walk covers Node and its subclass Sub.
		assertEquals(List.of("root", "s"), names(v));

		L0_Var_2 fresh = new L0_Var_2(repo);
		fresh.assign(partners(root));
		assertTrue(fresh.equals(s));
		// None of these calls on the void variable prints anything.
		assertEquals("", out.toString());
	}
}
