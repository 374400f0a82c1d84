package lv.lu.mii.lx.runtime;

import java.util.ArrayList;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * Implements the behaviour of lists, allowing to use them while removing
 * elements during iteration.
 * 
 * <br><br>
 * <b>Functionality added:</b>
 * <ul>
 * <li> Removed elements must be set to 'null'
 * <li> Elements can be added only at the end of the list.
 * </ul>
 * 
 * @param <E> the object class which is stored into the list
 */
public class ExpandOnlyList<E> extends ArrayList<E>{

	/** for serialization */
	private static final long serialVersionUID = 1L;
	
	/**
	 * A list iterator which handles operations for lists
	 * which are designed to be expanded only (and optionally,
	 * can handle set elements to null).
	 */
	private class ExpandableListIterator implements ListIterator<E> {
        /**
         * Index of element to be returned by
         * subsequent call to next.
         */
        int cursor = 0;

        /**
         * Index of element returned by most recent call to next or
         * previous.  Reset to -1 if this element is deleted by a call
         * to remove.
         */
        int lastRet = -1;

        /**
         * The  modCount value that
         * this iterator believes that the backing List should have.  If this expectation
         * is violated, the iterator has detected concurrent modification.
         */
        int expectedModCount;

        /**
         * Constructs a ListIterator.
         * @param index the index of the first element to be returned from the
         *            {@code listIterator} method
         */
        ExpandableListIterator(int index) {
	        expectedModCount = modCount;
            this.cursor = index;
        }

        /**
         * Returns {@code true} if this list iterator has more elements when
         * traversing the list in the forward direction. (In other words,
         * returns {@code true} if {@link #next} would return an element rather
         * than throwing an exception.)
         *
         * @return {@code true} if the list iterator has more elements when
         *         traversing the list in the forward direction
         */
        public boolean hasNext() {
        	// we iterate over nulls
        	int cur = cursor;
        	while(cur != size() && get(cur) == null) {
        		++cur;
        	}
        	if(cur != size()) {
        		// means found a non-null object
        		return true;
        	}
        	return false;
        }

        /**
         * Returns the next element in the list and advances the cursor position.
         * This method may be called repeatedly to iterate through the list,
         * or intermixed with calls to {@link #previous} to go back and forth.
         * (Note that alternating calls to {@code next} and {@code previous}
         * will return the same element repeatedly.)
         *
         * @return the next element in the list
         * @throws NoSuchElementException {@inheritDoc}
         */
        public E next() {
            checkForComodification();
            E next = null;
            try {
	            while(next == null) { // find next obj
		            next = get(cursor);
		            lastRet = cursor;
		            cursor++;
	            }
	            return next;
            } catch (IndexOutOfBoundsException e) {
                checkForComodification();
                throw new NoSuchElementException();
            }
        }

        /**
         * Removes from the list the last element that was returned by {@link
         * #next} or {@link #previous} (optional operation).  This call can
         * only be made once per call to {@code next} or {@code previous}.
         * It can be made only if {@link #add} has not been
         * called after the last call to {@code next} or {@code previous}.
         *
         * @throws UnsupportedOperationException {@inheritDoc}
         * @throws IllegalStateException {@inheritDoc}
         */
        public void remove() {
            if (lastRet == -1)
                throw new IllegalStateException();
            checkForComodification();

            try {
            	ExpandOnlyList.this.remove(lastRet);
                lastRet = -1;
                expectedModCount = modCount;
            } catch (IndexOutOfBoundsException e) {
                throw new ConcurrentModificationException();
            }
        }

        final void checkForComodification() {
            if (modCount != expectedModCount)
                throw new ConcurrentModificationException();
        }
        
        /**
         * Returns {@code true} if this list iterator has more elements when
         * traversing the list in the reverse direction. (In other words,
         * returns {@code true} if {@link #previous} would return an element
         * rather than throwing an exception.)
         *
         * @return {@code true} if the list iterator has more elements when
         *         traversing the list in the reverse direction
         */
        public boolean hasPrevious() {
        	// we iterate over nulls
        	int cur = cursor;
        	while(cur != 0 && get(cur - 1) == null) {
        		--cur;
        	}
        	if(cur != 0) {
        		// means found a non-null object
        		return true;
        	}
        	return false;
        }

        /**
         * Returns the previous element in the list and moves the cursor
         * position backwards.  This method may be called repeatedly to
         * iterate through the list backwards, or intermixed with calls to
         * {@link #next} to go back and forth.  (Note that alternating calls
         * to {@code next} and {@code previous} will return the same
         * element repeatedly.)
         *
         * @return the previous element in the list
         * @throws NoSuchElementException {@inheritDoc}
         */
        public E previous() {
            checkForComodification();
            try {
            	int i = cursor - 1;
            	E previous = get(i);
            	
            	while(previous == null) { // find prev obj
            		previous = get(i-=1);
            	}
            	cursor = i;
            	lastRet = i;
            	return previous;
            } catch (IndexOutOfBoundsException e) {
                checkForComodification();
                throw new NoSuchElementException();
            }
        }

        /**
         * Returns the index of the element that would be returned by a
         * subsequent call to {@link #next}. (Returns list size if the list
         * iterator is at the end of the list.)
         *
         * @return the index of the element that would be returned by a
         *         subsequent call to {@code next}, or list size if
         *         the list iterator is at the end of the list
         */
        public int nextIndex() {
        	// we iterate over nulls
        	int cur = cursor;
        	while(cur != size() && get(cur) == null) {
        		++cur;
        	}
            // it might also be that we are at the end of the
        	// list because all elements are null
            return cur;
        }

