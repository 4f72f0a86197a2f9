/*
 * Array-backed collection whose iterators register with the list, so that a removal by index
 * shifts any open iterator positioned past the removed slot. iterator adds a Cursor to the weak
 * cursor set, and removeAt deletes from the backing ArrayList before notifying. remove(Object)
 * finds the first equal element and goes through removeAt. Only removals are signalled; add
 * appends without touching any cursor.
 */
package app.util.collect;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.WeakHashMap;

/**
 * Collection whose open iterators stay positioned correctly when elements are removed.
 */
public class NotifyingList<E> extends AbstractCollection<E> {
    /**
     * Open iterators that removals must shift. A cursor leaves this set when its hasNext
     * returns false; cursors are held weakly, so abandoned iterators drop out once unreachable.
     */
    private final Collection<NotifyingList<E>.Cursor> cursors =
            Collections.newSetFromMap(new WeakHashMap<NotifyingList<E>.Cursor, Boolean>());
    private final List<E> items = new ArrayList<>();

    private class Cursor implements Iterator<E> {
        /**
         * index is the position next() will read; lastIndex is the slot last returned, or -1 when
         * nothing may be removed.
         */
        private int index = 0;
        private int lastIndex = -1;

        Cursor() {
        }

        /**
         * Never drops below 0, so a cursor at the start stays there.
         */
        public void shiftBack() {
            if (this.index > 0) {
                this.index--;
            }
        }

        public int getIndex() {
            return this.index;
        }

        @Override
        public boolean hasNext() {
            // Compared against the current size rather than a snapshot, so elements appended
            // mid-iteration are still reached.
            boolean hasNext = this.index != NotifyingList.this.size();
            if (!hasNext) {
                // A finished cursor unregisters itself, so later removals no longer adjust it.
                NotifyingList.this.cursors.remove(this);
            }
            return hasNext;
        }

        @Override
        public E next() {
            // get at or past the size throws IndexOutOfBoundsException, which is reported as
            // NoSuchElementException to keep the Iterator contract.
            try {
                E next = NotifyingList.this.get(this.index);
                this.lastIndex = this.index;
                this.index++;
                return next;
            } catch (IndexOutOfBoundsException e) {
                throw new NoSuchElementException();
            }
        }

        @Override
        public void remove() {
            // Rejects remove before any next, and a second remove after a single next.
            if (this.lastIndex == -1) {
                throw new IllegalStateException();
            }
            try {
                NotifyingList.this.removeAt(this.lastIndex);
                if (this.lastIndex < this.index) {
                    this.index--;
                }
                this.lastIndex = -1;
            } catch (IndexOutOfBoundsException e) {
                throw new IllegalStateException();
            }
        }
    }

    @Override
    public int size() {
        return this.items.size();
    }

    @Override
    public boolean add(E obj) {
        return this.items.add(obj);
    }

    @Override
    public Iterator<E> iterator() {
        Cursor cursor = new Cursor();
        this.cursors.add(cursor);
        return cursor;
    }

    public void removeAt(int index) {
        this.items.remove(index);
        notifyRemoved(index);
    }

    public E get(int index) {
        return this.items.get(index);
    }

    /**
     * Example: with cursors at 1 and 3, removing index 2 moves only the second cursor, to 2. A
     * cursor exactly at the removed index keeps pointing at the element that slid into that slot.
     */
    private void notifyRemoved(int removedIndex) {
        for (Cursor cursor : this.cursors) {
            if (cursor.getIndex() > removedIndex) {
                cursor.shiftBack();
            }
        }
    }

    @Override
    public boolean remove(Object obj) {
        // Uses equals through indexOf, so only the first matching element is removed, and the
        // result is false when none matches.
        int index = this.items.indexOf(obj);
        if (index == -1) {
            return false;
        }
        removeAt(index);
        return true;
    }
}
