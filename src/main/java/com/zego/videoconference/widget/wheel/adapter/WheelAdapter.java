package com.zego.videoconference.widget.wheel.adapter;

/**
 * 
 * @Description:    滚动控件中的适配器类接口
 */
public interface WheelAdapter<T> {

    /**
     * 计算滚动控件中的条目数量
     *
     * @return 项目计数
     */
    int getItemsCount();
    
    /**
     * 获取滚动空中节点
     * @param index the item index
     * @return 滚动控件中的条目
     */
    T getItem(int index);
    
    /**
     * 获取item 的位置
     * @param item the item
     * @return 索引位置，如果条目没有，则为-1
     */
    int indexOf(T item);

    /**
     * DayWheelAdapter ignores this call, and its item count stays at 31.
     */
    void setLooper(int mLooper);
}
