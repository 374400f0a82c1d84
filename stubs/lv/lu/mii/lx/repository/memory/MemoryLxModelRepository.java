/*
 * Stand-in, not part of the runtime: a small in-memory model repository that the tests and the
 * example hand to the runtime, since the repository is the caller's to give. The caller defines
 * the model with `addClass`, `addAttribute` and `addAssociation`; attributes and associations are
 * inherited by subclasses.
 */
package lv.lu.mii.lx.repository.memory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lv.lu.mii.lx.repository.BaseLxModelRepository;
import lv.lu.mii.lx.runtime.ExpandOnlyList;

/**
 * In-memory model repository with single inheritance.
 */
public class MemoryLxModelRepository extends BaseLxModelRepository<MemoryLxModelRepository.MemoryObject,
		MemoryLxModelRepository.MemoryClass, MemoryLxModelRepository.MemoryAssociation> {

	/**
	 * A class of the model.
	 */
	public static class MemoryClass {
		final String name;
		final MemoryClass superClass;
		final Set<String> attributes = new HashSet<>();
		final Map<String, MemoryAssociation> associations = new HashMap<>();
		/**
		 * Objects of exactly this class; a deleted one leaves a null slot.
		 */
		final ExpandOnlyList<MemoryObject> objects = new ExpandOnlyList<>();

		MemoryClass(String name, MemoryClass superClass) {
			this.name = name;
			this.superClass = superClass;
		}
	}

	/**
	 * An association; its source class holds it under its role name.
	 */
	public static class MemoryAssociation {
	}

	/**
	 * An object with its attribute values and its partners by association, in link order.
	 */
	public static class MemoryObject {
		final MemoryClass type;
		final int position;
		final Map<String, Object> values = new HashMap<>();
		final Map<MemoryAssociation, List<MemoryObject>> links = new HashMap<>();
		boolean deleted;

		MemoryObject(MemoryClass type, int position) {
			this.type = type;
			this.position = position;
		}

		List<MemoryObject> partners(MemoryAssociation assoc) {
			return links.computeIfAbsent(assoc, a -> new ArrayList<>());
		}

		@Override
		public String toString() {
			return type.name + "#" + position;
		}
	}

	/**
	 * All classes, in the order they were added.
	 */
	private final Map<String, MemoryClass> classes = new LinkedHashMap<>();

	/**
	 * Adds a class; {@code superClassName} is null for a class with no superclass.
	 */
	public void addClass(String className, String superClassName) {
		classes.put(className, new MemoryClass(className, getClassByName(superClassName)));
	}

	/**
	 * Adds an attribute to the class.
	 */
	public void addAttribute(String className, String attributeName) {
		getClassByName(className).attributes.add(attributeName);
	}

	/**
	 * Adds an association from objects of {@code className} to objects of
	 * {@code targetClassName}, named by the role; links are not checked against the target class.
	 */
	public void addAssociation(String className, String roleName, String targetClassName) {
		getClassByName(className).associations.put(roleName, new MemoryAssociation());
	}

	@Override
	public MemoryClass getClassByName(String className) {
		return classes.get(className);
	}

	@Override
	public String getClassName(MemoryClass clazz) {
		return clazz.name;
	}

	@Override
	public boolean isSuperClassOf(MemoryClass superClass, MemoryClass subClass) {
		for (MemoryClass c = subClass.superClass; c != null; c = c.superClass) {
			if (c == superClass)
				return true;
		}
		return false;
	}

	@Override
	public List<MemoryClass> getAllClasses() {
		return new ArrayList<>(classes.values());
	}

	@Override
	public List<MemoryClass> getAllSubClasses(MemoryClass clazz) {
		List<MemoryClass> result = new ArrayList<>();
		result.add(clazz);
		for (MemoryClass c : classes.values()) {
			if (isSuperClassOf(clazz, c))
				result.add(c);
		}
		return result;
	}

	@Override
	public MemoryObject createObject(MemoryClass clazz) {
		MemoryObject obj = new MemoryObject(clazz, clazz.objects.size());
		clazz.objects.add(obj);
		return obj;
	}

	@Override
	public void deleteObject(MemoryObject obj) {
		obj.deleted = true;
		obj.type.objects.remove(obj);
		obj.links.clear();
		for (MemoryClass c : classes.values()) {
			for (MemoryObject other : c.objects) {
				if (other != null) {
					for (List<MemoryObject> list : other.links.values())
						list.removeIf(p -> p == obj);
				}
			}
		}
	}

	@Override
	public boolean existsObject(MemoryObject obj) {
		return obj != null && !obj.deleted;
	}

	@Override
	public MemoryClass getObjectType(MemoryObject obj) {
		return obj.type;
	}

	@Override
	public List<MemoryObject> getObjects(MemoryClass clazz) {
		return clazz.objects;
	}

	@Override
	public int getObjectCount(MemoryClass clazz) {
		return clazz.objects.size();
	}

	@Override
	public MemoryObject getObject(MemoryClass clazz, int index) {
		return clazz.objects.get(index);
	}

	/**
	 * @throws NoSuchFieldException if neither the object's class nor a superclass has the attribute
	 */
	private void checkAttribute(MemoryObject obj, String attributeName) throws NoSuchFieldException {
		for (MemoryClass c = obj.type; c != null; c = c.superClass) {
			if (c.attributes.contains(attributeName))
				return;
		}
		throw new NoSuchFieldException(obj.type.name + "." + attributeName);
	}

	@Override
	public Object getAttributeValue(MemoryObject obj, String attributeName) throws NoSuchFieldException {
		checkAttribute(obj, attributeName);
		return obj.values.get(attributeName);
	}

	@Override
	public void setAttributeValue(MemoryObject obj, String attributeName, Object value)
			throws NoSuchFieldException {
		checkAttribute(obj, attributeName);
		obj.values.put(attributeName, value instanceof CharSequence ? value.toString() : value);
	}

	@Override
	public MemoryAssociation getAssociationByName(MemoryClass clazz, String roleName) {
		for (MemoryClass c = clazz; c != null; c = c.superClass) {
			if (c.associations.containsKey(roleName))
				return c.associations.get(roleName);
		}
		return null;
	}

	@Override
	public List<MemoryObject> getPartners(MemoryAssociation assoc, MemoryObject source) {
		return new ArrayList<>(source.partners(assoc));
	}

	@Override
	public void createLink(MemoryAssociation assoc, MemoryObject source, MemoryObject target) {
		source.partners(assoc).add(target);
	}

	@Override
	public void createLinkAfter(MemoryAssociation assoc, MemoryObject source, MemoryObject target,
			MemoryObject afterPartner) {
		List<MemoryObject> list = source.partners(assoc);
		list.add(list.indexOf(afterPartner) + 1, target);
	}

	@Override
	public void deleteLink(MemoryAssociation assoc, MemoryObject source, MemoryObject target) {
		source.partners(assoc).remove(target);
	}

	@Override
	public boolean existsLink(MemoryAssociation assoc, MemoryObject source, MemoryObject target) {
		return source.partners(assoc).contains(target);
	}
}
