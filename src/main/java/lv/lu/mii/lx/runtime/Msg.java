/*
 * Prints messages for the L0 runtime.
 */
package lv.lu.mii.lx.runtime;

import lv.lu.mii.lx.runtime.stdLib.Logger;

public class Msg	{
	
	/**
	 * Standard output only.
	 */
	static	void ShowMessage(String s)	{
			System.out.println(s);
	}
	static void ShowErrMsg(String msg)	{
		// Errors go to the `Logger` with a " !!! " prefix between new lines, and are also printed
		// and flushed.
		Logger.inst().newLine();
		Logger.inst().wrtStr(" !!! "+msg);
		Logger.inst().newLine();
		System.out.println(msg);
		System.out.flush();
	}
	
	static void ShowClassDoesNotExist(String className)	{
		ShowErrMsg(" Class "+className+" does not exist.");		
	}
	
	static void ShowAssocDoesNotExist(String className, String assocName)	{
		ShowErrMsg("Association "+className+" "+assocName+" does not exist.");		
	}
	
}
