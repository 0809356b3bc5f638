/*
 * Forwards every List call to a backing ArrayList, marking the Observable changed and notifying
 * observers after each mutating call. The methods that return a boolean mark a change only when
 * the list really changed, yet still call notifyObservers. Observable ignores that call unless the
 * changed flag is set, so observers hear only of real changes. Index-based add, set, index remove
 * and clear mark a change every time, so clearing an empty list still notifies. Observers run on
 * the calling thread, before the mutating method returns.
 */
package com.lanmetra.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Observable;

/**
 * List backed by an ArrayList that notifies its observers when it is modified
 *
 * @param <E> the element type
 */
public class ObservableList<E> extends Observable implements List<E> {
    /**
     * The field is package-visible, so code that writes to it directly bypasses notification.
     */
    List<E> items = new ArrayList<>();

    @Override
    public void add(int location, E object) {
        items.add(location, object);
        setChanged();
        notifyObservers();
    }

    @Override
    public boolean add(E object) {
        boolean changed = items.add(object);
        if (changed) setChanged();
        notifyObservers();
        return changed;
    }

    @Override
    public boolean addAll(int location, Collection<? extends E> collection) {
        boolean changed = items.addAll(location, collection);
        if (changed) setChanged();
        notifyObservers();
        return changed;
    }

    @Override
    public boolean addAll(Collection<? extends E> collection) {
        boolean changed = items.addAll(collection);
        if (changed) setChanged();
        notifyObservers();
        return changed;
    }

    @Override
    public void clear() {
        // Notifies even when the list was already empty.
        items.clear();
        setChanged();
        notifyObservers();
    }

    @Override
    public boolean contains(Object object) {
        return items.contains(object);
    }

    @Override
    public boolean containsAll(Collection<?> collection) {
        return items.containsAll(collection);
    }

    @Override
    public boolean equals(Object object) {
        // equals and hashCode follow the backing list, so this equals any List holding the same
        // elements in the same order.
        return items.equals(object);
    }

    @Override
    public E get(int location) {
        return items.get(location);
    }

    @Override
    public int hashCode() {
        return items.hashCode();
    }

    @Override
    public int indexOf(Object object) {
        return items.indexOf(object);
    }

    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public Iterator<E> iterator() {
        // Writes made through iterators, list iterators or subList views go straight to the
        // backing list and notify no one.
        return items.iterator();
    }

    @Override
    public int lastIndexOf(Object object) {
        return items.lastIndexOf(object);
    }

    @Override
    public ListIterator<E> listIterator() {
        return items.listIterator();
    }

    @Override
    public ListIterator<E> listIterator(int location) {
        return items.listIterator(location);
    }

    @Override
    public E remove(int location) {
        E object = items.remove(location);
        setChanged();
        notifyObservers();
        return object;
    }

    @Override
    public boolean remove(Object object) {
        // Removes only the first equal element; when none is found, nothing is marked and
        // observers are not called.
        boolean changed = items.remove(object);
        if (changed) setChanged();
        notifyObservers();
        return changed;
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        boolean changed = items.removeAll(collection);
        if (changed) setChanged();
        notifyObservers();
        return changed;
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
        boolean changed = items.retainAll(collection);
        if (changed) setChanged();
        notifyObservers();
        return changed;
    }

    @Override
    public E set(int location, E object) {
        // Returns the element that was replaced, and notifies even if the new element equals the
        // old one.
        object = items.set(location, object);
        setChanged();
        notifyObservers();
        return object;
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public List<E> subList(int start, int end) {
        return items.subList(start, end);
    }

    @Override
    public Object[] toArray() {
        return items.toArray();
    }

    @Override
    public <T> T[] toArray(T[] array) {
        return items.toArray(array);
    }

    @Override
    public String toString() {
        return items.toString();
    }

}
