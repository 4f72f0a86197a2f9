/*
 * HashMap that starts closed and accepts writes only after open; closeAndClear closes it and
 * empties it. While closed, put and putIfAbsent return the value passed in, replace returns null
 * or false, and putAll does nothing. remove and the other inherited mutators are not gated.
 */
package app.util;

import java.util.HashMap;
import java.util.Map;

public final class GatedHashMap<K,V> extends HashMap<K, V> {

    private volatile boolean open = false;

    public void open(){
        open = true;
    }

    public boolean isOpen() {
        return open;
    }

    public void closeAndClear(){
        open = false;
        clear();
    }

    @SuppressWarnings("unchecked")
    @Override
    public V put(K key, V val){
        return !isOpen() ? val : super.put(key, val);
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> items){
        if (isOpen()) {
            super.putAll(items);
        }
    }

    @Override
    public V putIfAbsent(K key, V val){
        // While closed, returns val like put.
        return !isOpen() ? val : super.putIfAbsent(key, val);
    }

    @Override
    public V replace(K key, V val){
        return !isOpen() ? null : super.replace(key, val);
    }

    @Override
    public boolean replace(K key, V oldVal, V newVal){
        return isOpen() && super.replace(key, oldVal, newVal);
    }
}
