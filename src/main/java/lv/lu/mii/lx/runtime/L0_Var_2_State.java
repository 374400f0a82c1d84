/*
 * Base state of an `L0_Var_2`, holding the owning variable. Its defaults describe an empty
 * variable: null, no movement, and no-op clear and assign. The positioning, ID and object-creation
 * operations throw `UnsupportedOperationException` unless a subclass overrides them.
 */
package lv.lu.mii.lx.runtime;

public class L0_Var_2_State	{
	/**
	 * Back-reference that gives states access to the owner's repository.
	 */
	final L0_Var_2 owner;
		
	L0_Var_2_State(L0_Var_2 owner)	{
		this.owner = owner;
	}
	
	Object getCurrObjID()	{
		throw new UnsupportedOperationException("UnsupportedOperation");
	}
	boolean setFirstToRoot(String className)
	  throws L0_Var_2_Exception	{
		throw new UnsupportedOperationException("UnsupportedOperation");
	}
	boolean setFirstFrom(Object startObjID_prm, String assocName)	{
		throw new UnsupportedOperationException("UnsupportedOperation");
	}
	
	/**
	 * Clearing a state that holds nothing is a no-op.
	 */
	void setNull()	{	}
	
	boolean isNull()	{	return true;	}
	
	boolean moveNext()	{	return false;	}
	
	void assign(L0_Var_2 rhs)
	   throws L0_Var_2_Exception	{	}
	
	void addObj(Object newObj, Object newObjClass)	{
		throw new UnsupportedOperationException("UnsupportedOperation");
	}
	
	//In case when a null pointer is assigned to a pointer by relationship
	boolean pointsToBadObj()	{
		// The default reports true, matching the idea that an empty state points at no valid
		// object.
		return true;
	}
	
	Object getRawObj()	{
		return L0_Var_2.badObjID;
	}
}
