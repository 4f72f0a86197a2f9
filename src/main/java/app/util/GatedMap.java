/*
 * ConcurrentHashMap that starts closed and accepts put, putAll, putIfAbsent and replace only after
 * open; closeAndClear closes it before emptying it. While closed, both put variants and the
 * two-argument replace return the value passed in, and the three-argument replace returns false.
 */
package app.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class GatedMap<K,V> extends ConcurrentHashMap<K,V> {
    private volatile boolean open = false;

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

    @SuppressWarnings("unchecked")
    @Override
    public V put(K key, V value) {
        // While closed, null keys or values are not rejected, because super.put is skipped.
        return !open ? value : super.put(key, value);
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> items) {
        if (!open){
            return;
        }

        super.putAll(items);
    }

    @SuppressWarnings("unchecked")
    @Override
    public V putIfAbsent(K key, V value){
        return !open ? value : super.putIfAbsent(key, value);
    }

    @Override
    public boolean replace(K key, V before, V after){
        return open && super.replace(key, before, after);
    }


    @SuppressWarnings("unchecked")
    @Override
    public V replace(K key, V value){
        return !open ? value : super.replace(key, value);
    }
}
