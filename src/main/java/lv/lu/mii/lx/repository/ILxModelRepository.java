package lv.lu.mii.lx.repository;

import java.util.List;

/**
 * Model repository that the L0 runtime works over: classes, their objects with attributes, and
 * associations linking objects. The caller of the runtime hands it in.
 *
 * @param <OBJECT> object identifier
 * @param <CLASS> class identifier; one identifier per class, so callers compare them with `==`
 * @param <ASSOCIATION> association identifier
 */
public interface ILxModelRepository<OBJECT, CLASS, ASSOCIATION> {

	/**
	 * Opens the repository before the first session.
	 */
	void openRepository();

	/**
	 * Closes the repository after the last session.
	 */
	void closeRepository();

	/**
	 * Starts a new session; variables written in an earlier session read as null.
	 */
	void startSession();

	/**
	 * Ends the current session.
	 */
	void endSession();

	/**
	 * @return id of the current session, growing with each {@link #startSession()}
	 */
	long getCurrSessionID();

	/**
	 * @return the class of that name, or null if there is none
	 */
	CLASS getClassByName(String className);

	/**
	 * @return name of the class
	 */
	String getClassName(CLASS clazz);

	/**
	 * @return true if {@code superClass} is a strict superclass of {@code subClass}; false for the
	 *         class itself
	 */
	boolean isSuperClassOf(CLASS superClass, CLASS subClass);

	/**
	 * @return all classes of the repository
	 */
	List<CLASS> getAllClasses();

	/**
	 * @return the class itself first, then every class below it
	 */
	List<CLASS> getAllSubClasses(CLASS clazz);

	/**
	 * Creates an object of exactly that class, placed after its last object.
	 * @return the new object
	 */
	OBJECT createObject(CLASS clazz);

	/**
	 * Deletes the object and its links; its position reads as no object afterwards.
	 */
	void deleteObject(OBJECT obj);

	/**
	 * @return false for null and for a deleted object
	 */
	boolean existsObject(OBJECT obj);

	/**
	 * @return the exact class of the object
	 */
	CLASS getObjectType(OBJECT obj);

	/**
	 * @return the objects of exactly that class by position; positions do not move when an object
	 *         is deleted, and a deleted object's slot holds no object
	 */
	List<OBJECT> getObjects(CLASS clazz);

	/**
	 * @return number of positions in {@link #getObjects(Object)}, deleted ones included
	 */
	int getObjectCount(CLASS clazz);

	/**
	 * @return the object at that position of {@link #getObjects(Object)}, null if deleted
	 */
	OBJECT getObject(CLASS clazz, int index);

	/**
	 * @return value of the object's attribute
	 * @throws NoSuchFieldException if the object's class has no such attribute
	 */
	Object getAttributeValue(OBJECT obj, String attributeName) throws NoSuchFieldException;

	/**
	 * Sets the object's attribute; string and enum values come as any {@link CharSequence} and
	 * are read back as {@link String}.
	 * @throws NoSuchFieldException if the object's class has no such attribute
	 */
	void setAttributeValue(OBJECT obj, String attributeName, Object value)
			throws NoSuchFieldException;

	/**
	 * @return the association of that role name on the class or its superclasses, or null if
	 *         there is none
	 */
	ASSOCIATION getAssociationByName(CLASS clazz, String roleName);

	/**
	 * @return a snapshot of the source's partners by the association, in link order
	 */
	List<OBJECT> getPartners(ASSOCIATION assoc, OBJECT source);

	/**
	 * Links {@code target} to {@code source} after its last partner by the association.
	 */
	void createLink(ASSOCIATION assoc, OBJECT source, OBJECT target);

	/**
	 * Links {@code target} to {@code source} right after the link to {@code afterPartner}.
	 */
	void createLinkAfter(ASSOCIATION assoc, OBJECT source, OBJECT target, OBJECT afterPartner);

	/**
	 * Removes the link from {@code source} to {@code target}.
	 */
	void deleteLink(ASSOCIATION assoc, OBJECT source, OBJECT target);

	/**
	 * @return true if {@code source} is linked to {@code target} by the association
	 */
	boolean existsLink(ASSOCIATION assoc, OBJECT source, OBJECT target);
}
