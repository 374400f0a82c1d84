/*
 * Variable state that refers to one partner of a start object across an association.
 * `setFirstFrom` takes a snapshot list of partners from the repository, and a cursor then walks
 * that list. Every `isNull` and `moveNext` checks against the live repository whether the start
 * object, the partner and the link still exist, so deletions made after positioning make entries
 * skipped or the variable null. `outOfBounds` marks that iteration has passed the last live
 * partner.
 */
package lv.lu.mii.lx.runtime;

import java.util.List;

public class ReferenceByRelation	extends L0_Var_2_State	{
	/**
	 * Cursor into `currPartnersList`, or `badInd` when not positioned.
	 */
	int	currObjInd;	
	/**
	 * Snapshot from `getPartners`; it is not refreshed when links change later.
	 */
	List<Object> currPartnersList;
	Object startObj;//Inmutable type must be used here
	Object assocID;
	/**
	 * Set once `moveNext` finds no further live partner; it makes `isNull` true until the next
	 * successful move.
	 */
	boolean outOfBounds;
	
	ReferenceByRelation(L0_Var_2 owner)	{
		super(owner);
		
		//Second line of defense
		setNull();			
	}
	
	ReferenceByRelation(ReferenceByRelation rhs, L0_Var_2 owner)	{
		super(owner);
		currObjInd	= rhs.currObjInd;	
		// The list reference is shared, not copied.
		currPartnersList= rhs.currPartnersList;
		startObj= rhs.startObj;//Inmutable type must be used here
		assocID= rhs.assocID;//Inmutable type must be used here
		outOfBounds = rhs.outOfBounds;
	}
	
	Object getCurrObjID()	{
		assert !isNull();
		return getRawObj();
	}
	
	/**
	 * Only a range check; unlike `isNull`, it does not check that the object or link still exists.
	 */
	Object getRawObj()	{				
		boolean canGetID = currPartnersList != null &&
		   currObjInd >= 0 && currObjInd < currPartnersList.size();

		if (canGetID)	{
			return currPartnersList.get(currObjInd);
		}
		else 
			return L0_Var_2.badObjID;
	}
	
	/**
	 * Repositions from scratch: a missing association prints a message, clears the state and
	 * returns false.
	 */
	boolean setFirstFrom(Object startObjID_prm, String assocName)	{
		startObj = startObjID_prm;//Inmutable type must be used here
		Object startObjClass = owner.repo.getObjectType(startObj);

		assocID = owner.repo.getAssociationByName(startObjClass, assocName);
		boolean assocExists =assocID != null;
		if (!assocExists) {
				Msg.ShowAssocDoesNotExist(  owner.repo.getClassName(startObjClass), assocName);
				setNull();			
				return false;	
		}
		
		currPartnersList = owner.repo.getPartners(assocID, startObj)  ;
		assert currPartnersList != null;

		// Starting at `badInd` (-1) makes `moveNext` begin scanning at index 0.
		currObjInd = L0_Var_2.badInd;
		outOfBounds = false;
		
		return moveNext();
		
	}
	void setNull()	{
		currObjInd	= L0_Var_2.badInd;
		currPartnersList= null;
		startObj= L0_Var_2.badObjID;//Inmutable type must be used here
		assocID= L0_Var_2.badLinkTypeID;//Inmutable type must be used here
		outOfBounds = false;
	}
	
	boolean isNull()	{
		// After running past the end, the variable stays null without any repository queries.
		if (outOfBounds)
			return true;
		
		// The start object must still exist before the partner is inspected.
		boolean preSatisfied =  currPartnersList != null &&
		   currObjInd != L0_Var_2.badInd &&
		  	currObjInd < currPartnersList.size() &&
		  	 owner.repo.existsObject(startObj);
		
		if (!preSatisfied)
			return true;
		
		// A partner that was deleted or unlinked since the snapshot makes the variable null.
		Object currObj_loc = currPartnersList.get(currObjInd);
		boolean referLinkExists =  
			owner.repo.existsObject(currObj_loc)
			&&
			 owner.repo.existsLink(assocID, startObj,currObj_loc  );
		
		return !referLinkExists ;
	}

