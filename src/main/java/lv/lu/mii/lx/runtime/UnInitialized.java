/*
 * Inactive state; it keeps every default of `L0_Var_2_State`.
 */
package lv.lu.mii.lx.runtime;

public class UnInitialized extends L0_Var_2_State	{
	public UnInitialized(L0_Var_2 owner)	{
		super(owner);
	}
	public	UnInitialized(UnInitialized rhs,L0_Var_2 owner)	{
		this(owner);
	}
}
