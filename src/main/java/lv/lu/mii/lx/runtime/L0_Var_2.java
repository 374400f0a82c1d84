/*
 * A runtime variable that refers to one object in a model repository and forwards object,
 * attribute and link operations to that repository. Its behaviour depends on one of three state
 * objects, all owned by the variable: a direct reference, a reference reached through an
 * association from a start object, or uninitialized. `changeState` picks which of these is active,
 * and most calls are delegated to it. A variable last written in an earlier repository session
 * than the current one is treated as null, whatever its state holds. On a null variable, attribute
 * access reports an error and ends the program by throwing `L0_Var_2_Exception`, while link
 * operations only print a message.
 */
package lv.lu.mii.lx.runtime;

import java.util.ArrayList;
import java.util.StringTokenizer;

import lv.lu.mii.lx.repository.ILxModelRepository;

/**
 * 
 * Referencing object variable.
 * 
 * Database specific L0_Var class is based on this class.
 * 
 * L0_Var stores or oob.RootID of the target object or
 * a a pair of an assoc ID and parent obj id
 * So it resembles tracker approach in some extent
 *
  */
public class L0_Var_2 {
	/**
	 * Sentinel values; `badObjID` is null, so a comparison with it using `==` is a null check.
	 */
	public  static final Object badObjID = null;
	/**
	 * Index that marks no position, as `List.indexOf` answers for an element it does not hold.
	 */
	public static final int badInd = -1;
	public static final Object badObjectTypeID = null;
	public static final Object badLinkTypeID = null;
	
	//What to do with those ?
	public static final String nullPointerException = "Attempt to use unexisting object";
	public static final String unSupportedOperation = "Attempt to use unsupportted operation";
	public static final String classDoesNotExist = "Class does not exist";
	public static final String assignmentFailed = "Assignment Failed.";
	
	DirectReferenceToRoot directObjAddr;
	ReferenceByRelation	indirectObjAddr;
	UnInitialized uninit;
	
	/**
	 * Always throws, and the message is empty, so callers never continue after calling it.
	 */
	public static void terminateL0Program()
			throws L0_Var_2_Exception	{
		throw new L0_Var_2_Exception("");
	}
		
	enum L0_VarKind	{DirRef,RefByRel,UnInit};	
	/**
	 * Maps the active state object to its kind by `instanceof`; any other state counts as UnInit.
	 */
	L0_VarKind getKind()	{
		assert currentState != null;
		if (currentState instanceof DirectReferenceToRoot
				)
			return L0_VarKind.DirRef;
		else if (currentState instanceof ReferenceByRelation   )
			return L0_VarKind.RefByRel;
		else
			return L0_VarKind.UnInit;
	}
	/**
	 * Always one of `directObjAddr`, `indirectObjAddr` or `uninit`, set only through
	 * `changeState`.
	 */
	private L0_Var_2_State currentState;
	
	ILxModelRepository	repo;
	String			classNameInDecl;
	/**
	 * Session number of the last write; `isNull`, `setNull` and `moveNext` compare it with
	 * `repo.getCurrSessionID()`.
	 */
	long			lastInitInSession;
	/**
	 * True only for the repository-only constructor, which has no declared class, so `addObj`
	 * skips its subclass check.
	 */
	boolean			isVoidPointer;
	
	public String debugPrint()	{
		if (isNull())	{
			return " null ";
		}		
		return String.valueOf(getCurrentObjID());
	}

	/**
	 * Builds all three states bound to this owner up front, so switching state never allocates.
	 * `lastInitInSession` keeps its default of 0 until the first write.
	 */
	private L0_Var_2(CharSequence className, ILxModelRepository repo, boolean isVoidPointer)	{
		this.repo = repo;
		classNameInDecl = className.toString();
		this.isVoidPointer = isVoidPointer;
		directObjAddr = new DirectReferenceToRoot(this);
		indirectObjAddr = new ReferenceByRelation(this);
		uninit = new UnInitialized(this);
		changeState(L0_VarKind.UnInit);
	}
	
	public L0_Var_2(CharSequence className, ILxModelRepository repo)	{
		this(className,repo,false);	
		
		// An unknown declared class is only reported; the variable is still constructed.
		if (repo.getClassByName(className.toString()) == null)
			Msg.ShowClassDoesNotExist(className.toString());
	}

	public L0_Var_2(ILxModelRepository repo)	{
		this("",repo,true);
	}
	
