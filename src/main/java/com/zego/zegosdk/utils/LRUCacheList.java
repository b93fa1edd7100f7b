/*
 * Keeps at most maxElements entries in a map ordered by access, evicting the least recently used
 * entry once an insert pushes the size past the limit, and first passing that entry to an optional
 * listener.
 */
package com.zego.zegosdk.utils;

import java.util.LinkedHashMap;
import java.util.Map;

public class LRUCacheList<K, V> extends LinkedHashMap<K, V> {
    private static final long serialVersionUID = 1L;
    protected int maxElements;
    private OnRemoveCache<K, V> onRemoveCache;


    public LRUCacheList(int maxSize) {
        // True selects access order, so a get or put of an existing key moves it to the newest
        // end; maxSize also serves as the initial capacity.
        super(maxSize, 0.75F, true);
        this.maxElements = maxSize;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        // LinkedHashMap calls this after each insertion; with maxElements 2, a third put evicts
        // the least recently accessed key.
        boolean shouldRemove = (size() > maxElements);
        if (shouldRemove && onRemoveCache != null) {
            onRemoveCache.onRemoveCache(eldest);
        }
        return shouldRemove;
    }

    public int getMaxElements() {
        return maxElements;
    }

    public void setOnRemoveCache(OnRemoveCache<K, V> onRemoveCache) {
        this.onRemoveCache = onRemoveCache;
    }

    public interface OnRemoveCache<K, V> {
        void onRemoveCache(Map.Entry<K, V> eldest);
    }
}
