/*
 * ArrayList that starts closed and changes through add, addAll or remove only after open;
 * closeAndClear closes it first and then empties it.
 */
package app.util;

import java.util.ArrayList;
import java.util.Collection;

/**
 *
 * A list with open / close support: while closed, add and remove calls are ignored.
 *
 */
public final class GatedList<E> extends ArrayList<E>{

    private volatile boolean open = false;

    @Override
    public boolean add(E item) {
        // While closed, the short-circuit returns true without adding, so callers cannot tell a
        // dropped item from a stored one.
        return !open || super.add(item);
    }

    @Override
    public boolean addAll(Collection<? extends E> items) {
        return !open || super.addAll(items);
    }

    public void open() {
        open = true;
    }

    public boolean isOpen() {
        return open;
    }

    public void closeAndClear() {
        open = false;
        clear();
    }

    @Override
    public boolean remove(Object item){
        return !open || super.remove(item);
    }
}