	/**
	 * L0_Var_2 copy constructor.
	 */
	public L0_Var_2(L0_Var_2 rhs)	{
		if (this == rhs) return;
		
		// Each state is copied and bound to the new owner. The `ReferenceByRelation` copy shares
		// the same partner list object as `rhs`.
		directObjAddr = new DirectReferenceToRoot(rhs.directObjAddr,this);
		indirectObjAddr = new ReferenceByRelation(rhs.indirectObjAddr,this);
		uninit = new UnInitialized(rhs.uninit,this);
		classNameInDecl = rhs.classNameInDecl;
		// Copying the session stamp keeps a stale `rhs` stale in the copy.
		lastInitInSession = rhs.lastInitInSession;
		isVoidPointer = rhs.isVoidPointer; //this is no longer needed as , rhs.classNameInDecl must be "" if isVoidPointer==true
		repo = rhs.repo;
		changeState(rhs.getKind());
	}		
	
	/**
	 * The state objects keep their fields across switches; switching does not reset them.
	 */
	void changeState(L0_VarKind newKind)	{
		switch (newKind)	{
		case DirRef	: currentState = directObjAddr; break;
		case RefByRel	: currentState = indirectObjAddr; break;
		case UnInit	: currentState = uninit; break;
		default : currentState = null;	
		}
	}
	
	/**
	 * Dir var assignPost function.
	 * @param className
	 */
	public boolean setFirstToRoot(CharSequence className) 
		throws L0_Var_2_Exception	{
		
		// The session is stamped before delegating, so the variable counts as written in this
		// session even if positioning finds nothing.
		lastInitInSession = repo.getCurrSessionID();
		
		changeState(L0_VarKind.DirRef);
		return currentState.setFirstToRoot(className.toString());
	}
	
	public boolean setFirstFrom(L0_Var_2 startObj, CharSequence assocName)	{	
		if (startObj.isNull())	{
			lastInitInSession = repo.getCurrSessionID();
			
			// Stamping the session first makes the following `setNull` take its else branch,
			// clearing the relation state instead of switching to UnInit.
			changeState(L0_VarKind.RefByRel);
			setNull();
			return false;
		}
		
		Object rhsObj =  startObj.getCurrentObjID();

		lastInitInSession = repo.getCurrSessionID();
		
		changeState(L0_VarKind.RefByRel);		
		// `ReferenceByRelation.setFirstFrom` looks up the association on the start object's class
		// and moves to the first live partner.
		return currentState.setFirstFrom(rhsObj, assocName.toString());
	}
	
	public void	setNull()	{
		// Example: last written in session 3 while the current session is 4, so the variable drops
		// to UnInit; in session 4 the active state clears itself instead.
		if (lastInitInSession < repo.getCurrSessionID())
			//In case this var had no prior assignments
			changeState(L0_VarKind.UnInit);
		else 
			currentState.setNull();
		
		lastInitInSession = repo.getCurrSessionID();		
	}
	
	//In case when a null pointer is assigned to a pointer by relationship or when obj is deleted
	boolean pointsToBadObj()	{
		return currentState.pointsToBadObj();
	}
	
	/**
	 * Stale variables are null even if their state still holds a valid position.
	 */
	public boolean isNull()	{
		if (lastInitInSession < repo.getCurrSessionID())
			return true;
		
		return currentState.isNull();
	}
	public boolean isNotNull()	{
		return !isNull();
	}


	/**
	 * Deletes the currently referenced object, if any.
	 */
	public void deleteObj()	{
		// The variable's state is left as it is. A relation-based variable becomes null on its
		// next `isNull`, because `existsObject` then fails.
		if (isNull())
			return;
		repo.deleteObject( getCurrentObjID() );
	}
	/**
	 * Moves the iteration pointer to the next object.
	 *@return true if a next object was found, false otherwise.
	 **/
	 
	public boolean moveNext()	{
		//A var not assigned in the current session becomes uninitialized
		if (lastInitInSession < repo.getCurrSessionID()) {
			// `lastInitInSession` is not updated, so the variable stays stale and the UnInit
			// state's `moveNext` returns false.
			changeState(L0_VarKind.UnInit);
		}
		
		return currentState.moveNext(); 
	}	
	
	/**
	 * Gets current selected obj typeless ID
	 * @return the current object ID, or badObjID if the var is null
	 */
	Object getCurrentObjID()	{   
		
		// Goes through `isNull`, so a stale or unpositioned variable yields null rather than a
		// leftover ID.
		if (isNull())
			return badObjID;
		
		return currentState.getCurrObjID();
}
	
