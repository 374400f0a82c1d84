/*
 * Example: does what a compiled L0 program does with the runtime, over the in-memory stand-in
 * repository of stubs/. It prints what it reads to standard output; `Logger` writes the trace to
 * L0_trace.txt.
 */
package lv.lu.mii.lx.example;

import lv.lu.mii.lx.repository.memory.MemoryLxModelRepository;
import lv.lu.mii.lx.runtime.L0_Var_2;
import lv.lu.mii.lx.runtime.L0_Var_2_Exception;
import lv.lu.mii.lx.runtime.stdLib.Logger;
import lv.lu.mii.lx.runtime.stdLib.MutableDouble;
import lv.lu.mii.lx.runtime.stdLib.MutableLong;
import lv.lu.mii.lx.runtime.stdLib.StdLib;

/**
 * A tree of nodes: a root with three children, one of them a leaf.
 */
public class L0Example {

	/**
	 * Line number of the next trace line.
	 */
	private static long lineNum;

	/**
	 * Prints a result and writes it as a numbered line of the trace.
	 */
	private static void show(String label, CharSequence value) {
		System.out.println(label + ": " + value);
		Logger.inst().wrtLineNum(lineNum++);
		Logger.inst().wrt(label + " = ");
		Logger.inst().wrtStr(value);
		Logger.inst().newLine();
	}

	/**
	 * Creates a node of the class with the given name.
	 */
	private static L0_Var_2 node(MemoryLxModelRepository repo, String className, String name)
			throws L0_Var_2_Exception {
		L0_Var_2 v = new L0_Var_2("Node", repo);
		v.addObj(className);
		v.setStringAttributeValue("name", new StringBuilder(name));
		return v;
	}

	public static void main(String[] args) throws L0_Var_2_Exception {
		MemoryLxModelRepository repo = new MemoryLxModelRepository();
		repo.addClass("Node", null);
		repo.addClass("Leaf", "Node");
		repo.addAttribute("Node", "name");
		repo.addAttribute("Node", "weight");
		repo.addAttribute("Node", "ratio");
		repo.addAttribute("Node", "visible");
		repo.addAttribute("Leaf", "kind");
		repo.addAssociation("Node", "children", "Node");
		repo.openRepository();
		repo.startSession();

		L0_Var_2 root = node(repo, "Node", "root");
		root.setLongAttributeValue("weight", StdLib.L0_Func_StrToInt(new StringBuilder("42")));
		root.setRealAttributeValue("ratio", 0.25);
		root.setBoolAttributeValue("visible", true);
		L0_Var_2 a = node(repo, "Node", "a");
		L0_Var_2 c = node(repo, "Leaf", "c");
		c.setEnumAttributeValue("kind", StdLib.L0_Func_StrToEnum(new StringBuilder("Kind"), new StringBuilder("Green")));
		L0_Var_2 b = node(repo, "Node", "b");
		root.addLink(a, "children");
		root.addLink(c, "children");
		root.addLinkAfter("children", b, a);

		show("weight", StdLib.L0_Func_IntToStr(new MutableLong(root.getLongAttributeValue("weight"))));
		show("ratio", StdLib.L0_Func_RealToStr(new MutableDouble(root.getRealAttributeValue("ratio"))));
		show("visible", String.valueOf(root.getBoolAttributeValue("visible")));
		show("kind of c", c.getEnumAttributeValue("kind"));
		show("c is a Leaf", String.valueOf(c.isTypeOf("Leaf")));

		Logger.inst().incrIndent();
		L0_Var_2 n = new L0_Var_2("Node", repo);
		n.setFirstToRoot("Node");
		while (n.isNotNull()) {
			show("node", n.getStringAttributeValue("name"));
			n.moveNext();
		}
		L0_Var_2 child = new L0_Var_2("Node", repo);
		child.setFirstFrom(root, "children");
		while (child.isNotNull()) {
			show("child of root", child.getStringAttributeValue("name"));
			child.moveNext();
		}
		Logger.inst().decrIndent();

		StringBuilder name = new StringBuilder(root.getStringAttributeValue("name"));
		show("first two letters of root", StdLib.L0_Func_Substring(name, new MutableLong(0), new MutableLong(1)));

		repo.endSession();
		repo.closeRepository();
	}
}
