package com.zego.videoconference.widget.wheel.adapter;

import java.util.List;

/**
 * List adapter of the wheel picker: one wheel entry per list item.
 */
public class ArrayWheelAdapter<T> implements WheelAdapter<T> {

    private final List<T> items;

    public ArrayWheelAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    /**
     * Out-of-range indices give null.
     */
    @Override
    public T getItem(int index) {
        if (index >= 0 && index < items.size()) {
            return items.get(index);
        }
        return null;
    }

    @Override
    public int indexOf(T item) {
        return items.indexOf(item);
    }

    @Override
    public void setLooper(int mLooper) {

    }
}