    /**
     * @return index of first available, from a specific index, legal
     *        referenced-by-relation object
     */
    int getFirstLegalObjIndex(int startIndex)
    {
        // A start index at or past the end, or a deleted start object, returns -1.
        boolean pre = currPartnersList != null &&
        startIndex < currPartnersList.size() &&
        owner.repo.existsObject(startObj)
        ;

        if (!pre)
            return L0_Var_2.badInd;

        // Example: partners [p0, p1, p2] and a scan from 1 where p1 was unlinked gives 2.
        int elemCount = currPartnersList.size() ;
        for (int i = startIndex; i < elemCount; i++)
            {
                Object rhsObj = currPartnersList.get(i);
                 boolean legal =  owner.repo.existsObject(rhsObj) && 
                 owner.repo.existsLink(assocID, startObj, rhsObj);

                if (legal)
                    {
                        return i;
                    }
            }

        return L0_Var_2.badInd;
    }

	/**
	 *@return true if a next linked object was found, false otherwise.
	 **/
	boolean moveNext()	{
		// Scanning starts one past the cursor, so dead partners are skipped.
		int objInd_LOC = getFirstLegalObjIndex( currObjInd+1 );

		if (objInd_LOC != L0_Var_2.badInd)	{
			currObjInd = objInd_LOC;
			outOfBounds = false;
			return true;
		}
		else	{
			// The cursor is left where it was, but `outOfBounds` already makes `isNull` true.
			outOfBounds = true;
			return false;
		}
	}
	
	void assign(L0_Var_2 rhs)
	   throws L0_Var_2_Exception	{
		// A null `rhs` only clears the state.
		if (rhs.isNull())	{
			setNull();
			assert isNull();
			return;
		}
		
		L0_Var_2.L0_VarKind rhsKind = rhs.getKind();
		
		switch (rhsKind)	{
		// Both reference kinds fall through to the same lookup by object ID.
		case DirRef : //control should be passed here
		case RefByRel :	{
			Object desiredID  = rhs.getCurrentObjID() ;
			// `assign` can only select an object that is already in this variable's partner list;
			// it cannot change the start object or association.
			int objIndTemp = currPartnersList.indexOf(desiredID);

			boolean found = objIndTemp != L0_Var_2.badInd;
			
			if (found)	{
				currObjInd = objIndTemp;
				outOfBounds = false;
				assert getCurrObjID() == rhs.getCurrentObjID();
			}
			else	{
				// If `rhs`'s object is not among the partners, an error is printed and the
				// variable becomes null.
				Msg.ShowErrMsg(L0_Var_2.assignmentFailed);
				setNull();
				return;
			}
		}
		break;
		case UnInit :	setNull();	break;	
		default : throw new L0_Var_2_Exception("Illegal var kind.");
		}			
	}
	
	/**
	 * Copies the cursor only when `rhs` is a relation variable over the same start object and
	 * association (compared with `==`), so both stop at the same position; otherwise this variable
	 * is cleared.
	 */
	void assignNullRhs(L0_Var_2 rhs)	{
		assert rhs.isNull();
		if (rhs.pointsToBadObj() && rhs.getKind() == L0_Var_2.L0_VarKind.RefByRel)	{
			boolean canSynchronize =
				startObj == rhs.indirectObjAddr.startObj
				&&
				assocID  == rhs.indirectObjAddr.assocID;
			if (canSynchronize)	{
				currObjInd = rhs.indirectObjAddr.currObjInd;
				outOfBounds = rhs.indirectObjAddr.outOfBounds;
				return;
			}
		}
		
		setNull();
	}

	/**
	 * True only when the variable is positioned within bounds with a start object and association
	 * set, whether or not that partner still exists.
	 */
	boolean pointsToBadObj()	{
		if (outOfBounds)
			return false;			
		if (currObjInd == L0_Var_2.badInd
				||
			startObj == L0_Var_2.badObjID//Inmutable type must be used here
				||
			assocID == L0_Var_2.badLinkTypeID//Inmutable type must be used here
				)
			return false;
		
		return true;
	}
}
