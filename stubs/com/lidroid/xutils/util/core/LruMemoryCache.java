/*
 * Stand-in for xUtils 2's memory cache (not served), as the xUtils HttpGetCache in the tree uses
 * it: least recently used entries go first once the sizes (sizeOf) pass maxSize, and an entry put
 * with an expiry time reads as missing after it.
 */
package com.lidroid.xutils.util.core;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class LruMemoryCache<K, V> {
    private final LinkedHashMap<K, V> map = new LinkedHashMap<>(0, 0.75f, true);
    private final Map<K, Long> expiries = new HashMap<>();
    private int maxSize;
    private int size;

    public LruMemoryCache(int maxSize) {
        if (maxSize <= 0) throw new IllegalArgumentException("maxSize <= 0");
        this.maxSize = maxSize;
    }

    protected int sizeOf(K key, V value) {
        return 1;
    }

    /** the value for a key that is missing; null leaves it missing */
    protected V create(K key) {
        return null;
    }

    public synchronized V get(K key) {
        if (key == null) throw new NullPointerException("key == null");
        Long expiry = expiries.get(key);
        if (expiry != null && expiry < System.currentTimeMillis()) remove(key);
        V value = map.get(key);
        if (value != null) return value;
        V created = create(key);
        if (created != null) put(key, created);
        return created;
    }

    public synchronized V put(K key, V value) {
        return put(key, value, Long.MAX_VALUE);
    }

    /** expiryTimestamp: the time in ms after which the entry reads as missing */
    public synchronized V put(K key, V value, long expiryTimestamp) {
        if (key == null || value == null) throw new NullPointerException("key == null || value == null");
        V previous = map.put(key, value);
        size += sizeOf(key, value);
        if (previous != null) size -= sizeOf(key, previous);
        expiries.put(key, expiryTimestamp);
        trimToSize(maxSize);
        return previous;
    }

    public synchronized V remove(K key) {
        V previous = map.remove(key);
        expiries.remove(key);
        if (previous != null) size -= sizeOf(key, previous);
        return previous;
    }

    public synchronized void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
        trimToSize(maxSize);
    }

    public synchronized void evictAll() {
        trimToSize(-1);
    }

    private void trimToSize(int max) {
        Iterator<Map.Entry<K, V>> it = map.entrySet().iterator();
        while (size > max && it.hasNext()) {
            Map.Entry<K, V> eldest = it.next();
            it.remove();
            expiries.remove(eldest.getKey());
            size -= sizeOf(eldest.getKey(), eldest.getValue());
        }
    }
}
