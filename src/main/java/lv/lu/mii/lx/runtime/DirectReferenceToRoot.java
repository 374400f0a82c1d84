package lv.lu.mii.lx.runtime;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is to represent L0 objects via a direct reference
 * into the {@link ILxModelRepository object model repository}.
 * <br><br>
 * Contains an instance of {@link #subClassesIDs} indicating a list
 * of all object types which are suitable for a given declared reference type.
 * For example, a reference {@code Node* r = new Node();} had {@link #subClassesIDs}
 * == {@code [nodeType, aType, bType, ...]} where {@code aType} and {@code bType} are 
 * subclasses of {@code Node}.
 * <br><br>
 * {@link #currSubClassIDInd} gives the index of the object's type.
 * <br><br>
 * {@link #currObjInd} gives the position of the referenced object in the object's type list
 * inside the object model repository.
 * <br><br>
 * If a void reference is requested, {@link #subClassesIDs} contain all the object types
 * in the repository.
 *
 */
public class DirectReferenceToRoot extends L0_Var_2_State {

	/**
	 * List of all object types which are suitable for a given declared reference type. 
	 */
	List<?> subClassesIDs = null;
	
	/* object location info */
	
	/**
	 * Index of the object's type
	 */
	int currSubClassIDInd;
	
	/**
	 * Position of the referenced object in the object's type list
	 * inside the object model repository
	 */
	int currObjInd; 
	
	/**
	 * Indicates whether an object was removed and a direct reference
	 * to it was lost
	 * @see #findDesiredIDPosition(Object, int[], int[])
	 * @see #getRawObj()
	 */
	boolean outOfBounds; // object was removed 
	
	/**
	 * Indicates whether this reference was declared as a void pointer
	 */
	boolean isVoidPointer; // if this reference was declared as a void pointer

	/**
	 * Constructs a direct reference having the provided parameters
	 */
	private DirectReferenceToRoot(
			int currObjInd_prm, int currSubClassIDInd_prm,
			boolean outOfBounds_prm, boolean isVoidPointer_prm,
			List<Object> subClassesIDs_prm, 
			L0_Var_2 owner_prm) {
		super(owner_prm);
		currObjInd = currObjInd_prm;
		currSubClassIDInd = currSubClassIDInd_prm;
		outOfBounds = outOfBounds_prm;
		isVoidPointer = isVoidPointer_prm;
		subClassesIDs = subClassesIDs_prm;
	}

	/**
	 * Constructs a direct reference as a copy of {@code rhs}
	 */
	DirectReferenceToRoot(DirectReferenceToRoot rhs,
			L0_Var_2 owner_prm) { // copy constructor
		this(rhs.currObjInd, rhs.currSubClassIDInd,
				rhs.outOfBounds, rhs.isVoidPointer,
				rhs.subClassesIDs != null ? new ArrayList(rhs.subClassesIDs) : null,
						owner_prm);
	}

	/**
	 * Constructs a new direct reference having default values (used for initialization),
	 * void if its owner was declared as a void pointer
	 */
	DirectReferenceToRoot(L0_Var_2 owner_prm) {
		this(0, 0, false, owner_prm.isVoidPointer, null, owner_prm); // void as the owner is
	}

	@Override
	void addObj(Object newObj, Object newObjClass) {
		setNull();

		// init subclasses first
		if (!isVoidPointer) { // add all subclasses depending on the declared var type
			Object clazz = owner.repo.getClassByName(owner.classNameInDecl);
			subClassesIDs = owner.repo.getAllSubClasses(clazz);
		} else {
			subClassesIDs = owner.repo.getAllClasses();
		}
		assert subClassesIDs != null;
		
		int subClassPos = getSubClassIndex(newObjClass);
		assert subClassPos != L0_Var_2.badInd;

		assert (owner.repo.getObjects(newObjClass) != null && owner.repo
				.getObjects(newObjClass).size() > 0);

		currSubClassIDInd = subClassPos;
		currObjInd = owner.repo.getObjectCount(newObjClass) - 1;

		// debug
		assert newObj == owner.repo.getObject(newObjClass, currObjInd);

		outOfBounds = false;
	}

	@Override
	void assign(L0_Var_2 rhs) {
		if (!isVoidPointer) {
			Object cl_loc = owner.repo.getClassByName(owner.classNameInDecl);
			
			if (cl_loc == null) {
				Msg.ShowClassDoesNotExist(owner.classNameInDecl);
				setNull();
				return;
			}
		}
		if (rhs.isNull()) {
			assignNullRhs(rhs);
			assert isNull();
			return;
		}

		// init subClassesIDs if needed
		if (subClassesIDs == null) {
			if (isVoidPointer) {
				// add all classes since this is a void pointer
				subClassesIDs = owner.repo.getAllClasses();
			} else {
				// add all relevant subclasses depending on this declaration
				Object clazz = owner.repo.getClassByName(owner.classNameInDecl);
				subClassesIDs = owner.repo.getAllSubClasses(clazz);
			}
		}
		L0_Var_2.L0_VarKind rhsKind = rhs.getKind();
		switch (rhsKind) {
		case DirRef:
			Object rhsCurrObjClass = owner.repo.getObjectType(rhs.getCurrentObjID());
			int currSubClassIDIndTemp = getSubClassIndex(rhsCurrObjClass); // may be -1
			if (currSubClassIDIndTemp == L0_Var_2.badInd) {
				Msg.ShowErrMsg(L0_Var_2.assignmentFailed);
				setNull();
				return;
			}
			currSubClassIDInd = currSubClassIDIndTemp;
			currObjInd = rhs.getCurrObjIndex();
			outOfBounds = false;

			assert getCurrObjID() == rhs.getCurrentObjID();

			break;
		case RefByRel:
			// find id position in the object model
			Object desiredID = rhs.getCurrentObjID();
			int[] newSubClInd = new int[1];
			int[] newObjInd = new int[1];
			boolean found = findDesiredIDPosition(desiredID, newSubClInd, newObjInd);
			
			if (found) {
				currObjInd = newObjInd[0];
				currSubClassIDInd = newSubClInd[0];
				outOfBounds = false;

				assert getCurrObjID() == rhs.getCurrentObjID();

			} else {
				/*
				 * TODO: if the class of this pointer is declared in the code 
				 * and the pointer is out of bounds, better yet,
				 * do not even complain about it
				 */
				Msg.ShowErrMsg(L0_Var_2.assignmentFailed);
				setNull();
			}
			break;
		case UnInit:
			setNull();
			break;
		default:
			assert false : "Illegal VarKind";
			break;
		}
	}
	
	/**
	 * Called within {@link #assign(L0_Var_2)} in case of null {@code rhs}
	 * @param rhs 
	 */
	void assignNullRhs(L0_Var_2 rhs) {
		if (rhs.pointsToBadObj()) {
			if (rhs.getKind() == L0_Var_2.L0_VarKind.DirRef) {
				// did have prev valid relation
				Object rhsCurrSubClass = rhs.directObjAddr.subClassesIDs
						.get(rhs.directObjAddr.currSubClassIDInd);
				int currSubClassInd_loc = getSubClassIndex(rhsCurrSubClass);
				if (currSubClassInd_loc != L0_Var_2.badInd) {
					// update curr relation data
					currSubClassIDInd = currSubClassInd_loc;
					currObjInd = rhs.directObjAddr.currObjInd;
					outOfBounds = rhs.directObjAddr.outOfBounds;
				} else {
					// actually a legal case
					setNull();
				}
			} else {
				setNull();
			}
		} else {
			// current state is not valid (invalid == never set)
			setNull();
		}
	}

	/**
	 * Try to find the corresponding object position in the model
	 * inside the object model repository.
	 * 
	 * @param desiredID_prm id of the object
	 * @param currSubClassIDInd_prm index of the object's type
	 * @param currObjInd_prm position of the referenced object in the object's type list
	 * @return true if the object belongs to the current direct reference;
	 * 		   false otherwise 
	 */
	boolean findDesiredIDPosition(Object desiredID_prm,
			int[] currSubClassIDInd_prm, int[] currObjInd_prm) {
		Object objType = owner.repo.getObjectType(desiredID_prm);
		int subClassInd = getSubClassIndex(objType);
		if(subClassInd == L0_Var_2.badInd) { // no such subclass
			return false;
		}
		// try to find the provided object id in the list of all objects
		// of the object's type
		for (int objPos = 0; objPos < owner.repo.getObjectCount(objType); objPos++) {
			Object objID = owner.repo.getObject(objType, objPos);
			if (desiredID_prm.equals(objID)) { // a deleted object's slot is null
				// the object was found - this direct reference
				// points to this object now
				currSubClassIDInd_prm[0] = subClassInd;
				currObjInd_prm[0] = objPos;
				return true; // found
			}
		}
		return false; // not found
	}

	/**
	 * @return current referenced object {@link #getRawObj()}
	 * @throws AssertionError if object does not exists
	 * @see #getRawObj()
	 */
	@Override
	Object getCurrObjID() {
		assert !isNull(); // check if requested object exists
		return getRawObj();
	}

	/**
	 * Iterates over {@code subClassesIDs} starting from {@code classIndexStartPos}
	 * until found the first legal object starting from the 
	 * object's position at {@code objStartPos} inside the object model.
	 * The found position of the object is save into {@code resultingClassIndex} and
	 * {@code resultingObjIndex}.
	 * @param subClassesIDs list of all object types which are suitable for a given declared reference type.
	 * @param classIndexStartPos index where to start subclass iteration
	 * @param objStartPos object's position inside the object model
	 * @param resultingClassIndex gives the index of the object's type.
	 * @param resultingObjIndex gives the position of the referenced object in the object's type list
	 * @return true if found; false otherwise 
	 */
	boolean getFirstLegalObjIndex(List<?> subClassesIDs,
			int classIndexStartPos, int objStartPos,
			int[] resultingClassIndex, int[] resultingObjIndex) {
		boolean pre = subClassesIDs != null && classIndexStartPos < subClassesIDs.size();
		assert pre;

		// iterating over all possible subclasses and their objects
		boolean firstNestedLoopIter = true;
		long subClassCount = subClassesIDs.size();
		for (int classIDInd = classIndexStartPos; classIDInd < subClassCount; classIDInd++) {
            
			int objPos;
			if(firstNestedLoopIter) {
				// start iteration of objects from objStartPos 
				// only for the first object's type since later... 
				objPos = objStartPos;
				firstNestedLoopIter = false;
			} else {
				objPos = 0;
			}
			
			// get object type
			Object currSubClassID = subClassesIDs.get(classIDInd);

			// get all objects of the object's type
			List<?> objects = owner.repo.getObjects(currSubClassID);
			long objCount = objects != null ? objects.size() : -1;
			if (objects == null) {
				break;
			}
			for (; objPos < objCount; objPos++) {
				// iterating over all objects of the object's type
				Object referObj = objects.get(objPos);
				boolean objExists = owner.repo.existsObject(referObj);
				if(objExists) { // std cond
					resultingClassIndex[0] = classIDInd;
					resultingObjIndex[0] = objPos;
					return true;
				}
			}
		}
		// indicate an object is not found
		resultingClassIndex[0] = L0_Var_2.badInd;
		resultingObjIndex[0] = L0_Var_2.badInd;
		return false;
	}

	/**
	 * Returns the object for this direct reference.
	 * First finds the object's type, then finds the object itself.
	 * In case no such object exists, returns {@link L0_Var_2#badObjID}.
	 * @see L0_Var_2#badObjID
	 */
	@Override
	Object getRawObj() {
		boolean canGetID = subClassesIDs != null 
				&& currSubClassIDInd >= 0 && currSubClassIDInd < subClassesIDs.size()
				&& currObjInd >= 0;
		if (canGetID) {
			Object currSubClass_loc = subClassesIDs.get(currSubClassIDInd);
			return owner.repo.getObject(currSubClass_loc, currObjInd);

		}
		return L0_Var_2.badObjID; // returns unexistent
	}

	/**
	 * Finds the index of the current object's class
	 * inside {@code subClassesIDs}
	 * @param subClassID id of the class
	 * @return index of subClassID in subClassesIDs; -1 if not found
	 */
	int getSubClassIndex(Object subClassID) {
		if (subClassesIDs != null) {
			return subClassesIDs.indexOf(subClassID);
		}
		return L0_Var_2.badInd;
	}

	/**
	 * Checks whether there exists an object which is being pointed at by
	 * current direct reference
	 * @return true if there is no likely object reference; false otherwise
	 * @see L0_Var_2#directObjAddr
	 */
	@Override
	boolean isNull() {
		if (outOfBounds) {
			return true;
		}
		boolean indexesOk = (subClassesIDs != null && currSubClassIDInd < subClassesIDs
				.size())
				&& currSubClassIDInd != L0_Var_2.badInd && currObjInd != L0_Var_2.badInd;
		if (!indexesOk) {
			return true;
		}

		// check if the referenced object still exists in the repository
		Object referencedObj = owner.repo.getObject(
				subClassesIDs.get(currSubClassIDInd), currObjInd);
		boolean referencedObjExists = owner.repo.existsObject(referencedObj);
		return !referencedObjExists;
	}

	/**
	 * @see L0_Var_2#moveNext()
	 */
	@Override
	boolean moveNext() {
		// left side is direct reference
		// directObjAddr must be initialized
		assert subClassesIDs != null;
		if(subClassesIDs == null) {
			return false;
		}
		boolean succeed_LOC;
		int[] subClassInd_LOC = new int[1];
		int[] objInd_LOC = new int[1];

		if (currSubClassIDInd == L0_Var_2.badInd && currObjInd == L0_Var_2.badInd) { // means pointing at
															// nothing
			succeed_LOC = getFirstLegalObjIndex(subClassesIDs, 0, 0,
					subClassInd_LOC, objInd_LOC);
		} else {
			succeed_LOC = getFirstLegalObjIndex(subClassesIDs,
					currSubClassIDInd, currObjInd + 1, subClassInd_LOC,
					objInd_LOC);
		}
		if (succeed_LOC) {
			// update current pos
			currSubClassIDInd = subClassInd_LOC[0];
			currObjInd = objInd_LOC[0];
			outOfBounds = false;
		} else {
			// shift to a non existing object
			outOfBounds = true; // will get "null"
		}
		return succeed_LOC;
	}

	/**
	 * Checks whether this direct reference still holds a position
	 * (whose object may no longer exist)
	 * @return true if a position is held; false if out of bounds or never set
	 * @see L0_Var_2#directObjAddr
	 */
	@Override
	boolean pointsToBadObj() {
		if (outOfBounds) {
			return false;
		}

		if ((currObjInd == L0_Var_2.badInd || currSubClassIDInd == L0_Var_2.badInd)) {
			return false;
		}

		return true;
	}

	@Override
	boolean setFirstToRoot(String className) 
			throws L0_Var_2_Exception {
		Object cl = owner.repo.getClassByName(className);
		if (cl == null) {
			Msg.ShowClassDoesNotExist(className);
			setNull();
			return false;
		}
		setNull();
		if (!isVoidPointer) {
			Object clInDecl = owner.repo.getClassByName(owner.classNameInDecl);
			
			boolean isSubClass = owner.repo.isSuperClassOf(clInDecl, cl)
					|| cl == clInDecl;
			if (!isSubClass) {
				String msg = "Incompatible types in setFirstToRoot\ndeclared type : \""
						+ owner.classNameInDecl
						+ "\"\nclass requested in setFirstToRoot : \""
						+ className + "\".";
				throw new L0_Var_2_Exception(msg);
			}
		}

		subClassesIDs = owner.repo.getAllSubClasses(cl);
		assert subClassesIDs != null;

		return moveNext();
	}

	/**
	 * Sets this direct reference to null
	 * @see L0_Var_2#setNull()
	 */
	@Override
	void setNull() {
		subClassesIDs = null;
		currSubClassIDInd = L0_Var_2.badInd;
		currObjInd = L0_Var_2.badInd;
		outOfBounds = false;
	}
}
