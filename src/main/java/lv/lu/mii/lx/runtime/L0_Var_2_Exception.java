/*
 * Checked exception that `L0_Var_2` throws to report errors and to end an L0 program.
 */
package lv.lu.mii.lx.runtime;

public class L0_Var_2_Exception extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * @param c
	 *            exception message.
	 */
	public L0_Var_2_Exception(String c) {
		super(c);
	}

	/**
	 * @param e
	 *            exception causing this rethrowing.
	 */
	public L0_Var_2_Exception(Exception e) {
		super(e);
	}

}
