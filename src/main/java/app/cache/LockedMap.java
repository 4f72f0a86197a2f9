/*
 * A string-keyed HashMap whose put and get each hold one lock; put ignores a null key and get
 * returns null for one, while null values are stored.
 */
package app.cache;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class LockedMap<Type> {
    private Lock lock = new ReentrantLock();
    private Map<String, Type> map = new HashMap<String, Type>();

    public void put(String key, Type value) {
        if (key == null) {
            return;
        }
        lock.lock();
        map.put(key, value);
        lock.unlock();
    }

    public Type get(String key) {
        if (key==null) {
            return null;
        }
        lock.lock();
        Type type = map.get(key);
        lock.unlock();
        return type;
    }

}
