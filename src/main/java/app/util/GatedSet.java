/*
 * HashSet that starts closed and drops add calls until open, returning false for them; other
 * mutators are not gated.
 */
package app.util;

import java.util.HashSet;

public final class GatedSet<E> extends HashSet<E>{

    private volatile boolean open = false;

    public GatedSet(){
    }

    @Override
    public boolean add(E item){
        return open && super.add(item);
    }

    public void open(){
        open = true;
    }

    public boolean isOpen(){
        return open;
    }

    public void closeAndClear(){
        open = false;
        clear();
    }
}
