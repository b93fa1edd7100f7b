/*
 * Wraps a HashMap whose values must implement IZegoContent. Each Map operation used here, except
 * putAll, forwards straight to the inner map. The key, value and entry views it returns are the
 * map's own live views.
 */
package com.zego.zegosdk;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ZegoContentMap<K, V extends ZegoContentMap.IZegoContent> implements Map<K, V> {
    /**
     * Content values can take the state of another instance of the same kind through update.
     */
    public interface IZegoContent<T extends IZegoContent> {
        void update(T content);
    }

    private HashMap<K, V> mHashMap;

    public ZegoContentMap() {
        mHashMap = new HashMap<>();
    }

    /**
     * Same as values(): it gives the live view of the inner map, so later puts and removes show up
     * in it.
     */
    public Collection<V> getValues() {
        return mHashMap.values();
    }

    @Override
    public int size() {
        return mHashMap.size();
    }

    @Override
    public boolean isEmpty() {
        return mHashMap.isEmpty();
    }

    @Override
    public boolean containsKey(Object key) {
        return mHashMap.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        return mHashMap.containsValue(value);
    }

    @Override
    public V get(Object key) {
        return mHashMap.get(key);
    }

    @Override
    public V put(K key, V content) {
        // Stores the value as given and returns any value it replaces; update on the old value is
        // not called.
        return mHashMap.put(key, content);
    }

    @Override
    public V remove(Object key) {
        return mHashMap.remove(key);
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> m) {
        throw new RuntimeException("方法还没实现呢调啥调！");
    }

    @Override
    public void clear() {
        mHashMap.clear();
    }

    @Override
    public Set<K> keySet() {
        return mHashMap.keySet();
    }

    @Override
    public Collection<V> values() {
        return mHashMap.values();
    }

    @Override
    public Set<Entry<K, V>> entrySet() {
        // A live view: removing entries through it removes them from the map.
        return mHashMap.entrySet();
    }
}