	/**
	 * @return index of obj selected by Dir var, or badInd if the var is not a Dir var.
	 */
	int getCurrObjIndex()	{
		assert currentState != null;
		try	{
			// The cast throws `ClassCastException` for any other state, and the catch turns that
			// into `badInd`.
			DirectReferenceToRoot drt = (DirectReferenceToRoot)currentState;
			return drt.currObjInd;
		}
		catch (Throwable t)	{
			return badInd;
		}
	}
	
	/**
	 * Skips both the session check and `isNull`, and returns whatever the active state holds.
	 */
	public Object getRawObjID()	{
		return currentState.getRawObj();
	}
	/***************************************
	Forwarding attribute and access operations
	****************************************/		
	
	/**
	 *for internal use CAN generate hard Java errors on evaluation of invalid assocs
	 */
	public void setAttributeValue(CharSequence attributeName, Object newValue) 
					throws L0_Var_2_Exception	{

		// A missing attribute is rethrown wrapped in `L0_Var_2_Exception`.
		if (!isNull())	{		
			try {
				repo.setAttributeValue(getCurrentObjID(), attributeName.toString(), newValue);
			} catch (NoSuchFieldException e) {
				throw new L0_Var_2_Exception(e);
			}
		}
		else	{
			Msg.ShowErrMsg(  nullPointerException+"\nProgramm will now exit !");
			terminateL0Program();	
			assert false; return;
		}	
	}
	
	/**
	 * Splits a qualified name on "::" into qualifiers.
	 * @param in qualified name
	 * @param qualifiers receives the parts; the last part is removed from it
	 * @return the last part of the name
	 */
	static String StrRoutine_splitQName(CharSequence in, ArrayList<String> qualifiers)	{
		// Example: "A::B::C" leaves "A" and "B" added to qualifiers and returns "C".
		// `StringTokenizer` treats each ':' as a separate delimiter, so "A:B" splits too.
		if (in == null) return null;
				
		StringTokenizer tokenizer
		  = new StringTokenizer(in.toString(),"::",false); 
		
		String last = null;
		while (tokenizer.hasMoreTokens())	{
		    last = tokenizer.nextToken();
		    if (qualifiers != null)
		    	qualifiers.add(last);
		}
		// Without a list, only the last token is kept.
		if (qualifiers == null)
			return last;
		// Tokens are appended after whatever qualifiers already held, and the element removed is
		// its final one.
		return qualifiers.remove(qualifiers.size()-1);
	}			
	
	/**
	 * The literal name is stored as the attribute value itself.
	 */
	public void setEnumAttributeValue(CharSequence attrName, CharSequence enumLiteralName ) 
		throws L0_Var_2_Exception	{
		
		setAttributeValue(attrName,enumLiteralName);
	}

	public void setBoolAttributeValue(CharSequence attrName, boolean newValue) 
		throws L0_Var_2_Exception	{
		setAttributeValue(attrName,newValue);
	}

	public void setLongAttributeValue(CharSequence attrName, long newValue)
		throws L0_Var_2_Exception	{
		setAttributeValue(attrName,newValue);
	}

	public void setRealAttributeValue(CharSequence attrName, double newValue)
		throws L0_Var_2_Exception	{
		setAttributeValue(attrName,newValue);
	}

	public void setStringAttributeValue(CharSequence attrName, CharSequence newValue)
			throws L0_Var_2_Exception	{
		setAttributeValue(attrName,newValue);
	}

	
	
	/**
	 *for internal use CAN generate hard Java language errors on evaluation of invalid assocs
	 */
	public Object getAttributeValue(CharSequence attributeName) 
				throws L0_Var_2_Exception	{
		
		if (!isNull())	{		
			try {
				return repo.getAttributeValue(getCurrentObjID(), attributeName.toString());
			} catch (NoSuchFieldException e) {
				throw new L0_Var_2_Exception(e);
			}
		}
		else	{
			Msg.ShowErrMsg(  nullPointerException+"\nProgramm will now exit !");
			terminateL0Program();		
			assert false; return null;
		}

	}
	
	public String	getEnumAttributeValue(CharSequence attrName) 
		throws L0_Var_2_Exception	{
		return (String)getAttributeValue(attrName);
	}

	public String getStringAttributeValue(CharSequence attrName) 
		throws L0_Var_2_Exception	{
		
		// A null attribute value passes through as null.
		return (String)getAttributeValue(attrName);
	}

	public boolean	getBoolAttributeValue(CharSequence attrName)
		throws L0_Var_2_Exception	{
		// Unboxing a null attribute value throws `NullPointerException`.
		return (Boolean)getAttributeValue(attrName);
	}