        /**
         * Returns the index of the element that would be returned by a
         * subsequent call to {@link #previous}. (Returns -1 if the list
         * iterator is at the beginning of the list.)
         *
         * @return the index of the element that would be returned by a
         *         subsequent call to {@code previous}, or -1 if
         *         the list iterator is at the beginning of the list
         */
        public int previousIndex() {
        	// we iterate over nulls
        	int cur = cursor;
        	while(cur != 0 && get(cur - 1) == null) {
        		--cur;
        	}
            return cur-1;
        }

        /**
         * Replaces the last element returned by {@link #next} or
         * {@link #previous} with the specified element (optional operation).
         * This call can be made only if neither {@link #remove} nor {@link
         * #add} have been called after the last call to {@code next} or
         * {@code previous}.
         *
         * @param e the element with which to replace the last element returned by
         *          {@code next} or {@code previous}
         * @throws UnsupportedOperationException {@inheritDoc}
         * @throws ClassCastException {@inheritDoc}
         * @throws IllegalArgumentException {@inheritDoc}
         * @throws IllegalStateException {@inheritDoc}
         */
        public void set(E e) {
            if (lastRet == -1)
                throw new IllegalStateException();
            checkForComodification();

            try {
            	ExpandOnlyList.this.set(lastRet, e);
                expectedModCount = modCount;
            } catch (IndexOutOfBoundsException ex) {
                throw new ConcurrentModificationException();
            }
        }

        /**
         * Appends the specified element to the end of the list
         * (see {@link ExpandOnlyList#add(Object)}).
         *
         * @param e the element to insert
         * @throws UnsupportedOperationException {@inheritDoc}
         * @throws ClassCastException {@inheritDoc}
         * @throws IllegalArgumentException {@inheritDoc}
         */
        public void add(E e) {
            checkForComodification();

            try {
            	ExpandOnlyList.this.add(e);
                expectedModCount = modCount;
            } catch (IndexOutOfBoundsException ex) {
                throw new ConcurrentModificationException();
            }
        }
    }

	/**
	 * Returns a list iterator of the elements in this list (in proper
	 * sequence), starting at the specified position in the list.
	 * Obeys the
	 * general contract of {@code List.listIterator(int)}.<p>
	 * <p>
	 * 
	 * @param index
	 *            index of the first element to be returned from the list
	 *            iterator (by a call to the {@code next} method)
	 * @return a list iterator of the elements in this list (in proper
	 *         sequence), starting at the specified position in the list
	 * @throws IndexOutOfBoundsException
	 *             if the index is out of range
	 *             ({@code index < 0 || index > size()})
	 * @see #listIterator()
	 */
	public ListIterator<E> listIterator(int index) {
	    if (index < 0 || index > this.size())
		throw new IndexOutOfBoundsException("Index: "+index);
	    return new ExpandableListIterator(index);
	}

	/**
	 * Returns a list iterator of the elements in this list (in proper
	 * sequence), skipping removed elements, as {@code listIterator(0)} does.
	 * 
	 * @return a list iterator of the elements in this list (in proper sequence)
	 * @see #listIterator(int)
	 */
	public ListIterator<E> listIterator() {
	    return listIterator(0);
	}

	/**
	 * Returns an iterator over the elements in this list (in proper
	 * sequence), skipping removed elements, as {@code listIterator(0)} does.
	 * 
	 * @return an iterator over the elements in this list (in proper sequence)
	 * @see #listIterator(int)
	 */
	public Iterator<E> iterator() {
	    return listIterator(0);
	}
	
	/**
	 * Appends the specified element to the end of this list.
	 * 
	 * <p>
	 * This implementation leaves a 'null' space by removing it first and then calling
	 * {@link ArrayList#add(Object)}.
	 * </p>
	 * This is possible as there is no way to add the object anywhere but to the end of
	 * the list
	 * 
	 * @param e
	 *            element to be appended to this list
	 * @return {@code true} (as specified by {@link Collection#add})
	 * @see #remove
	 */
	public boolean add(E e) {
		assert(e!=null);//new objects cannot be equal to null
		remove(e);
		return super.add(e);
	}
	
	/**
	 * {@inheritDoc}
	 * <p>
	 * This implementation does not actually remove the element but rather
	 * sets its value to "null".
	 * </p>
	 * @throws IndexOutOfBoundsException if the index is not less than
	 *                                  the size of this list
	 */
	public E remove(int index) {
			if (index >= size())
			    throw new IndexOutOfBoundsException(
						"Index: "+index+", Size: "+size());

			return super.set(index,null);
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * This implementation does not actually remove any element but rather
	 * sets it to "null".
	 * </p>
	 */
	public boolean remove(Object o) {
		int foundAt = indexOf(o);
		if(foundAt!=-1) {
			super.set(foundAt, null);
		}
		if (foundAt != -1) {
		    return true;
		} else
		    return false;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @throws UnsupportedOperationException {@inheritDoc}
	 */
	public void add(int index, E element) {
	    throw new UnsupportedOperationException();
	}

	@Override
	public boolean addAll(int index, Collection<? extends E> c) {
	    throw new UnsupportedOperationException();
	}
}
