/*
 * Keeps list order and index access while the HashSet beside it decides whether an element is new,
 * so the two must change together. Every add, remove, clear and set path updates both, and
 * contains and containsAll consult only the set. Because the class also implements Set, one object
 * can be passed where either a List or a Set is expected.
 */
package com.melrerel.aircore.system;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

// An ArrayList that mirrors its elements in a HashSet for fast contains lookups. An element that
// is already present is not added again.
public final class UniqueList<E> extends ArrayList<E> implements java.util.Set<E>
{
	private Set<E> uniqueSet= new HashSet<E>();
	
	@Override
	public void add(int index, E element)
	{
		// A duplicate is dropped without changing the list.
		if (this.uniqueSet.add(element))
			super.add(index, element);
	}
	
	@Override
	public boolean add(E element)
	{
		// Short-circuits: a duplicate returns false without touching the list.
		return this.uniqueSet.add(element) && super.add(element);
	}

	@Override
	public boolean addAll(int index, Collection<? extends E> collection)
	{
		// Duplicates inside the argument are dropped too, so adding [a, b, a] to an empty list
		// yields [a, b].
		ArrayList<E> added = new ArrayList<E>();
		for (E element : collection)
			if (this.uniqueSet.add(element))
				added.add(element);
		return super.addAll(index, added);
	}

	@Override
	public boolean addAll(Collection<? extends E> collection)
	{
		// Appends at the end through the indexed version, so the duplicate check lives in one
		// place.
		return addAll(size(), collection);
	}
	
	@Override
	public void clear()
	{
		this.uniqueSet.clear();
		super.clear();
	}
	
	@Override
	public boolean contains(Object object)
	{
		return this.uniqueSet.contains(object);
	}
	
	@Override
	public boolean containsAll(Collection<?> collection)
	{
		return this.uniqueSet.containsAll(collection);
	}
	
	@Override
	public E remove(int index)
	{
		E element = super.remove(index);
		this.uniqueSet.remove(element);
		return element;
	}
	
	@Override
	public boolean remove(Object object)
	{
		this.uniqueSet.remove(object);
		return super.remove(object);
	}
	
	@Override
	public boolean removeAll(Collection<?> collection)
	{
		this.uniqueSet.removeAll(collection);
		return super.removeAll(collection);
	}
	
	@Override
	public boolean retainAll(Collection<?> collection)
	{
		this.uniqueSet.retainAll(collection);
		return super.retainAll(collection);
	}
	
	@Override
	public E set(int index, E element)
	{
		E removedElem = super.set(index, element);
		// The replaced element leaves the set and the new one enters it.
		this.uniqueSet.remove(removedElem);
		this.uniqueSet.add(element);
		
		return removedElem;
	}	
}