	public long	getLongAttributeValue(CharSequence attrName)
		throws L0_Var_2_Exception	{
		// Any `Number` is accepted and narrowed with `longValue`.
		return ((Number)getAttributeValue(attrName)).longValue();
	}

	public double getRealAttributeValue(CharSequence attrName)
		throws L0_Var_2_Exception	{
		return (Double)getAttributeValue(attrName);
	}
	
	
	/**
	 * Assigns the object referenced by rhs to this var.
	 * @param rhs
	 */
	public void assign(L0_Var_2 rhs)
	   throws L0_Var_2_Exception	{
		
		// The session is stamped first, so `rhs`'s null state is applied by the state's own
		// `assign` rather than by the staleness rule.
		lastInitInSession = repo.getCurrSessionID();		
		
		//Possible change of state
		if (getKind() == L0_VarKind.UnInit)	{
			// An uninitialized variable becomes direct and is first positioned over its declared
			// class, or cleared if it has none, before `assign` selects `rhs`'s object.
			changeState(L0_VarKind.DirRef);
			if (isVoidPointer)
				currentState.setNull();
			else
				currentState.setFirstToRoot(classNameInDecl);
		}

		currentState.assign(rhs);		
	}
	/**
	 * Creates a new object of the given class and makes this var refer to it.
	 * @param className 
	 */
	public void addObj(CharSequence className)
				throws L0_Var_2_Exception	{
		
		// The stamp is set before validation, so `setNull` on an unknown class hits the UnInit
		// state's no-op `setNull`.
		lastInitInSession = repo.getCurrSessionID();
		
		Object classID = repo.getClassByName(className.toString());

		if (classID == null)	{
			Msg.ShowClassDoesNotExist( className.toString()  );		
			
			changeState(L0_VarKind.UnInit);
			setNull(); 
			return;
		}

		if (isVoidPointer == false)	{
			Object clIdInDecl = repo.getClassByName(classNameInDecl);

			// The declared class itself or any subclass is accepted; class IDs are compared with
			// `==`.
			boolean legalSubClass = repo.isSuperClassOf(clIdInDecl, classID)
								   ||
								   clIdInDecl == classID
								  ;
			if (legalSubClass == false)	{
				String msg = "Incompatible types in addObj(requested class is not subclass of declared class)\ndeclared class name : \"" +
				classNameInDecl +"\"" +"\n requested class name : \"" + className +"\".";
				throw new L0_Var_2_Exception(msg);
			}
		}

		
		
		// The object is created before the state switch, so the direct state receives both its ID
		// and its class.
		Object createdObj = repo.createObject(classID);
        assert createdObj != badObjID;
		
		changeState(L0_VarKind.DirRef);
		currentState.addObj(createdObj,classID);
	}	
	
	/**
	 * 
	 * @param rhs - otherside of the link to be created
	 * @param assocName
	 */
	public void addLink(L0_Var_2 rhs, CharSequence assocName)	{
		// Either side being null only prints a message and creates no link.
		if (isNull() || rhs.isNull())	{
			Msg.ShowMessage(  "Null in AddLink." );
			return;
		}
		
		Object lhs_currObjID_LOC = getCurrentObjID();
		Object RHS_currObjID_LOC = rhs.getCurrentObjID();
		
		Object lhsCl = repo.getObjectType(lhs_currObjID_LOC);
		// The association is looked up on the left object's class; the right object's class is not
		// checked here.
		Object linkTypeID	= repo.getAssociationByName(lhsCl, assocName.toString());
		if (linkTypeID == null)	{
			Msg.ShowAssocDoesNotExist(   repo.getClassName(lhsCl), assocName.toString()  );
			return;
		}
		
		repo.createLink(linkTypeID, lhs_currObjID_LOC, RHS_currObjID_LOC);	
	}

	/**
	 * Adds a link placed after the link to the given partner object.
	 * @param assocName
	 * @param rhs - otherside of the link to be created
	 * @param afterPartner - the partner after which the new link is placed
	 */
	public void addLinkAfter(CharSequence assocName, L0_Var_2 rhs, L0_Var_2 afterPartner)	{
		// All three variables must be non-null, otherwise nothing is created.
		if (isNull() || rhs.isNull() || afterPartner.isNull())	{
			Msg.ShowMessage(  "Null in AddLink." );
			return;
		}

		Object lhs_currObjID_LOC = getCurrentObjID();
		Object RHS_currObjID_LOC = rhs.getCurrentObjID();
		Object afterPartnerID = afterPartner.getCurrentObjID();

		Object lhsCl = repo.getObjectType(lhs_currObjID_LOC);
		Object linkTypeID = repo.getAssociationByName(lhsCl, assocName.toString());
		if (linkTypeID == null)	{
			Msg.ShowAssocDoesNotExist(   repo.getClassName(lhsCl), assocName.toString()  );
			return;
		}

		// The repository places the new link relative to the existing link to `afterPartnerID`.
		repo.createLinkAfter(linkTypeID, lhs_currObjID_LOC, RHS_currObjID_LOC, afterPartnerID);
	}

