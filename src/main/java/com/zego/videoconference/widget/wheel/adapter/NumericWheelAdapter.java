package com.zego.videoconference.widget.wheel.adapter;

/**
 * Numeric adapter of the wheel picker: the integers from minValue to maxValue inclusive.
 * Index 0 is minValue.
 */
public class NumericWheelAdapter implements WheelAdapter<Integer> {

    private final int minValue;
    private final int maxValue;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    /**
     * Out-of-range indices give null.
     */
    @Override
    public Integer getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            return minValue + index;
        }
        return null;
    }

    @Override
    public int indexOf(Integer item) {
        if (item == null || item < minValue || item > maxValue) {
            return -1;
        }
        return item - minValue;
    }

    @Override
    public void setLooper(int mLooper) {

    }
}