	/**
	 * 
	 * @param rhs 
	 * @param assocName
	 */
	public void deleteLink(L0_Var_2 rhs, CharSequence assocName)	{
		// With a null operand nothing is deleted and only a message is printed.
		if (isNull() || rhs.isNull())	{
			Msg.ShowMessage(  "Null in Delete Link. No deletion occured." );
			return;
		}
		
		
		Object lhs_currObjID_LOC = getCurrentObjID();
		Object RHS_currObjID_LOC = rhs.getCurrentObjID();
		
		// The association is looked up by name on the left object's class, as in `addLink`.
		Object lhsClId = repo.getObjectType(lhs_currObjID_LOC);
		Object linkTypeID	= repo.getAssociationByName(lhsClId, assocName.toString());
		if (linkTypeID == null)	{
			Msg.ShowAssocDoesNotExist(   repo.getClassName(lhsClId), assocName.toString()  );
			return;
		}
		repo.deleteLink(linkTypeID, lhs_currObjID_LOC, RHS_currObjID_LOC);	
	}

	/**
	 * 
	 * @param className
	 * @return true only if the referenced object's class is exactly the named class
	 */
	public boolean isTypeOf(CharSequence className)
		throws L0_Var_2_Exception	{
		// `terminateL0Program` always throws, so a null variable never reaches the lookups.
		if (isNull())	{
			Msg.ShowMessage( "Null in isTypeOf.\nProgramm will now exit !");
			terminateL0Program();
		}
		
		
		// An unknown class name gives false rather than an error.
		Object classIdByName = repo.getClassByName(className.toString());
		if (classIdByName == null)
			return false;	
		
		Object objCurrType = repo.getObjectType(getCurrentObjID());
		if (objCurrType == null)
			return false;	
		
		// Exact class match only; a subclass instance returns false.
		return objCurrType.equals(classIdByName) ;
	}
	
	/*******************************Boolean operations **************************/	
	public boolean equals(L0_Var_2 rhs)	{
		// Two null variables are equal, and a null variable never equals a non-null one.
		boolean bothNull = isNull() && rhs.isNull();
		if (bothNull)
			return true;
		if (isNull() || rhs.isNull())
			return false;
		
		// IDs are compared by reference identity (`==`), not `equals`.
		return getCurrentObjID() == rhs.getCurrentObjID();
	}
	
	/**
	 * 
	 * @param rhs 
	 * @return  negation of this.equals(rhs)
	 */
	public boolean notEquals(L0_Var_2 rhs)	{
		return !equals(rhs);
	}
	
	/**
	 * Checks if a link exists between two neighbor objects <br>
	* rhs - the other object expected to have a link
	* (being neighbor , or "legatee")
	 * @param assocName
	 * @return true if the link exists
	 */
	public boolean hasLink(L0_Var_2 rhs, CharSequence assocName)	{
		// Null operands give false silently, while an unknown association prints a message.
		if (isNull() || rhs.isNull())	{
			return false;
		}
		
		Object currClassID = repo.getObjectType( getCurrentObjID() );
		Object linkID = repo.getAssociationByName(currClassID,assocName.toString());
		if (linkID == null)	{
			Msg.ShowAssocDoesNotExist(    repo.getClassName(currClassID),  assocName.toString()  );
			return false;
		}
			
		// The link is checked with this variable's object as source and `rhs`'s object as target.
		return repo.existsLink(linkID, getCurrentObjID(),rhs.getCurrentObjID());
	}
	
	/**
	 * Checks if a link DOESN'T exists between two neighbor objects
	* rhs - the other object expected to have no links
	* (being neighbor , or "legatee")
	 * @param assocName
	 * @return true if no link exists
	 */	
	public boolean hasNoLink(L0_Var_2 rhs, CharSequence assocName)	{
		// An unknown association also yields true, since `hasLink` returns false in that case.
		return !hasLink(rhs,assocName);
	}

	
}
